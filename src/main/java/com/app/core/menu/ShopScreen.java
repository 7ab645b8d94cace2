/*
 * Runs the item tab as a five-state machine: choose a kind, an item, an option (use, sell,
 * cancel), a party member, or read a message. Input goes to confirm or back, or through list() to
 * the list the state shows. paint reloads the item ids from the inventory every frame, so counts
 * and emptied stacks show at once. The static use sends equipment through HelpScreen.equip and
 * medicines through ConfigLoader.useItem. When the item cannot be used, use returns an index into
 * menu.itemMessages that confirm shows directly.
 */
package com.app.core.menu;

import javax.microedition.lcdui.Graphics;

import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.dialog.InfoScreen;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;

/**
 * The 物品 tab of the in-game menu: the inventory by kind (medicines, equipment). An item can be
 * used on a party member (a medicine restores HP, MP or soul power; equipment is put on), or
 * sold. Texts are MainMenu.itemMessages.
 */
public class ShopScreen {

	MainMenu menu;
	int[] party;
	ChoiceMenu kindList;
	ChoiceMenu itemList;
	ChoiceMenu optionList;
	ChoiceMenu heroList;
	InputDelegate messageBox;
	/**
	 * Item ids of the selected kind, reread on every paint past the kind list; itemList's cursor
	 * indexes it.
	 */
	int[] itemIds;
	/**
	 * Party members the chosen item can go to, trimmed to length in confirm.
	 */
	int[] heroes;
	String message;
	/** 0 kinds, 1 items, 2 options, 3 choose a member, 4 message */
	int state;

	public ShopScreen(MainMenu menu) {
		this.menu = menu;
		this.party = HelpScreen.party(menu.game);
		this.kindList = new ChoiceMenu();
		this.itemList = new ChoiceMenu();
		this.optionList = new ChoiceMenu();
		this.heroList = new ChoiceMenu();
		this.messageBox = new InputDelegate();
	}

	/**
	 * Uses the item on the hero: 0 when done, else the index of the message that says why not
	 * (6 level too low, 8 no room for the replaced item, 10 HP full, 11 MP full).
	 */
	static int use(int hero, int itemId) {
		if (GameData.isEquipment(itemId)) {
			int result = HelpScreen.equip(hero, itemId);
			// HelpScreen.equip's codes 1 and 2 become message indexes 6 and 8.
			return result == 0 ? 0 : result == 1 ? 6 : 8;
		}
		int kind = ConfigLoader.itemKind(itemId);
		// Kind 1 is refused at full HP and kind 2 at full MP; any other kind is used without a
		// check.
		if (kind == 1 && Balance.currentHp[hero] >= Balance.maxHpOf(hero)) {
			return 10;
		}
		if (kind == 2 && Balance.mp[hero] >= Balance.getMaxMp(hero)) {
			return 11;
		}
		ConfigLoader.useItem(hero, itemId);
		return 0;
	}

	public void paint(Graphics g, int x, int y) {
		DrawUtil.drawBackground(g);
		RenderUtil.drawText(g, "<" + this.menu.tabNames[2] + ">", x + 153, y + 17, 17, 16777215, 0);
		if (this.state == 0) {
			RenderUtil.drawText(g, this.menu.itemMessages[0], x + 120, y + 52, 17, Config.normalColor, 0);
			this.kindList.paint(g, InfoScreen.KINDS, x + 23, y + 76, 194, 2);
		} else {
			this.itemIds = InfoScreen.heldItems(this.kindList.getSelectedIndex() == 1);
			if (this.itemIds.length == 0) {
				// An empty kind shows itemMessages[1] for medicines or [2] for equipment instead
				// of the list.
				RenderUtil.drawText(g, this.menu.itemMessages[1 + this.kindList.getSelectedIndex()], x + 120, y + 52, 17, Config.normalColor, 0);
			} else {
				String[] labels = new String[this.itemIds.length];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = GameData.items[this.itemIds[i]][1] + " x" + ConfigLoader.count(this.itemIds[i]);
				}
				this.itemList.paint(g, labels, x + 23, y + 48, 194, 8);
			}
		}
		if (this.state == 2) {
			this.optionList.draw(g, new String[]{this.menu.itemMessages[3], this.menu.itemMessages[4], this.menu.itemMessages[5]});
		} else if (this.state == 3) {
			String[] names = new String[this.heroes.length];
			for (int i = 0; i < names.length; i++) {
				int hero = this.heroes[i];
				// Each row reads name, current HP and current MP.
				names[i] = Config.heroNames[hero] + " " + Balance.currentHp[hero] + "/" + Balance.mp[hero];
			}
			this.heroList.draw(g, names);
		} else if (this.state == 4) {
			if (this.messageBox.showMessage(this.message, g)) {
				this.messageBox.init();
				// After a message the item list is shown again, rebuilt by the next paint.
				this.state = 1;
			}
			return;
		}
		DrawUtil.drawLeftSoftKey(g, 1);
		DrawUtil.drawRightSoftKey(g, 0);
	}

	private void showMessage(int index) {
		this.message = this.menu.itemMessages[index];
		this.state = 4;
	}

	private void confirm() {
		if (this.state == 0) {
			this.itemList.init();
			// Read here as well, so a confirm before the next paint already sees the kind's items.
			this.itemIds = InfoScreen.heldItems(this.kindList.getSelectedIndex() == 1);
			this.state = 1;
		} else if (this.state == 1 && this.itemIds.length > 0) {
			this.optionList.init();
			this.state = 2;
		} else if (this.state == 2) {
			int itemId = this.itemIds[this.itemList.getSelectedIndex()];
			if (this.optionList.getSelectedIndex() == 0) {
				int n = 0;
				this.heroes = new int[this.party.length];
				for (int i = 0; i < this.party.length; i++) {
					// Medicines can go to anyone; equipment only to members that fits allows.
					if (!GameData.isEquipment(itemId) || HelpScreen.fits(this.party[i], itemId)) {
						this.heroes[n++] = this.party[i];
					}
				}
				if (n == 0) {
					showMessage(7);
				} else {
					// Copied to exactly n entries so heroList's rows and cursor line up with
					// heroes.
					int[] fit = new int[n];
					System.arraycopy(this.heroes, 0, fit, 0, n);
					this.heroes = fit;
					this.heroList.init();
					this.state = 3;
				}
			} else if (this.optionList.getSelectedIndex() == 1) {
				InfoScreen.sell(itemId);
				// The sale is followed by message 9, whose end returns to the refreshed item list.
				showMessage(9);
			} else {
				this.state = 1;
			}
		} else if (this.state == 3) {
			int result = use(this.heroes[this.heroList.getSelectedIndex()], this.itemIds[this.itemList.getSelectedIndex()]);
			if (result == 0) {
				this.state = 1;
			} else {
				// use returns the message index itself, so it is shown as is.
				showMessage(result);
			}
		}
	}

	private void back() {
		if (this.state == 0) {
			this.menu.state = 10;
		} else if (this.state != 4) {
			// One step back: 3 to options, 2 to items, 1 to kinds; a message ignores back.
			this.state--;
		}
	}

	public void onKeyPressed(int keyCode) {
		if (this.state == 4) {
			this.messageBox.handleKey(keyCode);
		} else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			confirm();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			back();
		} else {
			list().keyPressed(keyCode);
		}
	}

	public void onPointerPressed(int x, int y) {
		if (this.state == 4) {
			this.messageBox.handleTouch(x, y);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			confirm();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			back();
		} else {
			list().pointerPressed(x, y);
		}
	}

	/** The list the current state shows on top. */
	private ChoiceMenu list() {
		if (this.state == 0) {
			return this.kindList;
		} else if (this.state == 1) {
			return this.itemList;
		} else if (this.state == 2) {
			return this.optionList;
		}
		// State 3 falls through to heroList; state 4 never gets here, since input goes to the
		// message box first.
		return this.heroList;
	}

	public void release() {
		this.menu = null;
		this.party = null;
		this.kindList = null;
		this.itemList = null;
		this.optionList = null;
		this.heroList = null;
		this.messageBox = null;
		this.itemIds = null;
		this.heroes = null;
	}
}
