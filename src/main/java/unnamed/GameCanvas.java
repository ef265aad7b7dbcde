/*
 * Turns raw key events into per-frame key bitmasks and game key codes, plays background MIDI, and
 * paints every screen that is not drawn by the title, game or intro screen objects. keyPressed and
 * keyReleased write the live and pressed masks; latchKeys copies them into the two snapshots that
 * readKey tests, so input is read from one stable snapshot per frame. paint reads flags and the
 * state number in GameState to pick one screen, and sets GameState.paintDone when done. hideNotify
 * and showNotify keep the hidden and paused flags and the key masks in step with canvas
 * visibility.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	/**
	 * Live mask of keys down right now: keyPressed sets bits and keyReleased clears them.
	 */
	public static int keyState = 0;
	/**
	 * Accumulates every key pressed since the last latch and is not cleared on release, so a key
	 * pressed and released within one frame still shows up in currentState.
	 */
	public static int pressedMask = 0;
	public static int releasedMask = 0;
	/**
	 * Snapshots taken by latchKeys: currentState holds the keys newly pressed in the last frame
	 * and prevState the keys that were down at latch time.
	 */
	public static int prevState = 0;
	public static int currentState = 0;
	public static boolean queueEnabled;
	public static boolean inputEnabled = true;
	/**
	 * Single-slot key returned by readKey(true) while queueEnabled is false; it is consumed on
	 * read.
	 */
	public static int queuedKey = -1;
	/**
	 * When not -1, readKey reports only this code and turns every other result into -1.
	 */
	public static int lockedKey = -1;
	public static int lastMode;
	public static MidiPlayer music;
	public static int soundChoice = 0;
	public static int frameCounter = 0;

	public GameCanvas() {
		setFullScreenMode(true);
		queueEnabled = true;
	}

	/**
	 * Tests the newly-pressed snapshot, not the live keyState.
	 */
	public static final boolean isHeld(int mask) {
		if ((currentState & mask) != 0)
			return true;
		return false;
	}

	private static boolean wasPressed(int mask) {
		if ((prevState & mask) != 0)
			return true;
		return false;
	}

	public static final boolean anyHeld() {
		if (keyState != 0)
			return true;
		return false;
	}

	public static final int takeKey() {
		return readKey(true);
	}

	/**
	 * Maps the latched masks to one game code by fixed priority, for example a fresh press of bit
	 * 4 gives 10 even if other keys are also down; new presses are checked before keys that were
	 * only held.
	 */
	public static final int readKey(boolean useQueue) {
		int result = -1;
		if (!inputEnabled)
			return -1;
		// With the queue disabled, queued reads bypass the masks completely and only drain
		// queuedKey.
		if (useQueue && !queueEnabled) {
			if (queuedKey >= 0) {
				int key = queuedKey;
				queuedKey = -1;
				return key;
			}
			return -1;
		}
		if (!isHeld(64) && !isHeld(32768)) {
			if (!wasPressed(64) && !wasPressed(32768)) {
				if (isHeld(4)) {
					result = 10;
				} else if (isHeld(16)) {
					result = 11;
				} else if (isHeld(256)) {
					result = 12;
				} else if (isHeld(1024)) {
					result = 13;
				} else if (isHeld(65536)) {
					result = 20;
				} else if (isHeld(131072)) {
					result = 21;
				} else if (isHeld(262144) && lastMode != 30) {
					result = 30;
				} else if (isHeld(524288)) {
					result = 31;
				} else if (isHeld(2)) {
					result = 99;
				} else if (!isHeld(2048) && !isHeld(8)) {
					if (!isHeld(4096) && !isHeld(512)) {
						if (!isHeld(8192) && !isHeld(32)) {
							if (!isHeld(16384) && !isHeld(128)) {
								if (!wasPressed(2048) && !wasPressed(8)) {
									if (!wasPressed(4096) && !wasPressed(512)) {
										if (!wasPressed(8192) && !wasPressed(32)) {
											if (!wasPressed(16384) && !wasPressed(128)) {
												// 999 means some key is physically down, checked on
												// the live keyState, but none of the mapped bits
												// matched.
												if (anyHeld()) {
													result = 999;
												}
											} else {
												result = 8;
											}
										} else {
											result = 7;
										}
									} else {
										result = 6;
									}
								} else {
									result = 5;
								}
							} else {
								result = 3;
							}
						} else {
							result = 2;
						}
					} else {
						result = 1;
					}
				} else {
					result = 0;
				}
			} else {
				result = 9;
			}
		} else {
			result = 4;
		}
		// A result of -1 is also left as -1 here, since it differs from any locked code only by
		// becoming -1 again.
		if (lockedKey != -1 && lockedKey != result) {
			result = -1;
		}
		return result;
	}

	/**
	 * Zeroes both live and latched masks so no key stays stuck after the canvas loses focus.
	 */
	public static final void clearKeys() {
		keyState = 0;
		pressedMask = 0;
		releasedMask = 0;
		prevState = 0;
		currentState = 0;
	}

	/**
	 * Call once per frame before readKey; clearing pressedMask starts a new accumulation window
	 * for the next frame.
	 */
	public static final void latchKeys() {
		currentState = pressedMask;
		prevState = keyState;
		pressedMask = 0;
		releasedMask = 0;
	}

	// Maps a raw key code to the game's key bit, depending on the device key layout
	private static final int keyToMask(int keyCode) {
		// Negative key codes are folded to positive ones, so -5 and 5 map to the same bit.
		int code = keyCode < 0 ? -keyCode : keyCode;
		int mask = 0;
		if (code == 35) {
			mask = 131072;
		} else if (code == 42) {
			mask = 65536;
		} else if (code == 53) {
			mask = 32768;
		} else if (code >= 48 && code <= 57) {
			// Digits 0-9 (codes 48-57) map to bits 1 to 10, for example code 48 gives 1<<1 = 2 and
			// 57 gives 1<<10 = 1024; code 53 never reaches here because it is caught above.
			mask = 1 << code - 47;
		} else {
			// Other codes are read according to UiLayout.keyLayout; layouts 3 and 4 use the same
			// table, and an unknown layout or code gives mask 0, which leaves the masks unchanged.
			switch (UiLayout.keyLayout) {
				case 0:
				case 2:
					if (code == 5) {
						mask = 32768;
						break;
					}
					if (code == 6) {
						mask = 262144;
						break;
					}
					if (code == 7) {
						mask = 524288;
						break;
					}
					if (code == 1) {
						mask = 2048;
						break;
					}
					if (code == 2) {
						mask = 4096;
						break;
					}
					if (code == 3) {
						mask = 8192;
						break;
					}
					if (code == 4) {
						mask = 16384;
					}
					break;
				case 1:
					if (code == 20) {
						mask = 32768;
						break;
					}
					if (code == 22) {
						mask = 262144;
						break;
					}
					if (code == 21) {
						mask = 524288;
						break;
					}
					if (code == 1) {
						mask = 2048;
						break;
					}
					if (code == 6) {
						mask = 4096;
						break;
					}
					if (code == 2) {
						mask = 8192;
						break;
					}
					if (code == 5) {
						mask = 16384;
					}
					break;
				case 3:
					if (code == 5) {
						mask = 32768;
						break;
					}
					if (code == 21) {
						mask = 262144;
						break;
					}
					if (code == 22) {
						mask = 524288;
						break;
					}
					if (code == 1) {
						mask = 2048;
						break;
					}
					if (code == 2) {
						mask = 4096;
						break;
					}
					if (code == 3) {
						mask = 8192;
						break;
					}
					if (code == 4) {
						mask = 16384;
					}
					break;
				case 4:
					if (code == 5) {
						mask = 32768;
						break;
					}
					if (code == 21) {
						mask = 262144;
						break;
					}
					if (code == 22) {
						mask = 524288;
						break;
					}
					if (code == 1) {
						mask = 2048;
						break;
					}
					if (code == 2) {
						mask = 4096;
						break;
					}
					if (code == 3) {
						mask = 8192;
						break;
					}
					if (code == 4) {
						mask = 16384;
					}
				default:
					break;
			}
		}
		return mask;
	}

	public static void playMusic(String s) {
		// stopMusic closes any current player and nulls the field, so a fresh player is created
		// for every call.
		stopMusic();
		if (music == null) {
			music = new MidiPlayer();
			music.play(s, "audio/midi", -1);
		}
	}

	public static void stopMusic() {
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
	}

	public final void keyPressed(int keyCode) {
		int mask = keyToMask(keyCode);
		// OR-ing into both masks keeps earlier keys; keys held together are combined.
		pressedMask |= mask;
		keyState |= mask;
	}

	public final void keyReleased(int keyCode) {
		int mask = keyToMask(keyCode);
		releasedMask |= mask;
		keyState &= ~mask;
	}

	private static void drawExitConfirm(Graphics graphics) {
		String s = "是否退出游戏";
		// Subtraction binds before the shift, so this is (208 - width) / 2; a 96-pixel string
		// starts at x = 56.
		int textX = 208 - UiLayout.font.stringWidth(s) >> 1;
		int textY = 208 - UiLayout.lineHeight >> 1;
		drawFrame(graphics, 0, 0, 208, 208);
		ImageUtil.drawText(graphics, s, textX, textY, 0, 16777215);
		ImageUtil.drawText(graphics, "确认", 4, 208 - UiLayout.lineHeight, 0, 16777215);
		ImageUtil.drawText(graphics, "取消", 208 - 2 * UiLayout.charWidth - 4, 208 - UiLayout.lineHeight, 0, 16777215);
	}

	private static void drawSaveConfirm(Graphics graphics) {
		// Wrap width leaves one charWidth margin on each side of the 208-pixel box.
		String[] ss = ImageUtil.wrapText(UiLayout.font, "请及时保存游戏，以免因此操作导致游戏进度丢失，确定返回主菜单，取消返回游戏", 208 - 2 * UiLayout.charWidth);
		drawFrame(graphics, 0, 0, 208, 208);
		for (int i = 0; i < ss.length; i++) {
			ImageUtil.drawText(graphics, ss[i], UiLayout.charWidth, UiLayout.lineHeight + i * (UiLayout.lineHeight + 2), 0, 16777215);
		}
		ImageUtil.drawText(graphics, "确认", 0, 208 - UiLayout.lineHeight, 0, 16777215);
		ImageUtil.drawText(graphics, "取消", 208 - 2 * UiLayout.charWidth, 208 - UiLayout.lineHeight, 0, 16777215);
	}

	public static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
		// Resets the clip to the full 208x208 area, then fills the outer rectangle and an inner
		// one inset by 2 pixels, leaving a 2-pixel border.
		graphics.setClip(0, 0, 208, 208);
		graphics.setColor(2910028);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(2757646);
		graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	public static void applyShake(Graphics graphics, int amplitude) {
		if (GameState.shakeOn) {
			// Offset is picked cyclically from shakeOffsets by shakeStep and scaled by amplitude;
			// translate adds to any translation already on the Graphics.
			graphics.translate(0, UiLayout.shakeOffsets[GameState.shakeStep % UiLayout.shakeOffsets.length] * amplitude);
		}
	}

	public static void flashScreen(Graphics graphics, int onColor, int offColor) {
		if (GameState.flashOn) {
			// Uses onColor on every fourth step (0, 4, 8 …) and offColor otherwise, covering the
			// whole screen.
			if (GameState.flashStep % 4 == 0) {
				graphics.setColor(onColor);
			} else {
				graphics.setColor(offColor);
			}
			graphics.fillRect(0, 0, 208, 208);
		}
	}

	private static void drawRecommendPage(Graphics graphics) {
		if (GameState.recommendPictures == null || GameState.recommendTexts == null)	{
			return;
		}
		// Picture and text lines are centred horizontally with the same (208 - width) / 2 rule;
		// text starts 15 pixels below the picture.
		int imageX = 208 - GameState.recommendPictures[GameState.recommendIndex].getWidth() >> 1;
		graphics.drawImage(GameState.recommendPictures[GameState.recommendIndex], imageX, 0, 0);
		int textY = GameState.recommendPictures[GameState.recommendIndex].getHeight() + 15;
		for (int i = 0; i < GameState.recommendTexts[GameState.recommendIndex].length; i++) {
			graphics.setColor(16777215);
			int textX = 208 - UiLayout.font.stringWidth(GameState.recommendTexts[GameState.recommendIndex][i]) >> 1;
			graphics.drawString(GameState.recommendTexts[GameState.recommendIndex][i], textX, textY + i * (UiLayout.lineHeight + 2), 0);
		}
		// Progress bar sits 12 pixels plus one line height above the bottom; its outline is 78
		// pixels wide starting at x 65, and the fill starts 2 pixels inside it.
		int barY = 208 - UiLayout.lineHeight - 5 - 7;
		graphics.setColor(16711680);
		graphics.drawRect(65, barY, 78, 7);
		graphics.fillRect(67, barY + 2, GameState.progress, 4);
		int width = GameState.arrowIcon.getWidth();
		int height = GameState.arrowIcon.getHeight();
		int iconY = 208 - height >> 1;
		graphics.drawImage(GameState.arrowIcon, 0, iconY, 0);
		// Arrow is drawn once at the left edge and once, through drawRegion with transform 2,
		// flush with the right edge.
		ImageUtil.drawRegion(graphics, GameState.arrowIcon, 208 - width, iconY, 0, 0, width, height, 2);
		// Soft-key labels are drawn only in state 5.
		switch (GameState.state) {
			case 5:
				ImageUtil.drawText(graphics, "免费下载", 5, 208 - UiLayout.lineHeight - 5, 0, 16777215);
				ImageUtil.drawText(graphics, "返回", 208 - UiLayout.charWidth * 2 - 5, 208 - UiLayout.lineHeight - 5, 0, 16777215);
			default:
		}
	}

	public final void paint(Graphics g) {
		// Cleared before drawing; every branch below sets it back to true, including after a
		// caught exception.
		GameState.paintDone = false;
		g.setFont(UiLayout.font);
		g.setClip(0, 0, 208, 208);
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		// Precedence is exit prompt, then save prompt, then the blank screen of a hidden canvas, then
		// pause screen, then the current state's screen.
		if (GameState.exitConfirm) {
			drawExitConfirm(g);
			GameState.paintDone = true;
		} else if (GameState.saveConfirm) {
			drawSaveConfirm(g);
			GameState.paintDone = true;
		} else {
			if (GameState.hidden) {
				GameState.paintDone = true;
				return;
			}
			if (!GameState.paused) {
				try {
					// While a game screen is active only its overlay is painted, except in state
					// 32, which goes to the switch and paints the full game screen.
					if (GameState.screenActive && GameState.state != 32) {
						if (GameState.gameScreen != null) {
							GameState.gameScreen.paintOverlay(g);
						}
					} else {
						switch (GameState.state) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
								if (GameState.titleScreen != null) {
									GameState.titleScreen.paint(g);
								}
								break;
							case 5:
								drawRecommendPage(g);
								break;
							case 9:
							case 20:
							case 21:
							case 22:
							case 23:
							case 24:
							case 27:
							case 32:
								if (GameState.gameScreen != null) {
									GameState.gameScreen.paint(g);
								}
								break;
							case 15:
							case 31:
								if (GameState.introScreen != null) {
									GameState.introScreen.paintIntro(g);
								}
								break;
							default:
								break;
						}
					}
				}
				catch (Exception e) {
					Exception e1 = e;
					e.printStackTrace();
				}
				GameState.paintDone = true;
			} else {
				// Centring uses character count times charWidth rather than measured width: 4
				// characters wide.
				int textX = 208 - "游戏暂停".length() * UiLayout.charWidth >> 1;
				int textY = 208 - UiLayout.lineHeight >> 1;
				g.setColor(16777215);
				g.drawString("游戏暂停", textX, textY, 20);
				g.drawString("恢复游戏", 208 - 4 * UiLayout.charWidth, 208 - UiLayout.lineHeight, 0);
				GameState.paintDone = true;
			}
		}
	}

	public final void hideNotify() {
		// Unless keepState is set, hiding pauses the game and stops music; keys are cleared either
		// way.
		if (!GameState.keepState) {
			GameState.hidden = true;
			GameState.paused = true;
			stopMusic();
		}
		clearKeys();
	}

	public final void showNotify() {
		// Only clears hidden; paused stays set, so the pause screen shows until something else
		// resumes play.
		GameState.hidden = false;
	}
}
