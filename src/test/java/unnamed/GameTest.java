/*
 * Runs in name order on one emulator session, and each test starts where the last one left the
 * game. g1 answers the sound prompt with -7, starts a game, skips the intro and fires, then checks
 * that the shake and flash end and the screen returns. g2 saves and tries the save prompt both
 * ways, g3 continues from that save, and g4 tries the exit prompt both ways.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// The game through its stand-in screen: shake and flash, the in-game menu, save and continue, and
// the save and exit prompts.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	@Test
	public void g1FireShakesAndFlashesUntilTheyRunOut() {
		Phone.toMenu(-7);
		Phone.press(-5);
		Phone.waitFor(15);
		Phone.press(-7);
		Phone.waitFor(22);
		// The field's colour before any effect, compared against later.
		int field = Phone.pixel(104, 60);
		Phone.canvas.keyPressed(-5);
		// Waits up to about 200 ms for a frame to apply the fire key.
		for (int i = 0; i < 20 && !GameState.flashOn; i++) {
			Phone.sleep(10);
		}
		assertTrue(GameState.shakeOn);
		assertTrue(Phone.pixel(104, 60) != field);
		Phone.canvas.keyReleased(-5);
		// A second covers the 8 shake frames of about 100 ms each.
		Phone.sleep(1000);
		assertFalse(GameState.shakeOn);
		assertFalse(GameState.flashOn);
		assertEquals(0, GameState.shakeStep + GameState.flashStep);
		assertEquals(field, Phone.pixel(104, 60));
	}

	@Test
	public void g2SaveThenTheSavePromptBothWays() {
		Phone.press(-7);
		assertTrue(GameState.screenActive);
		Phone.press(-5);
		// -5 saved on item 0, and -2 moves to item 1, whose -5 opens the save prompt.
		Phone.press(-2);
		Phone.press(-5);
		assertTrue(GameState.saveConfirm);
		Phone.press(-7);
		assertFalse(GameState.saveConfirm);
		assertEquals(22, GameState.state);
		Phone.press(-5);
		Phone.press(-6);
		Phone.waitFor(3);
		assertTrue(GameCanvas.queueEnabled);
		assertFalse(GameState.screenActive);
		assertNull(GameState.gameScreen);
		Phone.press(-2);
		// The menu is at item 0 again, so one step down gives 1.
		assertEquals(1, GameState.menuIndex);
	}

	@Test
	public void g3ContinueLoadsTheSave() {
		// Cleared so that the 1 read back can only have come from the save made in g2.
		GameState.introDone = 0;
		Phone.press(-5);
		assertTrue(GameState.optionFlag);
		Phone.press(-6);
		Phone.waitFor(22);
		assertEquals(1, GameState.introDone);
		assertNull(GameState.optionDialog);
		assertNotNull(GameState.gameScreen);
	}

	@Test
	public void g4TheExitPromptBothWays() {
		GameMidlet midlet = GameState.midlet;
		Phone.press(-7);
		// -1 from item 0 wraps to item 2, exit.
		Phone.press(-1);
		Phone.press(-5);
		assertTrue(GameState.exitConfirm);
		Phone.press(-7);
		assertFalse(GameState.exitConfirm);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		Phone.press(-5);
		Phone.press(-6);
		assertTrue(GameState.exitRequested);
		// Gives the loop time to end and destroy the MIDlet.
		Phone.sleep(500);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
