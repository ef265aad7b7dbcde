/*
 * Runs the game loop on its own thread and holds the static state that the loop and the canvas
 * share: the current state number, the screens, the open dialogs, the prompt flags and the shake
 * and flash counters. run loads the splash, enters state 0 and then, about every 100 ms, latches
 * keys, updates and repaints. update lets a pause, the exit prompt or the save prompt take every
 * key first. Otherwise it advances the effects and hands the frame to the title screen, the
 * recommended-games page, the intro or the game screen, chosen by state. setState and changeState
 * swap those screens in.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameState implements Runnable {
	public static GameMidlet midlet;
	public static GameCanvas canvas;
	/**
	 * 0 to 4 go to the title screen, 5 to the recommended-games page, 15 and 31 to the intro, and
	 * any other value to the game screen.
	 */
	public static int state;
	public static boolean paintDone;
	public static boolean hidden;
	public static boolean paused;
	public static boolean keepState;
	public static boolean exitConfirm;
	public static boolean saveConfirm;
	public static boolean exitRequested;
	public static boolean screenActive;
	public static TitleScreen titleScreen;
	public static IntroScreen introScreen;
	public static GameScreen gameScreen;
	public static int introDone;
	public static int menuIndex;
	public static Dialog optionDialog;
	public static Dialog helpDialog;
	public static Dialog soundDialog;
	public static boolean optionFlag;
	public static int optionMode;
	public static int soundSetting;
	// The recommended-games page (state 5).
	public static Image[] recommendPictures;
	public static String[][] recommendTexts;
	public static int recommendIndex;
	/**
	 * Position bar length on a scale of 74, for example 37 for the first of two pictures and 74
	 * for the second.
	 */
	public static int progress;
	public static Image arrowIcon;
	public static boolean shakeOn;
	/**
	 * Frames that have passed since the shake began; update ends the shake at 8 frames and the
	 * flash at 2.
	 */
	public static int shakeStep;
	public static boolean flashOn;
	public static int flashStep;

	public final void run() {
		titleScreen = new TitleScreen();
		titleScreen.loadSplash();
		setState(0);
		while (!exitRequested) {
			long start = System.currentTimeMillis();
			// Keys are latched before update, so every handler in one frame sees the same key
			// state.
			GameCanvas.latchKeys();
			try {
				update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.repaint();
			canvas.serviceRepaints();
			// About 100 ms a frame, and never ahead of the painting; a hidden canvas paints nothing.
			while ((!paintDone && !hidden) || System.currentTimeMillis() - start < 100L) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			}
		}
		// Music is stopped before the MIDlet reports itself destroyed.
		GameCanvas.stopMusic();
		midlet.notifyDestroyed();
	}

	private static void update() {
		if (paused) {
			// While paused only mask 524288 does anything, and it restarts the music by preparing
			// fight.mid afresh when sound is on.
			if (GameCanvas.isHeld(524288)) {
				paused = false;
				if (GameCanvas.soundChoice > 0) {
					GameCanvas.playMusic("fight.mid");
					GameCanvas.music.play();
				}
			}
			return;
		}
		if (exitConfirm) {
			// Mask 262144 confirms and 524288 cancels, in the exit prompt here and in the save
			// prompt below.
			if (GameCanvas.isHeld(262144)) {
				exitRequested = true;
			} else if (GameCanvas.isHeld(524288)) {
				exitConfirm = false;
			}
			return;
		}
		if (saveConfirm) {
			if (GameCanvas.isHeld(262144)) {
				saveConfirm = false;
				// Confirming drops the game screen and enters state 31, which builds an intro
				// without calling resetIntro.
				gameScreen = null;
				setState(31);
			} else if (GameCanvas.isHeld(524288)) {
				saveConfirm = false;
			}
			return;
		}
		if (shakeOn && ++shakeStep >= 8) {
			shakeOn = false;
			shakeStep = 0;
		}
		if (flashOn && ++flashStep >= 2) {
			flashOn = false;
			flashStep = 0;
		}
		switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				titleScreen.update();
				break;
			case 5:
				updateRecommend();
				break;
			case 15:
			case 31:
				introScreen.update();
				break;
			default:
				if (gameScreen != null) {
					gameScreen.update();
				}
		}
	}

	private static void updateRecommend() {
		int key = GameCanvas.takeKey();
		if (key == 2 || key == 3) {
			// Adding length - 1 steps back without going negative. With two pictures at index 0,
			// key 2 gives (0 + 1) % 2 = 1 and key 3 gives (0 + 1) % 2 = 1, and progress becomes 74
			// * 2 / 2 = 74.
			recommendIndex = (recommendIndex + (key == 3 ? 1 : recommendPictures.length - 1)) % recommendPictures.length;
			progress = 74 * (recommendIndex + 1) / recommendPictures.length;
		} else if (key == 30) {
			try {
				// Asks the phone to open the address set as MIDlet-Info-URL in the application
				// descriptor.
				midlet.platformRequest(midlet.getAppProperty("MIDlet-Info-URL"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key == 31) {
			setState(3);
		}
	}

	public static void setState(int n) {
		state = n;
		if (n == 15) {
			introScreen = new IntroScreen();
			introScreen.resetIntro(0);
		} else if (n == 31) {
			introScreen = new IntroScreen();
		}
	}

	// Leaves the intro or the game for the menu (3) or for a game state.
	public static void changeState(int n) {
		// The intro is released before the next screen is built.
		if (introScreen != null) {
			introScreen.release();
			introScreen = null;
		}
		screenActive = false;
		GameCanvas.clearKeys();
		// State 3 rebuilds the menu and drops the game screen; any other state frees the splash
		// and starts a new game screen.
		if (n == 3) {
			GameCanvas.queueEnabled = true;
			gameScreen = null;
			titleScreen.prepareMenu();
		} else {
			titleScreen.releaseSplash();
			gameScreen = new GameScreen();
		}
		setState(n);
	}

	public static void handleOptionDialogKey(int key) {
		if (key == 31) {
			optionDialog = null;
		} else if ((key == 4 || key == 30) && optionFlag) {
			optionDialog = null;
			introDone = StageManager.savedIntro;
			changeState(StageManager.savedState);
		}
	}

	public static void handleHelpDialogKey(int key) {
		if (key == 0 && helpDialog.line > 0) {
			helpDialog.line--;
		} else if (key == 1 && helpDialog.line + Dialog.rows() < helpDialog.lines.length) {
			helpDialog.line++;
		} else if (key == 31) {
			helpDialog = null;
		}
	}

	public static void handleSoundDialogKey(int key) {
		if (key >= 0 && key <= 3) {
			// Keys 0 to 3 flip the setting between 0 and 1 without applying it.
			soundSetting = 1 - soundSetting;
		} else if (key == 4 || key == 30) {
			// Confirming copies the setting to the canvas; key 31 closes the dialog without
			// copying it.
			GameCanvas.soundChoice = soundSetting;
			if (soundSetting == 0) {
				GameCanvas.stopMusic();
			}
			// Starts the music when it is switched on and not playing.
			titleScreen.prepareMenu();
			soundDialog = null;
		} else if (key == 31) {
			soundDialog = null;
		}
	}
}
