/*
 * Configures the title menu on top of MenuScreen and supplies its custom page. init hands the
 * entry texts, colours, positions and the sound and exit questions to the base class. loadExtra
 * and releaseExtra create and drop the page texts. drawScene, handleCustomPointer and
 * handleCustomKey paint and drive the page, so drawScene may only run while pageTexts is loaded.
 */
package com.a.a.db;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;
import com.game.core.loading.LoadingScene;
import com.game.engine.menu.MenuScreen;
import com.game.engine.util.RenderUtil;

import zenmeRix.main.GameMidlet;

/**
 * The title of this program: one logo, six entries (new game, continue, help, sound, about,
 * exit), and the loading popup that new game and continue paint while the game is built. Its own
 * page (stateCustom) is the "more games" page.
 */
public class MainMenu extends MenuScreen {

	/**
	 * Heading, subheading, left label and right label of the custom page, read by index 0 to 3 in
	 * drawScene; null outside loadExtra and releaseExtra.
	 */
	String[] pageTexts;

	public MainMenu(GameMidlet midlet, boolean extra) {
		super(midlet, extra);
	}

	public void init() {
		// Entry texts go in menu order; the last two arrays are the sound question with its two
		// answers and the exit question.
		setupMenu(1, new int[] { 30 }, new int[] { 0xffffff },
				new String[] { "开始游戏", "继续游戏", "游戏帮助", "音乐设置", "关于游戏", "退出游戏" },
				Config.screenHeight - 70, 0x000000, 0xffffff, Config.offsetX + 40,
				"http://wap.mobilegames.example",
				new String[] { "是否开启声音?", "是", "否" },
				new String[] { "确定退出游戏吗?" });
		setMenuLabels(new String[] { "音乐", "左右键调节音量", "关于" },
				new String[] { "<开始游戏>", "已有存档,重新开始", "将覆盖原有进度!" });
		setLogoOffsets(new int[][] { { 0, 0 } });
		hasPreImage = false;
		hasExternalLink = false;
		exitUrl = "http://wap.mobilegames.example";
	}

	public void loadExtra() {
		pageTexts = new String[] { "更多精彩游戏", "尽在游戏频道", "进入", "返回" };
		// The loading popup is created here along with the page texts, and releaseExtra leaves it
		// in place.
		subScene = new LoadingScene();
	}

	public void releaseExtra() {
		pageTexts = null;
	}

	/**
	 * The "more games" page: the link and two soft keys.
	 */
	public void drawScene(Graphics g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0xffffff);
		// Rows start 30 pixels above the middle and are font height plus 3 apart: on a 320-high
		// screen with a 16-pixel font they fall at 130, 149 and 168.
		int y = (Config.screenHeight >> 1) - 30;
		// Anchor 17 is HCENTER|TOP, so each row is centred on the screen.
		g.drawString(pageTexts[0], Config.screenWidth >> 1, y, 17);
		g.drawString(pageTexts[1], Config.screenWidth >> 1, y + Config.font.getHeight() + 3, 17);
		g.drawString(url, Config.screenWidth >> 1, y + (Config.font.getHeight() + 3) * 2, 17);
		// Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the soft-key labels 2 pixels inside
		// the lower corners.
		g.drawString(pageTexts[2], 2, Config.screenHeight - 2, 36);
		g.drawString(pageTexts[3], Config.screenWidth - 2, Config.screenHeight - 2, 40);
	}

	public void handleCustomPointer(int x, int y) {
		// A tap on a soft-key area is turned into that key's code, so touch and keys share one
		// path.
		if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
			handleCustomKey(Config.KEY_SOFT_LEFT);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			handleCustomKey(Config.KEY_SOFT_RIGHT);
		}
	}

	/**
	 * Left opens the link. Right goes back to the menu, or, when the page was reached from the
	 * exit question, ends the program.
	 */
	public void handleCustomKey(int keyCode) {
		if (keyCode == Config.KEY_SOFT_LEFT) {
			midlet.openUrl(url);
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			if (openedFromMenu) {
				hasExternalLink = false;
				pendingAction = true;
			} else {
				status = stateInit;
			}
		}
	}
}
