/*
 * Drives the buy screen (ShopSetup) and the sell screen (BlankShop) only through their key
 * handlers, on a fresh game from Emu.newGame. It then reads the money, the inventory counts and
 * the tip message the shop leaves.
 */
package com.game.core.dialog;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.scene.GameScene;
import com.game.shop.BlankShop;
import com.game.shop.ShopSetup;

import testutil.Emu;

/** The medicine shop (shop 1, item 0 止创膏 at 50 silver) and the sell screen, played by keys. */
public class ShopTest {

	GameScene game;

	@Before
	public void setUp() {
		game = Emu.newGame();
	}

	/** Picks the first item, raises the amount to 3 and buys. */
	void buyThree(ShopSetup shop) {
		// FIRE picks the highlighted item, each RIGHT raises the amount by one from 1, and the
		// second FIRE confirms, so 3 x 50 = 150 is charged.
		shop.onKeyPressed(Config.KEY_FIRE);
		shop.onKeyPressed(Config.KEY_RIGHT);
		shop.onKeyPressed(Config.KEY_RIGHT);
		shop.onKeyPressed(Config.KEY_FIRE);
	}

	@Test
	public void buyingTakesTheTotalPrice() {
		Balance.money = 1000;
		buyThree(new ShopSetup(game, 1));
		assertEquals(850, Balance.money);
		assertEquals(3, ConfigLoader.count(0));
	}

	@Test
	public void withoutEnoughSilverNothingIsBought() {
		// 149 is one short of the 150 that three cost, so the purchase must fail and show
		// shopTips[2].
		Balance.money = 149;
		ShopSetup shop = new ShopSetup(game, 1);
		buyThree(shop);
		assertEquals(149, Balance.money);
		assertEquals(0, ConfigLoader.count(0));
		assertEquals(Config.shopTips[2], ((DialogScreen) shop).message);
	}

	@Test
	public void aFullInventoryRefusesANewItem() {
		// Adds ids from 14 upward until addItem refuses, so the inventory is full and item 0 is
		// not in it.
		for (int i = 0; ConfigLoader.addItem("" + (14 + i)); i++) {
		}
		Balance.money = 1000;
		ShopSetup shop = new ShopSetup(game, 1);
		buyThree(shop);
		assertEquals(1000, Balance.money);
		assertEquals(Config.shopTips[1], ((DialogScreen) shop).message);
	}

	/** 精钢刀 (item 14) costs 800 and sells for half. */
	@Test
	public void sellingGivesHalfThePrice() {
		ConfigLoader.addItem("14");
		Balance.money = 0;
		BlankShop sell = new BlankShop(game, 0);
		sell.paint(Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics());
		// The keys DOWN, FIRE, FIRE are expected to sell the single item 14 and empty its stack.
		sell.onKeyPressed(Config.KEY_DOWN);
		sell.onKeyPressed(Config.KEY_FIRE);
		sell.onKeyPressed(Config.KEY_FIRE);
		assertEquals(400, Balance.money);
		assertEquals(0, ConfigLoader.count(14));
	}
}
