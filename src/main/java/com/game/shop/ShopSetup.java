/*
 * Sets up a shop dialog from its id: the id selects both a row of item numbers and a heading from
 * titles, and both are passed to initShop.
 */
package com.game.shop;

import com.game.core.dialog.DialogScreen;
import zenmeRix.main.GameScreen;

public class ShopSetup extends DialogScreen {
   public ShopSetup(GameScreen game, int shopId) {
      super(game, shopId);
      // Rows are indexed directly by shopId, so only ids 0 to 9 have items; any other id reaches
      // default below but then throws ArrayIndexOutOfBoundsException at itemLists[shopId].
      int[][] itemLists = new int[][]{{8, 9, 10, 11, 12, 13}, {0, 1, 2, 3, 4, 5, 6, 7}, {19, 25, 31, 43, 49, 55, 61}, {14, 20, 26, 32, 38, 44, 50, 56}, {15, 21, 27, 33, 39, 45, 51, 57}, {16, 22, 28, 34, 40, 46, 52, 58}, {17, 23, 29, 35, 41, 47, 53, 59}, {18, 24, 30, 36, 42, 48, 54, 60}, {0, 1, 2, 3, 4, 5, 6, 7}, {15, 16, 21, 22, 27, 28, 33, 34, 39, 40, 45, 46, 51, 52, 57, 58}};
      String[] titles = new String[]{"<\u5546\u5e97>", "<\u836f\u54c1\u5546>", "<\u88c5\u5907\u5546>", "<\u968f\u8eab\u5546\u5e97>", "<\u795e\u5668\u5546>"};
      // Index into titles for the shop's heading
      int titleIndex;
      switch(shopId) {
      case 1:
         titleIndex = 1;
         break;
      case 2:
         // Example: shopId 2 with returnToMap false gives titles[3] and items 19, 25, 31, 43, 49,
         // 55, 61.
         titleIndex = game.returnToMap?4:3;
         break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         titleIndex = 3;
         break;
      case 9:
         titleIndex = 2;
         break;
      default:
         titleIndex = 0;
      }

      this.initShop(titles[titleIndex], itemLists[shopId]);
   }
}
