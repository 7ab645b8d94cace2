/*
 * The test drives an ExchangeScreen through offer, send and result using fire presses and paints,
 * and compares money and game.price before and after. SmsBilling.setPaid decides whether the sends
 * succeed, and tearDown switches payment back off.
 */
package com.a.a.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.scene.GameScene;
import com.kule.sms.SmsBilling;

import testutil.Emu;

/** The SMS offer 0 (兑换银两, 100000 silver), confirmed, sent through the billing stand-in. */
public class ExchangeScreenTest {

	GameScene game;
	Graphics g;

	@Before
	public void setUp() {
		game = Emu.newGame();
		g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
	}

	@After
	public void tearDown() {
		// Payment is reset after every test, so a paid run cannot carry over into the next one.
		SmsBilling.setPaid(false);
	}

	/** Confirms the offer, lets it send, and leaves; the game goes back to state 5. */
	void buy() {
		// The last two arguments are both 5, so the game returns to 5 whichever way the screen is
		// left.
		ExchangeScreen screen = new ExchangeScreen(game, 0, 5, 5);
		screen.paint(g);
		screen.onKeyPressed(Config.KEY_FIRE);
		// The paint after confirming is the one that sends; the next paint shows the result, so
		// the second fire closes the screen.
		screen.paint(g);
		screen.paint(g);
		screen.onKeyPressed(Config.KEY_FIRE);
		assertTrue(game.optionClosed);
		assertEquals(5, game.returnState);
	}

	@Test
	public void anUnpaidPurchaseGrantsNothing() {
		int money = Balance.money;
		int price = game.price;
		buy();
		assertEquals(money, Balance.money);
		// An unpaid purchase must leave game.price unchanged as well as the silver.
		assertEquals(price, game.price);
	}

	@Test
	public void aPaidPurchaseGrantsTheService() {
		SmsBilling.setPaid(true);
		int money = Balance.money;
		buy();
		assertEquals(money + 100000, Balance.money);
	}
}
