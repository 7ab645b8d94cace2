/*
 * Runs a three-state sell flow: the kind list (0), the item list (1) and the sold message (2). Key
 * and touch input both end in confirm or back, which move between the states. paint draws
 * whichever state is current and rebuilds the item ids from the inventory on every frame, so
 * counts and sold-out items show at once after a sale. The message state takes all input until its
 * box reports done, then hands control back to the item list.
 */
package com.game.core.dialog;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;
import zenmeRix.main.GameScreen;

/**
 * The sell screen (GameScreen state 7): the player picks the kind (medicines or equipment), then
 * an item of the inventory, and sells one of it for half its price. Leaving the kind list sets
 * game.infoClosed. Texts are Config.sellTexts {title, no medicines, no equipment, pick a kind,
 * sold}.
 */
public class InfoScreen {

	/** The two kinds of the inventory: things used up, and equipment. */
	public static final String[] KINDS = {"药品", "装备"};

	/**
	 * Only used to raise infoClosed; GameScreen reacts to that flag.
	 */
	GameScreen game;
	ChoiceMenu kindList;
	ChoiceMenu itemList;
	InputDelegate messageBox;
	/**
	 * Ids of the listed items, index-aligned with itemList's selection; refreshed by confirm and
	 * by every paint outside state 0.
	 */
	int[] itemIds;
	/** 0 kinds, 1 items, 2 message */
	int state;

	public InfoScreen(GameScreen game) {
		this.game = game;
		this.kindList = new ChoiceMenu();
		this.itemList = new ChoiceMenu();
		this.messageBox = new InputDelegate();
	}

	/** The ids of the held items of one kind, in inventory order. */
	public static int[] heldItems(boolean equipment) {
		// Index 0 of the chosen bag holds the ids; KINDS index 1 asks for the equipment bag.
		Vector ids = (equipment ? ConfigLoader.equipment : ConfigLoader.inventory)[0];
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			// Each element's text must be a whole number, or parseInt throws
			// NumberFormatException; an empty bag gives an empty array.
			result[i] = Integer.parseInt(ids.elementAt(i).toString());
		}
		return result;
	}

	/** Sells one of the item for half its price. */
	public static void sell(int itemId) {
		// Money is credited only when the removal reports success.
		if (ConfigLoader.removeItem(itemId)) {
			// Integer division halves the price, e.g. a price of 75 pays 37.
			Balance.money += DialogScreen.priceOf(itemId) / 2;
		}
	}

	public void paint(Graphics g) {
		int x = Config.offsetX;
		int y = Config.offsetY;
		DrawUtil.drawBackground(g);
		RenderUtil.drawText(g, Config.sellTexts[0], x + 153, y + 17, 17, 16777215, 0);
		if (this.state == 0) {
			RenderUtil.drawText(g, Config.sellTexts[3], x + 120, y + 52, 17, Config.normalColor, 0);
			this.kindList.paint(g, KINDS, x + 23, y + 76, 194, 2);
		} else {
			// Recomputed on every frame so a sale that empties an item drops it from the list at
			// once.
			this.itemIds = heldItems(this.kindList.getSelectedIndex() == 1);
			if (this.itemIds.length == 0) {
				// Kind 0 shows sellTexts[1] and kind 1 shows sellTexts[2].
				RenderUtil.drawText(g, Config.sellTexts[1 + this.kindList.getSelectedIndex()], x + 120, y + 52, 17, Config.normalColor, 0);
			} else {
				String[] labels = new String[this.itemIds.length];
				for (int i = 0; i < labels.length; i++) {
					// A label is the name, " x", the held count, two spaces and the half price,
					// e.g. a count of 3 at price 40 ends in " x3  20".
					labels[i] = GameData.items[this.itemIds[i]][1] + " x" + ConfigLoader.count(this.itemIds[i]) + "  " + DialogScreen.priceOf(this.itemIds[i]) / 2;
				}
				this.itemList.paint(g, labels, x + 23, y + 48, 194, 7);
			}
		}
		RenderUtil.drawText(g, "银两: " + Balance.money, x + 120, y + 290, 17, Config.highlightColor, 0);
		if (this.state == 2) {
			// Once the box reports done, init readies it for the next sale and the item list takes
			// input again.
			if (this.messageBox.showMessage(Config.sellTexts[4], g)) {
				this.messageBox.init();
				this.state = 1;
			}
		} else {
			// The soft-key labels are hidden while the sold message covers the screen.
			DrawUtil.drawLeftSoftKey(g, 1);
			DrawUtil.drawRightSoftKey(g, 0);
		}
	}

	private void confirm() {
		if (this.state == 0) {
			this.itemList.init();
			// Filled here as well as in paint, so a key that arrives in state 1 before the next
			// frame already sees the chosen kind.
			this.itemIds = heldItems(this.kindList.getSelectedIndex() == 1);
			this.state = 1;
		} else if (this.state == 1 && this.itemIds.length > 0) {
			sell(this.itemIds[this.itemList.getSelectedIndex()]);
			this.state = 2;
		}
	}

	private void back() {
		if (this.state == 0) {
			// Only raises the flag; this screen stays as it is until GameScreen acts on it.
			this.game.infoClosed = true;
		} else if (this.state == 1) {
			// Going back keeps the kind selection, so the same kind is highlighted again.
			this.state = 0;
		}
	}

	public void onKeyPressed(int keyCode) {
		// While the sold message shows, every key goes to it, so confirm and back cannot run.
		if (this.state == 2) {
			this.messageBox.handleKey(keyCode);
		} else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			confirm();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			back();
		} else if (this.state == 0) {
			this.kindList.keyPressed(keyCode);
		} else {
			this.itemList.keyPressed(keyCode);
		}
	}

	/** The screen acts on presses only. */
	public void onKeyReleased(int keyCode) {
	}

	public void onPress(int x, int y) {
		if (this.state == 2) {
			this.messageBox.handleTouch(x, y);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			confirm();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			back();
		} else if (this.state == 0) {
			this.kindList.pointerPressed(x, y);
		} else {
			this.itemList.pointerPressed(x, y);
		}
	}

	/** The screen acts on presses only. */
	public void onRelease(int x, int y) {
	}

	/**
	 * After this, paint and the input handlers would dereference nulls, so the screen must not be
	 * used again.
	 */
	public void release() {
		this.game = null;
		this.kindList = null;
		this.itemList = null;
		this.messageBox = null;
		this.itemIds = null;
	}
}
