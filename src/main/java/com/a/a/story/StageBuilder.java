/*
 * Configures a battle enemy from its monsterId. init picks which groups of id switches to consult,
 * and the matching case calls load with a numeric string, a display name, the value 1, an optional
 * int array and a flag, then sets an offset chosen by a type number. Boss battles consult only ids
 * 1 to 53, and other battles consult only ids 54 to 73, so an id with no matching case loads
 * nothing and sets no offset. Cases that pass false as load's last argument also set hasSkill.
 */
package com.a.a.story;

import com.game.core.battle.Battle;
import com.game.core.battle.MonsterBase;

public class StageBuilder extends MonsterBase {
   /**
    * Passes every argument to MonsterBase unchanged; init reads this.battle and this.monsterId,
    * which are not declared in this class and so come from the base class.
    */
   public StageBuilder(Battle battle, int type, int x, int y) {
      super(battle, type, x, y);
   }

   @Override
   public void init() {
      // bossBattle decides which ids can match: when true only addChapterStages runs, so an id
      // from 54 to 73 loads nothing, and when false the cases for ids 1 to 53 are never reached.
      if(this.battle.bossBattle) {
         this.addChapterStages();
      } else {
         // Each of the seven calls switches on the same monsterId over its own range (54-56,
         // 57-59, 60-62, 63-65, 66-67, 68-70, 71-73), so at most one of them matches and their
         // order does not change the result; for example, id 65 matches only in addBossStages.
         this.addIntroStages();
         this.addOpeningStages();
         this.addEarlyStages();
         this.addBossStages();
         this.addMidStages();
         this.addLateStages();
         this.addEndStages();
      }

   }

   /**
    * Covers ids 1 to 53, and every case here passes applyStageStats the same number that appears
    * as load's first argument; for example, id 29 loads "10" and then gets the type 10 offset of
    * (-5, 4).
    */
   private void addChapterStages() {
      // Several ids repeat identical arguments, for example 36, 37 and 38, and each still needs
      // its own case because an id that is not listed loads nothing.
      switch(this.monsterId) {
         case 1:
            this.load("1", "龙啸统领", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 2:
            this.load("3", "龙啸弟子", 1, new int[]{3}, true);
            this.applyStageStats(3);
            break;
         case 3:
            // A null array is passed here and in cases 6, 9, 24, 27 and 48; how load treats it is
            // decided in MonsterBase.
            this.load("3", "龙啸弟子", 1, null, true);
            this.applyStageStats(3);
            break;
         case 4:
            this.load("1", "龙啸统领", 1, new int[]{1}, true);
            this.applyStageStats(1);
            break;
         case 5:
            this.load("3", "龙啸弟子", 1, new int[]{4, 5}, true);
            this.applyStageStats(3);
            break;
         case 6:
            this.load("3", "龙啸弟子", 1, null, true);
            this.applyStageStats(3);
            break;
         case 7:
            this.load("1", "龙啸统领", 1, new int[]{0, 2}, true);
            this.applyStageStats(1);
            break;
         case 8:
            this.load("3", "龙啸弟子", 1, new int[]{3, 5}, true);
            this.applyStageStats(3);
            break;
         case 9:
            this.load("3", "龙啸弟子", 1, null, true);
            this.applyStageStats(3);
            break;
         case 10:
            this.load("4", "贾亭", 1, new int[]{6, 7}, true);
            this.applyStageStats(4);
            break;
         case 11:
            this.load("1", "龙啸统领", 1, new int[]{1, 2}, true);
            this.applyStageStats(1);
            break;
         case 12:
            this.load("1", "龙啸统领", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 13:
            // Cases 13, 23, 26, 42 and 53 here, plus 71 in addEndStages, are the only cases that
            // pass false as load's last argument, and each of them, and no other case, also sets
            // hasSkill to true after applying the offset.
            this.load("5", "纪一雄", 1, new int[]{15, 16, 17}, false);
            this.applyStageStats(5);
            this.hasSkill = true;
            break;
         case 14:
            this.load("1", "龙啸统领", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 15:
            this.load("3", "龙啸弟子", 1, new int[]{4}, true);
            this.applyStageStats(3);
            break;
         case 16:
            this.load("4", "贾亭", 1, new int[]{7, 8}, true);
            this.applyStageStats(4);
            break;
         case 17:
            this.load("6", "黑鹰", 1, new int[]{9, 10}, true);
            this.applyStageStats(6);
            break;
         case 18:
            this.load("7", "白鹰", 1, new int[]{11, 12}, true);
            this.applyStageStats(7);
            break;
         case 19:
            this.load("8", "黑衣人", 1, new int[]{13, 14}, true);
            this.applyStageStats(8);
            break;
         case 20:
            this.load("1", "龙啸统领", 1, new int[]{0, 2}, true);
            this.applyStageStats(1);
            break;
         case 21:
            this.load("3", "龙啸弟子", 1, new int[]{3}, true);
            this.applyStageStats(3);
            break;
         case 22:
            this.load("3", "龙啸弟子", 1, new int[]{4}, true);
            this.applyStageStats(3);
            break;
         case 23:
            this.load("5", "纪一雄", 1, new int[]{15, 16, 17}, false);
            this.applyStageStats(5);
            this.hasSkill = true;
            break;
         case 24:
            this.load("9", "独孤别客", 1, null, true);
            this.applyStageStats(9);
            break;
         case 25:
            this.load("1", "龙啸统领", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 26:
            this.load("5", "纪一雄", 1, new int[]{15, 16, 17}, false);
            this.applyStageStats(5);
            this.hasSkill = true;
            break;
         case 27:
            this.load("9", "独孤别客", 1, null, true);
            this.applyStageStats(9);
            break;
         case 28:
            this.load("1", "龙啸统领", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 29:
            this.load("10", "徐云越", 1, new int[]{34, 35}, true);
            this.applyStageStats(10);
            break;
         case 30:
            this.load("11", "龙啸杀手", 1, new int[]{1, 2}, true);
            this.applyStageStats(11);
            break;
         case 31:
            this.load("3", "龙啸弟子", 1, new int[]{4, 5}, true);
            this.applyStageStats(3);
            break;
         case 32:
            this.load("3", "龙啸弟子", 1, new int[]{3}, true);
            this.applyStageStats(3);
            break;
         case 33:
            this.load("12", "慈恩大师", 1, new int[]{20, 21, 22}, true);
            this.applyStageStats(12);
            break;
         case 34:
            this.load("13", "武僧", 1, new int[]{23, 24}, true);
            this.applyStageStats(13);
            break;
         case 35:
            this.load("13", "武僧", 1, new int[]{25}, true);
            this.applyStageStats(13);
            break;
         case 36:
            this.load("13", "武僧", 1, new int[]{23, 24, 25}, true);
            this.applyStageStats(13);
            break;
         case 37:
            this.load("13", "武僧", 1, new int[]{23, 24, 25}, true);
            this.applyStageStats(13);
            break;
         case 38:
            this.load("13", "武僧", 1, new int[]{23, 24, 25}, true);
            this.applyStageStats(13);
            break;
         case 39:
            this.load("4", "贾亭", 1, new int[]{7, 8}, true);
            this.applyStageStats(4);
            break;
         case 40:
            this.load("1", "龙啸统领", 1, new int[]{1}, true);
            this.applyStageStats(1);
            break;
         case 41:
            this.load("3", "龙啸弟子", 1, new int[]{4, 5}, true);
            this.applyStageStats(3);
            break;
         case 42:
            // Type 2 gives the largest left shift in the offset table, an x offset of -25.
            this.load("2", "猴王遗魂", 1, new int[]{26, 27, 28}, false);
            this.applyStageStats(2);
            this.hasSkill = true;
            break;
         case 43:
            this.load("4", "贾亭", 1, new int[]{6, 7}, true);
            this.applyStageStats(4);
            break;
         case 44:
            this.load("1", "龙啸统领", 1, new int[]{0, 2}, true);
            this.applyStageStats(1);
            break;
         case 45:
            this.load("3", "龙啸弟子", 1, new int[]{3}, true);
            this.applyStageStats(3);
            break;
         case 46:
            this.load("1", "龙啸统领", 1, new int[]{1}, true);
            this.applyStageStats(1);
            break;
         case 47:
            this.load("3", "龙啸弟子", 1, new int[]{4, 5}, true);
            this.applyStageStats(3);
            break;
         case 48:
            this.load("3", "龙啸弟子", 1, null, true);
            this.applyStageStats(3);
            break;
         case 49:
            this.load("9", "独孤别客", 1, new int[]{18, 19}, true);
            this.applyStageStats(9);
            break;
         case 50:
            this.load("1", "龙啸统领", 1, new int[]{2}, true);
            this.applyStageStats(1);
            break;
         case 51:
            this.load("3", "龙啸弟子", 1, new int[]{5}, true);
            this.applyStageStats(3);
            break;
         case 52:
            this.load("10", "徐云越", 1, new int[]{29, 30}, true);
            this.applyStageStats(10);
            break;
         case 53:
            // This four-entry array is the longest passed to load; the case needs no break because
            // it is the last one in the switch.
            this.load("14", "宇文龙啸", 1, new int[]{29, 30, 31, 32}, false);
            this.applyStageStats(14);
            this.hasSkill = true;
      }

   }

   private void addIntroStages() {
      switch(this.monsterId) {
         case 54:
            this.load("3", "龙啸剑客", 1, new int[]{3}, true);
            this.applyStageStats(3);
            break;
         case 55:
         // Ids 55 and 56 fall through to one shared setup, so both load "11" and get the type 11
         // offset of (4, 3).
         case 56:
            this.load("11", "劫匪", 1, null, true);
            this.applyStageStats(11);
      }

   }

   /**
    * These ids reuse first-argument numbers from the chapter cases under different display names;
    * for example, id 57 loads "3" as ids 2 and 3 do, and so gets the same type 3 offset of (5, 2).
    */
   private void addOpeningStages() {
      switch(this.monsterId) {
         case 57:
            this.load("3", "育水盗匪", 1, new int[]{5}, true);
            this.applyStageStats(3);
            break;
         case 58:
            this.load("8", "龙啸探子", 1, null, true);
            this.applyStageStats(8);
            break;
         case 59:
            this.load("1", "刀霸", 1, new int[]{2}, true);
            this.applyStageStats(1);
      }

   }

   private void addEarlyStages() {
      switch(this.monsterId) {
         case 60:
            this.load("11", "龙啸影卫", 1, null, true);
            this.applyStageStats(11);
            break;
         case 61:
            this.load("1", "龙啸刀客", 1, new int[]{0}, true);
            this.applyStageStats(1);
            break;
         case 62:
            this.load("6", "铁锤侍卫", 1, new int[]{9}, true);
            this.applyStageStats(6);
      }

   }

   private void addBossStages() {
      switch(this.monsterId) {
         case 63:
         // Ids 63 and 64 share one setup by falling through, in the same way as ids 55 and 56.
         case 64:
            this.load("8", "刀匪", 1, new int[]{14}, true);
            this.applyStageStats(8);
            break;
         case 65:
            this.load("9", "山贼首领", 1, new int[]{18}, true);
            this.applyStageStats(9);
      }

   }

   private void addMidStages() {
      switch(this.monsterId) {
         case 66:
            this.load("13", "武僧", 1, new int[]{25}, true);
            // Here the offset type is 16 while load receives "13", so id 66 gets an offset of (7,
            // 3), whereas id 67 gets (6, 4) for the same "13".
            this.applyStageStats(16);
            break;
         case 67:
            this.load("13", "武僧", 1, new int[]{23}, true);
            this.applyStageStats(13);
      }

   }

   private void addLateStages() {
      switch(this.monsterId) {
         case 68:
            this.load("7", "魂域战将", 1, new int[]{11}, true);
            this.applyStageStats(7);
            break;
         case 69:
            this.load("6", "巨锤魂卫", 1, new int[]{10}, true);
            this.applyStageStats(6);
            break;
         case 70:
            this.load("13", "邪梦僧", 1, new int[]{25}, true);
            // Like id 66, id 70 loads "13" but applies offset type 16, which gives (7, 3).
            this.applyStageStats(16);
      }

   }

   private void addEndStages() {
      switch(this.monsterId) {
         case 71:
            // Id 71 is the only case outside the chapter ids that passes false to load and sets
            // hasSkill.
            this.load("5", "狂啸龙卫", 1, new int[]{15, 17}, false);
            this.applyStageStats(5);
            this.hasSkill = true;
            break;
         case 72:
            this.load("4", "天绝剑客", 1, new int[]{7}, true);
            this.applyStageStats(4);
            break;
         case 73:
            this.load("7", "暴虐斧手", 1, new int[]{12}, true);
            this.applyStageStats(7);
      }

   }

   // Per-type drawing offset
   private void applyStageStats(int type) {
      // Only types 1 to 16 call setOffset, so any other value leaves the offset that was set
      // before. Several types share values; for example, types 9, 12 and 14 all give (3, 4).
      switch(type) {
         case 1:
            this.setOffset(0, 5);
            break;
         case 2:
            this.setOffset(-25, 5);
            break;
         case 3:
            this.setOffset(5, 2);
            break;
         case 4:
            // Type 4 has the largest y offset in the table, 25; every other type uses a y offset
            // between 2 and 8.
            this.setOffset(0, 25);
            break;
         case 5:
            this.setOffset(5, 8);
            break;
         case 6:
            this.setOffset(3, 5);
            break;
         case 7:
            this.setOffset(15, 7);
            break;
         case 8:
            this.setOffset(5, 3);
            break;
         case 9:
            this.setOffset(3, 4);
            break;
         case 10:
            this.setOffset(-5, 4);
            break;
         case 11:
            this.setOffset(4, 3);
            break;
         case 12:
            this.setOffset(3, 4);
            break;
         case 13:
            this.setOffset(6, 4);
            break;
         case 14:
            this.setOffset(3, 4);
            break;
         case 15:
            this.setOffset(0, 4);
            break;
         case 16:
            this.setOffset(7, 3);
      }

   }
}
