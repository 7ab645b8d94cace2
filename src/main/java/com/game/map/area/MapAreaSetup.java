/*
 * Builds a help-style map screen for one area. The constructor hands the game and area id to
 * HelpScreen, fills two legend lines, then picks one of seven group initialisers by area id. Each
 * initialiser makes one initMapAreas call with parallel tables for its group, so the mapping from
 * area to group lives only in the switch below.
 */
package com.game.map.area;

import com.game.app.scene.HelpScreen;
import zenmeRix.main.GameScreen;

public class MapAreaSetup extends HelpScreen {
   public MapAreaSetup(GameScreen game, int areaId) {
      super(game, areaId);
      // Legend: yellow marks the destination, red the current position
      this.legendLines[0] = "\u9ec4\u8272\uff1a\u76ee\u7684\u5730";
      this.legendLines[1] = "\u7ea2\u8272\uff1a\u5f53\u524d\u4f4d\u7f6e";
      // Cases are grouped so that each group's id array holds exactly the ids routed to it. For
      // example, areaId 25 reaches initMountainArea, whose ids are 12, 13, 14, 25, 16, 15. Adding
      // an area id means adding it both here and to that group's array.
      switch(areaId) {
      case 1:
      case 2:
      case 3:
         this.initForestArea();
         break;
      // Ids 4 and 23, and any id not listed, leave the switch without an initialiser, so nothing
      // beyond the legend lines is set here.
      case 4:
      default:
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         this.initRoadsideArea();
         break;
      case 9:
      case 10:
      case 11:
         this.initLuoyangArea();
         break;
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 25:
         this.initMountainArea(areaId);
         break;
      case 17:
      case 18:
         this.initCaveArea();
         break;
      case 19:
      case 20:
      case 21:
      case 22:
         this.initJadeArea();
         break;
      case 23:
         break;
      // This is the last group, so it needs no break and control simply leaves the switch.
      case 24:
      case 26:
         this.initBranchArea();
      }

   }

   private void initMountainArea(int areaId) {
      // Row i of the name, id and two nested tables describes the same area. A lone -1 can fill a
      // nested row, as in the fourth entry {-1}.
      this.initMapAreas(new String[]{"\u6821\u6b66\u573a", "\u5927\u96c4\u5b9d\u6bbf", "\u5c11\u6797\u5bfa", "\u5d69\u5c71\u5c0f\u9053", "\u5d69\u5c71", "\u5d69\u5c71\u5ba2\u6808"}, new int[][]{{0, 1}, {1, 0}, {1, 1}, {1, 2}, {2, 2}, {2, 1}, {2, 3}}, new int[]{12, 13, 14, 25, 16, 15}, new int[][]{{124}, {112}, {110, 116, 120}, {-1}, {128}, {106}}, new int[][]{{3}, {1}, {1}, {3}, {-1}, {1}}, 3, 3);
   }

   private void initRoadsideArea() {
      this.initMapAreas(new String[]{"\u8def\u8fb9\u9152\u9986", "\u8d70\u9a6c\u5c0f\u9053", "\u7834\u5e99", "\u80b2\u6c34\u6cb3\u7554"}, new int[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}}, new int[]{5, 6, 7, 8}, new int[][]{{-1}, {48, 62}, {-1}, {66}}, new int[][]{{1}, {3}, {1}, {-1}}, 2, 2);
   }

   private void initLuoyangArea() {
      this.initMapAreas(new String[]{"\u6d1b\u9633\u57ce", "\u9f99\u5578\u5e2e", "\u5bc6\u9053"}, new int[][]{{0, 1}, {0, 0}, {1, 0}}, new int[]{9, 10, 11}, new int[][]{{100, 102}, {90, 92}, {94, 96}}, new int[][]{{0}, {3}, {-1}}, 2, 2);
   }

   private void initCaveArea() {
      this.initMapAreas(new String[]{"\u795e\u7334\u6d1e", "\u5524\u65e5\u8c37"}, new int[][]{{0, 0}, {0, 1}}, new int[]{17, 18}, new int[][]{{136, 138}, {134, 144}}, new int[][]{{1}, {-1}}, 1, 2);
   }

   private void initJadeArea() {
      this.initMapAreas(new String[]{"\u7fe0\u7389\u5c71\u5e84", "\u9752\u7af9\u576a", "\u5f69\u9704\u53f0", "\u6b62\u8def\u5d16"}, new int[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}}, new int[]{19, 20, 21, 22}, new int[][]{{150, 158}, {-1}, {172}, {162, 170}}, new int[][]{{1}, {3}, {1}, {-1}}, 2, 2);
   }

   private void initForestArea() {
      this.initMapAreas(new String[]{"\u671d\u51e4\u5761", "\u6674\u6728\u6797", "\u4e1c\u57ce\u6797"}, new int[][]{{0, 0}, {1, 0}, {1, 1}}, new int[]{1, 2, 3}, new int[][]{{18, 20}, {30}, {34, 36, 40}}, new int[][]{{3}, {1}, {-1}}, 2, 2);
   }

   private void initBranchArea() {
      // This group has two entries and passes 1, 2 as its final arguments, the same pair
      // initCaveArea passes for its two entries; four-entry groups pass 2, 2.
      this.initMapAreas(new String[]{"\u9f99\u5578\u5206\u8235", "\u5feb\u6d3b\u6797"}, new int[][]{{0, 0}, {0, 1}}, new int[]{24, 26}, new int[][]{{10}, {6}}, new int[][]{{1}, {-1}}, 1, 2);
   }
}
