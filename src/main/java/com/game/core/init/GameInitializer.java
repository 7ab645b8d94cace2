/*
 * Fills the static Config and Balance settings with literal values: layout arrays, text groups,
 * level limits, colors, NPC records, item rows, size tables and chest data. init is the only
 * public entry point. It first sets the device model and feature flags, then runs the private
 * helpers in a fixed order. Each helper builds its own arrays and passes them to one Config setter
 * or field. Last, init sets the start state and sprite size and runs a Task. The object keeps no
 * fields of its own, so every result lands in the shared static state.
 */
package com.game.core.init;

import com.game.core.config.Config;
import com.game.core.data.Balance;

public class GameInitializer {
    
    /**
     * Passes six int arrays to Config.setShapes by position. The first five have four entries
     * each, so swapping any two of them still compiles. Only bgp, with five entries, differs in
     * length.
     */
    private void initShapes() {
        int[] item = new int[] {
            3, 19, 10, 3
        };
        int[] hero = new int[] {
            3, 29, 10, 3
        };
        int[] shop = new int[] {
            0, 22, 3, 7
        };
        int[] bg = new int[] {
            13, 22, 3, 7
        };
        int[] bar = new int[] {
            0, 17, 16, 15
        };
        int[] bgp = new int[] {
            16, 32, 4, 70, 70
        };
        Config.setShapes(item, hero, shop, bg, bar, bgp);
    }
    
    /**
     * Sets the total-price label directly, then passes four string groups in one call. The strings
     * are Unicode escapes, which resolve at compile time, so the source file stays ASCII.
     */
    private void initTexts() {
        Config.totalPriceLabel = "\u603b\u4ef7";
        String[] shopTexts = new String[] {
            "\u5408\u6210", "\u8d2d\u4e70", "\u51fa\u552e", "\u8fd4\u56de", "\u67e5\u770b"
        };
        // Holds nineteen entries in a fixed order. Inserting one shifts the index of every entry
        // after it.
        String[] mapTexts = new String[] {
            "\u4fdd\u5b58\u70b9", "\u5168\u4f53\u56de\u590d", "\u4fdd\u5b58\u8fdb\u5ea6", "\u63d0\u5347\u7b49\u7ea7", "\u597d\u7684", "\u4e0d\u4e86", "\u7ea7", "\u5347\u7ea7\u9700\u8981", "\u94f6\u4e24,\u662f\u5426\u5347\u7ea7?", "\u5f53\u524d\u6240\u6709\u4eba\u7269\u4f53\u529b\u5185\u529b\u5168\u6ee1,\u65e0\u9700\u56de\u590d.", "\u5e73\u5747\u7b49\u7ea7\u5c0f\u4e8e15\u7ea7,\u514d\u8d39\u56de\u590d.", "\u5168\u4f53\u56de\u590d\u9700\u8981", "\u94f6\u4e24,\u662f\u5426\u56de\u590d?", "\u5168\u4f53\u56de\u590d\u6210\u529f!", "\u5927\u4fa0~\u60a8\u7684\u94f6\u4e24\u4e0d\u591f\u54e6!", "\u4fdd\u5b58\u6210\u529f!", "\u5347\u5230", "\u8fbe\u5230\u7b49\u7ea7\u4e0a\u9650!", "\u5df2\u7ecf\u8fbe\u5230\u6700\u9ad8\u7b49\u7ea7!"
        };
        String[] tips = new String[] {
            "(\u2229_\u2229)\u8d2d\u4e70\u6210\u529f!", "\u5927\u4fa0~\u60a8\u88c5\u5907\u680f\u5df2\u6ee1,\u8d2d\u4e70\u5931\u8d25!", "\u5927\u4fa0~\u60a8\u7684\u94f6\u4e24\u4e0d\u591f\u54e6!"
        };
        String[] sellTexts = new String[] {
            "<\u51fa\u552e\u7269\u54c1>", "<\u5f53\u524d\u836f\u54c1\u680f\u4e3a\u7a7a>", "<\u5f53\u524d\u88c5\u5907\u680f\u4e3a\u7a7a>", "<\u8bf7\u9009\u62e9\u7269\u54c1\u79cd\u7c7b>", "(\u2229_\u2229)\u51fa\u552e\u6210\u529f!"
        };
        Config.setTexts(shopTexts, mapTexts, tips, sellTexts);
    }
    
    /**
     * Level bounds go to Balance and run 1 through 65 inclusive. Party size, active count, start
     * map and start coordinates, store names and both color tables go to Config.
     */
    private void initConstants() {
        Balance.minLevel = 1;
        Balance.maxLevel = 65;
        Config.partySize = 4;
        Config.maxActive = 3;
        Config.startMapId = 0;
        Config.startX = 29;
        Config.startY = 43;
        Config.recordStoreName = "mjrms";
        Config.smsStoreName = "mjsms";
        // The first three values are below 2^24 and fit in 24 bits. The last is negative, so its
        // top bit is set, unlike the others.
        int[] panelColors = new int[] {
            1638912, 16768714, 1638912, -1938930370
        };
        Config.setPrimaryColors(panelColors);
        // 16777215 is 2^24 - 1, the largest 24-bit value. Every entry here fits in 24 bits.
        int[] textColors = new int[] {
            16777215, 0, 2759706, 16777215, 2759706
        };
        Config.setSecondaryColors(textColors);
    }
    
    private void initPauseMessages() {
        String[] pause = new String[] {
            "<\u6682 \u505c>", "<\u6e38\u620f\u6682\u505c>", "\u6309\u4efb\u610f\u952e\u6062\u590d"
        };
        Config.setPauseTexts(pause);
    }
    
    /**
     * Each row pairs an id written as a string with a label. The ids run 5, 0, 1, 6, 2, so row
     * position and id are independent, and reordering rows does not change any id.
     */
    private void initServices() {
        String[][] services = new String[][] {
            new String[] {
                "5", "\u53cc\u500d\u7ecf\u9a8c"
            }, new String[] {
                "0", "\u5151\u6362\u94f6\u4e24"
            }, new String[] {
                "1", "*\u795e\u8d4b\u4e38*"
            }, new String[] {
                "6", "\u8fde\u53475\u7ea7"
            }, new String[] {
                "2", "\u9f99\u821e\u4e5d\u5929"
            }
        };
        // Two standalone strings go ahead of the rows table.
        Config.setServices("<\u670d\u52a1>", "\u5f53\u524d\u65e0\u670d\u52a1.", services);
    }
    
    private void initNpcData() {
        // Up and down rows share x -8 and width 16, so they span -8 to 8. Left starts at -13 with
        // width 5, ending at -8, and right starts at 8. Both side probes therefore sit just
        // outside that span. Each direction repeats the same row twice.
        int[][] probeUp = new int[][] {
            new int[] {
                -8, -16, 16, 5
            }, new int[] {
                -8, -16, 16, 5
            }
        };
        int[][] probeDown = new int[][] {
            new int[] {
                -8, 3, 16, 5
            }, new int[] {
                -8, 3, 16, 5
            }
        };
        int[][] probeLeft = new int[][] {
            new int[] {
                -13, -11, 5, 14
            }, new int[] {
                -13, -11, 5, 14
            }
        };
        int[][] probeRight = new int[][] {
            new int[] {
                8, -11, 5, 14
            }, new int[] {
                8, -11, 5, 14
            }
        };
        // The two rows share x -9 and width 18 but differ in y and height: -7 with 7, versus -40
        // with 40.
        int[][] db = new int[][] {
            new int[] {
                -9, -7, 18, 7
            }, new int[] {
                -9, -40, 18, 40
            }
        };
        // Each NPC pairs a .sprite path with a .png path under /npc, using ids 100 through 103 in
        // row order.
        String[][] npc = new String[][] {
            new String[] {
                "/npc/100.sprite", "/npc/100.png"
            }, new String[] {
                "/npc/101.sprite", "/npc/101.png"
            }, new String[] {
                "/npc/102.sprite", "/npc/102.png"
            }, new String[] {
                "/npc/103.sprite", "/npc/103.png"
            }
        };
        // npc, name and startLevels each hold four entries in the same order. Change all three
        // together so their lengths stay equal.
        String[] name = new String[] {
            "\u6d1b\u6653\u98ce", "\u590f\u96ea\u7476", "\u82cf\u7d2b\u7487", "\u5f90\u4e91\u8d8a"
        };
        // Each row has five ints. Only the first is set (3, 3, 8, 3) and the remaining four are
        // -1, so the third NPC alone starts at 8.
        int[][] startLevels = new int[][] {
            {3, -1, -1, -1, -1},
            {3, -1, -1, -1, -1},
            {8, -1, -1, -1, -1},
            {3, -1, -1, -1, -1}
        };
        // The literal 26 sits between the name array and the level table. Its position among the
        // arguments is all that identifies it.
        Config.setNpcData(probeUp, probeDown, probeLeft, probeRight, db, npc, name, 26, startLevels);
    }
    
    private void initItems() {
        // Four rows of nine ints. The third column is negative in every row, and the last column
        // is 4 throughout.
        int[][] data = new int[][] {
            {129, 196, -74, 64, 55, 64, 42, 49, 4},
            {126, 196, -73, 68, 53, 68, 42, 49, 4},
            {129, 196, -76, 69, 53, 69, 42, 49, 4},
            {129, 188, -67, 56, 62, 56, 38, 47, 4}
        };
        Config.setItemLayout(data);
    }
    
    /**
     * Passes five arrays of differing lengths (3, 7, 2, 3, 3), then three trailing literals: 100,
     * 15 and 200.
     */
    private void initSizes() {
        int[] shop = new int[] {
            16, 32, 3
        };
        int[] list = new int[] {
            24, 48, 3, 0, 19, 24, 24
        };
        int[] list2 = new int[] {
            0, -15
        };
        int[] slot = new int[] {
            22, 40, 2
        };
        int[] curs = new int[] {
            11, 13, 3
        };
        Config.setSizes(shop, list, list2, slot, curs, 100, 15, 200);
    }
    
    /**
     * s1 and s2 differ only in their second and sixth entries, which are 30 and 16 versus 26 and
     * 12, each smaller by 4. The second entry of st2 moves from -14 to -12, a change of 2.
     */
    private void initChests() {
        int[] s1 = new int[] {
            32, 30, 0, 14, 32, 16
        };
        int[] st1 = new int[] {
            3, -14
        };
        int[] s2 = new int[] {
            32, 26, 0, 14, 32, 12
        };
        int[] st2 = new int[] {
            3, -12
        };
        int[] shi = new int[] {
            7, 7, 3, 10, 3
        };
        String[] txt = new String[] {
            "\u5b9d\u7bb1\u5df2\u7ecf\u5f00\u542f.", "\u83b7\u5f97", "\u5b9d\u7bb1", "\u798f\u7f18\u7bb1", "\u5927\u4fa0~\u60a8\u7684\u88c5\u5907\u680f\u5df2\u6ee1,\u65e0\u6cd5\u6253\u5f00\u5b9d\u7bb1!"
        };
        Config.setChestData(s1, st1, s2, st2, shi, txt);
    }
    
    /**
     * Every value the helpers produce is written into static fields. Calling init again rewrites
     * the same literals, and nothing here guards against repeat calls.
     */
    public void init() {
        Config.setDeviceModel("N5800");
        Config.touchEnabled = true;
        Config.soundEnabled = true;
        Config.vibrationEnabled = false;
        Config.channel = "MM";
        initConstants();
        initPauseMessages();
        initServices();
        initNpcData();
        initItems();
        initShapes();
        initSizes();
        initChests();
        initTexts();
        Config.startState = 0;
        Config.spriteWidth = 32;
        Config.spriteHeight = 45;
        // Runs a new Task only after every Config and Balance value above has been set.
        new Task().execute();
    }
}
