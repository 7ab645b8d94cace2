package com.game.shop;

import com.game.map.dialog.ShopVariantBase;
import zenmeRix.main.GameScreen;

public class BlankShop extends ShopVariantBase {
   /**
    * The sell screen of GameScreen state 7; the game and the shop id go on to its base.
    */
   public BlankShop(GameScreen game, int shopId) {
      super(game, shopId);
   }
}
