/*
 * Shows a loading screen: the constructor picks a random cart sprite and a random tip, and
 * registers the scene as its own overlay. Each drawLoading call then draws the tip, a two-line
 * progress bar with the cart riding at its end, and a percentage, and advances the inherited
 * progress value.
 */
package com.game.core.loading;

import javax.microedition.lcdui.Graphics;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;
import com.game.player.Sprite;

import zenmeRix.main.Overlay;
import zenmeRix.main.PopupScreen;

public class LoadingScene extends PopupScreen implements Overlay {
	String name;
	int tipIndex;
	String[][] tips;
	Sprite loadingSprite;

	public LoadingScene() {
		tips = new String[][] { { "按A键打开地图." },
				{ "按B键使用", "龙舞九天." },
				{ "关闭音乐能够", "提高游戏运行速度." },
				{ "武魂第10级", "免疫一切异常状态." }, { "技能等级越高越给力." },
				{ "武魂修炼,天下无双!" },
				{ "身法影响战斗", "时的出手顺序." },
				{ "注意及时更换装备." },
				{ "灭魂九天", "秒杀一切敌人." },
				{ "魂力用来修炼", "武魂和技能." },
				{ "经常存档,避免悲剧." },
				{ "触发剧情会自动加满", "人物的体力与内力." } };

		name = " ";
		setOverlay(this);
		// Picks which numbered che sprite and image pair to load.
		int i = RenderUtil.randomInt(0, 3);
		loadingSprite = new Sprite("/other/che" + i + ".sprite", "/other/che"
				+ i + ".png");
		loadingSprite.setAnim(3);
		tipIndex = RenderUtil.randomInt(0, tips.length);
		if (!Config.fullVersion) {
			if (tipIndex == 8) {
				tipIndex = 5; // skip the tip about a feature that is not available
			}
		}
	}

	@Override
	public void dispose() {
		// Drops the overlay reference that the constructor set to this scene.
		if (overlay != null) {
			overlay = null;
		}

		if (tips != null) {
			for (int i = 0; i < tips.length; i++)
				tips[i] = null;

			tips = null;
		}
		if (name != null) {
			name = null;
		}
		if (loadingSprite != null) {
			loadingSprite.texture = null;
			loadingSprite = null;
		}
	}

	@Override
	public void drawLoading(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0x333333);
		g.fillRect(0, Config.screenHeight - 8 - Config.font.getHeight() - 5,
				Config.screenWidth, 1);
		g.fillRect(0, Config.screenHeight - 8 - Config.font.getHeight() - 5 - 3,
				Config.screenWidth, 1);

		// Sets the pixels per percent; for example, a width of 240 gives 3, so 100 percent spans
		// 300 pixels.
		int progressLength = (Config.screenWidth / 100) + 1;
		g.setColor(0x999999);
		g.fillRect(0, Config.screenHeight - 8 - Config.font.getHeight() - 5 - 1,
				progressLength * progress, 1);
		g.setColor(0xcccccc);
		g.fillRect(0, Config.screenHeight - 8 - Config.font.getHeight() - 5 - 2,
				progressLength * progress, 1);
		// Keeps the cart 16 pixels behind the end of the bar, just above it.
		loadingSprite.setPosition(progressLength * progress - 16, Config.screenHeight
				- 8 - Config.font.getHeight() - 5 - 2 - 2);
		loadingSprite.tick();
		loadingSprite.paint(g);
		g.setColor(0xffffff);
		// Anchor 0x11 is HCENTER|TOP, so the tip is centred; a second line follows only when the
		// tip has two parts.
		g.drawString(tips[tipIndex][0], Config.screenWidth >> 1, 50, 0x11);
		if (tips[tipIndex].length > 1) {
			g.drawString(tips[tipIndex][1], Config.screenWidth >> 1, 50
					+ Config.font.getHeight() + 5, 0x11);
		}

		// Increments after the bars are drawn, so the percentage text runs one step ahead of the
		// bar; starting from 0, it reaches 100 after 34 calls.
		progress += 3;
		if (progress > 100) {
			progress = 100;
		}
		// Anchor 0x28 is RIGHT|BOTTOM, which pins the text to the bottom-right corner.
		g.drawString("加载中..." + progress + "%", Config.screenWidth - 8, Config.screenHeight
				- 8, 0x28);
	}
}
