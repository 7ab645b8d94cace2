/*
 * Runs a three-state shop screen: an item list, an amount picker and a result message, switched by
 * confirm and back. Key and touch input map to the same confirm, back and amount actions. In the
 * message state all input goes to the message box, and the screen returns to the list once
 * showMessage reports true. buy takes money from Balance and adds the items one at a time through
 * ConfigLoader. initShop must run before paint, since the labels and item ids start null.
 */
package com.game.core.dialog;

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
 * The buy shop (GameScreen state 6): a subclass names the shop and its items with initShop. The
 * player picks an item, sets the amount with left and right and buys it for the total price in
 * silver. Leaving the list sets game.dialogClosed.
 */
public class DialogScreen {

	GameScreen game;
	String title;
	int[] itemIds;
	String[] labels;
	ChoiceMenu list;
	InputDelegate messageBox;
	/** 0 item list, 1 amount, 2 message */
	int state;
	int amount;
	String message;

	public DialogScreen(GameScreen game, int shopId) {
		this.game = game;
		this.list = new ChoiceMenu();
		this.messageBox = new InputDelegate();
	}

	public void initShop(String title, int[] itemIds) {
		this.title = title;
		this.itemIds = itemIds;
		this.labels = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			// Each label is the item name, two spaces and the unit price.
			this.labels[i] = GameData.items[itemIds[i]][1] + "  " + priceOf(itemIds[i]);
		}
	}

	/** An item's price in silver: the last of its numbers. */
	public static int priceOf(int itemId) {
		int[] numbers = GameData.numbersOf(itemId);
		// Relies on the price being the last number of the item row, after the level and stats.
		return numbers[numbers.length - 1];
	}

	/**
	 * Buys amount of the item: 0 when bought, 1 when the inventory has no room for it, 2 when the
	 * silver is short (the index of the tip Config.shopTips shows).
	 */
	public int buy(int itemId, int amount) {
		int total = priceOf(itemId) * amount;
		// Money is checked before room, so a player short of silver with a full inventory sees tip
		// 2. For example, price 50 and amount 3 give 150, which fails with 100 silver.
		if (Balance.money < total) {
			return 2;
		}
		// Only a new id needs room. The first addItem takes one place, and the rest stack on it,
		// so the whole amount is always added.
		if (ConfigLoader.count(itemId) == 0 && ConfigLoader.isFull()) {
			return 1;
		}
		Balance.money -= total;
		for (int i = 0; i < amount; i++) {
			ConfigLoader.addItem("" + itemId);
		}
		return 0;
	}

	public void paint(Graphics g) {
		int x = Config.offsetX;
		int y = Config.offsetY;
		DrawUtil.drawBackground(g);
		// Anchor 17 is TOP | HCENTER and 16777215 is white; x + 120 centres the text on the
		// 240-pixel layout box.
		RenderUtil.drawText(g, this.title, x + 153, y + 17, 17, 16777215, 0);
		this.list.paint(g, this.labels, x + 23, y + 48, 194, 7);
		RenderUtil.drawText(g, "银两: " + Balance.money, x + 120, y + 290, 17, Config.highlightColor, 0);
		if (this.state == 0) {
			DrawUtil.drawLeftSoftKey(g, 1);
			DrawUtil.drawRightSoftKey(g, 0);
		} else if (this.state == 1) {
			int itemId = this.itemIds[this.list.getSelectedIndex()];
			int h = Config.font.getHeight() + 6;
			// The amount panel is four lines tall and centred vertically: with a 20-pixel font, h
			// is 26, and on a 360-pixel screen top is 180 - 52 = 128.
			int top = (Config.screenHeight >> 1) - h * 2;
			DrawUtil.drawPanel(g, x + 23, top, 194, h * 4, true);
			RenderUtil.drawText(g, Config.shopTexts[1] + " " + GameData.items[itemId][1], x + 120, top + 4, 17, Config.highlightColor, 0);
			RenderUtil.drawText(g, "< " + this.amount + " >", x + 120, top + 4 + h, 17, Config.normalColor, 0);
			RenderUtil.drawText(g, Config.totalPriceLabel + ": " + priceOf(itemId) * this.amount, x + 120, top + 4 + h * 2, 17, Config.normalColor, 0);
			DrawUtil.drawLeftSoftKey(g, 4);
			DrawUtil.drawRightSoftKey(g, 0);
		} else if (this.messageBox.showMessage(this.message, g)) {
			this.messageBox.init();
			this.state = 0;
		}
	}

	private void confirm() {
		if (this.state == 0) {
			// Each purchase starts at an amount of one.
			this.amount = 1;
			this.state = 1;
		} else if (this.state == 1) {
			// buy's result, 0, 1 or 2, picks the tip that is shown.
			this.message = Config.shopTips[buy(this.itemIds[this.list.getSelectedIndex()], this.amount)];
			this.state = 2;
		}
	}

	private void back() {
		if (this.state == 0) {
			// Closing only sets the flag on game; this screen keeps its state.
			this.game.dialogClosed = true;
		} else if (this.state == 1) {
			this.state = 0;
		}
	}

	private void changeAmount(int step) {
		if (this.state == 1) {
			this.amount += step;
			// The amount wraps: left from 1 gives 99, and right from 99 gives 1.
			if (this.amount < 1) {
				this.amount = 99;
			} else if (this.amount > 99) {
				this.amount = 1;
			}
		}
	}

	public void onKeyPressed(int keyCode) {
		if (this.state == 2) {
			this.messageBox.handleKey(keyCode);
		} else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			confirm();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			back();
		} else if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
			changeAmount(-1);
		} else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6) {
			changeAmount(1);
		} else if (this.state == 0) {
			this.list.keyPressed(keyCode);
		}
	}

	/** The shop acts on presses only. */
	public void onKeyReleased(int keyCode) {
	}

	public void onPress(int x, int y) {
		if (this.state == 2) {
			this.messageBox.handleTouch(x, y);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			confirm();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			back();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft, true)) {
			changeAmount(-1);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
			changeAmount(1);
		} else if (this.state == 0) {
			this.list.pointerPressed(x, y);
		}
	}

	/** The shop acts on presses only. */
	public void onRelease(int x, int y) {
	}

	public void release() {
		// After release the references are null, so no other method may be called on this object.
		this.game = null;
		this.list = null;
		this.messageBox = null;
		this.labels = null;
		this.itemIds = null;
	}
}
