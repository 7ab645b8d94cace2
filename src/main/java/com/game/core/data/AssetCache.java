/*
 * Tracks each hero's equipped items and moves them to and from ConfigLoader's bags, while Balance
 * reads the summed stat bonuses through equipBonus. init must run before equip or unequip, which
 * index equipSlots directly; equipBonus returns 0 while the table is still null.
 */
package com.game.core.data;

import com.game.engine.tables.GameData;

/**
 * The equipment of each hero: equipSlots[hero][slot] holds an item id, -1 when empty. Slots are
 * 0 weapon, 1 headgear, 2 armour, 3 boots, 4 ring.
 */
public class AssetCache {
	public static int[][] equipSlots;

	public static void init() {
		equipSlots = new int[Balance.HEROES][5];
		for (int i = 0; i < Balance.HEROES; i++) {
			for (int j = 0; j < 5; j++) {
				// -1 marks an empty slot, because 0 is a valid item id index.
				equipSlots[i][j] = -1;
			}
		}
	}

	/** Puts an item into a slot, taking it from the inventory and returning what the slot held. */
	public static void equip(int hero, int slot, int itemId) {
		if (equipSlots[hero][slot] != -1) {
			unequip(hero, slot);
		}
		ConfigLoader.removeItem(itemId);
		equipSlots[hero][slot] = itemId;
	}

	/** Returns the item of a slot to the inventory; when the inventory is full it stays on. */
	public static void unequip(int hero, int slot) {
		if (ConfigLoader.addItem("" + equipSlots[hero][slot])) {
			equipSlots[hero][slot] = -1;
		}
	}

	/**
	 * The sum a hero's equipment adds to one stat: 0 HP, 1 MP, 2 attack, 3 defence, 5 dodge,
	 * 6 crit, 10 hit. An item's numbers are level, its stats, price; the codes after its fifth
	 * field name the stats in order.
	 */
	public static int equipBonus(int hero, int stat) {
		if (equipSlots == null) {
			return 0;
		}
		int sum = 0;
		for (int j = 0; j < 5; j++) {
			int id = equipSlots[hero][j];
			if (id != -1) {
				int[] numbers = GameData.numbersOf(id);
				String[] row = GameData.items[id];
				for (int k = 5; k < row.length; k++) {
					if (Integer.parseInt(row[k]) == stat) {
						// Field k of the row matches number k - 4, because numbers[0] is the
						// level. For a row whose fields 5 and 6 are the codes 2 and 3, attack gets
						// numbers[1] and defence gets numbers[2].
						sum += numbers[k - 4];
					}
				}
			}
		}
		return sum;
	}
}
