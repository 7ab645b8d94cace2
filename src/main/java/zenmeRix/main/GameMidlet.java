/*
 * GameMidlet swaps between the title canvas (menu) and the game canvas (mainScene) and drops the
 * one that is not shown. The title goes up through startMidlet; the game is built by startGame and
 * takes the display through showGameScreen. Leaving the game is a two-step call: onExitConfirmed
 * records where to go, and exitApp, called when the loop stops, acts on it. Music goes through a
 * single Player: playSound closes the old one, builds a new one and hands it to applyVolume.
 * pauseApp and startApp keep the canvas that was in front in pausedScreen across a pause.
 */
package zenmeRix.main;

import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import com.game.engine.menu.MenuScreen;

/**
 * Base of the MIDlet. It owns the two canvases (the title menu and the game) and hands the
 * display from one to the other, and it owns the one music player.
 */
public abstract class GameMidlet extends MIDlet {

	/**
	 * The title menu; null while the game runs.
	 */
	public MenuScreen menu;

	/**
	 * The game canvas; null while the title runs.
	 */
	public GameScreen mainScene;

	/**
	 * At most one player exists at a time, because closePlayer runs before each new one is
	 * created.
	 */
	public Player player;

	/**
	 * 0 off, 1..3 low, middle, high
	 */
	public int volumeLevel;

	/**
	 * Names of the volume levels, set through setLevelLabels.
	 */
	public String[] volumeNames;

	/**
	 * Set by onExitConfirmed(false): the next exitApp goes back to the title instead of quitting.
	 */
	private boolean backToMenu;

	/**
	 * The canvas that was in front when the MIDlet was paused.
	 */
	private Displayable pausedScreen;

	public GameMidlet() {
		// The tables must be loaded before the subclass builds the title, which reads them.
		initModules();
	}

	/**
	 * This runs from the superclass constructor, so field initialisers declared in a subclass have
	 * not run yet.
	 */
	public abstract void initModules();

	public abstract void loadMenu(boolean extra);

	public abstract void loadMain(boolean isNew);

	public void setLevelLabels(String[] labels) {
		volumeNames = labels;
	}

	/**
	 * Shows the title menu and starts its loop.
	 */
	public void startMidlet() {
		Display.getDisplay(this).setCurrent(menu);
		menu.startThread();
	}

	/**
	 * Builds the game canvas: a new game when isNew, else the saved game.
	 */
	public void startGame(boolean isNew) {
		loadMain(isNew);
	}

	/**
	 * Called by the title once its loading popup is over: the game takes the display and the
	 * title is dropped.
	 */
	public void showGameScreen() {
		Display.getDisplay(this).setCurrent(mainScene);
		// mainScene must already have been built by startGame; otherwise this line throws a
		// NullPointerException.
		mainScene.startLoop();
		// The title is dropped only after the game canvas has the display.
		menu = null;
	}

	/**
	 * The game asks to leave: to the title (false) or out of the program (true). It takes effect
	 * when the game loop has stopped and calls exitApp.
	 */
	public void onExitConfirmed(boolean quitApp) {
		backToMenu = !quitApp;
	}

	/**
	 * Called by a canvas whose loop has stopped. After onExitConfirmed(false) the title is built
	 * anew (without the logos) and shown; otherwise the program ends.
	 */
	public void exitApp() {
		if (backToMenu) {
			// The flag is cleared first, so a later exitApp with no new confirmation quits.
			backToMenu = false;
			mainScene = null;
			// The game canvas is dropped and a collection is requested before the title is built,
			// so the game's memory can be reclaimed first.
			System.gc();
			loadMenu(false);
			startMidlet();
		} else {
			quit(true);
		}
	}

	public void quit(boolean unconditional) {
		// destroyApp stops and closes the music; notifyDestroyed then tells the platform the
		// MIDlet has ended.
		destroyApp(unconditional);
		notifyDestroyed();
	}

	public void openUrl(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			// A failed request is only printed, and the program carries on.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the music by /music/name.mid, looped or played once, and starts it at the current
	 * volume.
	 */
	public void playSound(String name, boolean loop) {
		closePlayer();
		try {
			InputStream in = getClass().getResourceAsStream("/music/" + name + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			// A loop count of -1 repeats without end; 1 plays the piece once.
			player.setLoopCount(loop ? -1 : 1);
			player.realize();
			player.prefetch();
		} catch (Exception e) {
			// If createPlayer fails, player stays null and applyVolume returns at once; a later
			// failure leaves a player whose start will also fail and be printed.
			e.printStackTrace();
		}
		applyVolume();
	}

	/**
	 * Sets the player to volumeLevel: level 0 stops it, any other level sets the loudness and
	 * (re)starts it.
	 */
	public void applyVolume() {
		if (player == null) {
			return;
		}
		try {
			if (volumeLevel == 0) {
				player.stop();
			} else {
				VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
				if (control != null) {
					// Level 1 gives 34, 2 gives 67 and 3 gives 100, within VolumeControl's 0..100
					// scale.
					control.setLevel(volumeLevel * 33 + 1);
				}
				// start is called at every non-zero level, so changing the volume also resumes
				// music that was stopped.
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closePlayer() {
		if (player != null) {
			try {
				// A failing stop is only printed; close still runs and the field is still cleared.
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
		}
	}

	/**
	 * On resume the canvas comes back on its pause screen; a key press there resumes play and
	 * music.
	 */
	protected void startApp() {
		// On the first start nothing is stored, so nothing is shown here.
		if (pausedScreen != null) {
			Display.getDisplay(this).setCurrent(pausedScreen);
			pausedScreen = null;
		}
	}

	/**
	 * The canvas in front is put behind an empty screen, so that it gets hideNotify: it stops the
	 * music and switches to its pause screen.
	 */
	protected void pauseApp() {
		Display display = Display.getDisplay(this);
		// The null check keeps the first canvas if pause comes twice without a resume; otherwise
		// the empty Form would be stored instead.
		if (pausedScreen == null && display.getCurrent() != null) {
			pausedScreen = display.getCurrent();
			display.setCurrent(new Form(""));
		}
	}

	protected void destroyApp(boolean unconditional) {
		closePlayer();
	}
}
