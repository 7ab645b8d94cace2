/*
 * FightRole subclass that marks itself inactive when built with type 2. It overrides resource
 * release and skill painting with empty bodies, so neither does anything for this role.
 */
package com.a.a.story;

import com.game.core.battle.FightRole;
import com.app.core.menu.FightScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EventStage extends FightRole {
   public EventStage(FightScreen screen, int type, int x, int y) {
      super(screen, type, x, y);
      if(type == 2) {
         this.inactive = true;
      }

   }

   @Override
   public void releaseResources() {
   }

   @Override
   public void paintSkill(Graphics graphics, int x, int y, int frame, Image image) {
   }
}
