/*
 * Wraps one MMAPI player: play(name, type, loops) creates and prefetches it, then play(), stop()
 * and close() act on it, and they do nothing while it is null.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
	Player player;

	// Prepares the resource "/" + name; a phone without MIDI leaves player null and plays nothing.
	public final void play(String name, String type, int loops) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + name), type);
			player.realize();
			player.prefetch();
			player.setLoopCount(loops);
		} catch (Exception e) {
			player = null;
		}
	}

	public final void play() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}

	public final void close() {
		if (player != null) {
			player.close();
			// Cleared, so later calls find no player.
			player = null;
		}
	}
}
