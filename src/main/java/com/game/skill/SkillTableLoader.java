/*
 * Builds the game's skill data as literal tables and registers each with FormationTable through
 * its static setters. init runs three private loaders in a fixed order: the first skill table
 * together with its row groups, then the second skill table, then an upgrade table. The loaders
 * share no state with each other or with the instance; every table is a fresh local array passed
 * straight to its setter. The first column of every skill row comes from
 * RenderUtil.numberToString, and rows built with 1 there carry more columns than those built with
 * 2 or 4.
 */
package com.game.skill;

import com.game.engine.tables.FormationTable;
import com.game.engine.util.RenderUtil;

public class SkillTableLoader {
	private void loadSkillTableOne() {
		// Rows whose first value is built from 1 have nine columns and hold a second
		// numberToString value at index 6, while rows built from 2 or 4 stop at six columns, so
		// anything indexing past column five works only on the longer rows. The third column is a
		// slash-delimited list, with five numbers in the longer rows and three in the shorter
		// ones.
		String[][] skillTable = {
				{ RenderUtil.numberToString(2), "烈焰斩", "/3/120/50/", "20", "10",
						"12" },
				{ RenderUtil.numberToString(1), "炎阳斩", "/1/170/30/2/100/", "20",
						"5", "20", RenderUtil.numberToString(101), "0", "13" },

				{ RenderUtil.numberToString(2), "耀雷闪", "/2/220/150/", "20", "30",
						"4" },
				{ RenderUtil.numberToString(1), "天雷斩", "/2/270/30/2/200/", "20",
						"5", "40", RenderUtil.numberToString(102), "5", "10" },

				{ RenderUtil.numberToString(2), "冰魂刺", "/3/320/250/", "20", "50",
						"2" },
				{ RenderUtil.numberToString(1), "紫电斩", "/3/370/30/3/300/", "20",
						"5", "60", RenderUtil.numberToString(101), "4", "3" },

				{ RenderUtil.numberToString(4), "止伤咒", "/1/200/80/", "100", "10",
						"0" },
				{ RenderUtil.numberToString(2), "狂风噬", "/2/130/100/", "20", "20",
						"1" },
				{ RenderUtil.numberToString(1), "神雷击", "/2/180/30/2/150/", "20",
						"5", "30", RenderUtil.numberToString(102), "5", "5" },

				{ RenderUtil.numberToString(4), "愈魂咒", "/3/800/350/", "200", "40",
						"0" },
				{ RenderUtil.numberToString(2), "水月寒", "/3/230/250/", "20", "50",
						"6" },
				{ RenderUtil.numberToString(1), "破焰斩", "/3/280/30/3/300/", "20",
						"5", "60", RenderUtil.numberToString(102), "3", "7" },

				{ RenderUtil.numberToString(2), "爆炎箭", "/1/100/50/", "20", "10",
						"8" },
				{ RenderUtil.numberToString(1), "雷光箭", "/2/150/30/2/100/", "20",
						"5", "20", RenderUtil.numberToString(102), "5", "3" },

				{ RenderUtil.numberToString(4), "回魂咒", "/2/600/320/", "200",
						"30", "0" },
				{ RenderUtil.numberToString(2), "罡风箭", "/3/200/200/", "20", "40",
						"9" },

				{ RenderUtil.numberToString(2), "凝冰箭", "/3/250/250/", "20", "50",
						"11" },
				{ RenderUtil.numberToString(1), "灭魂箭", "/3/300/30/3/300/", "20",
						"5", "60", RenderUtil.numberToString(103), "1", "2" },

				{ RenderUtil.numberToString(2), "空焰斩", "/3/110/50/", "20", "10",
						"13" },
				{ RenderUtil.numberToString(1), "紫电闪", "/1/160/30/2/100/", "20",
						"5", "20", RenderUtil.numberToString(103), "1", "10" },

				{ RenderUtil.numberToString(2), "爆裂斩", "/2/210/150/", "20", "30",
						"8" },
				{ RenderUtil.numberToString(1), "天冰坠", "/2/260/30/2/200/", "20",
						"5", "40", RenderUtil.numberToString(101), "2", "11" },

				{ RenderUtil.numberToString(2), "冰月斩", "/3/310/250/", "20", "50",
						"9" },
				{ RenderUtil.numberToString(1), "神雷斩", "/3/360/30/3/300/", "20",
						"5", "60", RenderUtil.numberToString(101), "4", "4" } };

		// The group indices below are row positions in skillTable, which has 24 rows numbered 0 to
		// 23; adding or removing a row here means updating them.
		FormationTable.setSkillTable(skillTable);
		// 每行六个索引，对应上表中的技能
		int[][] skillGroups = {
				{ 0, 1, 2, 3, 4, 5 },
				{ 6, 7, 8, 9, 10, 11 },
				{ 12, 13, 14, 15, 16, 17 },
				{ 18, 19, 20, 21, 22, 23 } };
		// Each group lists six consecutive rows, so group g covers rows 6g to 6g+5; for example
		// group 2 holds rows 12 to 17, from 爆炎箭 to 灭魂箭.
		FormationTable.setSkillGroups(skillGroups);
	}

	private void loadSkillTableTwo() {
		// Rows built from 2 have seven columns and those built from 1 have twelve, with a second
		// numberToString value at index 8; the third column is "1" in every row.
		String[][] secondSkillTable = {
				{ RenderUtil.numberToString(2), "龙啸斩", "1", "2", "120", "0", "12" },
				{ RenderUtil.numberToString(2), "玄雷闪", "1", "3", "130", "0", "10" },
				{ RenderUtil.numberToString(2), "冥焰雷", "1", "1", "150", "0", "11" },

				{ RenderUtil.numberToString(2), "气旋斩", "1", "1", "130", "0", "1" },
				{ RenderUtil.numberToString(2), "寒冰刺", "1", "3", "150", "0", "2" },
				{ RenderUtil.numberToString(2), "烈阳焰", "1", "2", "120", "0", "8" },

				{ RenderUtil.numberToString(2), "血地刺", "1", "3", "120", "0", "6" },
				{ RenderUtil.numberToString(1), "地炎斩", "1", "1", "150", "80", "0", "0",
						RenderUtil.numberToString(102), "3", "3", "7" },
				{ RenderUtil.numberToString(2), "雷域闪", "1", "3", "130", "0", "3" },

				{ RenderUtil.numberToString(2), "冰棘斩", "1", "3", "120", "0", "2" },
				{ RenderUtil.numberToString(2), "雷切", "1", "1", "150", "0", "9" },
				{ RenderUtil.numberToString(2), "焚尸斩", "1", "2", "130", "0", "7" },

				{ RenderUtil.numberToString(2), "摄魂斩", "1", "1", "150", "0", "10" },
				{ RenderUtil.numberToString(2), "狂风舞", "1", "3", "120", "0", "1" },
				{ RenderUtil.numberToString(2), "狱雷斩", "1", "2", "150", "0", "5" },

				{ RenderUtil.numberToString(2), "往生雷", "1", "3", "130", "0", "4" },
				{ RenderUtil.numberToString(2), "寒阴重拳", "1", "2", "140", "0", "2" },
				{ RenderUtil.numberToString(2), "噬天闪", "1", "3", "120", "0", "1" },

				{ RenderUtil.numberToString(2), "凝魂雨", "1", "1", "150", "0", "2" },
				{ RenderUtil.numberToString(1), "血玉刺", "1", "3", "120", "80", "0", "0",
						RenderUtil.numberToString(102), "2", "3", "6" },
				{ RenderUtil.numberToString(2), "达摩棍", "1", "2", "120", "0", "8" },

				{ RenderUtil.numberToString(2), "伏魔棍", "1", "1", "130", "0", "12" },
				{ RenderUtil.numberToString(2), "金刚破", "1", "1", "150", "0", "4" },
				{ RenderUtil.numberToString(2), "混元气功", "1", "3", "120", "0", "9" },
				{ RenderUtil.numberToString(2), "伏魔棍", "1", "3", "130", "0", "7" },
				{ RenderUtil.numberToString(2), "狂雷闪", "1", "3", "140", "0", "5" },
				{ RenderUtil.numberToString(2), "灭魂雷", "1", "3", "140", "0", "3" },
				{ RenderUtil.numberToString(2), "猿魂闪", "1", "1", "150", "0", "10" },

				{ RenderUtil.numberToString(1), "寒魄刺", "1", "3", "130", "80", "0", "0",
						RenderUtil.numberToString(102), "2", "5", "2" },
				{ RenderUtil.numberToString(1), "天地绝", "1", "3", "150", "80", "0", "0",
						RenderUtil.numberToString(101), "3", "0", "4" },

				{ RenderUtil.numberToString(2), "神魔杀", "1", "3", "140", "0", "6" },

				{ RenderUtil.numberToString(2), "勾魂夺魄", "1", "3", "130", "0", "2" },
				{ RenderUtil.numberToString(2), "炎狱焰", "1", "3", "120", "0", "7" },
				{ RenderUtil.numberToString(2), "空焰斩", "1", "3", "130", "0", "13" },

				{ RenderUtil.numberToString(2), "紫电闪", "1", "3", "140", "0", "10" },
				{ RenderUtil.numberToString(2), "神雷斩", "1", "3", "150", "0", "4" } };
		FormationTable.setSecondSkillTable(secondSkillTable);
	}

	private void loadUpgradeTable() {
		// Fourteen rows of three ints; the first value of each row equals its row position, 0 to
		// 13, and the second is -1 everywhere except row 4, which has -2.
		int[][] skillUpgradeTable = {
				{ 0, -1, 5 }, { 1, -1, 4 }, { 2, -1, 7 }, { 3, -1, 4 },
				{ 4, -2, 6 }, { 5, -1, 4 }, { 6, -1, 5 }, { 7, -1, 4 },
				{ 8, -1, 5 }, { 9, -1, 10 }, { 10, -1, 4 }, { 11, -1, 6 },
				{ 12, -1, 5 }, { 13, -1, 5 } };
		FormationTable.setUpgradeTable(skillUpgradeTable);
	}
	
	/**
	 * Calling init again rebuilds every table from the literals and passes new arrays to the same
	 * setters.
	 */
	public void init() {
		// The skill groups are set inside this call, right after the table whose rows they index,
		// so the two are registered together.
		loadSkillTableOne();
		loadSkillTableTwo();
		loadUpgradeTable();
	}

}
