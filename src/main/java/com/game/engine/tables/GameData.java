/*
 * Static item tables set together by loadItemTables; the helpers read an item's row by id for its
 * numbers, its kind and its equipment slot.
 */
package com.game.engine.tables;

/**
 * The item table: one row per item, {code, name, "numbers", codes...}, code 1 for things used up
 * and 2 for equipment; and the parallel rows {colour, category, a, b}.
 */
public class GameData {
	public static String[][] items;
	public static int[][] itemColors;

	public static void loadItemTables(String[][] table, int[][] colors) {
		items = table;
		itemColors = colors;
	}

	/** The slash-separated numbers of an item's third field. */
	public static int[] numbersOf(int itemId) {
		String s = items[itemId][2];
		// One more number than there are slashes, e.g. "12/5/30" has two slashes and gives {12, 5,
		// 30}.
		int count = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '/') {
				count++;
			}
		}
		int[] result = new int[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = s.indexOf('/', start);
			if (end < 0) {
				end = s.length();
			}
			// An empty field, as in "" or "3/", makes parseInt throw NumberFormatException.
			result[i] = Integer.parseInt(s.substring(start, end));
			start = end + 1;
		}
		return result;
	}

	public static boolean isEquipment(int itemId) {
		// Only the exact code "2" counts as equipment.
		return items[itemId][0].equals("2");
	}

	/** The equipment slot of an item: 0 weapon, 1 headgear, 2 armour, 3 boots, 4 ring. */
	public static int slotOf(int itemId) {
		int category = itemColors[itemId][1];
		// Categories below 6 all map to slot 0; from 6 on the slot is category minus 5, e.g.
		// category 8 gives slot 3.
		return category < 6 ? 0 : category - 5;
	}
}
