/*
 * Lets the program build its sell screen with the same (game, shopId) arguments as the buy screen,
 * while selling itself stays InfoScreen's.
 */
package com.game.map.dialog;

import com.game.core.dialog.InfoScreen;
import zenmeRix.main.GameScreen;

/**
 * Base of the shop screens built for GameScreen state 7, the sell screen. Selling takes any held
 * item whatever shop was last opened, so the shop id goes no further than here.
 */
public class ShopVariantBase extends InfoScreen {

	public ShopVariantBase(GameScreen game, int shopId) {
		// shopId is accepted and dropped here.
		super(game);
	}
}
