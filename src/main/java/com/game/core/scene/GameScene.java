/*
 * Plugs this program's concrete screens into GameScreen through the create* factory methods, and
 * chooses in the constructor between the prologue and an immediate load. In state 5, paintWorld
 * builds the in-game menu on demand, paints it, and tears it down once the menu raises
 * gameMenuClosed, restoring returnState. The key and touch handlers forward to the menu only while
 * it exists, and releaseMapData drops it so the next frame rebuilds it.
 */
package com.game.core.scene;

import javax.microedition.lcdui.Graphics;

import com.a.a.da.ExchangeScreen;
import com.app.core.menu.FightScreen;
import com.app.core.menu.MainMenu;
import com.game.app.scene.BasePanel;
import com.game.app.scene.Game;
import com.game.core.cave.IceCaveScene;
import com.game.core.config.Config;
import com.game.core.loading.LoadingScene;
import com.game.engine.ending.EndingScreen;
import com.game.engine.util.RenderUtil;
import com.game.map.area.MapAreaSetup;
import com.game.map.area.MapScene;
import com.game.shop.BlankShop;
import com.game.shop.ShopSetup;
import com.kule.ui.menu.StartMenu;

import zenmeRix.main.GameMidlet;
import zenmeRix.main.GameScreen;

/**
 * The game canvas of this program: it fills GameScreen's hooks with the program's own screens,
 * and hosts the in-game menu (the five-tab carousel) in state 5.
 */
public class GameScene extends GameScreen {

	/**
	 * The in-game menu of state 5; built on its first frame, dropped when it closes (gameMenuClosed).
	 */
	MainMenu gameMenu;

	/**
	 * A new game opens on the prologue (state 9); otherwise the save is loaded at once, while the
	 * title's loading popup is still on screen.
	 */
	public GameScene(GameMidlet midlet, boolean isNew) {
		super(midlet, isNew);
		if (isNew) {
			// The prologue must exist before the state is switched to it, so the first prologue
			// frame has a screen to paint.
			createIntroScreen();
			state = statePrologue;
		} else {
			loadSavedGame();
		}
	}

	public void paintWorld(Graphics graphics) {
		if (gameMenu == null) {
			createGameMenu();
		}
		gameMenu.paint(graphics);
		// The menu closes by setting gameMenuClosed after putting back returnState.
		if (gameMenuClosed) {
			// The flag is cleared before teardown, so the next menu opened starts with it false.
			gameMenuClosed = false;
			gameMenu.release();
			gameMenu = null;
			// The menu's references are gone by now, so the collector can reclaim it before the
			// previous state resumes.
			System.gc();
			state = returnState;
		}
	}

	public void handleTouchDown(int x, int y) {
		if (gameMenu != null) {
			gameMenu.onPointerPressed(x, y);
		}
	}

	/**
	 * The menu has no release handler: the release is the last point of a drag.
	 */
	public void handleTouchUp(int x, int y) {
		if (gameMenu != null) {
			// Forwarded as a drag, so lifting the finger ends a scroll at that point.
			gameMenu.onPointerDragged(x, y);
		}
	}

	public void handleKeyDown(int keyCode) {
		if (gameMenu != null) {
			gameMenu.onKeyPressed(keyCode);
		}
	}

	public void handleKeyUp(int keyCode) {
		if (gameMenu != null) {
			gameMenu.onKeyReleased(keyCode);
		}
	}

	/**
	 * The lists of the in-game menu scroll by dragging.
	 */
	public void pointerDragged(int x, int y) {
		// Drags reach the menu only in stateTransition, and only while it exists.
		if (state == stateTransition && gameMenu != null) {
			gameMenu.onPointerDragged(x, y);
		}
	}

	/**
	 * The battle, after startBattle has stored the map.
	 */
	public void createBattle() {
		hudScreen = new FightScreen(this);
	}

	/**
	 * The loading popup painted while paused.
	 */
	public void createLoadingPopup() {
		popupScreen = new LoadingScene();
	}

	public void createMenu() {
		menuScreen = new BasePanel(this);
	}

	/**
	 * The buy screen of shop shopId.
	 */
	public void createDialog() {
		// The buy screen receives shopId, so startShop-style callers must set shopId first.
		dialogScreen = new ShopSetup(this, shopId);
	}

	/**
	 * The sell screen.
	 */
	public void createInfo() {
		// The shop id is passed on, but ShopVariantBase discards it.
		infoScreen = new BlankShop(this, shopId);
	}

	/**
	 * The in-game menu; it keeps the state to go back to from returnState.
	 */
	public void createGameMenu() {
		gameMenu = new MainMenu(this);
	}

	/**
	 * The ending.
	 */
	public void createLoadingScreen() {
		loadingScreen = new EndingScreen(this);
	}

	/**
	 * The prologue of a new game.
	 */
	public void createIntroScreen() {
		introScreen = new IceCaveScene(this);
	}

	/**
	 * The purchase screen of the service asked for by startTransition.
	 */
	public void createOptionScreen() {
		// The three transition values are read at creation time, so they must be set before this
		// runs.
		optionScreen = new ExchangeScreen(this, transitionId, transitionArg1, transitionArg2);
	}

	/**
	 * The list of services.
	 */
	public void createShopScreen() {
		shopScreen = new StartMenu(this);
	}

	/**
	 * The in-game menu holds the map tables (MapConfig); it goes with the map.
	 */
	public void releaseMapData() {
		// The next paintWorld in state 5 builds a fresh menu that reads the new map's tables.
		if (gameMenu != null) {
			gameMenu.release();
			gameMenu = null;
		}
	}

	/**
	 * The image the loop shows when a 640-wide screen is not held 640x360.
	 */
	public void prepareResources() {
		// Loaded once and kept in Config.rotateImage; later calls reuse it.
		if (Config.rotateImage == null) {
			Config.rotateImage = RenderUtil.loadImage("/other/rotate");
		}
	}

	public void loadAssets() {
		prepareResources();
	}

	/**
	 * The area map of the current map.
	 */
	public void createHelpScreen() {
		helpScreen = new MapAreaSetup(this, mapIndex);
	}

	/**
	 * After the prologue: the first hero alone on map 23, whose progress-0 staging starts the story.
	 */
	public void startNewGame() {
		// A new array of the same length clears every chest flag a loaded game might have left.
		Game.chestsOpened = new boolean[Game.chestsOpened.length];
		battleScreen.setPartyMember(1, 0);
		setMapPosition(23, 0);
		// Entered after the position is set, so the map opens on map 23.
		enterMapState();
	}

	public void createMap() {
		mapScreen = new MapScene(this);
	}
}
