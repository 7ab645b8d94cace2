/*
 * Decides, for each story stage, which objects a scene starts with and when the host's done state
 * is set or cleared. It reads only host.mapIndex, GameState flags, GameState.progress and the
 * host's "shijian" event step. buildScene dispatches on mapIndex to one private method per stage.
 * Most of those walk an else-if chain of flags, so at most one layout is built; they then hide
 * panel items, show prompt ids through showTan, and run a second flag chain that may call
 * setDone(true). updateState dispatches on the same mapIndex to a timer check that calls
 * setDone(false) when both the step and a flag match. In every stage that has such a check, the
 * flags it tests are among the prompt ids that stage's builder shows, and none of them is in that
 * builder's done chain.
 */
package com.game.story2;

import com.game.core.data.GameState;
import com.game.app.scene.Game;
import com.game.app.scene.StepHandler;

/**
 * Per-stage script for the story scenes. buildScene picks a layout from host.mapIndex and the
 * GameState flags: it spawns objects, hides panel items, shows "tan" prompts and sets host's done
 * state. updateState then calls setDone(false) at particular "shijian" timer steps. Stage ids with
 * no case in a switch do nothing there.
 */
public class StageController extends StepHandler {

    /**
     * Shared by every builder and timer check. They read mapIndex, panel and the event step from
     * it, and write spawns, states, prompts and done back to it. It is assigned only in the
     * constructor here, so a null host makes the first buildScene or updateState call throw
     * NullPointerException when it reads mapIndex.
     */
    public Game host;

    /**
     * Only stores the game; no other setup happens, so every later call works on whatever state
     * that object holds at the time.
     */
    public StageController(Game g) {
        host = g;
    }

    /**
     * Stage 1 builder. The first else-if chain picks one layout by the flag priority 14, 20, 22,
     * 26, 18. With flags 14 and 20 both set, only the three-row spawn and its states are applied,
     * and the panel items stay visible.
     */
    private void buildIntroLayout() {
        if (GameState.checkFlag(14)) {
            // Each row here has -1 in its second and third slots. The setStates call that follows
            // gives one states row per spawn row, indexed 0 to 2 in the same order, so adding or
            // removing a spawn row needs a matching states row and flags row.
            int[][] spawn = {
                {6, -1, -1, 4},
                {0, -1, -1, 4, 0, 12},
                {4, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Each states row is a spawn-row index followed by pairs of numbers, and the flags row
            // at the same position holds one boolean per pair. Row 2 has ten numbers after its
            // index, so it has five pairs and five booleans.
            int[][] states = {
                {0, 149, 215, 199, 215},
                {1, 174, 230},
                {2, 134, 306, 154, 286, 174, 306, 194, 286, 214, 306}
            };
            boolean[][] flags = {
                {true, true},
                {true},
                {true, true, true, true, true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(20)) {
            // Unlike the flag 14 layout, these rows give explicit numbers where the other has -1,
            // and no setStates call follows.
            int[][] spawn = {
                {0, 368, 504, 4, 0, 12},
                {4, 323, 540, 7},
                {4, 413, 540, 6},
                {4, 303, 560, 7},
                {4, 433, 560, 6},
                {101, 108, 560, 7},
                {6, 343, 489, 4},
                {6, 393, 489, 4}
            };
            host.spawnObjects(spawn);
            // i runs from 0 while it is below 8, so eight calls hide panel items 0 to 7.
            for (int i = 0; i < 8; i++) {
                host.panel.setItemVisible(i, false);
            }

        } else if (GameState.checkFlag(22)) {
            // Same rows as the flag 20 layout except the row that starts with 101. This branch
            // leaves every panel item visible and does set done below.
            int[][] spawn = {
                {0, 368, 504, 4, 0, 12},
                {4, 323, 540, 7},
                {4, 413, 540, 6},
                {4, 303, 560, 7},
                {4, 433, 560, 6},
                {101, 353, 560, 5},
                {6, 343, 489, 4},
                {6, 393, 489, 4}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(26)) {
            // The trailing comma after the last row is legal Java and adds no row, so this spawn
            // still has three rows.
            int[][] spawn = {
                {0, 157, 535, 5, 0, 7},
                {8, 137, 500, 4},
                {7, 177, 500, 4},};
            host.spawnObjects(spawn);
            host.panel.setItemVisible(1, false);
            host.panel.setItemVisible(2, false);
        } else if (GameState.checkFlag(18)) {
            // A single row, and only panel item 0 is hidden for this flag.
            int[][] spawn = {
                {1000, 385, 286, 1}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(0, false);
        }
        // The prompts are shown whichever flag matched above, even when none did. msg[i] pairs
        // with p[i], so both arrays need the same length. 20 and 18 are also the flags
        // checkTimerIntro tests at steps 2 and 1.
        int[] msg = {20, 18};
        int[][] p = {{360, 500}, {350, 240}};
        host.showTan(p, msg, "/other/tan");
        // Only 14, 22 and 26 lead to done. Every branch makes the same call, so the result depends
        // only on whether any of the three is set. With only 20 or only 18 set, done keeps its
        // earlier value.
        if (GameState.checkFlag(14)) {
            host.setDone(true);
        } else if (GameState.checkFlag(22)) {
            host.setDone(true);
        } else if (GameState.checkFlag(26)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 26 timer. Only step 1 is handled, and because the switch has no default, a step of 0,
     * 2 or more does nothing. It runs on every stage 26 updateState call, so done is cleared again
     * on each call made while the step is 1 and flag 6 is set.
     */
    private void checkTimerOneTwentySix() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(6)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 5 builder. Flag 54 wins over 56 when both are set. Both layouts also set done, and
     * updateState has no case 5, so nothing in this class clears done for this stage.
     */
    private void buildLayoutFive() {
        if (GameState.checkFlag(54)) {
            int[][] spawn = {
                {6, -1, -1, 5, 0, 6},
                {4, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Two states rows for the two spawn rows. Row 0 has six numbers after its index, so
            // three pairs and three booleans. Every boolean here is false, whereas the flag 56
            // layout is mostly true.
            int[][] states = {
                {0, 194, 218, 294, 218, 244, 218},
                {1, 269, 233, 219, 233}
            };
            boolean[][] flags = {
                {false, false, false},
                {false, false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(56)) {
            // Five spawn rows; the states below are indexed 0 to 4 in the same order, and row 4's
            // single false is the only false flag in this layout.
            int[][] spawn = {
                {6, -1, -1, 9},
                {6, -1, -1, 10},
                {4, -1, -1, 8},
                {4, -1, -1, 9},
                {1000, -1, -1, 9}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 146, 201, 297, 208},
                {1, 239, 234},
                {2, 208, 234},
                {3, 261, 263},
                {4, 216, 177}
            };
            boolean[][] flags = {
                {true, true},
                {true},
                {true},
                {true},
                {false}
            };
            host.setStates(states, flags);
        }
        // Tests the same two flags in the same order as the layout chain, so done is set exactly
        // when one of the two layouts was built.
        if (GameState.checkFlag(54)) {
            host.setDone(true);
        } else if (GameState.checkFlag(56)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 16 timer. Steps 2, 3 and 4 share one body through case fall-through, so flag 128
     * clears done at any of them. There is no break after the body, and none is needed because no
     * case follows it.
     */
    private void checkTimerTwoToFour() {
        switch (host.getEventIndex("shijian")) {
            case 2:
            case 3:
            case 4:
                if (GameState.checkFlag(128)) {
                    host.setDone(false);

                }
        }
    }

    /**
     * Stage 9 builds no objects. It sets done on flag 78 and shows prompts 100 and 102, which are
     * the flags checkTimerOneToThree tests.
     */
    private void showHintTanNine() {
        if (GameState.checkFlag(78)) {
            host.setDone(true);
        }
        // Prompt 100 is drawn at {300, 460} and prompt 102 at {365, 580}.
        int[] msg = {100, 102};
        int[][] p = {{300, 460}, {365, 580}};
        host.showTan(p, msg, "/other/tan");
    }

    /**
     * Stage 9 timer. Flag 102 is tested at step 1, and flag 100 at steps 2 and 3 through
     * fall-through. With both flags set, done is cleared at each of steps 1, 2 and 3.
     */
    private void checkTimerOneToThree() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(102)) {
                    host.setDone(false);
                }
                break;
            case 2:
            case 3:
                if (GameState.checkFlag(100)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 8 builder. The layout chain tests 66, 68, 70, but the done chain tests 64, 68, 70. So
     * flag 66's layout leaves done as it was, and flag 64 on its own sets done without building
     * any layout. checkTimerTwoEight clears done on 66 at step 2.
     */
    private void buildLayoutEight() {
        if (GameState.checkFlag(66)) {
            int[][] spawn = {
                {9, -1, -1, 5},
                {23, -1, -1, 5},
                {4, -1, -1, 5},
                {6, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Four states rows match the four spawn rows, all flagged false. The flag 68 layout
            // repeats these same rows with true and adds a fifth.
            int[][] states = {
                {0, 328, 437},
                {1, 368, 437},
                {2, 302, 457, 348, 457, 394, 457},
                {3, 325, 477, 371, 477}
            };
            boolean[][] flags = {
                {false},
                {false},
                {false, false, false},
                {false, false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(68)) {
            // Same first four rows as the flag 66 layout, plus a row starting with 100 that the
            // states below index as 4.
            int[][] spawn = {
                {9, -1, -1, 5},
                {23, -1, -1, 5},
                {4, -1, -1, 5},
                {6, -1, -1, 5},
                {100, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 328, 437},
                {1, 368, 437},
                {2, 302, 457, 348, 457, 394, 457},
                {3, 325, 477, 371, 477},
                {4, 348, 517}
            };
            boolean[][] flags = {
                {true},
                {true},
                {true, true, true},
                {true, true},
                {false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(70)) {
            // Eight spawn rows, matched by states rows 0 to 7; the blank line inside the
            // initializer adds nothing.
            int[][] spawn = {
                {103, -1, -1, 4},
                {102, -1, -1, 4},
                {9, -1, -1, 9},
                {6, -1, -1, 4, 0, 7},
                {23, -1, -1, 4, 0, 10},
                {4, -1, -1, 4},
                {4, -1, -1, 9},
                {1000, -1, -1, 3, 0, 2}

            };
            host.spawnObjects(spawn);
            // Row 3 has four numbers after its index, two pairs, so flags row 3 holds two
            // booleans; the other rows here have one pair each.
            int[][] states = {
                {0, 334, 376},
                {1, 348, 440},
                {2, 300, 520},
                {3, 328, 435, 368, 435},
                {4, 348, 455},
                {5, 302, 455, 394, 455},
                {6, 393, 505},
                {7, 348, 517}
            };
            boolean[][] flags = {
                {true},
                {false},
                {true},
                {true, true},
                {true},
                {true, true},
                {true},
                {false}
            };
            host.setStates(states, flags);
        }
        // Tests 64 first, which no layout here uses. With flags 66 and 64 both set, the flag 66
        // layout is built and done is still set through 64.
        if (GameState.checkFlag(64)) {
            host.setDone(true);
        } else if (GameState.checkFlag(68)) {
            host.setDone(true);
        } else if (GameState.checkFlag(70)) {
            host.setDone(true);
        }
        // Shown after the done chain whichever layout was built; prompt 66 is drawn at {210, 440}.
        int[] msg = {66};
        int[][] p = {{210, 440}};
        host.showTan(p, msg, "/other/tan");
    }

    /**
     * Only step 2 is handled; any other step from getEventIndex leaves done unchanged.
     */
    private void checkTimerTwoEight() {
        switch (host.getEventIndex("shijian")) {
            case 2:
                if (GameState.checkFlag(66)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 19 builder with five layouts, in priority 150, 152, 158, 160, 200. Only flag 158's
     * layout leaves done alone. 158 is also the prompt shown below and the flag
     * checkTimerOneNineteen tests at step 1.
     */
    private void buildLayoutNineteen() {
        if (GameState.checkFlag(150)) {
            // Eleven spawn rows, so the states below run from index 0 to 10 and flags has eleven
            // rows. The states rows are numbered by position, while the leading numbers of the
            // spawn rows repeat: 24 appears four times.
            int[][] spawn = {
                {24, -1, -1, 4},
                {20, -1, -1, 4},
                {24, -1, -1, 9},
                {6, -1, -1, 5, 0, 5},
                {4, -1, -1, 5},
                {4, -1, -1, 5},
                {4, -1, -1, 5},
                {22, -1, -1, 5},
                {102, -1, -1, 7, 0, 3},
                {24, -1, -1, 5},
                {24, -1, -1, 8}
            };
            host.spawnObjects(spawn);
            // Rows 0 and 6 each carry two pairs, for example 400, 335 and 430, 320 in row 6, so
            // their flags rows hold two booleans.
            int[][] states = {
                {0, 340, 225, 400, 225},
                {1, 370, 240},
                {2, 294, 252},
                {3, 370, 320},
                {4, 310, 320},
                {5, 340, 335},
                {6, 400, 335, 430, 320},
                {7, 352, 270},
                {8, 335, 303},
                {9, 388, 270},
                {10, 381, 379}
            };
            boolean[][] flags = {
                {true, true},
                {true},
                {true},
                {true},
                {true},
                {true},
                {true, true},
                {false},
                {false},
                {false},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(152)) {
            // Ten spawn rows, states 0 to 9. Rows 7 and 8 below each carry two pairs, and the rest
            // one.
            int[][] spawn = {
                {24, -1, -1, 4},
                {20, -1, -1, 4},
                {22, -1, -1, 5},
                {24, -1, -1, 5},
                {102, -1, -1, 5},
                {24, -1, -1, 9},
                {24, -1, -1, 8},
                {4, -1, -1, 9},
                {4, -1, -1, 8},
                {6, -1, -1, 9}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 340, 225, 400, 225},
                {1, 370, 240},
                {2, 352, 270},
                {3, 388, 270},
                {4, 370, 310},
                {5, 294, 252},
                {6, 381, 378},
                {7, 308, 293, 408, 368},
                {8, 353, 352, 444, 291},
                {9, 417, 305}
            };
            boolean[][] flags = {
                {true, true},
                {true},
                {true},
                {true},
                {true},
                {true},
                {true},
                {true, true},
                {true, true},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(158)) {
            // Seven spawn rows. The states initializer ends with a trailing comma that adds no
            // row, so states and flags both have seven rows.
            int[][] spawn = {
                {102, -1, -1, 4},
                {20, -1, -1, 4},
                {23, -1, -1, 5, 0, 3},
                {6, -1, -1, 5},
                {4, -1, -1, 5},
                {22, -1, -1, 4},
                {24, -1, -1, 4}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 396, 235},
                {1, 371, 245},
                {2, 371, 312},
                {3, 321, 332, 421, 332},
                {4, 346, 322, 396, 322},
                {5, 346, 235},
                {6, 321, 245, 421, 245},};
            boolean[][] flags = {
                {true},
                {true},
                {true},
                {true, true},
                {true, true},
                {true},
                {true, true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(160)) {
            // Ten spawn rows, matched by states 0 to 9; the last two flags rows are false.
            int[][] spawn = {
                {102, -1, -1, 4},
                {20, -1, -1, 4},
                {6, -1, -1, 4, 0, 5},
                {6, -1, -1, 10},
                {4, -1, -1, 4},
                {22, -1, -1, 4},
                {24, -1, -1, 4},
                {6, -1, -1, 9},
                {103, -1, -1, 5, 0, 3},
                {32, -1, -1, 0}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 396, 235},
                {1, 371, 245},
                {2, 371, 312},
                {3, 307, 312},
                {4, 346, 322, 396, 322},
                {5, 346, 235},
                {6, 321, 245, 421, 245},
                {7, 434, 306},
                {8, 371, 370},
                {9, 396, 380, 0}
            };
            boolean[][] flags = {
                {true},
                {true},
                {true},
                {true},
                {true, true},
                {true},
                {true, true},
                {true},
                {false},
                {false}
            };
            host.setStates(states, flags);

        } else if (GameState.checkFlag(200)) {
            // Explicit numbers and no setStates, as in the other layouts that do not use -1.
            int[][] spawn = {
                {24, 114, 398, 8},
                {24, 85, 490, 9},
                {4, 125, 475, 8}
            };
            host.spawnObjects(spawn);
        }
        // Skips 158; the other four layout flags each set done through the same call, so only
        // whether one of them is set matters.
        if (GameState.checkFlag(150)) {
            host.setDone(true);
        } else if (GameState.checkFlag(152)) {
            host.setDone(true);
        } else if (GameState.checkFlag(160)) {
            host.setDone(true);
        } else if (GameState.checkFlag(200)) {
            host.setDone(true);
        }
        // The one prompt, id 158, is drawn at {290, 245}.
        int[] msg = {158};
        int[][] p = {{290, 245}};
        host.showTan(p, msg, "/other/tan");
    }

    /**
     * Only step 1 is handled; other steps leave done unchanged.
     */
    private void checkTimerOneNineteen() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(158)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Runs for stage 3. Flags 40 and 36 get a layout but do not set done. They are the prompts
     * shown below and the flags checkTimerOneThree tests at steps 2 and 1.
     */
    private void buildLayoutThree() {
        // Flag priority is 40, 34, 36, 38, 44. With both 40 and 44 set, only the one-row layout
        // for 40 is built, yet done is still set because the done chain tests 44.
        if (GameState.checkFlag(40)) {
            int[][] spawn = {
                {1010, 406, 480, 1}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(34)) {
            int[][] spawn = {
                {101, 192, 189, 7},
                {8, 342, 239, 5},
                {7, 402, 239, 5},
                {0, 372, 254, 5, 0, 6},
                {100, 124, -48, 4}
            };
            host.spawnObjects(spawn);
            // Hides panel items 0 to 3, one call each.
            host.panel.setItemVisible(0, false);
            host.panel.setItemVisible(1, false);
            host.panel.setItemVisible(2, false);
            host.panel.setItemVisible(3, false);
        } else if (GameState.checkFlag(36)) {
            int[][] spawn = {
                {101, 372, 154, 4},
                {8, 342, 204, 5},
                {7, 402, 204, 5},
                {0, 372, 219, 5, 0, 7},
                {1010, 372, 154, 0, 0, -16}};
            host.spawnObjects(spawn);
            // Indexes panel.items directly rather than calling setItemVisible, so the array must
            // have at least five entries or this throws ArrayIndexOutOfBoundsException.
            host.panel.items[4].setVisible(false);
        } else if (GameState.checkFlag(38)) {
            int[][] spawn = {
                {101, 372, 148, 4},
                {8, 342, 264, 8},
                {7, 415, 239, 8},
                {0, 372, 269, 5, 0, 7},
                {29, 360, 290, 1}
            };
            host.spawnObjects(spawn);
            host.panel.items[4].setVisible(false);
        } else if (GameState.checkFlag(44)) {
            int[][] spawn = {
                {1010, 406, 480, 1},
                {101, 406, 480, 4},
                {29, 376, 520, 1}
            };
            host.spawnObjects(spawn);
            // Same direct array access as above, for items 1 and 2.
            host.panel.items[1].setVisible(false);
            host.panel.items[2].setVisible(false);
        }
        // Prompt 40 is drawn at {280, 486} and prompt 36 at {300, 160}.
        int[] tan = {40, 36};
        int[][] p = {{280, 486}, {300, 160}};
        host.showTan(p, tan, "/other/tan");
        if (GameState.checkFlag(34)) {
            host.setDone(true);
        } else if (GameState.checkFlag(38)) {
            host.setDone(true);
        } else if (GameState.checkFlag(44)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 3 timer. A step of 0 or of 3 and above matches no case and leaves done unchanged.
     */
    private void checkTimerOneThree() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(36)) {
                    host.setDone(false);
                }
                break;
            case 2:
                if (GameState.checkFlag(40)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Runs for stage 2. The done chain tests 24, 28 and 32. Flag 30 gets a layout without setting
     * done, and checkTimerTwoTwo clears done on 30 at step 2.
     */
    private void buildLayoutTwo() {
        // With flag 30, every state flag is false. Flag 32 reuses the same first three states
        // rows, with rows 0 and 2 true, and adds row 3 for its extra spawn row.
        if (GameState.checkFlag(30)) {
            int[][] spawn = {
                {6, -1, -1, 4},
                {9, -1, -1, 4},
                {4, -1, -1, 4}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 138, 446, 188, 446},
                {1, 163, 461},
                {2, 113, 461, 213, 461}
            };
            boolean[][] flags = {
                {false, false},
                {false},
                {false, false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(32)) {
            int[][] spawn = {
                {6, -1, -1, 4},
                {9, -1, -1, 4},
                {4, -1, -1, 4},
                {1000, -1, -1, 3, 0, 2}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 138, 446, 188, 446},
                {1, 163, 461},
                {2, 113, 461, 213, 461},
                {3, 163, 530}
            };
            boolean[][] flags = {
                {true, true},
                {false},
                {true, true},
                {false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(24)) {
            // Explicit numbers, one of them -100, and no setStates call. The trailing comma adds
            // no row, so this spawn has two rows.
            int[][] spawn = {
                {25, -100, 148, 0},
                {26, 156, 148, 0},};
            host.spawnObjects(spawn);
            host.panel.setItemVisible(1, false);
        }
        // Prompt 30 is drawn at {224, 400}.
        int[] tan = {30};
        int[][] p = {{224, 400}};
        host.showTan(p, tan, "/other/tan");
        // Flag 28 sets done with no layout of its own. With flags 30 and 24 both set, layout 30 is
        // built and done is still set through 24.
        if (GameState.checkFlag(24)) {
            host.setDone(true);
        } else if (GameState.checkFlag(28)) {
            host.setDone(true);
        } else if (GameState.checkFlag(32)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 2 timer. Only step 2 is handled, and only flag 30 is checked.
     */
    private void checkTimerTwoTwo() {
        switch (host.getEventIndex("shijian")) {
            case 2:
                if (GameState.checkFlag(30)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 1 timer. With flag 18 set and the step at 2, nothing happens, because step 2 tests
     * only 20.
     */
    private void checkTimerIntro() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(18)) {
                    host.setDone(false);
                }
                break;
            case 2:
                if (GameState.checkFlag(20)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 24 builder. The layout chain tests 10 before 12, and the done chain tests 12 before
     * 10. Either flag sets done, and with both set the flag 10 layout is the one built. No prompts
     * are shown, and updateState has no case 24.
     */
    private void buildLayoutTwentyFour() {
        if (GameState.checkFlag(10)) {
            // Four rows with -1, matched by states rows 0 to 3; states row 1 carries two pairs and
            // so two booleans.
            int[][] spawn = {
                {6, -1, -1, 4, 0, 6},
                {4, -1, -1, 4},
                {6, -1, -1, 10},
                {4, -1, -1, 9}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 194, 168},
                {1, 169, 154, 219, 154},
                {2, 136, 256},
                {3, 254, 220}
            };
            boolean[][] flags = {
                {true},
                {true, true},
                {true},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(12)) {
            // Explicit numbers and no setStates; the first row's numbers are the same as states
            // row 0 of the flag 10 layout.
            int[][] spawn = {
                {6, 194, 168, 4, 0, 6},
                {4, 144, 155, 9},
                {4, 254, 220, 9},
                {6, 136, 246, 9},
                {4, 240, 183, 8}
            };
            host.spawnObjects(spawn);
        }
        if (GameState.checkFlag(12)) {
            host.setDone(true);
        } else if (GameState.checkFlag(10)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 23 builder. Flag 0 outranks flag 2 in both chains, and either sets done. No prompts
     * are shown, and there is no stage 23 timer.
     */
    private void buildLayoutTwentyThree() {
        if (GameState.checkFlag(0)) {
            // Fifteen rows with explicit numbers, so no setStates call follows.
            int[][] spawn = {
                {0, 216, 234, 4, 0, 12},
                {4, 168, 234, 4, 0, 8},
                {6, 192, 220, 4, 0, 8},
                {6, 240, 220, 4, 0, 6},
                {4, 264, 234, 4},
                {1, 216, 276, 5},
                {2, 192, 302, 5},
                {5, 168, 292, 5},
                {2, 240, 302, 5},
                {5, 264, 292, 5},
                {3, 284, 458, 9, -4, 0},
                {6, 276, 508, 5},
                {4, 336, 508, 5},
                {4, 376, 129, 5},
                {5, 266, 230, 8}
            };
            host.spawnObjects(spawn);
            // i runs from 10 while it is below 15, so five calls hide items 10 to 14.
            for (int i = 10; i < 15; i++) {
                host.panel.setItemVisible(i, false);
            }
        } else if (GameState.checkFlag(2)) {
            int[][] spawn = {
                {2, 381, 84, 4},
                {5, 356, 72, 4},
                {5, 406, 72, 4},
                {6, 344, 112, 9},
                {4, 378, 200, 9},
                {4, 439, 170, 8},
                {2, 323, 205, 8},
                {5, 266, 230, 8}
            };
            host.spawnObjects(spawn);
        }
        if (GameState.checkFlag(0)) {
            host.setDone(true);
        } else if (GameState.checkFlag(2)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 7 builder. It has two layouts, flag 74 first, and both set done; flag 76 also hides
     * panel item 0. There is no prompt and no stage 7 timer.
     */
    private void buildLayoutSeven() {
        if (GameState.checkFlag(74)) {
            int[][] spawn = {
                {102, 156, 233, 7, 0, 3},
                {101, 234, 223, 6},
                {103, 264, 243, 6, 0, 3},
                {1000, 191, 233, 3, 0, 2}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(76)) {
            int[][] spawn = {
                {100, 191, 233, 4},
                {103, 234, 213, 14, 0, 33},
                {101, 234, 245, 5},
                {1000, 191, 233, 8}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(0, false);
        }
        if (GameState.checkFlag(74)) {
            host.setDone(true);
        } else if (GameState.checkFlag(76)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 11 builder. Only flag 98 sets done. Flag 96's layout, which hides items 0 to 2, does
     * not, and checkTimerOneElevenTwo clears done on 94 at step 1 and on 96 at step 2.
     */
    private void buildLayoutEleven() {
        if (GameState.checkFlag(96)) {
            int[][] spawn = {
                {6, 201, 157, 4, 0, 6},
                {4, 171, 141, 4},
                {4, 231, 141, 4}
            };
            host.spawnObjects(spawn);
            // i takes 0, 1 and 2, so three items are hidden.
            for (int i = 0; i < 3; i++) {
                host.panel.setItemVisible(i, false);
            }
        } else if (GameState.checkFlag(98)) {
            int[][] spawn = {
                {6, 165, 154, 9},
                {4, 133, 176, 8},
                {4, 209, 178, 9}
            };
            host.spawnObjects(spawn);
        }
        if (GameState.checkFlag(98)) {
            host.setDone(true);
        }
        // Prompt 94 is drawn at {390, 425} and prompt 96 at {160, 150}.
        int[] tan = {94, 96};
        int[][] p = {{390, 425}, {160, 150}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 11 timer. Flag 94 is tested at step 1, flag 96 at step 2, and every other step is
     * ignored.
     */
    private void checkTimerOneElevenTwo() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(94)) {
                    host.setDone(false);
                }
                break;
            case 2:
                if (GameState.checkFlag(96)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 6 builder. The layout chain is 48, 50, 62 and the done chain is 46, 50, 52. Only 50 is
     * in both, so 48 and 62 build layouts without setting done, while 46 or 52 set done with no
     * layout here.
     */
    private void buildLayoutSix() {
        if (GameState.checkFlag(48)) {
            int[][] spawn = {
                {11, 213, 490, 4}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(0, false);
        } else if (GameState.checkFlag(50)) {
            // Same row as the flag 48 layout plus a row starting with 100 with the same numbers.
            int[][] spawn = {
                {11, 213, 490, 4},
                {100, 213, 490, 4}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(1, false);
        } else if (GameState.checkFlag(62)) {
            int[][] spawn = {
                {100, 148, 226, 4},
                {1000, 194, 500, 5}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(0, false);
            host.panel.setItemVisible(1, false);
        }
        if (GameState.checkFlag(46)) {
            host.setDone(true);
        } else if (GameState.checkFlag(50)) {
            host.setDone(true);
        } else if (GameState.checkFlag(52)) {
            host.setDone(true);
        }
        int[] tan = {48, 62};
        // Both prompts, 48 and 62, use the same point {134, 420}.
        int[][] p = {{134, 420}, {134, 420}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 6 timer. Flag 48 is tested at step 2 and flag 62 at step 3.
     */
    private void checkTimerTwoSix() {
        switch (host.getEventIndex("shijian")) {
            case 2:
                if (GameState.checkFlag(48)) {
                    host.setDone(false);
                }
                break;
            case 3:
                if (GameState.checkFlag(62)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 10 builder, with no done chain. Nothing in this class sets done for stage 10;
     * checkTimerTwoTen only clears it. Flags 90 and 92 spawn the same two rows in swapped order.
     */
    private void buildLayoutTen() {
        if (GameState.checkFlag(90)) {
            int[][] spawn = {
                {27, 462, 480, 0},
                {28, 358, 148, 0}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(92)) {
            int[][] spawn = {
                {28, 358, 148, 0},
                {27, 462, 480, 0}
            };
            host.spawnObjects(spawn);
        } else if (GameState.progress >= 94) {
            int[][] spawn = {
                {28, 358, 148, 1},
                {27, 462, 480, 2}
            };
            host.spawnObjects(spawn);
        }
        // Prompt 90 is drawn at {405, 446} and prompt 92 at {348, 155}.
        int[] tan = {90, 92};
        int[][] p = {{405, 446}, {348, 155}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 10 timer. Flag 90 is tested at step 2 and flag 92 at step 3.
     */
    private void checkTimerTwoTen() {
        switch (host.getEventIndex("shijian")) {
            case 2:
                if (GameState.checkFlag(90)) {
                    host.setDone(false);
                }
                break;
            case 3:
                if (GameState.checkFlag(92)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 25 only shows prompt 110 at {175, 60}: no layout, no done call and no timer case. Flag
     * 110 is the one showHintTanFourteen tests before setting done.
     */
    private void showHintTanTwentyFive() {
        int[] tan = {110};
        int[][] p = {{175, 60}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Runs for stage 26. The done chain tests 4 and 8, so flag 6's layout leaves done alone.
     * checkTimerOneTwentySix clears done on flag 6 at step 1.
     */
    private void buildLayoutTwentySix() {
        if (GameState.checkFlag(6)) {
            int[][] spawn = {
                {6, -1, -1, 4, 0, 6},
                {4, -1, -1, 4}
            };
            host.spawnObjects(spawn);
            // Two states rows for the two spawn rows; row 1 carries two pairs, and every flag is
            // false.
            int[][] states = {
                {0, 210, 236},
                {1, 185, 221, 235, 221}
            };
            boolean[][] flags = {
                {false},
                {false, false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(8)) {
            // Explicit numbers and no setStates, unlike the flag 6 layout.
            int[][] spawn = {
                {6, 185, 233, 10, 0, 6},
                {4, 200, 304, 8},
                {4, 257, 248, 9}
            };
            host.spawnObjects(spawn);
        }
        // Three prompt ids with three points; prompts 6 and 5 share {210, 220}.
        int[] tan = {6, 5, 10};
        int[][] p = {{210, 220}, {210, 220}, {286, 10}};
        host.showTan(p, tan, "/other/tan");
        if (GameState.checkFlag(4)) {
            host.setDone(true);
        } else if (GameState.checkFlag(8)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 21 builder. Flags 172 and 174 spawn identical rows, so the scene is the same whichever
     * is set, and either sets done. There is no prompt or timer for this stage; 172 is among the
     * prompts stage 22 shows.
     */
    private void buildLayoutTwentyOne() {
        if (GameState.checkFlag(172)) {
            int[][] spawn = {
                {12, 185, 155, 4},
                {32, 215, 145, 0}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(174)) {
            int[][] spawn = {
                {12, 185, 155, 4},
                {32, 215, 145, 0}
            };
            host.spawnObjects(spawn);
        }
        if (GameState.checkFlag(174)) {
            host.setDone(true);
        } else if (GameState.checkFlag(172)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 22 builder. The layout chain is 162, 164, 170, and done is set only on 164. Layouts
     * 162 and 170 leave done alone, and checkTimerTwoTwentyTwo clears it on them at steps 2 and 3.
     */
    private void buildLayoutTwentyTwo() {
        if (GameState.checkFlag(162)) {
            int[][] spawn = {
                {1010, 222, 139, 2},
                {103, 197, 159, 4},
                {101, 222, 139, 4},
                {32, 172, 149, 0}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(2, false);
        } else if (GameState.checkFlag(164)) {
            int[][] spawn = {
                {101, 222, 234, 5},
                {103, 197, 159, 4},
                {12, 197, 108, 4},
                {1000, 197, 220, 3},
                {32, 172, 149, 0}
            };
            host.spawnObjects(spawn);
            // Hides items 1 to 4, one call each; item 0 stays as it was.
            host.panel.setItemVisible(1, false);
            host.panel.setItemVisible(2, false);
            host.panel.setItemVisible(3, false);
            host.panel.setItemVisible(4, false);
        } else if (GameState.checkFlag(170)) {
            int[][] spawn = {
                {103, 200, 100, 4},
                {1030, 200, 100, 0}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(1, false);
        }
        if (GameState.checkFlag(164)) {
            host.setDone(true);
        }
        // Prompt 172 has no layout or timer check in this stage; it is a layout flag of stage 21.
        int[] tan = {162, 170, 172};
        int[][] p = {{184, 150}, {180, 116}, {198, 10}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 22 timer. Flag 162 is tested at step 2 and flag 170 at step 3.
     */
    private void checkTimerTwoTwentyTwo() {
        switch (host.getEventIndex("shijian")) {
            case 2:
                if (GameState.checkFlag(162)) {
                    host.setDone(false);
                }
                break;
            case 3:
                if (GameState.checkFlag(170)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 20 builder. Layout priority is 154, 156, 42, 168. The done chain covers those four
     * plus 148 and 176, which set done with no layout. Prompt 150 is shown, but updateState has no
     * case 20, so nothing here clears done for this stage.
     */
    private void buildLayoutTwenty() {
        if (GameState.checkFlag(154)) {
            int[][] spawn = {
                {4, -1, -1, 4},
                {6, -1, -1, 4},
                {23, -1, -1, 4, 0, 8},
                {4, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Four states rows for four spawn rows; rows 0 and 1 carry two pairs each and row 3 is
            // the only false one.
            int[][] states = {
                {0, 328, 118, 388, 118},
                {1, 298, 128, 418, 128},
                {2, 358, 138},
                {3, 358, 212}
            };
            boolean[][] flags = {
                {true, true},
                {true, true},
                {true},
                {false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(156)) {
            int[][] spawn = {
                {11, 153, 490, 5}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(0, false);
        } else if (GameState.checkFlag(42)) {
            int[][] spawn = {
                {10, 136, 142, 0},
                {101, 136, 92, 4},
                {29, 101, 137, 1}
            };
            host.spawnObjects(spawn);
        } else if (GameState.checkFlag(168)) {
            int[][] spawn = {
                {1000, 164, 160, 7}
            };
            host.spawnObjects(spawn);
        }
        // The order differs from the layout chain, but every branch makes the same call, so only
        // whether one of the six flags is set matters.
        if (GameState.checkFlag(148)) {
            host.setDone(true);
        } else if (GameState.checkFlag(154)) {
            host.setDone(true);
        } else if (GameState.checkFlag(156)) {
            host.setDone(true);
        } else if (GameState.checkFlag(168)) {
            host.setDone(true);
        } else if (GameState.checkFlag(176)) {
            host.setDone(true);
        } else if (GameState.checkFlag(42)) {
            host.setDone(true);
        }
        // The one prompt, 150, is drawn at {133, 22}; 150 is also a layout flag of stage 19.
        int[] tan = {150};
        int[][] p = {{133, 22}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 17 builds no objects. It sets done on 136 or 140 and shows prompts 138 and 144. Prompt
     * 144 is a layout flag of stage 18, and only 138 is tested by checkTimerOneSeventeen.
     */
    private void buildLayoutSeventeen() {
        if (GameState.checkFlag(136)) {
            host.setDone(true);
        } else if (GameState.checkFlag(140)) {
            host.setDone(true);
        }
        int[] tan = {138, 144};
        int[][] p = {{176, 175}, {189, 595}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 17 timer. Only step 1 and flag 138 are checked.
     */
    private void checkTimerOneSeventeen() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(138)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 18 builder. It has layouts for 144, 146 and 132 in that order, all three of which set
     * done, and it shows prompt 134, which checkTimerOneEighteen tests at step 1.
     */
    private void buildLayoutEighteen() {
        if (GameState.checkFlag(144)) {
            int[][] spawn = {
                {0, -1, -1, 5, 0, 8},
                {6, -1, -1, 5},
                {4, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Three states rows; rows 1 and 2 carry two pairs each, hence two booleans.
            int[][] states = {
                {0, 378, 189},
                {1, 358, 209, 398, 209},
                {2, 338, 189, 418, 189}
            };
            boolean[][] flags = {
                {true},
                {true, true},
                {true, true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(146)) {
            // Same first spawn row as the flag 144 layout, then four more, each matched by a
            // one-pair states row.
            int[][] spawn = {
                {0, -1, -1, 5, 0, 8},
                {6, -1, -1, 9},
                {6, -1, -1, 10},
                {4, -1, -1, 8},
                {4, -1, -1, 9}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 378, 189},
                {1, 333, 135},
                {2, 409, 244},
                {3, 430, 171},
                {4, 339, 227}
            };
            boolean[][] flags = {
                {true},
                {true},
                {true},
                {true},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(132)) {
            int[][] spawn = {
                {1000, 132, 168, 7}
            };
            host.spawnObjects(spawn);
        }
        if (GameState.checkFlag(132)) {
            host.setDone(true);
        } else if (GameState.checkFlag(144)) {
            host.setDone(true);
        } else if (GameState.checkFlag(146)) {
            host.setDone(true);
        }
        int[] tan = {134};
        int[][] p = {{368, 53}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 18 timer. Only step 1 and flag 134 are checked.
     */
    private void checkTimerOneEighteen() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(134)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 12 builder. Flag 124 builds a six-row layout without setting done, while flag 126
     * builds its own and sets done. Prompt 124 is the flag checkTimerOneTwelve tests at step 1.
     */
    private void buildLayoutTwelve() {
        if (GameState.checkFlag(124)) {
            int[][] spawn = {
                {17, -1, -1, 4, 0, 7},
                {18, -1, -1, 4, 0, 3},
                {16, -1, -1, 4},
                {16, -1, -1, 7},
                {16, -1, -1, 6},
                {16, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Row 5 has ten numbers after its index, so five pairs and five false flags; rows 2 to
            // 4 have three pairs each.
            int[][] states = {
                {0, 160, 137},
                {1, 190, 137},
                {2, 150, 126, 175, 141, 200, 126},
                {3, 130, 171, 110, 191, 90, 211},
                {4, 220, 171, 240, 191, 260, 211},
                {5, 125, 257, 150, 272, 175, 257, 200, 272, 225, 257}
            };
            boolean[][] flags = {
                {true},
                {true},
                {false, false, false},
                {false, false, false},
                {false, false, false},
                {false, false, false, false, false}
            };
            host.setStates(states, flags);

        } else if (GameState.checkFlag(126)) {
            int[][] spawn = {
                {16, -1, -1, 4},
                {16, -1, -1, 7},
                {16, -1, -1, 6},
                {16, -1, -1, 5},
                {1000, -1, -1, 3},
                {31, -1, -1, 0}
            };
            host.spawnObjects(spawn);
            // Reuses the last four states rows of the flag 124 layout but renumbers them 0 to 3,
            // since this spawn starts with the four rows led by 16.
            int[][] states = {
                {0, 150, 126, 175, 141, 200, 126},
                {1, 130, 171, 110, 191, 90, 211},
                {2, 220, 171, 240, 191, 260, 211},
                {3, 125, 257, 150, 272, 175, 257, 200, 272, 225, 257},
                {4, 190, 199},
                {5, 178, 203}
            };
            boolean[][] flags = {
                {false, false, false},
                {false, false, false},
                {false, false, false},
                {false, false, false, false, false},
                {false},
                {false}
            };
            host.setStates(states, flags);
        }
        if (GameState.checkFlag(126)) {
            host.setDone(true);
        }
        int[] tan = {124};
        int[][] p = {{168, 140}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 12 timer. Only step 1 and flag 124 are checked.
     */
    private void checkTimerOneTwelve() {
        switch (host.getEventIndex("shijian")) {
            case 1:
                if (GameState.checkFlag(124)) {
                    host.setDone(false);
                }
                break;
        }
    }

    /**
     * Stage 15 builder. Both ifs test flag 106, so with it set the three rows are spawned, item 2
     * is hidden and done is set; without it nothing happens. Prompt 106 is shown by stage 16.
     */
    private void buildLayoutFifteen() {
        if (GameState.checkFlag(106)) {
            int[][] spawn = {
                {13, 150, 326, 6},
                {14, 219, 326, 7},
                {15, 283, 205, 5}
            };
            host.spawnObjects(spawn);
            host.panel.setItemVisible(2, false);
        }
        if (GameState.checkFlag(106)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 13 builder, with flags 112, 120 and 122 in that order, each setting done. The 120 and
     * 122 branches are identical, so either gives the same scene.
     */
    private void buildLayoutThirteen() {
        if (GameState.checkFlag(112)) {
            int[][] spawn = {
                {16, -1, -1, 4},
                {17, -1, -1, 4, 0, 7},
                {18, -1, -1, 4, 0, 3},
                {29, -1, -1, 1},
                {101, -1, -1, 5}
            };
            host.spawnObjects(spawn);
            // Row 0 has eight numbers after its index, so four pairs matching four booleans. Row 3
            // is the only false row for flag 112.
            int[][] states = {
                {0, 109, 193, 139, 183, 229, 183, 259, 193},
                {1, 169, 193},
                {2, 199, 193},
                {3, 184, 237},
                {4, 184, 270}
            };

            boolean[][] flags = {
                {true, true, true, true},
                {true},
                {true},
                {false},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(120)) {
            int[][] spawn = {
                {16, -1, -1, 4},
                {17, -1, -1, 4, 0, 7},
                {18, -1, -1, 4, 0, 3},
                {29, -1, -1, 2}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 109, 193, 139, 183, 229, 183, 259, 193},
                {1, 169, 193},
                {2, 199, 193},
                {3, 242, 242}
            };
            boolean[][] flags = {
                {true, true, true, true},
                {true},
                {true},
                {true}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(122)) {
            int[][] spawn = {
                {16, -1, -1, 4},
                {17, -1, -1, 4, 0, 7},
                {18, -1, -1, 4, 0, 3},
                {29, -1, -1, 2}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 109, 193, 139, 183, 229, 183, 259, 193},
                {1, 169, 193},
                {2, 199, 193},
                {3, 242, 242}
            };
            boolean[][] flags = {
                {true, true, true, true},
                {true},
                {true},
                {true}
            };
            host.setStates(states, flags);
        }
        if (GameState.checkFlag(112)) {
            host.setDone(true);
        } else if (GameState.checkFlag(120)) {
            host.setDone(true);
        } else if (GameState.checkFlag(122)) {
            host.setDone(true);
        }
    }

    /**
     * Stage 14 builds nothing. It sets done on flag 110 and shows prompts 112 and 120, both at
     * {230, 150}; those are layout flags of stage 13. No stage 14 timer exists.
     */
    private void showHintTanFourteen() {
        if (GameState.checkFlag(110)) {
            host.setDone(true);
        }
        int[] tan = {112, 120};
        int[][] p = {{230, 150}, {230, 150}};
        host.showTan(p, tan, "/other/tan");
    }

    /**
     * Stage 16 builder. Layout 128 leaves done alone, while layout 130 sets it, and 104 and 114
     * set done with no layout. Prompt 128 is cleared by checkTimerTwoToFour, and prompt 106 is the
     * flag stage 15 builds on.
     */
    private void buildLayoutSixteen() {
        if (GameState.checkFlag(128)) {
            int[][] spawn = {
                {6, -1, -1, 4},
                {0, -1, -1, 4, 0, 12},
                {4, -1, -1, 4},
                {1000, -1, -1, 2}
            };
            host.spawnObjects(spawn);
            // With flag 128 every flag is false. The flag 130 layout uses the same first three
            // rows, all true, and moves row 3 from 471 to 486.
            int[][] states = {
                {0, 317, 392, 387, 392},
                {1, 352, 402},
                {2, 287, 402, 417, 402},
                {3, 367, 471}
            };
            boolean[][] flags = {
                {false, false},
                {false},
                {false, false},
                {false}
            };
            host.setStates(states, flags);
        } else if (GameState.checkFlag(130)) {
            int[][] spawn = {
                {6, -1, -1, 4},
                {0, -1, -1, 4, 0, 12},
                {4, -1, -1, 4},
                {1000, -1, -1, 3}
            };
            host.spawnObjects(spawn);
            int[][] states = {
                {0, 317, 392, 387, 392},
                {1, 352, 402},
                {2, 287, 402, 417, 402},
                {3, 367, 486}
            };
            boolean[][] flags = {
                {true, true},
                {true},
                {true, true},
                {true}
            };
            host.setStates(states, flags);
        }
        int[] tan = {128, 106};
        int[][] p = {{320, 320}, {315, 120}};
        host.showTan(p, tan, "/other/tan");
        if (GameState.checkFlag(104)) {
            host.setDone(true);
        } else if (GameState.checkFlag(114)) {
            host.setDone(true);
        } else if (GameState.checkFlag(130)) {
            host.setDone(true);
        }
    }

    /**
     * Covers only stages 1, 2, 3, 6, 8, 9, 10, 11, 12, 16, 17, 18, 19, 22 and 26. For any other id
     * it does nothing, so done keeps the value it already had. Each timer method it calls only
     * ever calls setDone(false).
     */
    @Override
    public void updateState() {
        switch (host.mapIndex) {
            case 1:
                checkTimerIntro();
                break;
            case 2:
                checkTimerTwoTwo();
                break;
            case 3:
                checkTimerOneThree();
                break;
            case 6:
                checkTimerTwoSix();
                break;
            case 8:
                checkTimerTwoEight();
                break;
            case 9:
                checkTimerOneToThree();
                break;
            case 10:
                checkTimerTwoTen();
                break;
            case 11:
                checkTimerOneElevenTwo();
                break;
            case 12:
                checkTimerOneTwelve();
                break;
            case 16:
                checkTimerTwoToFour();
                break;
            case 17:
                checkTimerOneSeventeen();
                break;
            case 18:
                checkTimerOneEighteen();
                break;
            case 19:
                checkTimerOneNineteen();
                break;
            case 22:
                checkTimerTwoTwentyTwo();
                break;
            case 26:
                checkTimerOneTwentySix();
                break;
        }
    }

    /**
     * There is no case 4, so stage 4 and any id outside 1-26 build nothing.
     */
    @Override
    public void buildScene() {
        // Each case calls one stage method. The methods for 9, 14, 17 and 25 only touch done and
        // prompts, while the others may also spawn objects, set states and hide panel items.
        switch (host.mapIndex) {
            case 1:
                buildIntroLayout();
                break;
            case 2:
                buildLayoutTwo();
                break;
            case 3:
                buildLayoutThree();
                break;
            case 5:
                buildLayoutFive();
                break;
            case 6:
                buildLayoutSix();
                break;
            case 7:
                buildLayoutSeven();
                break;
            case 8:
                buildLayoutEight();
                break;
            case 9:
                showHintTanNine();
                break;
            case 10:
                buildLayoutTen();
                break;
            case 11:
                buildLayoutEleven();
                break;
            case 12:
                buildLayoutTwelve();
                break;
            case 13:
                buildLayoutThirteen();
                break;
            case 14:
                showHintTanFourteen();
                break;
            case 15:
                buildLayoutFifteen();
                break;
            case 16:
                buildLayoutSixteen();
                break;
            case 17:
                buildLayoutSeventeen();
                break;
            case 18:
                buildLayoutEighteen();
                break;
            case 19:
                buildLayoutNineteen();
                break;
            case 20:
                buildLayoutTwenty();
                break;
            case 21:
                buildLayoutTwentyOne();
                break;
            case 22:
                buildLayoutTwentyTwo();
                break;
            case 23:
                buildLayoutTwentyThree();
                break;
            case 24:
                buildLayoutTwentyFour();
                break;
            case 25:
                showHintTanTwentyFive();
                break;
            case 26:
                buildLayoutTwentySix();
                break;
        }
    }
}
