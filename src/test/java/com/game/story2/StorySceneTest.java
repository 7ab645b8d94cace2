/*
 * Plays story scenes through the map screen of a fresh game. enter loads a map at a chosen story
 * progress, and the scene is started by startStory or by the map itself. Repeated paints then
 * advance it, with Config.autoAdvance on so it runs without keys. Each test checks where
 * GameState.progress, game.state and the story ended up. tearDown turns autoAdvance off again
 * because it is static and would carry into other tests.
 */
package com.game.story2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.game.app.scene.Game;
import com.game.core.config.Config;
import com.game.core.data.GameState;
import com.game.core.save.SaveManager;
import com.game.core.scene.GameScene;
import com.game.player.PlayerController;

import testutil.Emu;

/**
 * Story scenes played by the map engine, from the trigger to the scene's end.
 */
public class StorySceneTest {

	GameScene game;
	Game map;
	Graphics g;

	@Before
	public void setUp() {
		game = Emu.newGame();
		game.battleScreen = new PlayerController(game);
		game.battleScreen.setPartyMember(1, 0);
		game.createMap();
		map = game.mapScreen;
		g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
	}

	@After
	public void tearDown() {
		Config.autoAdvance = false;
	}

	/** Loads map mapIndex at story progress progress, with the state of the map then. */
	void enter(int mapIndex, int progress) {
		GameState.progress = progress;
		map.mapIndex = mapIndex;
		map.mapVariant = 1;
		map.loadMap();
	}

	/** Paints the map until its story scene has ended. */
	void playToEnd() {
		Config.autoAdvance = true;
		map.paint(g);
		// The loop stops after at most 3000 paints, so a scene that never ends fails the assertion
		// rather than hanging the test.
		for (int i = 0; i < 3000 && map.story != null; i++) {
			map.paint(g);
		}
		assertNull(map.story);
	}

	@Test
	public void aSceneShowsTheFirstRecordOfItsDialogueFile() {
		enter(3, 36);
		map.handler.startStory();
		// Starting the scene at 36 has already moved progress to 37.
		assertEquals(37, GameState.progress);
		assertEquals("18-0", map.story.loadTalk(18, 2)[0][0]);
		// Two paints show record 0, and one FIRE then moves entryIndex to 1.
		map.paint(g);
		map.paint(g);
		assertEquals(0, map.story.entryIndex);
		map.onKeyPressed(Config.KEY_FIRE);
		map.paint(g);
		assertEquals(1, map.story.entryIndex);
	}

	@Test
	public void aSceneThatEndsMovesTheProgressOn() {
		// Scene 115 starts by itself on map 16 at 114 and ends by setting 119; its end adds one.
		enter(16, 114);
		playToEnd();
		assertEquals(120, GameState.progress);
	}

	@Test
	public void aStorySaveLoadedReplaysItsSceneWithoutThePrompt() {
		game.battleScreen.setPartyMember(2, 2);
		enter(11, 96);
		map.handler.startStory();
		for (int i = 0; i < 3; i++) {
			map.paint(g);
		}
		// SOFT_LEFT on the scene's prompt saves the game, which hasSaveData confirms.
		map.onKeyPressed(Config.KEY_SOFT_LEFT);
		map.paint(g);
		assertTrue(new SaveManager().hasSaveData());
		game.loadSavedGame();
		map = game.mapScreen;
		// The load restores progress 96 and map 11 from before the scene. Restarting sets 97
		// again, and a stepCount of 1 after one paint shows the scene skipping the prompt it was
		// saved at.
		assertEquals(96, GameState.progress);
		assertEquals(11, map.mapIndex);
		map.handler.startStory();
		map.paint(g);
		assertEquals(97, GameState.progress);
		assertEquals(1, map.story.stepCount);
		playToEnd();
		assertEquals(98, GameState.progress);
		assertEquals(3, game.state);
	}

	@Test
	public void unpaidScene37WindsTheStoryBack() {
		// Without alertOpen, scene 37 ends by winding progress back to 36 and setting state 20
		// with transition 8. With it, as the next test expects, the scene ends at 38 in state 3
		// and paused.
		enter(3, 36);
		map.handler.startStory();
		playToEnd();
		assertEquals(36, GameState.progress);
		assertEquals(20, game.state);
		assertEquals(8, game.transitionId);
	}

	@Test
	public void paidScene37EndsInItsBattle() {
		game.alertOpen = true;
		enter(3, 36);
		map.handler.startStory();
		playToEnd();
		assertEquals(38, GameState.progress);
		assertEquals(3, game.state);
		assertTrue(game.paused);
	}
}
