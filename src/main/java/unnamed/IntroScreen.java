/*
 * Plays an intro of text pages, each revealed and hidden by fading a full-screen black ARGB
 * overlay. resetIntro(0) builds the opaque overlay; update drives a stage machine that fades the
 * overlay out, holds the page, fades it back in and moves to the next page. After the last page or
 * the skip key, it sets introDone and switches state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
	/**
	 * Start of the current hold period, set when a fade-out finishes.
	 */
	private long startTime;
	private Image bufferImage;
	/**
	 * 208 * 208 = 43264 ARGB pixels of the black overlay, faded in place.
	 */
	private int[] pixels;
	private int textIndex = 0;
	/**
	 * 0 = fading overlay out, 1 = holding text, 2 = fading overlay back in.
	 */
	private int stage = 0;
	private String[] texts = {
		"公元979年，辽国大举进犯中原，生灵涂炭，名不聊生",
		"宋太宗震怒，派大将杨继业和他的八位儿子镇守边关",
		"杨家将所到之处，辽军闻风丧胆，一时不敢小视中原",
		"但好景不长，辽国元帅呼延赞设伏，杨家将一门忠烈被敌军团团围住……"
	};

	public final void resetIntro(int state) {
		switch (state) {
			case 0:
				textIndex = 0;
				stage = 0;
				bufferImage = Image.createImage(208, 208);
				Graphics graphics = bufferImage.getGraphics();
				graphics.setClip(0, 0, 208, 208);
				graphics.setColor(0);
				graphics.fillRect(0, 0, 208, 208);
				pixels = new int[43264];
				bufferImage.getRGB(pixels, 0, 208, 0, 0, 208, 208);
				// Disables the queue so readKey(true) only returns queuedKey during the intro.
				GameCanvas.queueEnabled = false;
			default:
		}
	}

	// Shifts the alpha of every pixel by 9 * amount; returns false once nothing changes anymore
	private static boolean fadePixels(int[] pixels, int amount) {
		boolean changed = false;
		for (int idx = 0; idx < pixels.length; idx++) {
			// Masking with ~0xffffff keeps the top byte; with amount -1, alpha 255 becomes 246.
			int alpha = (pixels[idx] & ~0xffffff) >>> 24;
			int newAlpha = alpha + 9 * amount;
			if (amount > 0) {
				if (alpha < 255) {
					pixels[idx] = (newAlpha > 255 ? 255 : newAlpha) << 24 | pixels[idx] & 0xffffff;
					changed = true;
				}
			} else if (alpha > 0) {
				pixels[idx] = (newAlpha < 0 ? 0 : newAlpha) << 24 | pixels[idx] & 0xffffff;
				changed = true;
			}
		}
		return changed;
	}

	private void updateIntro() {
		if (GameState.state == 15) {
			// Skip key ends the intro at once from any stage.
			if (GameCanvas.isHeld(524288)) {
				GameState.introDone = 1;
				GameState.changeState(22);
				return;
			}
			switch (stage) {
				case 0:
					// From alpha 255 it takes 29 steps of 9 to reach 0 (the last step clamps -6 to
					// 0); the 30th call changes nothing and moves to the hold stage.
					if (!fadePixels(pixels, -1)) {
						stage++;
						startTime = System.currentTimeMillis();
						return;
					}
					break;
				case 1:
					// The last page (index 3) is held for 7 seconds and then ends the intro
					// without fading back in.
					if (textIndex >= 3) {
						if (System.currentTimeMillis() - startTime > 7000L) {
							GameState.introDone = 1;
							GameState.changeState(22);
							return;
						}
						break;
					}
					if (System.currentTimeMillis() - startTime > 5000L) {
						stage++;
						startTime = 0L;
						return;
					}
					break;
				case 2:
					// When the overlay is opaque again, the next page starts fading out.
					if (!fadePixels(pixels, 1)) {
						stage = 0;
						textIndex++;
					}
				default:
					return;
			}
		} else {
			// Called in any state other than 15, which in practice means state 31.
			GameState.changeState(3);
		}
	}

	public final void update() {
		switch (GameState.state) {
			case 15:
				updateIntro();
				return;
			case 31:
				updateIntro();
			default:
		}
	}

	private void drawIntro(Graphics graphics) {
		graphics.setClip(0, 0, 208, 208);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 208, 208);
		// Wrap width leaves two character widths of margin on each side; lines are centred
		// vertically as a block.
		String[] lines = ImageUtil.wrapText(UiLayout.font, texts[textIndex], 208 - UiLayout.charWidth * 4);
		for (int i = 0; i < lines.length; i++) {
			ImageUtil.drawText(graphics, lines[i], UiLayout.charWidth * 2, (208 - lines.length * UiLayout.lineHeight >> 1) + i * UiLayout.lineHeight, 0, 16777215);
		}
		switch (stage) {
			case 0:
			case 2:
				// Overlay is blended only during fades, so in the hold stage the text shows
				// unobscured.
				graphics.drawRGB(pixels, 0, 208, 0, 0, 208, 208, true);
			default:
		}
		ImageUtil.drawText(graphics, "跳过", 208 - UiLayout.charWidth * 2 - 5, 208 - UiLayout.lineHeight - 5, 0, 16711680);
	}

	public final void paintIntro(Graphics graphics) {
		switch (GameState.state) {
			case 15:
				drawIntro(graphics);
			default:
		}
	}

	public final void release() {
		bufferImage = null;
		pixels = null;
		texts = null;
	}
}
