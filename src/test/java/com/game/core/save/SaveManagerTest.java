/*
 * Round-trips a whole game, and separately the settings record, through SaveManager on
 * MicroEmulator's in-memory record store. setUp runs once for the class: it builds one shared
 * GameScene with its menu and battle screens and deletes any old store, so the first test starts
 * with no save. newGame resets the static game tables between saving and loading, so every value
 * checked after a load must have come from the store.
 */
package com.game.core.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.game.app.scene.BasePanel;
import com.game.core.config.Config;
import com.game.core.data.AssetCache;
import com.game.core.data.AudioRegistry;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import com.game.core.init.GameInitializer;
import com.game.core.scene.GameScene;
import com.game.engine.tables.FormationTable;
import com.game.player.PlayerController;
import com.game.skill.ItemTableLoader;
import com.game.skill.SkillTableLoader;

import sky.Hmidlet.KMidlet;
import testutil.Emu;
import zenmeRix.main.GameScreen;

public class SaveManagerTest {

	static GameScreen screen;

	@BeforeClass
	public static void setUp() throws Exception {
		Emu.init();
		new GameInitializer().init();
		new ItemTableLoader().init();
		new SkillTableLoader().init();
		screen = new GameScene(new KMidlet(), true);
		screen.menuScreen = new BasePanel(screen);
		screen.battleScreen = new PlayerController(screen);
		try {
			// deleteRecordStore throws when the store does not exist yet, and that case is
			// ignored.
			RecordStore.deleteRecordStore(Config.recordStoreName);
		} catch (Exception e) {
			// not there
		}
	}

	/** What GameScreen.initGameData resets before a new game or a load. */
	static void newGame() {
		GameState.progress = 0;
		Balance.init();
		ItemRenderer.init();
		AssetCache.init();
		ConfigLoader.load();
		AudioRegistry.init();
		screen.visibleFlags = new boolean[Config.flagCount];
	}

	@Test
	public void savedGameLoadsBackTheSame() {
		newGame();
		assertFalse(new SaveManager().hasSaveData());
		GameState.progress = 41;
		Balance.levelUp(0);
		Balance.money = 4321;
		Balance.exp[1] = 77;
		ConfigLoader.addItem("3");
		ConfigLoader.addItem("3");
		ConfigLoader.addItem("45");
		ItemRenderer.unlockSkill(0, FormationTable.skillIds[0][2]);
		// The slot is set directly rather than through equip, so item 45 is both held and
		// equipped, and both must come back.
		AssetCache.equipSlots[1][0] = 45;
		screen.visibleFlags[5] = true;
		int level = Balance.getLevel(0);
		// The last three elements of the first array come back as savedRole1Pos, and the second
		// array's first element comes back as savedMapX.
		new SaveManager(screen).save(true, new int[] { 7, 2, 0, 2, 0, 124, 156, 7 }, new int[] { -120, -116 });
		assertTrue(new SaveManager().hasSaveData());

		newGame();
		new SaveManager(screen).loadGame();
		// Progress saved at 41 loads as 40 while savedStoryProgress keeps 41, so a load is
		// expected to step the story back by one.
		assertEquals(40, GameState.progress);
		assertEquals(level, Balance.getLevel(0));
		assertEquals(4321, Balance.money);
		assertEquals(77, Balance.exp[1]);
		assertEquals(2, ConfigLoader.count(3));
		assertEquals(1, ConfigLoader.count(45));
		assertTrue(ItemRenderer.hasSkill(0, FormationTable.skillIds[0][2]));
		assertEquals(45, AssetCache.equipSlots[1][0]);
		assertTrue(screen.visibleFlags[5]);
		assertEquals(2, screen.partyCount);
		assertEquals(2, screen.follower1Index);
		assertArrayEquals(new int[] { 124, 156, 7 }, screen.savedRole1Pos);
		assertEquals(-120, screen.savedMapX);
		assertEquals(41, screen.savedStoryProgress);
	}

	@Test
	public void purchaseFlagsAndVolumeSurviveARestart() {
		// The flags, price and volume go to the settings record through saveRecord. They are then
		// cleared in memory, so loadSettings alone must bring them back.
		screen.alertOpen = true;
		screen.helpOpen = true;
		screen.price = 4;
		screen.midlet.volumeLevel = 2;
		new SaveManager(screen).saveRecord();
		screen.alertOpen = false;
		screen.helpOpen = false;
		screen.price = 0;
		screen.midlet.volumeLevel = 0;

		new SaveManager(screen).loadSettings();
		assertTrue(screen.alertOpen);
		assertTrue(screen.helpOpen);
		assertEquals(4, screen.price);
		assertEquals(2, screen.midlet.volumeLevel);
	}
}
