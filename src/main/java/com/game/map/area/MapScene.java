/*
 * Builds the objects on each map and reacts to events on it. buildMap picks a per-map builder from
 * mapIndex, and handleEvent picks a per-map event handler from mapIndex in the same way. Each
 * builder first calls setupMap, with one of several argument sets when mapVariant selects among
 * them. It then places exits, save points, plain chests, lit chests, monster spots and actors from
 * coordinate tables, and many builders finish by creating a new TalkHandler. Event handlers read
 * the current event index and either run a numbered script when GameState.progress equals one
 * exact value or call changeMap to move to another map. startStory raises GameState.progress,
 * which changes the result of those exact-value checks.
 */
package com.game.map.area;

import com.game.app.scene.Game;
import javax.microedition.lcdui.Graphics;
import com.game.story2.StageController;
import com.game.story2.StoryScene;
import com.game.core.data.GameState;
import zenmeRix.main.GameScreen;
import zenmeRix.main.SceneHandler;

/**
 * Map content and event routing for map indices 1 to 26, layered on the inherited Game state
 * (mapIndex, mapVariant, roleGroup, story, stageController, talkHandler) and exposed to the screen
 * through SceneHandler.
 */
public class MapScene extends Game implements SceneHandler {

	/**
	 * Named integer constants equal to their own number, 0 through 24. They serve two roles: as
	 * the target map index passed to changeMap and as the id passed in the last array of addChests
	 * and addLitChests. Across all builders the chest ids run from 0 to 42 with none used twice,
	 * so ids 25 and up are written as bare literals. A new chest needs an id that no builder
	 * already uses.
	 */
	final int stageId0 = 0;
	final int stageId1 = 1;
	final int stageId2 = 2;
	final int stageId3 = 3;
	final int stageId4 = 4;
	final int stageId5 = 5;
	final int stageId6 = 6;
	final int stageId7 = 7;
	final int stageId8 = 8;
	final int stageId9 = 9;
	final int stageId10 = 10;
	final int stageId11 = 11;
	final int stageId12 = 12;
	final int stageId13 = 13;
	final int stageId14 = 14;
	final int stageId15 = 15;
	final int stageId16 = 16;
	final int stageId17 = 17;
	final int stageId18 = 18;
	final int stageId19 = 19;
	final int stageId20 = 20;
	final int stageId21 = 21;
	final int stageId22 = 22;
	final int stageId23 = 23;
	final int stageId24 = 24;
	
	/**
	 * Hands the screen to Game, then registers this scene with initMapWorld. Java runs the field
	 * initializers before that call, so the stageId constants already hold their values when
	 * initMapWorld receives this.
	 */
	public MapScene(GameScreen gameScreen) {
		super(gameScreen);
		initMapWorld(this);
	}
	
	/**
	 * Map 1 has a single layout, so it calls setupMap without checking mapVariant.
	 */
	private void buildStage1() {
        setupMap(mapIndex, "cfp", "wuti02", -120, -280, 308, 250, 6, 0, "yewai");
        addExits(new int[][]{{454, 495}}, "/other/exit");
        // Every chest call takes three parallel arrays. Entry i of each belongs to the same chest:
        // the position {x, y}, a two-number pair, and the chest id. Here the chest at {80, 188}
        // gets pair {1, 8} and id 1. The arrays must have the same length.
        addChests(new int[][]{{80, 188}, {402, 176}}, new int[][]{{1, 8}, {1, 9}}, new int[]{stageId1, stageId2}, "/other/box1");
        addMonsterSpots(new int[][]{{231, 276}, {363, 348}, {132, 463}, {237, 519}}, "/other/guai");
        // Creates a new TalkHandler only after every object has been added, so it is built after
        // the map is fully populated.
        createTalkHandler();
	}
	
	private void buildStage2() {
        // mapVariant only changes the setupMap arguments. The exits, save point, chests and
        // monster spots that follow are added the same way for every variant.
        if (mapVariant == 1) {
            setupMap(mapIndex, "qml", "wuti02", 0, 0, 60, 160, 7, 1, "yewai");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "qml", "wuti02", -120, -280, 304, 316, 5, 1, "yewai");
        }
        // Two exits are registered here, and handleStageEvent2 handles event indices 0 and 1.
        addExits(new int[][]{{16, 131}, {418, 597}}, "/other/exit");
        addSavePoints(new int[][]{{300, 380}}, "/other/save");
        addChests(new int[][]{{256, 209}, {102, 400}}, new int[][]{{1, 10}, {1, 11}}, new int[]{stageId3, stageId4}, "/other/box1");
        addMonsterSpots(new int[][]{{234, 547}, {247, 90}, {401, 194}, {375, 409}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage3() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "dcl", "wuti02", 0, 0, 112, 100, 4, 2, "yewai");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "dcl", "wuti02", -120, -280, 300, 312, 5, 2, "yewai");
        }
        addExits(new int[][]{{107, 21}}, "/other/exit");
        addSavePoints(new int[][]{{186, 238}}, "/other/save");
        addChests(new int[][]{{85, 336}}, new int[][]{{2, 1}}, new int[]{stageId5}, "/other/box1");
        addMonsterSpots(new int[][]{{301, 264}, {162, 382}, {270, 485}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage5() {
        setupMap(mapIndex, "lbjg", "wuti02", 0, -8, 120, 316, 5, 3, "yewai");
        addExits(new int[][]{{115, 325}}, "/other/exit");
        addChests(new int[][]{{118, 124}}, new int[][]{{1, 27}}, new int[]{stageId6}, "/other/box1");
        addSavePoints(new int[][]{{84, 152}}, "/other/save");
        // Each actor row has eleven integers. Here the first value is 15 and the next two, 192 and
        // 128, are reused as a screen position in the same way as the other tables. This builder
        // places actors and no monster spots.
        addActors(new int[][]{{15, 192, 128, 4, 0, 0, 0, 0, 1, 0, 0}});
        createTalkHandler();
	}
	
	private void buildStage6() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "zmxd", "wuti02", 0, 0, 176, 93, 4, 4, "shanlu");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "zmxd", "wuti02", -8, -280, 308, 253, 6, 4, "shanlu");
        }
        addExits(new int[][]{{171, 21}, {334, 502}}, "/other/exit");
        addSavePoints(new int[][]{{186, 237}}, "/other/save");
        addChests(new int[][]{{89, 255}}, new int[][]{{1, 4}}, new int[]{stageId7}, "/other/box1");
        addMonsterSpots(new int[][]{{129, 301}, {165, 125}, {148, 508}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage7() {
        // Map 7 gets only its setup and one exit: no chests, save point or TalkHandler.
        setupMap(mapIndex, "pm", "wuti02", -8, -8, 176, 312, 5, 5, "chengshi");
        addExits(new int[][]{{179, 325}}, "/other/exit");
	}
	
	/**
	 * Map 8 has three setupMap variants, selected by mapVariant values 1, 2 and 3. Any other value
	 * skips setupMap, but the objects below are still added.
	 */
	private void buildStage8() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "yshp", "wuti02", -120, 0, 228, 168, 4, 6, "yewai");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "yshp", "wuti02", 0, -32, 60, 176, 7, 6, "yewai");
        } else if (mapVariant == 3) {
            setupMap(mapIndex, "yshp", "wuti02", -120, -280, 272, 312, 5, 6, "yewai");
        }
        addExits(new int[][]{{339, 85}, {16, 175}}, "/other/exit");
        addSavePoints(new int[][]{{100, 131}}, "/other/save");
        addChests(new int[][]{{248, 190}, {414, 147}}, new int[][]{{1, 5}, {2, 6}}, new int[]{stageId8, stageId9}, "/other/box1");
        addMonsterSpots(new int[][]{{409, 499}, {68, 307}, {144, 449}, {247, 234}, {294, 348}, {335, 443}}, "/other/guai");
        createTalkHandler();
	}

	private void buildStage9() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "lyc", "wuti02", -120, 0, 288, 104, 4, 8, "chengshi");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "lyc", "wuti02", -120, -280, 256, 316, 5, 8, "chengshi");
        }
        addExits(new int[][]{{403, 21}}, "/other/exit");
        addSavePoints(new int[][]{{278, 425}}, "/other/save");
        addChests(new int[][]{{340, 101}, {54, 228}, {55, 454}}, new int[][]{{2, 5}, {1, 45}, {1, 7}}, new int[]{stageId10, stageId11, stageId12}, "/other/box1");
        // Lit chests take the same three parallel arrays as addChests, plus two resource paths
        // instead of one. Ids 13 and 14 continue the numbering after the plain chests' 10 to 12.
        addLitChests(new int[][]{{299, 380}, {379, 380}}, new int[][]{{1, 31}, {1, 43}}, new int[]{stageId13, stageId14}, "/other/box2", "/other/guang");
        // Three actors, so roleGroup.roles will hold entries 0 to 2 for this map.
        addActors(new int[][]{{8, 325, 168, 4, 0, 0, 0, 0, 1, 0, 0}, {5, 188, 167, 4, 0, 0, 0, 0, 1, 0, 0}, {11, 356, 399, 4, 0, 0, 0, 0, 1, 0, 0}});
        createTalkHandler();
	}
	
	private void buildStage10() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "lxb", "wuti02", -120, -280, 284, 196, 6, 7, "chengshi");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "lxb", "wuti02", 0, -280, 168, 312, 5, 7, "chengshi");
        }
        addExits(new int[][]{{163, 597}}, "/other/exit");
        addSavePoints(new int[][]{{160, 491}}, "/other/save");
        addChests(new int[][]{{108, 117}}, new int[][]{{1, 57}}, new int[]{stageId15}, "/other/box1");
        addLitChests(new int[][]{{318, 399}, {195, 326}}, new int[][]{{1, 55}, {2, 13}}, new int[]{stageId16, stageId17}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{205, 432}, {79, 344}, {78, 234}, {120, 143}, {203, 174}, {291, 207}, {255, 320}, {305, 453}, {352, 531}, {421, 335}, {371, 237}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage11() {
        // Map 11 adds exits, a save point, chests and ten monster spots, but does not call
        // createTalkHandler.
        setupMap(mapIndex, "md", "wuti02", 0, 0, 72, 132, 7, 9, "dongxue");
        addExits(new int[][]{{16, 95}}, "/other/exit");
        addSavePoints(new int[][]{{93, 75}}, "/other/save");
        addChests(new int[][]{{128, 321}}, new int[][]{{2, 7}}, new int[]{stageId18}, "/other/box1");
        addLitChests(new int[][]{{34, 454}, {320, 422}}, new int[][]{{2, 12}, {1, 49}}, new int[]{stageId19, stageId20}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{121, 405}, {125, 549}, {207, 627}, {357, 200}, {247, 193}, {186, 303}, {283, 280}, {73, 639}, {403, 535}, {328, 616}}, "/other/guai");
	}

	private void buildStage12() {
        setupMap(mapIndex, "xwc", "wuti02", -8, -8, 288, 260, 6, 10, "chengshi");
        addExits(new int[][]{{342, 238}}, "/other/exit");
        addSavePoints(new int[][]{{271, 111}}, "/other/save");
        // Actor positions and visibility depend on story progress
        if (GameState.progress >= 126) {
            // At progress 126 or more the two actors sit side by side at y = 102 and stay visible.
            addActors(new int[][]{{17, 155, 102, 4, 0, 0, 0, 0, 1, 0, 7}, {18, 195, 102, 4, 0, 0, 0, 0, 1, 0, 0}});
            createTalkHandler();
        } else {
            // Below 126 they are placed at y = 137 instead. roles[0] and roles[1] are these two
            // actors in the order of this table, so hiding them must come after addActors.
            addActors(new int[][]{{17, 160, 137, 4, 0, 0, 0, 0, 1, 0, 7}, {18, 190, 137, 4, 0, 0, 0, 0, 1, 0, 0}});
            // Hidden rather than left out, so the roleGroup indices stay the same whatever the
            // progress. For example, at progress 120 both are added and hidden.
            roleGroup.roles[0].sprite.setVisible(false);
            roleGroup.roles[1].sprite.setVisible(false);
            createTalkHandler();
        }
	}
	
	private void buildStage13() {
        setupMap(mapIndex, "dxbd", "wuti02", -8, -8, 176, 312, 5, 11, "chengshi");
        addExits(new int[][]{{179, 325}}, "/other/exit");
        // The chest id is the literal 31 instead of stageId13, since chest ids follow their own
        // sequence apart from map numbers.
        addLitChests(new int[][]{{209, 112}}, new int[][]{{1, 58}}, new int[]{31}, "/other/box2", "/other/guang");
	}
	
	private void buildStage14() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "sls", "wuti02", -64, -72, 176, 184, 4, 12, "chengshi");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "sls", "wuti02", 0, -280, 64, 212, 7, 12, "chengshi");
        } else if (mapVariant == 3) {
            setupMap(mapIndex, "sls", "wuti02", -120, -280, 208, 292, 5, 12, "chengshi");
        }
        // Three exits match the three event cases in handleStageEvent14. The case for index 2
        // leads to map 25, which has no stageId constant.
        addExits(new int[][]{{322, 595}, {4, 457}, {234, 160}}, "/other/exit");
        addChests(new int[][]{{139, 255}}, new int[][]{{1, 9}}, new int[]{28}, "/other/box1");
        addLitChests(new int[][]{{308, 168}, {241, 467}}, new int[][]{{1, 16}, {1, 46}}, new int[]{29, 30}, "/other/box2", "/other/guang");
        addSavePoints(new int[][]{{389, 394}}, "/other/save");
        addMonsterSpots(new int[][]{{378, 422}, {354, 291}, {330, 200}, {97, 343}, {100, 440}}, "/other/guai");
        addActors(new int[][]{{16, 112, 281, 4, 0, 0, 0, 0, 1, 0, 0}});
        createTalkHandler();
	}
	
	private void buildStage15() {
        setupMap(mapIndex, "sskz", "wuti02", -8, -88, 176, 312, 5, 13, "chengshi");
        addLitChests(new int[][]{{84, 86}}, new int[][]{{2, 13}}, new int[]{27}, "/other/box2", "/other/guang");
        addExits(new int[][]{{179, 405}}, "/other/exit");
        // roles[0] refers to this one actor, so the visibility check below has to run after
        // addActors.
        addActors(new int[][]{{15, 123, 304, 4, 0, 0, 0, 0, 1, 0, 0}});
        createTalkHandler();
        // The actor exists at every progress value but is shown only from 110 on. At 109 it is
        // hidden; at 110 it is visible.
        if (GameState.progress < 110) {
            roleGroup.roles[0].sprite.setVisible(false);
        }
	}
	
	private void buildStage16() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "ss", "wuti02", -120, -16, 208, 176, 4, 14, "shanlu");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "ss", "wuti02", 0, -180, 64, 184, 7, 14, "shanlu");
        } else if (mapVariant == 3) {
            setupMap(mapIndex, "ss", "wuti02", 0, -280, 96, 316, 5, 14, "shanlu");
        }
        addExits(new int[][]{{16, 325}, {323, 117}}, "/other/exit");
        addSavePoints(new int[][]{{256, 446}}, "/other/save");
        addChests(new int[][]{{177, 288}, {255, 98}}, new int[][]{{2, 10}, {1, 12}}, new int[]{stageId21, stageId22}, "/other/box1");
        addLitChests(new int[][]{{72, 311}, {370, 102}}, new int[][]{{1, 22}, {1, 40}}, new int[]{stageId23, stageId24}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{298, 346}, {321, 238}, {87, 54}, {205, 107}, {127, 324}, {137, 196}, {371, 448}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage17() {
        setupMap(mapIndex, "shd", "wuti02", -8, -280, 192, 320, 5, 15, "dongxue");
        addExits(new int[][]{{195, 597}}, "/other/exit");
        addSavePoints(new int[][]{{165, 375}}, "/other/save");
        addLitChests(new int[][]{{129, 343}}, new int[][]{{1, 47}}, new int[]{34}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{255, 343}, {257, 246}, {123, 232}}, "/other/guai");
	}
	
	private void buildStage18() {
        setupMap(mapIndex, "hrg", "wuti02", -120, 0, 256, 164, 4, 16, "yewai");
        addExits(new int[][]{{371, 69}}, "/other/exit");
        addSavePoints(new int[][]{{135, 70}}, "/other/save");
        addChests(new int[][]{{410, 254}}, new int[][]{{2, 10}}, new int[]{32}, "/other/box1");
        addLitChests(new int[][]{{62, 89}}, new int[][]{{1, 59}}, new int[]{33}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{183, 127}, {372, 213}, {412, 128}}, "/other/guai");
	}
	
	private void buildStage19() {
        setupMap(mapIndex, "cysz", "wuti02", -56, -280, 184, 320, 5, 17, "chengshi");
        addExits(new int[][]{{235, 597}}, "/other/exit");
        addChests(new int[][]{{222, 110}, {52, 412}}, new int[][]{{2, 12}, {2, 13}}, new int[]{38, 39}, "/other/box1");
        addLitChests(new int[][]{{109, 117}}, new int[][]{{1, 60}}, new int[]{40}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{165, 180}, {202, 157}, {135, 262}, {99, 367}, {166, 480}}, "/other/guai");
        addActors(new int[][]{{20, 379, 245, 4, 0, 0, 0, 0, 1, 0, 0}, {22, 351, 235, 4, 0, 0, 0, 0, 1, 0, 0}});
        // Both actors are hidden before progress 162 and at exactly 200. At 170 or 201 they are
        // visible, and at 161 or 200 they are hidden. This check runs before createTalkHandler, so
        // the handler is created with the visibility already set.
        if (GameState.progress < 162 || GameState.progress == 200) {
            roleGroup.roles[0].sprite.setVisible(false);
            roleGroup.roles[1].sprite.setVisible(false);
        }
        createTalkHandler();
	}
	
	private void buildStage20() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "qzp", "wuti02", 0, 0, 144, 112, 4, 18, "yewai");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "qzp", "wuti02", 0, -280, 48, 268, 7, 18, "yewai");
        } else if (mapVariant == 3) {
            setupMap(mapIndex, "qzp", "wuti02", -120, -80, 300, 176, 6, 18, "yewai");
        }
        addExits(new int[][]{{139, 22}, {454, 227}}, "/other/exit");
        addSavePoints(new int[][]{{179, 63}}, "/other/save");
        addChests(new int[][]{{51, 88}}, new int[][]{{2, 12}}, new int[]{35}, "/other/box1");
        addLitChests(new int[][]{{293, 354}, {44, 406}}, new int[][]{{1, 42}, {1, 54}}, new int[]{36, 37}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{153, 361}, {127, 277}, {97, 175}, {215, 103}, {295, 56}, {412, 43}, {361, 140}, {300, 394}, {323, 532}, {400, 448}, {145, 526}}, "/other/guai");
        createTalkHandler();
	}
	
	private void buildStage21() {
        // Maps 21, 23 and 24 call only setupMap. handleEvent has no case for these indices.
        setupMap(mapIndex, "cxt", "wuti02", 0, -8, 160, 296, 5, 19, "shanlu");
	}
	
	private void buildStage22() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "zly", "wuti02", -8, 0, 200, 104, 4, 20, "shanlu");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "zly", "wuti02", 0, -280, 60, 236, 7, 20, "shanlu");
        }
        addExits(new int[][]{{203, 21}, {16, 486}}, "/other/exit");
        addMonsterSpots(new int[][]{{191, 484}, {247, 383}, {242, 264}, {173, 177}}, "/other/guai");
        addChests(new int[][]{{111, 56}}, new int[][]{{3, 13}}, new int[]{41}, "/other/box1");
        addLitChests(new int[][]{{175, 332}}, new int[][]{{1, 48}}, new int[]{42}, "/other/box2", "/other/guang");
        addActors(new int[][]{{33, 112, 357, 4, 0, 0, 0, 0, 1, 0, 0}});
        createTalkHandler();
	}
	
	private void buildStage23() {
        setupMap(mapIndex, "zjc", "wuti02", -120, 0, 256, 108, 4, 21, "chengshi");
	}
	
	private void buildStage24() {
        setupMap(mapIndex, "lxfd", "wuti02", 0, -8, 136, 268, 5, 22, "chengshi");
	}
	
	private void buildStage25() {
        if (mapVariant == 1) {
            setupMap(mapIndex, "ssxd", "wuti02", -8, 0, 180, 152, 4, 23, "yewai");
        } else if (mapVariant == 2) {
            setupMap(mapIndex, "ssxd", "wuti02", -8, -280, 304, 284, 6, 23, "yewai");
        }
        addExits(new int[][]{{182, 65}, {334, 529}}, "/other/exit");
        addSavePoints(new int[][]{{221, 81}}, "/other/save");
        addChests(new int[][]{{111, 415}}, new int[][]{{1, 11}}, new int[]{25}, "/other/box1");
        addLitChests(new int[][]{{122, 103}}, new int[][]{{1, 52}}, new int[]{26}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{195, 461}, {194, 173}, {262, 220}, {184, 311}, {206, 383}}, "/other/guai");
	}
	
	private void buildStage26() {
        setupMap(mapIndex, "khl", "wuti02", -24, 0, 272, 104, 4, 24, "yewai");
        addExits(new int[][]{{291, 21}}, "/other/exit");
        addSavePoints(new int[][]{{253, 369}}, "/other/save");
        // Uses chest id 0 through stageId0. It is the only place that constant appears.
        addLitChests(new int[][]{{63, 155}}, new int[][]{{1, 61}}, new int[]{stageId0}, "/other/box2", "/other/guang");
        addMonsterSpots(new int[][]{{106, 534}, {129, 82}, {91, 404}}, "/other/guai");		
	}
	
	/**
	 * getEventIndex returns the index of the triggered event, and this method switches on it. Any
	 * index other than 0 ends the event through endEvent.
	 */
	private void handleStageEvent1() {
        switch (getEventIndex("shijian")) {
            case 0:
                // At progress 18 exactly, script 100 runs in place of the map change. At 17 or 19
                // the exit goes straight to map 2.
                if (GameState.progress == 18)
                {
                    runScript(100);
                    break;
                }
                else
                {
                    changeMap(stageId2, 1);
                }
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent2() {
        switch (getEventIndex("shijian")) {
            case 0:
                // Two progress values, 30 and 34, both run script 100. Every other value falls
                // through to changeMap toward map 1.
                if (GameState.progress == 30) {
                    runScript(100);
                    break;
                } else if (GameState.progress == 34) {
                    runScript(100);
                    break;
				} else {
					changeMap(stageId1, 1);
				}
                break;
            case 1:
            	// Event 1 is gated only at progress 30, where it runs script 101. Otherwise it
            	// moves to map 3.
            	if (GameState.progress == 30 )
            	{
            		runScript(101);
            		break;
            	}
            	else
        		{
            		changeMap(stageId3, 1);
        		}
            	break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent3() {
        switch (getEventIndex("shijian")) {
            case 0:
                if (GameState.progress == 36) {
                    runScript(100);
                    break;
                } else if(GameState.progress == 40) {
                	runScript(100);
                	break;
                }
                // Reached when progress is neither 36 nor 40. The target map 2 is given a second
                // argument of 2, where the other exits here pass 1.
                changeMap(stageId2, 2);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	/**
	 * There is no default case. An event index other than 0 leaves this switch without calling
	 * endEvent.
	 */
	private void handleStageEvent5() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId6, 1);
                break;
        }
	}
	
	private void handleStageEvent6() {
        switch (getEventIndex("shijian")) {
            case 0:
                if (GameState.progress == 48) {
                    runScript(100);
                    break;
                }
                changeMap(stageId5, 1);
                break;
            case 1:
            	 // Event 1 is never gated by progress. It always moves to map 8 with second
            	 // argument 2.
            	 changeMap(stageId8, 2);
                 break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent7() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId8, 1);
                break;
        }
	}
	
	private void handleStageEvent8() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId7, 1);
                break;
            case 1:
                // Script 100 runs only at progress 66. Other values move to map 6 with second
                // argument 2.
                if (GameState.progress == 66) {
                    runScript(100);
                    break;
                }
                changeMap(stageId6, 2);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent9() {
        switch (getEventIndex("shijian")) {
            case 0:
                // Progress 100 runs script 100 and progress 102 runs script 101. Any other value,
                // such as 101, moves to map 10 with second argument 2.
                if (GameState.progress == 100) {
                    runScript(100);
                    break;
                } else if (GameState.progress == 102) {
                    runScript(101);
                    break;
                }
                changeMap(stageId10, 2);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent10() {
        switch (getEventIndex("shijian")) {
            case 0:
                // This exit only opens once the story has advanced far enough
                if (GameState.progress >= 94) {
                    // Inside the progress 94 or more gate, 100 runs the script and any other value
                    // changes the map. Below 94, case 0 only breaks, so at progress 50 nothing
                    // happens and endEvent is not called. At 120 the exit moves to map 11.
                    if (GameState.progress == 100) {
                        runScript(100);
                        break;
                    } else {
                        changeMap(stageId11, 1);
                    }
                }
                break;
            case 1:
                // The second exit is not gated and always returns to map 9.
                changeMap(stageId9, 1);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent11() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId10, 1);
                break;
        }
	}
	
	private void handleStageEvent12() {
        switch (getEventIndex("shijian")) {
            case 0:
                // Map 12 has one exit case, which sends the player to map 14 with second argument
                // 2.
                changeMap(stageId14, 2);
                break;
        }
	}
	
	private void handleStageEvent13() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId14, 1);
                break;
        }
	}
	
	private void handleStageEvent14() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId13, 1);
                break;
            case 1:
                // Cases 1 and 2 share the progress 112 gate with script 100. Each also has its own
                // gate: 120 runs script 101 here, and 124 runs script 102 below.
                if (GameState.progress == 112) {
                    runScript(100);
                    break;
                } else if (GameState.progress == 120) {
                    runScript(101);
                    break;
                }
                changeMap(stageId12, 1);
                break;
            case 2:
                if (GameState.progress == 112) {
                    runScript(100);
                    break;
                } else if (GameState.progress == 124) {
                    runScript(102);
                    break;
                }
                // Map 25 is passed as a literal because no stageId25 field exists.
                changeMap(25, 1);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent15() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId16, 1);
                break;
        }
	}
	
	private void handleStageEvent16() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId15, 1);
                break;
            case 1:
                if (GameState.progress == 106) {
                    runScript(100);
                    break;
                }
                // Reached unless progress is 106. It leads to map 25 with second argument 2; map
                // 25's own event 1 leads back here to map 16.
                changeMap(25, 2);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent17() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId18, 1);
                break;
        }
	}

	private void handleStageEvent18() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId17, 1);
                break;
        }
	}
	
	private void handleStageEvent19() {
        switch (getEventIndex("shijian")) {
            case 0:
                if (GameState.progress == 158) {
                    runScript(100);
                    break;
                }
                changeMap(stageId20, 1);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent20() {
        switch (getEventIndex("shijian")) {
            case 0:
                // Case 0 has two gates, 170 for script 101 and 172 for script 102. Case 1 has a
                // separate gate at 150 for script 100.
                if (GameState.progress == 170) {
                    runScript(101);
                    break;
                } else if (GameState.progress == 172) {
                    runScript(102);
                    break;
                }
                changeMap(stageId19, 1);
                break;
            case 1:
                if (GameState.progress == 150) {
                    runScript(100);
                    break;
                }
                changeMap(stageId22, 2);
                break;
            default:
                endEvent();
                break;
        }
	}
	
	private void handleStageEvent22() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId21, 1);
                break;
            case 1:
            	changeMap(stageId20, 3);
            	break;
            // Unlike most handlers, the default case here just breaks without calling endEvent.
            default:
                break;
        }
	}
	
	/**
	 * Event 0 returns to map 14 with second argument 3, and event 1 returns to map 16 with second
	 * argument 2. These are the same arguments as the exits that lead into map 25.
	 */
	private void handleStageEvent25() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId14, 3);
                break;
            case 1:
                changeMap(stageId16, 2);
                break;
        }
	}
	
	private void handleStageEvent26() {
        switch (getEventIndex("shijian")) {
            case 0:
                changeMap(stageId24, 1);
                break;
        }
	}
    
	/**
	 * Left empty, so this scene adds no per-frame logic in this method.
	 */
	@Override
	public void update() {
		
	}
	
	@Override
	public void buildMap() {
        // Installs the three hint strings before any map-specific setup, so they are in place
        // whichever builder runs below.
        setHintTexts(new String[]{"加载中,请稍后...", "请在[服务]选单中购买[龙舞九天].", "当前位置不能落地."});
        // Map indices with no case here, such as 4, build nothing beyond the hint texts.
        switch (mapIndex) {
            case 1:
                buildStage1();
                break;
            case 2:
                buildStage2();
                break;
			case 3:
				buildStage3();
				break;
			case 5:
				buildStage5();
				break;
			case 6:
				buildStage6();
				break;
			case 7:
				buildStage7();
				break;
			case 8:
				buildStage8();
				break;
			case 9:
				buildStage9();
				break;
			case 10:
				buildStage10();
				break;
			case 11:
				buildStage11();
				break;
			case 12:
				buildStage12();
				break;
			case 13:
				buildStage13();
				break;
			case 14:
				buildStage14();
				break;
			case 15:
				buildStage15();
				break;
			case 16:
				buildStage16();
				break;
			case 17:
				buildStage17();
				break;
			case 18:
				buildStage18();
				break;
			case 19:
				buildStage19();
				break;
			case 20:
				buildStage20();
				break;
			case 21:
				buildStage21();
				break;
			case 22:
				buildStage22();
				break;
			case 23:
				buildStage23();
				break;
			case 24:
				buildStage24();
				break;
            case 25:
                buildStage25();
                break;
            case 26:
            	buildStage26();
                break;
        }
	}
	
	@Override
	public void handleEvent() {
		// Mirrors buildMap's dispatch, except that maps 21, 23 and 24 have no case, so events on
		// those maps are ignored here.
		switch (mapIndex) {
		case 1:
			handleStageEvent1();
			break;
		case 2:
			handleStageEvent2();
            break;
		case 3:
			handleStageEvent3();
			break;
		case 5:
			handleStageEvent5();
			break;
		case 6:
			handleStageEvent6();
			break;
		case 7:
			handleStageEvent7();
			break;
		case 8:
			handleStageEvent8();
			break;
		case 9:
			handleStageEvent9();
			break;
		case 10:
			handleStageEvent10();
			break;
		case 11:
			handleStageEvent11();
			break;
		case 12:
			handleStageEvent12();
			break;
		case 13:
			handleStageEvent13();
			break;
		case 14:
			handleStageEvent14();
			break;
		case 15:
			handleStageEvent15();
			break;
		case 16:
			handleStageEvent16();
			break;
		case 17:
			handleStageEvent17();
			break;
		case 18:
			handleStageEvent18();
			break;
		case 19:
			handleStageEvent19();
			break;
		case 20:
			handleStageEvent20();
			break;
		case 22:
			handleStageEvent22();
			break;
		case 25:
			handleStageEvent25();
			break;
		case 26:
			handleStageEvent26();
			break;
		}
	}
	
	@Override
	public void rebuildScene() {
		// stageController exists only after createStageController has run. Before that, rebuilding
		// is a no-op.
		if(stageController == null) {
			return;
		} else {
			stageController.buildScene();
			return;
		}
	}
	
	@Override
	public boolean startStory() {
		// Clears the battle screen's active-skill flag first, whether or not a story is already
		// open.
		if (gameScreen.battleScreen.skillActive == true)
        {
        	gameScreen.battleScreen.setSkillActive(false);
        }
        // Only the first call advances the story and opens the story scene
        if(story == null)
        {
        	// Only incremented together with creating the StoryScene, so repeated calls while
        	// story is non-null do not advance progress twice. Since the event handlers compare
        	// progress to exact values, one increment is enough to move a gated exit from running
        	// its script to changing the map. For example, stage 1 goes from 18 to 19.
        	GameState.progress++;
        	story = new StoryScene(this);
        }
        // Returns true on every call, including when a story already exists.
        return true;
	}
	
	@Override
	public void createTalkHandler() {
		// Replaces any earlier TalkHandler with a new one bound to this scene. Builders call it
		// after adding their actors.
		talkHandler = new TalkHandler(this);
	}
	
	@Override
	public void createStageController() {
		// Creates the controller that rebuildScene delegates to. It replaces any earlier
		// controller.
		stageController = new StageController(this);
	}
	
	/**
	 * Left empty, so this scene draws nothing over the finished frame.
	 */
	@Override
	public void paintOver(Graphics g) {
		
	}
	
}
