/*
 * Runs the real MIDlet under MicroEmulator's headless launcher, once for the class, and follows
 * its threads by polling. waitFor checks a Condition every 20 ms for up to 20 seconds and fails
 * with its label on timeout. newGameFromTitle goes from either the sound question (status 10) or
 * the main menu (status 0) to a new game's canvas. Tests run in name order and share the one
 * MIDlet, so each reuses mainScene when an earlier test left one, and otherwise starts a game
 * itself.
 */
package sky.Hmidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.game.core.config.Config;

import zenmeRix.main.GameScreen;

/**
 * Starts the MIDlet the way MicroEmulator's headless mode does, on a 640x360 screen, and drives
 * it through its own key handling. The second test goes on from where the first left the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KMidletTest {

	static KMidlet midlet;

	@BeforeClass
	public static void start() {
		System.setProperty("java.awt.headless", "true");
		// Headless.main starts the MIDlet class named last, and getCurrentMIDlet hands that same
		// instance to the tests.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "640", "360",
				"sky.Hmidlet.KMidlet" });
		midlet = (KMidlet) MIDletBridge.getCurrentMIDlet();
	}

	static void waitFor(String what, Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * From the title, whatever screen it shows, to the game canvas of a new game.
	 */
	static GameScreen newGameFromTitle() throws InterruptedException {
		waitFor("the title", new Condition() {
			public boolean holds() {
				return midlet.menu != null && (midlet.menu.status == 10 || midlet.menu.status == 0);
			}
		});
		if (midlet.menu.status == 10) {
			// the sound question: no sound
			midlet.menu.keyPressed(Config.KEY_SOFT_RIGHT);
			waitFor("the main menu", new Condition() {
				public boolean holds() {
					return midlet.menu.status == 0;
				}
			});
		}
		// FIRE starts a new game from the menu. The canvas counts as reached only when the menu is
		// gone, mainScene exists and the display shows it.
		midlet.menu.keyPressed(Config.KEY_FIRE);
		waitFor("the game canvas", new Condition() {
			public boolean holds() {
				return midlet.menu == null && midlet.mainScene != null
						&& Display.getDisplay(midlet).getCurrent() == midlet.mainScene;
			}
		});
		return midlet.mainScene;
	}

	@Test
	public void newGameFromTheTitleReachesTheGameCanvas() throws InterruptedException {
		waitFor("the title on screen", new Condition() {
			public boolean holds() {
				return midlet.menu != null && Display.getDisplay(midlet).getCurrent() == midlet.menu;
			}
		});
		// newGameFromTitle waits for the title's loop to paint the logo and reach the sound question
		GameScreen game = newGameFromTitle();
		// a new game opens on the prologue
		assertEquals(9, game.state);
		assertNotNull(game.introScreen);
	}

	@Test
	public void pausingTheMidletPausesTheGameUntilAKey() throws Exception {
		final GameScreen game = midlet.mainScene != null ? midlet.mainScene : newGameFromTitle();
		int before = game.state;
		// pauseApp goes through MicroEmulator's access object, and the game is expected to reach
		// state -99 on its own thread.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		waitFor("the pause screen", new Condition() {
			public boolean holds() {
				return game.state == -99;
			}
		});
		MIDletBridge.getMIDletAccess(midlet).startApp();
		waitFor("the game back in front", new Condition() {
			public boolean holds() {
				return Display.getDisplay(midlet).getCurrent() == game;
			}
		});
		// Resuming alone does not leave -99; the first key press is expected to restore the state
		// recorded in before.
		assertEquals(-99, game.state);
		game.keyPressed(Config.KEY_FIRE);
		assertEquals(before, game.state);
	}

	@Test
	public void returnToTheTitleThenASecondGameIsBuiltAnew() throws InterruptedException {
		final GameScreen first = midlet.mainScene != null ? midlet.mainScene : newGameFromTitle();
		// what the in-game menu does on "回主选单"
		first.paused = true;
		first.state = 11;
		// The return itself is left to the game's own loop, which the test only waits on.
		waitFor("the title again", new Condition() {
			public boolean holds() {
				return midlet.menu != null && Display.getDisplay(midlet).getCurrent() == midlet.menu;
			}
		});
		// Returning to the title drops mainScene, so the next new game must build a different
		// GameScreen.
		assertNull(midlet.mainScene);
		// no logos the second time
		assertEquals(0, midlet.menu.status);
		assertNotSame(first, newGameFromTitle());
	}
}
