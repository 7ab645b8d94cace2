/*
 * Runs the equipment tab as a four-state machine held in state: browse the slots, pick an option,
 * pick an inventory item, or read a message. onKeyPressed and onPointerPressed route input to
 * confirm, back, switchMember or the list of the current state. paint draws the stats and the slot
 * list, then whatever the state lays over them. The static party, fits and equip are shared with
 * ShopScreen, so their return codes and filters must stay in step with its use of them. The
 * message state ends inside paint, once the message box reports its last page read.
 */
package com.app.core.menu;

import javax.microedition.lcdui.Graphics;

import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.core.config.Config;
import com.game.core.data.AssetCache;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.dialog.InfoScreen;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;
import com.game.player.PlayerController;
import zenmeRix.main.GameScreen;

/**
 * The 人物 tab of the in-game menu: the stats of each party member and the five equipment slots
 * (weapon, headgear, armour, boots, ring). Left and right switch the member, up and down the
 * slot; OK offers to choose an item of the inventory for the slot or to take the slot's item off.
 * Texts are MainMenu.errorMessages.
 */
public class HelpScreen {

	MainMenu menu;
	int[] party;
	/**
	 * Index into party, not a hero id; only switchMember changes it, and only while browsing.
	 */
	int memberIndex;
	ChoiceMenu slotList;
	ChoiceMenu optionList;
	ChoiceMenu itemList;
	InputDelegate messageBox;
	/**
	 * Item ids offered in state 2, built by confirm; itemList's cursor indexes this array.
	 */
	int[] candidates;
	/**
	 * Text that showMessage stores for state 3.
	 */
	String message;
	/** 0 browse, 1 options, 2 choose an item, 3 message */
	int state;

	public HelpScreen(MainMenu menu) {
		this.menu = menu;
		this.party = party(menu.game);
		this.slotList = new ChoiceMenu();
		this.optionList = new ChoiceMenu();
		this.itemList = new ChoiceMenu();
		this.messageBox = new InputDelegate();
	}

	/** The hero ids of the party, leader first. */
	static int[] party(GameScreen game) {
		// getPartyCount must be at least 1, since the leader is always written to ids[0].
		PlayerController members = game.battleScreen;
		int[] ids = new int[members.getPartyCount()];
		ids[0] = members.leaderIndex;
		if (ids.length > 1) {
			ids[1] = members.follower1Index;
		}
		if (ids.length > 2) {
			ids[2] = members.follower2Index;
		}
		return ids;
	}

	/** Weapons are made for one hero each (the item's category is the hero id); the rest fit all. */
	static boolean fits(int hero, int itemId) {
		// A slot-0 item whose itemColors[id][1] is 2 fits only hero 2; an item of any other slot
		// passes the first test and fits everyone.
		return GameData.slotOf(itemId) != 0 || GameData.itemColors[itemId][1] == hero;
	}

	/**
	 * Puts the item on the hero, the slot's former item going back to the inventory: 0 when done,
	 * 1 when the hero's level is below the item's, 2 when the inventory has no room for the
	 * former item.
	 */
	static int equip(int hero, int itemId) {
		if (Balance.getLevel(hero) < GameData.numbersOf(itemId)[0]) {
			return 1;
		}
		// The item the slot holds now, -1 when empty.
		int old = AssetCache.equipSlots[hero][GameData.slotOf(itemId)];
		// Room is asked only when the former item has no count in the inventory yet and the
		// inventory is full.
		if (old != -1 && ConfigLoader.count(old) == 0 && ConfigLoader.isFull()) {
			return 2;
		}
		AssetCache.equip(hero, GameData.slotOf(itemId), itemId);
		return 0;
	}

	public void paint(Graphics g, int x, int y) {
		int hero = this.party[this.memberIndex];
		int lineH = Config.font.getHeight() + 4;
		DrawUtil.drawBackground(g);
		RenderUtil.drawText(g, "<" + this.menu.tabNames[0] + ">", x + 153, y + 17, 17, 16777215, 0);
		// While choosing an item the heading shows errorMessages[6] in place of the hero's name.
		RenderUtil.drawText(g, this.state == 2 ? this.menu.errorMessages[6] : "< " + Config.heroNames[hero] + " >", x + 120, y + 50, 17, Config.highlightColor, 0);
		// The panel holds four text rows: level, HP, MP and dodge on the left, three combat stats
		// on the right.
		DrawUtil.drawPanel(g, x + 23, y + 72, 194, lineH * 4 + 8, true);
		RenderUtil.drawText(g, "等级 " + Balance.getLevel(hero), x + 28, y + 76, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, "体力 " + Balance.currentHp[hero] + "/" + Balance.maxHpOf(hero), x + 28, y + 76 + lineH, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, "内力 " + Balance.mp[hero] + "/" + Balance.getMaxMp(hero), x + 28, y + 76 + lineH * 2, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, this.menu.combatStatNames[0] + " " + Balance.attackOf(hero), x + 140, y + 76, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, this.menu.combatStatNames[1] + " " + Balance.defenseOf(hero), x + 140, y + 76 + lineH, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, this.menu.combatStatNames[2] + " " + Balance.critOf(hero) + "%", x + 140, y + 76 + lineH * 2, 20, Config.normalColor, 0);
		RenderUtil.drawText(g, this.menu.combatStatNames[3] + " " + Balance.dodgeOf(hero) + "%", x + 28, y + 76 + lineH * 3, 20, Config.normalColor, 0);
		String[] slots = new String[5];
		for (int i = 0; i < 5; i++) {
			int id = AssetCache.equipSlots[hero][i];
			slots[i] = id == -1 ? this.menu.errorMessages[5] : GameData.items[id][1];
		}
		// The slot list starts 4 pixels under the stat panel, which ends at y + 80 + lineH * 4;
		// with lineH 20 that is y + 160, so the list is at y + 164.
		this.slotList.paint(g, slots, x + 23, y + lineH * 4 + 84, 194, 5);
		if (this.state == 1) {
			// Option order matches confirm: index 0 chooses an item, 1 takes the item off, 2
			// cancels.
			this.optionList.draw(g, new String[]{this.menu.errorMessages[2], this.menu.errorMessages[3], this.menu.errorMessages[4]});
		} else if (this.state == 2) {
			String[] names = new String[this.candidates.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = GameData.items[this.candidates[i]][1] + " x" + ConfigLoader.count(this.candidates[i]);
			}
			this.itemList.draw(g, names);
		} else if (this.state == 3) {
			// The box draws over the tab and the soft keys are skipped; browsing resumes on the
			// paint after the last page is read.
			if (this.messageBox.showMessage(this.message, g)) {
				this.messageBox.init();
				this.state = 0;
			}
			return;
		}
		DrawUtil.drawLeftSoftKey(g, 1);
		DrawUtil.drawRightSoftKey(g, 0);
	}

	private void showMessage(String text) {
		this.message = text;
		this.state = 3;
	}

	private void confirm() {
		int hero = this.party[this.memberIndex];
		// The slot cursor stays put outside browsing, since only state 0 passes keys to slotList.
		int slot = this.slotList.getSelectedIndex();
		if (this.state == 0) {
			this.optionList.init();
			this.state = 1;
		} else if (this.state == 1) {
			if (this.optionList.getSelectedIndex() == 0) {
				// heldItems(true) is the equipment list, the same one ShopScreen shows for its
				// second kind.
				int[] held = InfoScreen.heldItems(true);
				int n = 0;
				// Matches are written over the front of held; n never passes i, so no entry is
				// overwritten before it is read. Held {4, 9, 12} with 9 and 12 matching becomes
				// {9, 12, 12} and candidates {9, 12}.
				for (int i = 0; i < held.length; i++) {
					if (GameData.slotOf(held[i]) == slot && fits(hero, held[i])) {
						held[n++] = held[i];
					}
				}
				this.candidates = new int[n];
				System.arraycopy(held, 0, this.candidates, 0, n);
				if (n == 0) {
					showMessage(this.menu.errorMessages[7]);
				} else {
					this.itemList.init();
					this.state = 2;
				}
			} else if (this.optionList.getSelectedIndex() == 1) {
				// Taking off uses the same room test as equip and shows the same text,
				// errorMessages[1].
				int old = AssetCache.equipSlots[hero][slot];
				if (old != -1 && ConfigLoader.count(old) == 0 && ConfigLoader.isFull()) {
					showMessage(this.menu.errorMessages[1]);
				} else {
					// An empty slot just returns to browsing.
					if (old != -1) {
						AssetCache.unequip(hero, slot);
					}
					this.state = 0;
				}
			} else {
				this.state = 0;
			}
		} else if (this.state == 2) {
			// equip's codes 1 and 2 become errorMessages[0] and [1] through result - 1.
			int result = equip(hero, this.candidates[this.itemList.getSelectedIndex()]);
			if (result == 0) {
				this.state = 0;
			} else {
				showMessage(this.menu.errorMessages[result - 1]);
			}
		}
	}

	private void back() {
		if (this.state == 0) {
			// From browsing the tab hands back to the menu by setting its state to 10; in states 1
			// and 2 back returns to browsing.
			this.menu.state = 10;
		} else if (this.state != 3) {
			this.state = 0;
		}
	}

	private void switchMember(int step) {
		if (this.state == 0) {
			// Adding party.length keeps the dividend non-negative: with three members, index 0 and
			// step -1 give (0 - 1 + 3) % 3 = 2, the last member.
			this.memberIndex = (this.memberIndex + step + this.party.length) % this.party.length;
		}
	}

	public void onKeyPressed(int keyCode) {
		// A shown message takes every key, so nothing else reacts until it is closed.
		if (this.state == 3) {
			this.messageBox.handleKey(keyCode);
		} else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			confirm();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			back();
		} else if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
			switchMember(-1);
		} else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6) {
			switchMember(1);
		} else if (this.state == 0) {
			this.slotList.keyPressed(keyCode);
		} else if (this.state == 1) {
			this.optionList.keyPressed(keyCode);
		} else {
			this.itemList.keyPressed(keyCode);
		}
	}

	public void onPointerPressed(int x, int y) {
		if (this.state == 3) {
			this.messageBox.handleTouch(x, y);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			confirm();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			back();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft, true)) {
			switchMember(-1);
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
			switchMember(1);
		} else if (this.state == 0) {
			this.slotList.pointerPressed(x, y);
		} else if (this.state == 1) {
			this.optionList.pointerPressed(x, y);
		} else {
			this.itemList.pointerPressed(x, y);
		}
	}

	public void release() {
		// Drops every reference; the screen must not be painted or sent input afterwards.
		this.menu = null;
		this.party = null;
		this.slotList = null;
		this.optionList = null;
		this.itemList = null;
		this.messageBox = null;
		this.candidates = null;
	}
}
