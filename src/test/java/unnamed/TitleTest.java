/*
 * Runs in name order on one emulator session, from launch to the game. t1 checks the white first
 * logo, then the black one after 1300 ms, along with the loaded resources, and waits for the sound
 * prompt. t2 answers yes, and t3 checks that a press in the first second on the press-key screen
 * is ignored. t4 wraps the menu, t5 hides and shows the canvas to pause and resume, and t6 starts
 * a game, waits for the intro text and skips to state 22.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The title flow, from the start to the game, a screen at a time.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
	@Test
	public void t1StartShowsBothLogosThenTheSoundPrompt() {
		Phone.start();
		assertEquals(0, GameState.state);
		assertEquals(0xffffff, Phone.pixel(0, 0));
		Phone.sleep(1300);
		assertEquals(0, GameState.state);
		assertEquals(0, Phone.pixel(0, 0));
		assertNotNull(GameState.arrowIcon);
		assertEquals(2, GameState.recommendPictures.length);
		Phone.waitFor(1);
	}

	@Test
	public void t2YesStartsTheMusic() {
		Phone.press(-6);
		Phone.waitFor(2);
		assertEquals(1, GameCanvas.soundChoice);
		assertNotNull(GameCanvas.music);
		assertEquals(Player.STARTED, GameCanvas.music.player.getState());
	}

	@Test
	public void t3PressAnyKeyWaitsOneSecond() {
		Phone.press(-5);
		// After 300 ms the first press has not left state 2; after the full second a press does.
		Phone.sleep(300);
		assertEquals(2, GameState.state);
		Phone.sleep(700);
		Phone.press(-5);
		Phone.waitFor(3);
	}

	@Test
	public void t4MenuWrapsBothWays() {
		assertEquals(0, GameState.menuIndex);
		Phone.press(-1);
		assertEquals(5, GameState.menuIndex);
		Phone.press(-2);
		assertEquals(0, GameState.menuIndex);
		Phone.press(-2);
		assertEquals(1, GameState.menuIndex);
		Phone.press(-1);
	}

	@Test
	public void t5PauseStopsTheMusicAndResumesIt() {
		Phone.canvas.hideNotify();
		// Hiding stops and drops the music, and the hidden screen paints black.
		assertNull(GameCanvas.music);
		Phone.sleep(200);
		assertEquals(0, Phone.pixel(104, 104));
		Phone.canvas.showNotify();
		Phone.press(-5);
		// The first key after showing pauses the game and is not used by the menu.
		assertTrue(GameState.paused);
		assertEquals(0, GameState.menuIndex);
		Phone.press(-7);
		assertFalse(GameState.paused);
		// -7 resumes, and the music is playing again.
		assertEquals(Player.STARTED, GameCanvas.music.player.getState());
		assertEquals(3, GameState.state);
	}

	@Test
	public void t6IntroFadesInItsTextAndSkipEntersTheGame() {
		Phone.press(-5);
		Phone.waitFor(15);
		// The intro turns the key queue off.
		assertFalse(GameCanvas.queueEnabled);
		assertFalse(hasText());
		// The text needs several seconds to fade in.
		Phone.sleep(3500);
		assertTrue(hasText());
		Phone.press(-7);
		Phone.waitFor(22);
		assertEquals(1, GameState.introDone);
		assertNotNull(GameState.gameScreen);
		assertNull(GameState.introScreen);
	}

	// Some white text on the story's black, in the middle of the screen.
	private static boolean hasText() {
		int[] pixels = Phone.screen();
		// Scans rows 60 to 149 across the full 208-pixel width.
		for (int i = 208 * 60; i < 208 * 150; i++) {
			if ((pixels[i] & 0xffffff) == 0xffffff) {
				return true;
			}
		}
		return false;
	}
}
