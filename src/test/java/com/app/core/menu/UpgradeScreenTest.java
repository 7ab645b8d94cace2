/*
 * The test gives hero 0 a skill at level 3 and 2000 soul power, then presses fire twice with a
 * paint after each, and checks that the skill rose exactly one level and that 1050 was spent.
 */
package com.app.core.menu;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ItemRenderer;
import com.game.core.scene.GameScene;
import com.game.engine.tables.FormationTable;
import com.game.player.PlayerController;

import testutil.Emu;

/** The 技能 tab with hero 0 alone, played by keys. */
public class UpgradeScreenTest {

	/** Upgrading a level-3 skill costs 3 times the per-level cost, 350. */
	@Test
	public void aSkillUpgradeCostsItsLevelTimesThePerLevelCost() {
		GameScene game = Emu.newGame();
		game.battleScreen = new PlayerController(game);
		game.battleScreen.setPartyMember(1, 0);
		int skill = FormationTable.skillIds[0][0];
		ItemRenderer.unlockSkill(0, skill);
		// Together with the unlock, these two upgrades leave the skill at level 3, which the cost
		// below depends on.
		ItemRenderer.upgradeSkill(0, ItemRenderer.getSkillSlot(0, skill));
		ItemRenderer.upgradeSkill(0, ItemRenderer.getSkillSlot(0, skill));
		// Enough to cover 3 × 350 = 1050, leaving 950.
		Balance.soulPower[0] = 2000;
		UpgradeScreen screen = new UpgradeScreen(new MainMenu(game));
		Graphics g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
		// Each press is followed by a paint so the screen can act on it; two presses must yield
		// exactly one upgrade.
		for (int i = 0; i < 2; i++) {
			screen.keyPressed(Config.KEY_FIRE);
			screen.paint(g, Config.offsetX, Config.offsetY);
		}
		assertEquals(4, ItemRenderer.getSkillLevel(0, skill));
		assertEquals(2000 - 3 * 350, Balance.soulPower[0]);
	}
}
