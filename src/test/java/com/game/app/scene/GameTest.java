/*
 * GameTest loads map 1 from its data, places the leader at chosen map coordinates and checks what
 * one step, a chest or a key does. Game.chestsOpened is static, so each chest test gives it a
 * fresh array.
 */
package com.game.app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.scene.GameScene;
import com.game.player.PlayerController;
import com.game.player.Sprite;

import testutil.Emu;

/**
 * Map 1 (朝凤坡) loaded from its data file with hero 0 on it.
 */
public class GameTest {

	GameScene game;
	Game map;

	@Before
	public void setUp() {
		game = Emu.newGame();
		game.battleScreen = new com.game.player.PlayerController(game);
		game.battleScreen.setPartyMember(1, 0);
		game.createMap();
		map = game.mapScreen;
		map.mapIndex = 1;
		map.mapVariant = 0;
		GameState.progress = 0;
		map.loadMap();
	}

	void standAt(int mapX, int mapY) {
		Sprite leader = game.battleScreen.leader;
		// Sprite coordinates are map coordinates plus the camera offset; leaderMapX subtracts it
		// again.
		leader.setPosition(mapX + map.camera.x, mapY + map.camera.y);
	}

	@Test
	public void mapLoadsAndAnswersBlockedCells() {
		assertEquals(768, map.camera.width);
		assertEquals(640, map.camera.height);
		assertTrue(map.camera.isBlocked(0, 0, 4, 4));
		assertTrue(map.camera.isBlocked(760, 300, 4, 4));
		assertFalse(map.camera.isBlocked(100, 100, 16, 16));
		// Cells outside the map, here at a negative x, count as blocked.
		assertTrue(map.camera.isBlocked(-4, 100, 8, 8));
	}

	@Test
	public void exitEventChangesToTheNamedMap() {
		// (454, 495) lies on map 1's exit event, which step() checks.
		standAt(454, 495);
		map.step();
		assertEquals(2, map.transition[0]);
		assertEquals(1, map.transition[1]);
		assertEquals(2, map.mapIndex);
		assertTrue(game.paused);
	}

	@Test
	public void exitClosedAtItsProgressRunsTheScript() {
		// At progress 18 the same exit is closed: no transition is made, and a script runs
		// instead.
		GameState.progress = 18;
		standAt(454, 495);
		map.step();
		assertNull(map.transition);
		assertTrue(map.talking);
	}

	@Test
	public void chestOpensOnceAndAddsItsItem() {
		Game.chestsOpened = new boolean[43];
		map.openChest(0);
		assertEquals(1, ConfigLoader.count(8));
		// On this map chest 0 is recorded at index 1 of chestsOpened.
		assertTrue(Game.chestsOpened[1]);
		// A second open adds nothing and shows the first chest text.
		map.openChest(0);
		assertEquals(1, ConfigLoader.count(8));
		assertEquals(Config.chestTexts[0], map.overlay.text);
	}

	@Test
	public void fullInventoryKeepsTheChestShut() {
		Game.chestsOpened = new boolean[43];
		// CAPACITY items starting from id 20 fill the inventory before the chest is tried.
		for (int i = 20; i < 20 + ConfigLoader.CAPACITY; i++) {
			ConfigLoader.addItem("" + i);
		}
		map.openChest(1);
		assertFalse(Game.chestsOpened[2]);
		assertEquals(0, ConfigLoader.count(9));
		assertEquals(Config.chestTexts[4], map.overlay.text);
	}

	int leaderMapX() {
		return game.battleScreen.leader.getX() - map.camera.x;
	}

	@Test
	public void quickPressTakesOneStepAndHeldPressWalks() {
		PlayerController party = game.battleScreen;
		int x = leaderMapX();
		party.onKeyPressed(Config.KEY_RIGHT);
		party.onKeyReleased(Config.KEY_RIGHT);
		for (int i = 0; i < 5; i++) {
			party.paint(null);
		}
		// A quick press and release moves the leader exactly one step, however many frames are
		// painted.
		assertEquals(x + Config.currentStep, leaderMapX());
		assertFalse(party.hasInput);
		party.onKeyPressed(Config.KEY_RIGHT);
		for (int i = 0; i < 5; i++) {
			party.paint(null);
		}
		// A held press moves one step per paint: the earlier step plus five more gives 6 steps.
		assertEquals(x + Config.currentStep * 6, leaderMapX());
	}

	@Test
	public void areaMapClosesOnAnyKeyOntoTheSameMap() {
		map.onKeyPressed('a');
		assertEquals(21, game.state);
		game.createHelpScreen();
		HelpScreen areas = game.helpScreen;
		areas.onKeyPressed(Config.KEY_FIRE);
		areas.onKeyReleased(Config.KEY_FIRE);
		assertTrue(game.helpClosed);
		areas.release();
		// Closing the area map leaves the map as it was: there is no transition and the map index
		// is still 1.
		assertNull(map.transition);
		assertEquals(1, map.mapIndex);
	}

	@Test
	public void litChestOffersItsPurchaseUntilBought() {
		Game.chestsOpened = new boolean[43];
		map.mapIndex = 26;
		map.loadMap();
		map.openChest(0);
		// On map 26, chest 0 opens purchase state 20 with transition 3, and it stays shut until
		// popupOpen is set.
		assertEquals(20, game.state);
		assertEquals(3, game.transitionId);
		assertFalse(Game.chestsOpened[0]);
		game.popupOpen = true;
		map.openChest(0);
		assertTrue(Game.chestsOpened[0]);
	}
}
