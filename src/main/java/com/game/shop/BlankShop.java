package com.game.shop;

import com.game.map.dialog.ShopVariantBase;
import zenmeRix.main.GameScreen;

public class BlankShop extends ShopVariantBase {
   /**
    * The body is empty, so construction runs only the superclass's no-argument constructor.
    */
   public BlankShop(GameScreen game, int shopId) {
   }
}
