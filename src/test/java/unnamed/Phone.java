package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Runs the game in MicroEmulator without a window and presses its keys as a player does.
final class Phone {
	static GameCanvas canvas;

	static void start() {
		Headless.main(new String[] { "--resizableDevice", "208", "208", "--appclassloader", "system", "--propertiesjad", "src/main/jad/unnamed.jad", "unnamed.GameMidlet" });
		for (int i = 0; i < 100 && GameState.titleScreen == null; i++) {
			sleep(50);
		}
		canvas = GameState.canvas;
	}

	// Starts the game and answers the sound prompt with the given soft key, up to the menu.
	static void toMenu(int soundKey) {
		start();
		waitFor(1);
		press(soundKey);
		waitFor(2);
		sleep(1000);
		press(-5);
		waitFor(3);
	}

	// A key held over a frame, as a player presses it.
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		sleep(200);
		canvas.keyReleased(keyCode);
		sleep(200);
	}

	static void waitFor(int state) {
		for (int i = 0; i < 100 && GameState.state != state; i++) {
			sleep(50);
		}
		assertEquals(state, GameState.state);
	}

	// The screen as the canvas paints it now.
	static int[] screen() {
		Image image = Image.createImage(208, 208);
		canvas.paint(image.getGraphics());
		int[] pixels = new int[208 * 208];
		image.getRGB(pixels, 0, 208, 0, 0, 208, 208);
		return pixels;
	}

	static int pixel(int x, int y) {
		return screen()[y * 208 + x] & 0xffffff;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
