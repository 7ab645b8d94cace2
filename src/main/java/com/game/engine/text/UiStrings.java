/*
 * Holds the fixed label and message texts for the game's menus. They are built once in the
 * constructor and released by clear(). Each group lives in its own public array and is reached by
 * position, so reordering entries changes which text a given index returns. clear() nulls each
 * entry and then the field itself. Its null checks make a second call do nothing, and any read
 * after clearing finds null fields.
 */
package com.game.engine.text;

public class UiStrings {
   public final int layoutVersion = 1;
   /**
    * Five entries, indices 0 to 4. Java sets this at field initialization, before the constructor
    * body runs.
    */
   public String[] tabNames = new String[]{"人物", "技能", "物品", "武魂", "系统"};
   public String[] errorMessages;
   public String[] skillMessages;
   public String[] itemMessages;
   public String[] combatStatNames;
   public String[] levelMessages;
   public final int slotLimit = 33;
   public String noSoulText;
   public String[] menuNames;
   public String[] equipLabels;
   public String[] actionMessages;

   public UiStrings() {
      // Eight entries mix error texts with button labels. The text at index 0 also appears in
      // skillMessages and itemMessages as separate copies.
      this.errorMessages = new String[]{"大侠~您人物等级不够哦!", "大侠~您装备栏已满,操作失败!", "选择", "卸下", "返回", "<无装备>", "<选择装备>", "<没有可用装备>"};
      // Seventeen entries. Indices 12 and 14 hold the same text but remain distinct positions, so
      // removing either would shift every later index.
      this.skillMessages = new String[]{"需要等级:", "需要魂力:", "是否修炼呢?", "修炼技能", "当前", "级", "提升到", "需要", "魂力", "是否升级呢?", "升级技能", "大侠~您人物等级不够哦!", "大侠~您人物魂力不够哦!", "技能修炼成功!", "大侠~您人物魂力不够哦!", "技能升级成功!", "魂力不够!(您当前物品里有神赋丸可以使用哦~)"};
      this.itemMessages = new String[]{"<请选择物品种类>", "<当前药品栏为空>", "<当前装备栏为空>", "使用", "出售", "返回", "大侠~您人物等级不够哦!", "大侠~当前队伍无人可用哦!", "大侠~您装备栏已满,无法替换!", "出售成功!", "当前人物体力已满!", "当前人物内力已满!"};
      this.combatStatNames = new String[]{"攻击", "防御", "爆击", "闪避"};
      // Ten entries; some are fragments such as prefixes, suffixes and a plus sign, so a full line
      // is built from several indices.
      this.levelMessages = new String[]{"***第", "级***", "+", "需要", "魂力", "并*免疫#所有异常状态!", "是否修炼呢?", "大侠~您人物魂力不够哦!", "武魂修炼成功!", "魂力不够!(您当前物品里有神赋丸可以使用哦~)"};
      // A single string rather than an array, so clear() nulls it without a loop.
      this.noSoulText = "<武魂尚未觉醒>";
      this.menuNames = new String[]{"任务提示", "随身商店", "保存进度", "读取进度", "音乐设置", "游戏帮助", "回主选单"};
      this.equipLabels = new String[]{"**神器**", "10级装备", "20级装备", "30级装备", "40级装备", "50级装备", "**药品**"};
      this.actionMessages = new String[]{"购买", "出售", "保存成功!", "没有存档,无法读取!", "音乐", "<按方向键调节>", "您确认退出吗?", "您确认保存进度吗?", "您确认读取进度吗?"};
   }

   public void clear() {
      int i;
      if (this.tabNames != null) {
         // Elements are nulled before the field, so any other holder of the same array reference
         // also sees null entries afterwards.
         for(i = 0; i < this.tabNames.length; ++i) {
            this.tabNames[i] = null;
         }

         this.tabNames = null;
      }

      if (this.errorMessages != null) {
         for(i = 0; i < this.errorMessages.length; ++i) {
            this.errorMessages[i] = null;
         }

         this.errorMessages = null;
      }

      if (this.skillMessages != null) {
         for(i = 0; i < this.skillMessages.length; ++i) {
            this.skillMessages[i] = null;
         }

         this.skillMessages = null;
      }

      if (this.itemMessages != null) {
         for(i = 0; i < this.itemMessages.length; ++i) {
            this.itemMessages[i] = null;
         }

         this.itemMessages = null;
      }

      if (this.combatStatNames != null) {
         for(i = 0; i < this.combatStatNames.length; ++i) {
            this.combatStatNames[i] = null;
         }

         this.combatStatNames = null;
      }

      if (this.levelMessages != null) {
         for(i = 0; i < this.levelMessages.length; ++i) {
            this.levelMessages[i] = null;
         }

         this.levelMessages = null;
      }

      if (this.noSoulText != null) {
         this.noSoulText = null;
      }

      if (this.menuNames != null) {
         for(i = 0; i < this.menuNames.length; ++i) {
            this.menuNames[i] = null;
         }

         this.menuNames = null;
      }

      if (this.equipLabels != null) {
         for(i = 0; i < this.equipLabels.length; ++i) {
            this.equipLabels[i] = null;
         }

         this.equipLabels = null;
      }

      if (this.actionMessages != null) {
         for(i = 0; i < this.actionMessages.length; ++i) {
            this.actionMessages[i] = null;
         }

         this.actionMessages = null;
      }

   }
}
