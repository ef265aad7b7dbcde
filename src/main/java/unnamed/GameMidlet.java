package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	protected final void startApp() {
		// The phone calls startApp again after a pause; the canvas and the loop start only once.
		if (GameState.canvas == null) {
			GameState.midlet = this;
			GameState.canvas = new GameCanvas();
			new Thread(new GameState()).start();
		}
		Display.getDisplay(this).setCurrent(GameState.canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		GameCanvas.stopMusic();
	}
}
