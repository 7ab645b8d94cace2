/*
 * Builds the item definitions as two parallel tables and hands both to GameData in a single call.
 * The string table holds one row per item: a leading 1 or 2, a name, a slash-separated number
 * string, then further numeric cells. The int table holds four values per item in the same row
 * order. Both tables have 63 rows: fourteen rows led by 1, forty-eight rows led by 2 in eight
 * groups of six, and one final row led by 1. All work happens inside init, and nothing is kept
 * between calls.
 */
package com.game.skill;

import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;

/**
 * Has no fields and no constructor logic, so creating an instance loads nothing; the tables exist
 * only while init runs.
 */
public class ItemTableLoader {
	/**
	 * Each call builds both arrays anew and passes them on again, so repeated calls hand GameData
	 * fresh but identical arrays. Row order is the only link between the two tables. To insert an
	 * item, put a row at the same position in both arrays, or every later item picks up its
	 * neighbour's four ints.
	 */
	public void init() {

		// Every numeric cell is produced by RenderUtil.numberToString rather than written as a
		// literal; only the name and the slash string are plain literals. Rows led by 1 have four
		// cells, plus a fifth "x" on the six rows whose fourth cell is 4 or 5. Rows led by 2 have
		// six cells when their slash string has three parts and seven when it has four. The
		// headwear group (fifth cell 1) always has four parts and seven cells. For example,
		// "30/300/3/2400" has four parts, so its row ends with an extra numberToString(6). Within
		// each group of six, the first slash number climbs 10, 20, … 60. Rows whose trailing
		// comment restarts at 0 are still indexed by absolute position, so 精钢刀 is row 14.
		String[][] itemTable = new String[][] {
				{RenderUtil.numberToString(1),"止创膏","500/50",RenderUtil.numberToString(1)}, // 0
				{RenderUtil.numberToString(1),"静心草","300/50",RenderUtil.numberToString(2)}, // 01
				{RenderUtil.numberToString(1),"凝血散","800/100",RenderUtil.numberToString(1)}, // 02
				{RenderUtil.numberToString(1),"气盈丹","400/100",RenderUtil.numberToString(2)}, // 03
				
				{RenderUtil.numberToString(1),"大还丹","1500/250",RenderUtil.numberToString(1)},  // 04
				{RenderUtil.numberToString(1),"神凤丸","800/250",RenderUtil.numberToString(2)},  // 05
				{RenderUtil.numberToString(1),"回元丹","3000/360",RenderUtil.numberToString(1)},  // 06
				{RenderUtil.numberToString(1),"移魂散","1500/360",RenderUtil.numberToString(2)},  // 07
				
				{RenderUtil.numberToString(1),"涅槃露","30/450",RenderUtil.numberToString(4),"x"},  // 08
				{RenderUtil.numberToString(1),"丰神丹","30/450",RenderUtil.numberToString(5),"x"},  // 09
				{RenderUtil.numberToString(1),"参露酒","60/600",RenderUtil.numberToString(4),"x"},  // 10
				{RenderUtil.numberToString(1),"回魂丸","60/600",RenderUtil.numberToString(5),"x"},  // 11
				
				{RenderUtil.numberToString(1),"茯苓膏","90/800",RenderUtil.numberToString(4),"x"},  // 12
				{RenderUtil.numberToString(1),"朱果酒","90/800",RenderUtil.numberToString(5),"x"},  // 13
				
				{RenderUtil.numberToString(2),"精钢刀","10/80/800", RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2)},  //0 
				{RenderUtil.numberToString(2),"狗腿刀","20/150/1600", RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //1
				{RenderUtil.numberToString(2),"柳叶刀","30/300/3/2400",RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)},  //2
				{RenderUtil.numberToString(2),"七寸","40/500/5/3200",RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)},  //3
				{RenderUtil.numberToString(2),"开山","50/800/8/4000",RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //4
				{RenderUtil.numberToString(2),"刺心","60/1200/10/5000",RenderUtil.numberToString(0),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)},  //5
				
				{RenderUtil.numberToString(2),"细银剑","10/65/800",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //6 
				{RenderUtil.numberToString(2),"绕指柔","20/100/1600",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //7
				{RenderUtil.numberToString(2),"断雨剑","30/260/3/2400",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //8
				{RenderUtil.numberToString(2),"斩雾","40/450/5/3200",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //9 
				{RenderUtil.numberToString(2),"影袭","50/700/8/4000",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //10
				{RenderUtil.numberToString(2),"听风","60/1000/10/5000",RenderUtil.numberToString(1),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //11
				
				{RenderUtil.numberToString(2),"熟铜弓","10/70/800",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //12
				{RenderUtil.numberToString(2),"铁胎弓","20/130/1600",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //13
				{RenderUtil.numberToString(2),"镂金弓","30/280/3/2400",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //14
				{RenderUtil.numberToString(2),"绝命","40/470/5/3200",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //15
				{RenderUtil.numberToString(2),"幻天","50/760/8/4000",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //16
				{RenderUtil.numberToString(2),"无魂","60/1100/10/5000",RenderUtil.numberToString(2),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //17
				
				{RenderUtil.numberToString(2),"重铁剑","10/90/800",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //18
				{RenderUtil.numberToString(2),"逆刃剑","20/160/1600",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2)}, //19
				{RenderUtil.numberToString(2),"无锋剑","30/320/3/2400",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //20
				{RenderUtil.numberToString(2),"荡魄","40/530/5/3200",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //21
				{RenderUtil.numberToString(2),"鸿鹄","50/840/8/4000",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //22
				{RenderUtil.numberToString(2),"惊云","60/1300/10/5000",RenderUtil.numberToString(3),RenderUtil.numberToString(0),RenderUtil.numberToString(2),RenderUtil.numberToString(6)}, //23
					
				{RenderUtil.numberToString(2),"绒布巾","10/200/100/500",RenderUtil.numberToString(6), RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//24
				{RenderUtil.numberToString(2),"青藤帽","20/500/250/1000",RenderUtil.numberToString(6),RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//25
				{RenderUtil.numberToString(2),"彩羽冠","30/800/400/1500",RenderUtil.numberToString(6),RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//26
				{RenderUtil.numberToString(2),"寒铁盔","40/1200/600/2000",RenderUtil.numberToString(6),RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//27
				{RenderUtil.numberToString(2),"虎煞","50/2000/1000/2500",RenderUtil.numberToString(6),RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//28
				{RenderUtil.numberToString(2),"朝凤","60/3000/1500/3000",RenderUtil.numberToString(6),RenderUtil.numberToString(1), RenderUtil.numberToString(0),RenderUtil.numberToString(1)},//29
				
				{RenderUtil.numberToString(2),"蚕丝衣","10/40/700",RenderUtil.numberToString(6),RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//30
				{RenderUtil.numberToString(2),"青竹甲","20/80/1400",RenderUtil.numberToString(6),RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//31
				{RenderUtil.numberToString(2),"缅玉袍","30/150/2100",RenderUtil.numberToString(6),RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//32
				{RenderUtil.numberToString(2),"精钢铠","40/250/500/2800",RenderUtil.numberToString(6),RenderUtil.numberToString(2), RenderUtil.numberToString(3) ,RenderUtil.numberToString(0)},//33
				{RenderUtil.numberToString(2),"无痕甲","50/400/1000/3500",RenderUtil.numberToString(6),RenderUtil.numberToString(2),  RenderUtil.numberToString(3) ,RenderUtil.numberToString(0)},//34
				{RenderUtil.numberToString(2),"断刃铠","60/600/1500/4500",RenderUtil.numberToString(6),RenderUtil.numberToString(2),  RenderUtil.numberToString(3) ,RenderUtil.numberToString(0)},//35
				
				{RenderUtil.numberToString(2),"锦缎靴","10/10/400",RenderUtil.numberToString(6),RenderUtil.numberToString(3), RenderUtil.numberToString(10)},//36
				{RenderUtil.numberToString(2),"角质靴","20/25/800",RenderUtil.numberToString(6),RenderUtil.numberToString(3), RenderUtil.numberToString(10)},//37
				{RenderUtil.numberToString(2),"镔铁靴","30/35/3/1200",RenderUtil.numberToString(6),RenderUtil.numberToString(3), RenderUtil.numberToString(10) , RenderUtil.numberToString(5)},//38
				{RenderUtil.numberToString(2),"疾风靴","40/50/5/1600",RenderUtil.numberToString(6),RenderUtil.numberToString(3), RenderUtil.numberToString(10) , RenderUtil.numberToString(5)},//39
				{RenderUtil.numberToString(2),"残影","50/70/8/2000",RenderUtil.numberToString(6),RenderUtil.numberToString(3),  RenderUtil.numberToString(10) , RenderUtil.numberToString(5)},//40
				{RenderUtil.numberToString(2),"齐天","60/120/10/2600",RenderUtil.numberToString(6),RenderUtil.numberToString(3),  RenderUtil.numberToString(10) , RenderUtil.numberToString(5)},//41
				
				{RenderUtil.numberToString(2),"兽牙戒","10/50/600",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2)},//42
				{RenderUtil.numberToString(2),"血玉佩","20/100/1200",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2)},//43
				{RenderUtil.numberToString(2),"聚灵环","30/150/50/1800",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//44
				{RenderUtil.numberToString(2),"冥天玉","40/200/100/2400",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//45
				{RenderUtil.numberToString(2),"皓月","50/400/200/3000",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//46
				{RenderUtil.numberToString(2),"烈阳","60/600/300/3600",RenderUtil.numberToString(6),RenderUtil.numberToString(4), RenderUtil.numberToString(2), RenderUtil.numberToString(3)},//47
					
				
				{RenderUtil.numberToString(1),"神赋丸","50000/100",RenderUtil.numberToString(0)}
		};

		// 每行对应上表同一行：颜色、分类、两个参数
		int[][] itemTableColor = new int[][] {
				{0xff00,10, -1,1}, // 0
				{0xff00,10, -1,1}, // 01
				{0xff00,10, -1,1},  // 02
				{0xff00,10, -1,1},  // 03
				
				{0xff00,10, -1,1},  // 04
				{0xff00,10, -1,1},  // 05
				{0xff00,10, -1,1},  // 06
				{0xff00,10, -1,1},  // 07
				
				{0x99ff,10, -1,1},  // 08
				{0x99ff,10, -1,1},  // 09
				{0x99ff,10, -1,1},  // 10
				{0x99ff,10, -1,1},  // 11
				
				{0x99ff,10, -1,1},  // 12
				{0x99ff,10, -1,1},  // 13
				
				
						
				{0xff00,0,6,2},  //0
				{0x99ff,0,7,2}, //1
				{0x99ff,0,7,2},  //2
				{0xcc00ff,0,8,2},  //3
				{0xcc00ff,0,8,2},  //4
				{0xff6600,0,9,3}, //5
							
				{0xff00,1,6,2}, //6
				{0x99ff,1,7,2}, //7
				{0x99ff,1,7,2},  //8
				{0xcc00ff,1,8,2}, //9
				{0xcc00ff,1,8,2},  //10
				{0xff6600,1,9,4},  //11
					
				{0xff00,2,6,2}, //12
				{0x99ff,2,7,2}, //13
				{0x99ff,2,7,2},  //14
				{0xcc00ff,2,8,2}, //15
				{0xcc00ff,2,8,2},  //16
				{0xff6600,2,9,6},  //17
				
				{0xff00,3,6,2}, //18
				{0x99ff,3,7,2}, //19
				{0x99ff,3,7,2},  //20
				{0xcc00ff,3,8,2}, //21
				{0xcc00ff,3,8,2},  //22
				{0xff6600,3,9,4},  //23
				
				{0xff00,6,6,2}, //24
				{0x99ff,6,7,2}, //25
				{0x99ff,6,7,2},  //26
				{0xcc00ff,6,8,2}, //27
				{0xcc00ff,6,8,2},  //28
				{0xff6600,6,9,7},  //29
				
				{0xff00,7,6,2}, //30
				{0x99ff,7,7,2}, //31
				{0x99ff,7,7,2},  //32
				{0xcc00ff,7,8,2}, //33
				{0xcc00ff,7,8,2},  //34
				{0xff6600,7,9,8},  //35
				
				{0xff00,8,6,2}, //36
				{0x99ff,8,7,2}, //37
				{0x99ff,8,7,2},  //38
				{0xcc00ff,8,8,2}, //39
				{0xcc00ff,8,8,2},  //40
				{0xff6600,8,9,9},  //41
				
				{0xff00,9,6,2}, //42
				{0x99ff,9,7,2}, //43
				{0x99ff,9,7,2},  //44
				{0xcc00ff,9,8,2}, //45
				{0xcc00ff,9,8,2},  //46
				{0xff6600,9,9,10},  //47
				{0xff6600,10,-1,1}  //48 神赋丸
	
		};

		
		// The int table is read here in lockstep with the string table. Rows led by 1 carry third
		// value -1 and second value 10. They use 0xff00 for the first eight rows and 0x99ff for
		// the next six. The final row uses 0xff6600. In each gear group, the third value runs 6,
		// 7, 7, 8, 8, 9, and the color follows it: 6 pairs with 0xff00, 7 with 0x99ff, 8 with
		// 0xcc00ff, and 9 with 0xff6600. The fourth value is 2 except on a group's sixth row,
		// where it varies (3, 4, 6, 4, 7, 8, 9, 10). The second value matches the string row's
		// fourth cell for weapons (0–3). For rows whose fourth cell is 6, the second value is five
		// more than the fifth cell, e.g. fifth cell 2 gives 7.
		GameData.loadItemTables(itemTable, itemTableColor);
	}
}
