/*
 * Holds fixed configuration tables as public mutable fields that other code reads directly, and
 * offers gc to drop every table once it is no longer needed. After gc the three array fields are
 * null, so any later read of them must happen before the call or check for null.
 */
package com.game.config;

public class MapConfig {

	public int[][] skillRequirements = { { 1, 1 }, { 10, 1000 }, { 15, 1500 },
			{ 20, 2000 }, { 30, 2500 }, { 40, 3000 } };

	public int upgradeCostPerLevel = 350;
	public int upgradeCost = 2000;

	/**
	 * Ten rows of four ints each; the last two columns are 1 up to the seventh row and then grow.
	 */
	public int[][] upgradeBonuses = { { 60, 30, 1, 1 }, { 100, 50, 1, 1 },
			{ 160, 80, 1, 1 }, { 200, 100, 1, 1 }, { 240, 120, 1, 1 },
			{ 300, 150, 1, 1 }, { 340, 170, 1, 1 }, { 380, 190, 2, 2 },
			{ 420, 210, 2, 2 }, { 500, 250, 4, 4 } };

	/* 提示文本中 + 与 # 之间的文字为一段标记 */
	public String[][] mapHints = { { "6" , "前往+龙啸帮分舵#。"},
			{ "10" , "前往+龙啸帮分舵#。"},
			{ "18" , "前往+朝凤坡#路口。"},
			{ "20" , "追上+夏雪瑶#。"},
			{ "30" , "追上+夏雪瑶#。"},
			{ "34" , "追上+夏雪瑶#。"},
			{ "36" , "追上+夏雪瑶#。"},
			{ "40" , "追上+夏雪瑶#。"},
			{ "48" , "前往+育水河畔#。"},
			{ "62" , "前往+育水河畔#。"},
			{ "66" , "小心前进。"},
			{ "90" , "前往+龙啸帮#探查。"},
			{ "92" , "在附近寻找机关。"},
			{ "94" , "进入+密道#探查。"},
			{ "96" , "快速逃离此地。"},
			{ "100" , "快速逃离此地。"},
			{ "102" , "离开+洛阳城#。"},
			{ "106" , "前往+嵩山客栈#。"},
			{ "110" , "前往+少林寺#。"},
			{ "112" , "前往+大雄宝殿#。"},
			{ "120" , "前往+少林寺#。"},
			{ "124" , "去殿后+校武场#闯阵。"},
			{ "128" , "下山追查真相。"},
			{ "134" , "在附近探索。"},
			{ "136" , "进入洞穴。"},
			{ "138" , "在洞内探索。"},
			{ "144" , "小心外出查看。"},
			{ "150" , "前往+翠玉山庄#支援。"},
			{ "158" , "进入+翠玉山庄#支援。"},
			{ "162" , "前往+止路崖#救+夏雪瑶#。"},
			{ "170" , "前往+止路崖#。"},
			{ "172" , "前往+彩霞台#，斩杀+宇文龙啸#。"},
			
			};

	/* 释放所有表数据 */
	public void gc() {
		// The null checks let gc run more than once; a second call finds every field already null
		// and does nothing.
		if (skillRequirements != null) {
			for (int i = 0; i < skillRequirements.length; i++) {
				skillRequirements[i] = null;
			}
			skillRequirements = null;
		}
		if (upgradeBonuses != null) {
			for (int i = 0; i < upgradeBonuses.length; i++) {
				upgradeBonuses[i] = null;
			}
			upgradeBonuses = null;
		}
		// Hint rows are string pairs, so each inner cell is cleared before the row and then the
		// outer array.
		if (mapHints != null) {
			for (int i = 0; i < mapHints.length; i++) {
				for (int j = 0; j < mapHints[i].length; j++) {
					mapHints[i][j] = null;
				}
				mapHints[i] = null;
			}
			mapHints = null;
		}
	}
}
