/*
 * Starts the game and stops its loop, so the tests can set GameCanvas key fields and call it
 * directly without a frame racing them; reset puts the layout, queue, lock and mode back after
 * each test. The tests cover key codes to masks in every layout, readKey's code for each new or
 * held mask, its priorities, the queue and locked key, latching, and a single key on the about
 * page.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// The key rules of GameCanvas, on the game's canvas with its loop stopped.
public class KeyTest {
	/**
	 * Arrow, fire and soft-key codes, a digit and three other codes, with 99 mapping to nothing in
	 * any layout.
	 */
	private static final int[] CODES = { -1, -2, -3, -4, -5, -6, -7, 1, -20, -21, -22, 99 };

	@BeforeClass
	public static void startThenStopTheLoop() {
		Phone.start();
		// The loop sees the flag at its next check and ends, so it stops latching keys.
		GameState.exitRequested = true;
		Phone.sleep(300);
	}

	@After
	public void reset() {
		UiLayout.keyLayout = 0;
		GameCanvas.clearKeys();
		GameCanvas.queueEnabled = true;
		GameCanvas.lockedKey = -1;
		GameCanvas.lastMode = 0;
	}

	private static int[] masks() {
		int[] masks = new int[CODES.length];
		for (int i = 0; i < CODES.length; i++) {
			Phone.canvas.keyPressed(CODES[i]);
			masks[i] = GameCanvas.keyState;
			Phone.canvas.keyReleased(CODES[i]);
			// Each release must clear the mask again before the next code is pressed.
			assertEquals(0, GameCanvas.keyState);
		}
		return masks;
	}

	@Test
	public void eachLayoutMapsItsCodes() {
		// Layouts 0 and 2 match, 3 and 4 match, and layout 5 maps none of these codes.
		int[] layout0 = { 2048, 4096, 8192, 16384, 32768, 262144, 524288, 2048, 0, 0, 0, 0 };
		assertArrayEquals(layout0, masks());
		UiLayout.keyLayout = 1;
		assertArrayEquals(new int[] { 2048, 8192, 0, 0, 16384, 4096, 0, 2048, 32768, 524288, 262144, 0 }, masks());
		UiLayout.keyLayout = 2;
		assertArrayEquals(layout0, masks());
		UiLayout.keyLayout = 3;
		int[] layout3 = { 2048, 4096, 8192, 16384, 32768, 0, 0, 2048, 0, 262144, 524288, 0 };
		assertArrayEquals(layout3, masks());
		UiLayout.keyLayout = 4;
		assertArrayEquals(layout3, masks());
		UiLayout.keyLayout = 5;
		assertArrayEquals(new int[CODES.length], masks());
	}

	@Test
	public void digitsStarAndHashMapInEveryLayout() {
		UiLayout.keyLayout = 3;
		// In layout 3, which maps neither -5 nor -6, digit 5 still gives the fire mask 32768.
		int[] expected = { 2, 4, 8, 16, 32, 32768, 128, 256, 512, 1024, 65536, 131072 };
		int[] codes = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35 };
		for (int i = 0; i < codes.length; i++) {
			Phone.canvas.keyPressed(codes[i]);
			assertEquals(expected[i], GameCanvas.keyState);
			Phone.canvas.keyReleased(codes[i]);
		}
	}

	/**
	 * Sets this frame's and the last frame's masks directly and reads one code.
	 */
	private static int read(int current, int previous) {
		GameCanvas.currentState = current;
		GameCanvas.prevState = previous;
		return GameCanvas.readKey(false);
	}

	@Test
	public void readKeyGivesEachCode() {
		// Each direction has two masks, for example 2048 and 8 both give 0.
		int[] masks = { 2048, 8, 4096, 512, 8192, 32, 16384, 128, 32768, 64, 4, 16, 256, 1024, 65536, 131072, 262144, 524288, 2 };
		int[] codes = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 10, 11, 12, 13, 20, 21, 30, 31, 99 };
		for (int i = 0; i < masks.length; i++) {
			assertEquals(codes[i], read(masks[i], 0));
		}
		int[] held = { 2048, 512, 32, 16384, 64 };
		for (int i = 0; i < held.length; i++) {
			// A mask held from the last frame only gives its held code: 2048 gives 5, 512 gives 6,
			// 32 gives 7, 16384 gives 8 and 64 gives 9.
			assertEquals(5 + i, read(0, held[i]));
		}
		assertEquals(-1, read(0, 0));
		GameCanvas.keyState = 4;
		// With nothing latched but keyState 4 set, readKey gives 999.
		assertEquals(999, read(0, 0));
	}

	@Test
	public void readKeyPriorities() {
		// A new fire beats up and the soft key, a fire held from the last frame turns a new up
		// into 9, and both soft keys give 30.
		assertEquals(4, read(32768 | 2048 | 262144, 0));
		assertEquals(9, read(2048, 32768));
		assertEquals(10, read(4 | 16 | 2048, 0));
		assertEquals(30, read(262144 | 524288, 0));
		assertEquals(1, read(4096, 2048));
		GameCanvas.lastMode = 30;
		// After mode 30, both soft keys give 31 and the left one alone gives nothing.
		assertEquals(31, read(262144 | 524288, 0));
		assertEquals(-1, read(262144, 0));
		GameCanvas.inputEnabled = false;
		assertEquals(-1, read(32768, 0));
		GameCanvas.inputEnabled = true;
	}

	@Test
	public void queueAndLockedKey() {
		GameCanvas.currentState = 2048;
		GameCanvas.queueEnabled = false;
		GameCanvas.queuedKey = 4;
		// With the queue off, takeKey gives the queued key once and then -1, while readKey still
		// reads the masks.
		assertEquals(4, GameCanvas.takeKey());
		assertEquals(-1, GameCanvas.takeKey());
		assertEquals(0, GameCanvas.readKey(false));
		GameCanvas.queueEnabled = true;
		assertEquals(0, GameCanvas.takeKey());
		GameCanvas.lockedKey = 4;
		// A locked key lets only its own code through.
		assertEquals(-1, read(2048, 0));
		assertEquals(4, read(32768, 0));
	}

	@Test
	public void latchKeepsAQuickPressAndThenTheHeldKey() {
		Phone.canvas.keyPressed(-1);
		Phone.canvas.keyReleased(-1);
		GameCanvas.latchKeys();
		// A press released before the latch still counts for one frame, and the next latch clears
		// it.
		assertEquals(0, GameCanvas.readKey(false));
		GameCanvas.latchKeys();
		assertEquals(-1, GameCanvas.readKey(false));
		Phone.canvas.keyPressed(-2);
		GameCanvas.latchKeys();
		GameCanvas.latchKeys();
		// Held through two latches, down reads as its held code 6 instead of 1.
		assertEquals(6, GameCanvas.readKey(false));
	}

	@Test
	public void theKeyThatLeavesTheAboutPageIsTakenOnce() {
		GameState.menuIndex = 4;
		GameState.state = 4;
		GameCanvas.latchKeys();
		Phone.canvas.keyPressed(-5);
		// One fire on the about page returns to the menu, and a second update with the same key
		// does not act on the menu.
		GameState.titleScreen.update();
		assertEquals(3, GameState.state);
		GameCanvas.latchKeys();
		GameState.titleScreen.update();
		assertEquals(3, GameState.state);
	}
}
