/*
 * Lists a fixed set of destinations and sends the party to the one chosen. names and mapIds are
 * parallel arrays read by the same index. Keys and taps change index; confirming the selected row
 * calls travel, which passes that row's map id to GameScreen and switches its state.
 */
package com.game.app.scene;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;

import zenmeRix.main.GameScreen;

/**
 * The travel panel of state 1: it takes the place of the map and lists the regions of the world
 * map. Choosing one puts the party on that region's first map (popup action 2).
 */
public class BasePanel {

	/**
	 * The selected region
	 */
	public int index;

	GameScreen game;

	String[] names;

	int[] mapIds;

	public BasePanel(GameScreen game) {
		this.game = game;
		names = new String[] { "朝凤坡", "路边酒馆", "洛阳城", "校武场", "神猴洞", "翠玉山庄", "龙啸分舵" };
		mapIds = new int[] { 1, 5, 9, 12, 17, 19, 24 };
	}

	private int rowTop(int i) {
		// Rows sit one font height plus 6 pixels apart; with a 12-pixel font, row 2 starts at
		// offsetY + 96.
		return Config.offsetY + 60 + i * (Config.font.getHeight() + 6);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0xffffff);
		g.drawString("<选择目的地>", Config.screenWidth >> 1, Config.offsetY + 20, 17);
		for (int i = 0; i < names.length; i++) {
			if (i == index) {
				g.setColor(0x2a1c1a);
				// The bar covers rowTop - 3 to rowTop + font height + 3, the same band that
				// onPress tests.
				g.fillRect(Config.offsetX + 40, rowTop(i) - 3, 160, Config.font.getHeight() + 6);
				g.setColor(0xffff00);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(names[i], Config.screenWidth >> 1, rowTop(i), 17);
		}
	}

	public void onKeyPressed(int keyCode) {
		if (keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
			// Up and down wrap around both ends of the list.
			if (--index < 0) {
				index = names.length - 1;
			}
		} else if (keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
			if (++index >= names.length) {
				index = 0;
			}
		} else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			travel();
		}
	}

	/**
	 * A tap on a row selects it; a tap on the selected row travels.
	 */
	public void onPress(int x, int y) {
		// Only y is tested, so a tap anywhere across a row's band counts.
		for (int i = 0; i < names.length; i++) {
			if (y >= rowTop(i) - 3 && y < rowTop(i) + Config.font.getHeight() + 3) {
				if (i == index) {
					travel();
				} else {
					index = i;
				}
			}
		}
	}

	private void travel() {
		// Every destination is entered through variant 1; paused and state 2 hand control back to
		// GameScreen.
		game.setMapPosition(mapIds[index], 1);
		game.paused = true;
		game.state = 2;
	}

	public void release() {
		// After this, paint and input have no data, so the panel cannot be used again.
		names = null;
		mapIds = null;
		game = null;
	}
}
