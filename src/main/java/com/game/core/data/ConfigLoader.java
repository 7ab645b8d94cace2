/*
 * Keeps held items as parallel vectors of ids and amounts, stored as strings and split into two
 * bags by GameData.isEquipment. Capacity counts distinct ids across both bags, not amounts: more
 * of an item already held can always be added, but a new id fails once 28 are held. AssetCache
 * moves equipment in and out with addItem and removeItem, the buy shop adds with addItem, and
 * useItem applies consumables to Balance. load must run before any other call, since the bags
 * start null.
 */
package com.game.core.data;

import com.game.core.config.Config;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The inventory, in two bags: inventory holds the things used up (the battle's medicine bar) and
 * equipment the equipment. [0] holds item ids and [1] the amounts, at the same position, both as
 * strings. Together they have room for 28 different items.
 */
public class ConfigLoader {
	public static final int CAPACITY = 28;
	public static Vector[] inventory;
	public static Vector[] equipment;

	public static void load() {
		inventory = new Vector[] {new Vector(), new Vector()};
		equipment = new Vector[] {new Vector(), new Vector()};
	}

	public static boolean isFull() {
		// With 27 distinct ids held, the next new id still fits; at 28 it does not.
		return inventory[0].size() + equipment[0].size() >= CAPACITY;
	}

	/** The bag that holds the item. */
	public static Vector[] bagOf(String itemId) {
		return GameData.isEquipment(Integer.parseInt(itemId)) ? equipment : inventory;
	}

	public static int count(int itemId) {
		Vector[] bag = bagOf("" + itemId);
		// Ids are compared as strings, so adding and looking up must use the same decimal text.
		int i = bag[0].indexOf("" + itemId);
		return i < 0 ? 0 : Integer.parseInt(bag[1].elementAt(i).toString());
	}

	/** Adds one of the item; false when it is not held yet and the inventory is full. */
	public static boolean addItem(String itemId) {
		Vector[] bag = bagOf(itemId);
		int i = bag[0].indexOf(itemId);
		if (i >= 0) {
			// The amount is parsed, raised by one and stored back as text. This path ignores
			// isFull, because no new position is taken.
			bag[1].setElementAt("" + (Integer.parseInt(bag[1].elementAt(i).toString()) + 1), i);
			return true;
		}
		if (isFull()) {
			return false;
		}
		bag[0].addElement(itemId);
		bag[1].addElement("1");
		return true;
	}

	/** Takes one of the item away; false when none is held. */
	public static boolean removeItem(int itemId) {
		Vector[] bag = bagOf("" + itemId);
		int i = bag[0].indexOf("" + itemId);
		if (i < 0) {
			return false;
		}
		int amount = Integer.parseInt(bag[1].elementAt(i).toString()) - 1;
		// Removing the last one drops the id and its amount together, which keeps the two vectors
		// aligned and frees a capacity place.
		if (amount == 0) {
			bag[0].removeElementAt(i);
			bag[1].removeElementAt(i);
		} else {
			bag[1].setElementAt("" + amount, i);
		}
		return true;
	}

	/**
	 * Whether the inventory holds the item; with use set, one of it is used up. Nothing is bought
	 * here.
	 */
	public static boolean hasPurchased(int itemId, boolean use) {
		if (count(itemId) == 0) {
			return false;
		}
		if (use) {
			removeItem(itemId);
		}
		return true;
	}

	/** 1 restores HP, 2 restores MP, 3 raises soul power. */
	public static int itemKind(int itemId) {
		int kind = Integer.parseInt(GameData.items[itemId][3]);
		// Raw kinds 1 and 4 both count as HP, and 2 and 5 as MP; the second of each pair is the
		// percentage form that useItem applies.
		if (kind == 1 || kind == 4) {
			return 1;
		}
		if (kind == 2 || kind == 5) {
			return 2;
		}
		return 3;
	}

	/** Items whose amount is a percentage (marked "x") leave the hero free to act again. */
	public static boolean hasFollowUp(int itemId) {
		return GameData.items[itemId].length > 4;
	}

	/** Uses one of the item on a hero. */
	public static void useItem(int hero, int itemId) {
		int value = GameData.numbersOf(itemId)[0];
		int kind = Integer.parseInt(GameData.items[itemId][3]);
		if (kind == 1) {
			Balance.applyEffect(hero, value);
		} else if (kind == 4) {
			// A percentage of the current maximum, using integer division: value 30 on a hero with
			// 620 max HP heals 186.
			Balance.applyEffect(hero, Balance.maxHpOf(hero) * value / 100);
		} else if (kind == 2 || kind == 5) {
			Balance.mp[hero] += kind == 2 ? value : Balance.getMaxMp(hero) * value / 100;
			if (Balance.mp[hero] > Balance.getMaxMp(hero)) {
				Balance.mp[hero] = Balance.getMaxMp(hero);
			}
		} else {
			// Any other kind adds value to soul power, with no cap.
			Balance.soulPower[hero] += value;
		}
		// One item is removed after the effect. removeItem changes nothing when none is held, so
		// the effect applies in that case too.
		removeItem(itemId);
	}

	/** Draws an item's name in its colour and the amount held. */
	public static void drawItem(Graphics g, int x, int y, Image words, Image digits, int itemId, int amount) {
		g.setFont(Config.font);
		g.setColor(GameData.itemColors[itemId][0]);
		g.drawString(GameData.items[itemId][1], x, y, 20);
		// digits is a strip of 11 glyphs, so each glyph is width / 11 wide. The amount is drawn
		// 150 pixels right of the name, whose anchor 20 is TOP | LEFT.
		RenderUtil.drawNumberAligned(digits, g, amount, x + 150, y + 2, digits.getWidth() / 11, digits.getHeight(), true, false, 0);
	}
}
