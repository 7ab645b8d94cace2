/*
 * Runs the start-up initializers on an emulated device in a fixed order. It then spot-checks
 * values from each table they fill: screen geometry and text tables in Config, the item rows in
 * GameData, skill data in FormationTable, and the button texts in ButtonImages.
 */
package com.game.core.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.core.config.Config;
import com.game.engine.data.ButtonImages;
import com.game.engine.tables.FormationTable;
import com.game.engine.tables.GameData;
import com.game.skill.GameBootstrap;
import com.game.skill.ItemTableLoader;
import com.game.skill.SkillTableLoader;

import testutil.Emu;

public class GameInitializerTest {

	/** The start-up order of KMidlet.initModules fills the tables their readers use. */
	@Test
	public void startUpFillsTheTables() {
		// Emu.init comes first so that lcdui objects such as Config.font can be made during the
		// initializers.
		Emu.init();
		new GameInitializer().init();
		new GameBootstrap().init();
		new ItemTableLoader().init();
		new SkillTableLoader().init();

		assertEquals(640, Config.screenWidth);
		assertEquals(360, Config.screenHeight);
		assertEquals(200, Config.offsetX);
		assertEquals(20, Config.offsetY);
		assertNotNull(Config.font);
		assertEquals(19, Config.mapTexts.length);
		assertEquals(3, Config.pauseTexts.length);
		assertArrayEquals(new int[] {-8, -16, 16, 5}, Config.probeUp[0]);
		assertEquals("/npc/100.sprite", Config.characterTable[0][0]);
		assertEquals(4, Config.heroNames.length);
		assertEquals(7, Config.buttonLayout.length);
		assertEquals(200, Config.serviceCostFactor);
		assertEquals(9, Config.headTable[3].length);

		// 63 rows means valid item ids run from 0 to 62, and column 1 of a row holds its name.
		assertEquals(63, GameData.items.length);
		assertEquals("神赋丸", GameData.items[GameData.items.length - 1][1]);
		assertEquals(23, FormationTable.skillIds[3][5]);
		assertEquals("烈焰斩", FormationTable.skillInfo[0][1]);
		assertEquals(-2, FormationTable.steps[4][1]);

		assertEquals(3, ButtonImages.texts[1].length);
		assertTrue(ButtonImages.defaultText.startsWith("+"));
	}
}
