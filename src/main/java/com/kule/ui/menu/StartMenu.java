/*
 * StartMenu copies the service labels once and paints a centred column: a title panel, then either
 * the choice list or an "empty" panel. Keys and touches go to the list first, so a press that
 * moves the selection is applied before choose reads it. Choosing starts a transition to the state
 * named in the service's first column, then puts the game back into state 14 with shopClosed
 * raised, so that state 14's close lands in the purchase screen.
 */
package com.kule.ui.menu;

import javax.microedition.lcdui.Graphics;

import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;
import zenmeRix.main.GameScreen;

/**
 * The service list (GameScreen state 14): the rows of Config.services, each {service index,
 * label}. Choosing one closes the list into the purchase screen of that service, which returns
 * to where the list was opened from.
 */
public class StartMenu {

	GameScreen game;
	ChoiceMenu list;
	String[] labels;

	public StartMenu(GameScreen game) {
		this.game = game;
		this.list = new ChoiceMenu();
		// The labels are copied once here, so later changes to Config.services do not reach this
		// list.
		this.labels = new String[Config.services.length];
		for (int i = 0; i < this.labels.length; i++) {
			this.labels[i] = Config.services[i][1];
		}
	}

	public void paint(Graphics g) {
		int rowH = Config.font.getHeight() + 8;
		// Centres the title row, one row per label and an 8-pixel margin; e.g. with screen height
		// 320, a font 16 high (rowH 24) and 3 labels, y = (320 - 96 - 8) / 2 = 108.
		int y = (Config.screenHeight - (this.labels.length + 1) * rowH - 8) >> 1;
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		DrawUtil.drawPanel(g, Config.offsetX + 23, y, 194, rowH + 4, true);
		RenderUtil.drawText(g, Config.serviceTitle, Config.screenWidth >> 1, y + 4, 17, Config.highlightColor, 0);
		if (this.labels.length == 0) {
			DrawUtil.drawPanel(g, Config.offsetX + 23, y + rowH + 4, 194, rowH + 4, true);
			RenderUtil.drawText(g, Config.serviceEmpty, Config.screenWidth >> 1, y + rowH + 8, 17, Config.normalColor, 0);
		} else {
			this.list.paint(g, this.labels, Config.offsetX + 23, y + rowH + 4, 194, this.labels.length);
			// The left soft key is drawn only when there is something to choose, matching the
			// early return in choose.
			DrawUtil.drawLeftSoftKey(g, 4);
		}
		DrawUtil.drawRightSoftKey(g, 0);
	}

	/** Opens the purchase screen of the chosen service. */
	private void choose() {
		// With no services there is no selection to read.
		if (this.labels.length == 0) {
			return;
		}
		int back = this.game.returnState;
		// The first column of the service row must be a decimal state id; anything else throws
		// NumberFormatException.
		this.game.startTransition(Integer.parseInt(Config.services[this.list.getSelectedIndex()][0]), back, back, false);
		// state 14 releases the list and closes it into the state startTransition set; the
		// purchase screen then puts back the list's own return state
		this.game.returnState = this.game.state;
		this.game.state = 14;
		this.game.shopClosed = true;
	}

	public void onKeyPressed(int keyCode) {
		// The list handles the key before it is checked, so the selection is already current when
		// choose runs.
		this.list.keyPressed(keyCode);
		if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			choose();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			// Right soft key closes the list without choosing and leaves returnState as it was.
			this.game.shopClosed = true;
		}
	}

	public void onPress(int x, int y) {
		this.list.pointerPressed(x, y);
		if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			choose();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			this.game.shopClosed = true;
		}
	}

	public void release() {
		this.game = null;
		this.list = null;
		this.labels = null;
	}
}
