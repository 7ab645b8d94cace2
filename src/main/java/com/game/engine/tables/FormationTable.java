/*
 * Static holders for the skill tables; each setter stores the given array by reference, replacing
 * any earlier table.
 */
package com.game.engine.tables;

/**
 * The skill tables: the heroes' skills, each hero's six skill rows, the second (enemy) skill
 * table, and the hit frames of the skill effects.
 */
public class FormationTable {
	public static String[][] skillInfo;
	public static int[][] skillIds;
	public static String[][] secondSkillTable;
	/**
	 * Filled by setUpgradeTable.
	 */
	public static int[][] steps;

	public static void setSkillTable(String[][] table) {
		skillInfo = table;
	}

	public static void setSkillGroups(int[][] groups) {
		skillIds = groups;
	}

	public static void setSecondSkillTable(String[][] table) {
		secondSkillTable = table;
	}

	public static void setUpgradeTable(int[][] table) {
		steps = table;
	}
}
