/*
 * The test paints the upgrade panel into an off-screen image with hero 0 at half MP, then counts
 * the pixels along one row of the MP bar to check that the bar's width follows the share of MP
 * left.
 */
package com.a.a.cx;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.app.core.menu.MainMenu;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.GameState;
import com.game.core.scene.GameScene;
import com.game.player.PlayerController;

import testutil.Emu;

/** The 修炼 tab with hero 0 alone, once the story has opened it. */
public class UpgradePanelTest {

	/** At 40 of 80 MP the 63-pixel MP bar shows 31 pixels. */
	@Test
	public void theMpBarShowsTheShareOfMpLeft() {
		GameScene game = Emu.newGame();
		game.battleScreen = new PlayerController(game);
		game.battleScreen.setPartyMember(1, 0);
		GameState.progress = 33;
		// e.g. with a maximum of 80, MP is set to 40, and 63 × 40 / 80 = 31.5 is expected to show
		// as 31 whole pixels.
		Balance.mp[0] = Balance.getMaxMp(0) / 2;
		UpgradePanel panel = new UpgradePanel(new MainMenu(game));
		// the bar's background is the colour of the bar in the blank art
		panel.barBackground = Image.createRGBImage(new int[1], 1, 1, true);
		Image screen = Image.createImage(Config.screenWidth, Config.screenHeight);
		int x = Config.offsetX, y = Config.offsetY;
		panel.paint(screen.getGraphics(), x, y);
		int[] row = new int[63];
		// One 63-pixel row is read at (57, 145) from the panel's origin, the row of the MP bar.
		screen.getRGB(row, 0, row.length, x + 57, y + 131 + 14, row.length, 1);
		int width = 0;
		for (int i = 0; i < row.length; i++) {
			// Only pixels of exactly this colour count as filled bar; the counted width must equal
			// 31.
			if (row[i] == 0xFF5A5A6E) {
				width++;
			}
		}
		assertEquals(31, width);
	}
}
