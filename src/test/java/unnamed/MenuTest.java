/*
 * Runs in name order on one emulator session with sound answered off. choose steps down to a menu
 * item, checks it and selects it, and back steps up again, so each test starts on item 0. Covered
 * are continue without a save, the sound dialog cancelled and confirmed, help scrolling, the about
 * page, the recommended-games page and exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// The main menu's items, its dialogs and the recommended-games page, with sound off at the start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * The text of the emulator's last message, caught by a listener.
	 */
	private static String message;

	// Moves the menu from item 0 to the given item, chooses it, and comes back to item 0 later.
	private static void choose(int item) {
		for (int i = 0; i < item; i++) {
			Phone.press(-2);
		}
		assertEquals(item, GameState.menuIndex);
		Phone.press(-5);
	}

	private static void back(int item) {
		for (int i = 0; i < item; i++) {
			Phone.press(-1);
		}
	}

	@Test
	public void m1NoStaysSilent() {
		Phone.toMenu(-7);
		assertEquals(0, GameCanvas.soundChoice);
		assertNull(GameCanvas.music);
	}

	@Test
	public void m2ContinueWithoutASaveSaysSoAndCloses() {
		choose(1);
		assertNotNull(GameState.optionDialog);
		assertFalse(GameState.optionFlag);
		// -6 does nothing without a save; only -7 closes the dialog.
		Phone.press(-6);
		assertNotNull(GameState.optionDialog);
		assertEquals(3, GameState.state);
		Phone.press(-7);
		assertNull(GameState.optionDialog);
		back(1);
	}

	@Test
	public void m3SoundDialogSwitchesTheMusic() {
		choose(2);
		Phone.press(-4);
		assertEquals(1, GameState.soundSetting);
		// -4 turned the setting on, but -7 cancels, so sound stays off.
		Phone.press(-7);
		assertNull(GameState.soundDialog);
		assertEquals(0, GameCanvas.soundChoice);
		assertNull(GameCanvas.music);
		Phone.press(-5);
		Phone.press(-3);
		// Reopened, flipped and confirmed with -6, which starts the music; the next round confirms
		// off with -5 and drops the player.
		Phone.press(-6);
		assertNull(GameState.soundDialog);
		assertEquals(1, GameCanvas.soundChoice);
		assertEquals(Player.STARTED, GameCanvas.music.player.getState());
		Phone.press(-5);
		Phone.press(-1);
		Phone.press(-5);
		assertEquals(0, GameCanvas.soundChoice);
		assertNull(GameCanvas.music);
		back(2);
	}

	@Test
	public void m4HelpScrollsWithinItsLines() {
		choose(3);
		Dialog help = GameState.helpDialog;
		assertEquals(0, help.line);
		Phone.press(-1);
		assertEquals(0, help.line);
		// The highest top line; a step past it is pressed to show that scrolling stops there.
		int last = help.lines.length - Dialog.rows();
		assertTrue(last > 0);
		for (int i = 0; i <= last; i++) {
			Phone.press(-2);
		}
		assertEquals(last, help.line);
		Phone.press(-1);
		assertEquals(last - 1, help.line);
		Phone.press(-7);
		assertNull(GameState.helpDialog);
		back(3);
	}

	@Test
	public void m5AboutShowsItsLinesUntilAKey() {
		choose(4);
		assertEquals(4, GameState.state);
		assertTrue(StageManager.textLines.length > 0);
		Phone.press(-5);
		assertEquals(3, GameState.state);
		back(4);
	}

	@Test
	public void m6RecommendedGamesBrowseAskForTheAddressAndReturn() {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				message = text;
			}
		});
		// -7 on the menu opens the page, with the bar at 74 / 2 = 37.
		Phone.press(-7);
		assertEquals(5, GameState.state);
		assertEquals(0, GameState.recommendIndex);
		assertEquals(37, GameState.progress);
		Phone.press(-4);
		assertEquals(1, GameState.recommendIndex);
		assertEquals(74, GameState.progress);
		// -4 steps forward from 1 and wraps to 0, and -3 steps back to 1.
		Phone.press(-4);
		assertEquals(0, GameState.recommendIndex);
		Phone.press(-3);
		assertEquals(1, GameState.recommendIndex);
		assertEquals(74, GameState.progress);
		Phone.press(-6);
		// -6 asks for the descriptor's info address, which the emulator reports in a message.
		assertTrue(message, message.endsWith("http://localhost/"));
		Phone.press(-7);
		assertEquals(3, GameState.state);
	}

	@Test
	public void m7ExitEndsTheMidlet() {
		GameMidlet midlet = GameState.midlet;
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		// -1 from item 0 wraps to item 5, exit.
		Phone.press(-1);
		Phone.press(-5);
		assertTrue(GameState.exitRequested);
		Phone.sleep(500);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
