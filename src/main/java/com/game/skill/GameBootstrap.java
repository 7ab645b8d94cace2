/*
 * Loads the indexed text table from "/res" and stores its first entry as the default button text.
 * It then sets the help texts from a two-row array whose first row holds three headings and whose
 * second row holds the three matching bodies.
 */
package com.game.skill;

import com.game.engine.data.ButtonImages;

public class GameBootstrap {
   public void init() {
      TextTable table = new TextTable();
      table.loadIndexed("/res");
      ButtonImages.defaultText = table.getFirst();
      ButtonImages.setHelpTexts(new String[][]{{"游戏简介", "使用规则", "操作说明"}, {"+魔剑共工#重现江湖，引发一片腥风血雨。为宝剑、为美人，传奇少年英雄+洛晓风#与宿敌+龙啸帮#终于迎来决战时刻。然而等待他的不仅是一波三折的天赐良缘，更有隐藏在江湖最深处的惊世阴谋……", "玩家需要操纵角色，击败敌人的重重围攻，同时与各色人物进行互动，推动剧情发展，最终通关。", "上方向键：上移*下方向键：下移*左方向键：左移*右方向键：右移*中心键：确认*A键：地图*B键：龙舞九天*左键：属性选单*右键：服务选单"}});
   }
}
