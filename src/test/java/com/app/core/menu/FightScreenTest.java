/*
 * FightScreenTest builds a seeded fight whose monsters die to any hit, deal nothing and act after
 * the hero. playUntil carries each test: it paints frame by frame and presses fire whenever the
 * fight waits for input. Each test therefore only sets its preconditions, the state to reach, and
 * what to check afterwards.
 */
package com.app.core.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.battle.Battle;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.scene.GameScene;
import com.game.engine.util.RenderUtil;

import testutil.Emu;

/**
 * A random fight on map 1 with hero 0 alone, painted into an off-screen image and played with the
 * fight's own keys.
 */
public class FightScreenTest {

	GameScene game;
	FightScreen fight;
	Graphics g;

	@Before
	public void setUp() {
		game = Emu.newGame();
		// the same monsters, rolls and drop in every run
		RenderUtil.random.setSeed(6);
		game.partyCount = 1;
		game.leaderIndex = 0;
		game.mapIndex = 1;
		GameState.progress = 1;
		fight = new FightScreen(game);
		g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
		// With 1 HP and 0 attack, every hit kills and the hero takes no damage.
		for (int i = 0; i < fight.monsters.length; i++) {
			fight.monsters[i].hp = 1;
			fight.monsters[i].attack = 0;
			// the hero moves first
			fight.monsters[i].speed = -1;
		}
	}

	void key(int k) {
		fight.onKeyPressed(k);
		fight.onKeyReleased(k);
	}

	/** Paints until the fight reaches the state, attacking whenever the hero is asked. */
	void playUntil(int state) {
		// The 5000-frame cap makes a stuck fight fail the assert below instead of hanging the run.
		for (int i = 0; i < 5000 && fight.state != state; i++) {
			fight.paint(g);
			// Fire is pressed on the hero's command prompt (state 1, headX 0, phase 0) and on
			// every frame of state 2.
			if (fight.state == 1 && fight.headX == 0 && fight.fightPhase == 0)
				key(Config.KEY_FIRE);
			else if (fight.state == 2)
				key(Config.KEY_FIRE);
		}
		assertEquals(state, fight.state);
	}

	/** On the hero's turn, picks the command and confirms it. */
	void command(int index) {
		playUntil(1);
		// The command is picked by writing menuIndex and headX directly, not by moving the cursor.
		fight.menuIndex = index;
		fight.headX = 0;
		key(Config.KEY_FIRE);
		fight.paint(g);
	}

	@Test
	public void aWonFightGivesItsExperienceAndSilver() {
		int exp = Balance.exp[0];
		int money = Balance.money;
		int silver = 0;
		for (int i = 0; i < fight.monsters.length; i++) {
			// One point per monster, so the expected gain equals the monster count.
			fight.monsters[i].expReward = 1;
			silver += fight.monsters[i].silverReward;
		}
		playUntil(3);
		assertTrue(fight.victory);
		assertEquals(exp + fight.monsters.length, Balance.exp[0]);
		assertEquals(money + silver, Balance.money);
	}

	@Test
	public void enoughExperienceRaisesALevel() {
		int level = Balance.getLevel(0);
		for (int i = 0; i < fight.monsters.length; i++)
			fight.monsters[i].expReward = 0;
		// This gives exactly the experience still missing to the next level, and the other
		// monsters give none, so the hero gains one level and no more.
		fight.monsters[0].expReward = Balance.maxExp(0) - Balance.exp[0];
		playUntil(3);
		assertEquals(level + 1, Balance.getLevel(0));
	}

	@Test
	public void aSkillCostingMoreMpThanTheHeroHasIsRefused() {
		command(1);
		// MP is cleared after the skill command opens and before the skill is confirmed, so the
		// confirmation must be refused, with MP staying 0.
		Balance.mp[0] = 0;
		key(Config.KEY_FIRE);
		fight.paint(g);
		assertEquals(fight.STATE_CONFIRM, fight.fightPhase);
		assertEquals(1, fight.state);
		assertEquals(0, Balance.mp[0]);
	}

	@Test
	public void poisonTakesATenthOfMaxHpOnTheHerosTurn() {
		// The role starts with one pending action that the test name calls poison; it must be used
		// up on the hero's turn.
		fight.roles[0].actionCode = 102;
		fight.roles[0].pendingActions = 1;
		fight.roles[0].counterMode = true;
		int hp = Balance.currentHp[0];
		playUntil(1);
		// Integer division: e.g. a maximum of 157 HP loses 15.
		assertEquals(hp - Balance.maxHpOf(0) / 10, Balance.currentHp[0]);
		assertEquals(0, fight.roles[0].pendingActions);
	}

	@Test
	public void theItemCommandListsMedicinesOnly() {
		// 精钢刀, a weapon
		ConfigLoader.addItem("14");
		command(3);
		key(Config.KEY_FIRE);
		fight.paint(g);
		// still on the empty medicine bar, no hero to choose
		assertEquals(fight.STATE_ITEM, fight.fightPhase);
		assertEquals(1, fight.state);
	}

	@Test
	public void aDropThatDoesNotFitIsNotAnnounced() throws Exception {
		// Items from 14 upwards are added until addItem returns false, that is until the inventory
		// is full.
		for (int i = 14; ConfigLoader.addItem("" + i); i++) {
		}
		playUntil(3);
		Field lines = Battle.class.getDeclaredField("resultLines");
		lines.setAccessible(true);
		// The private resultLines is read by reflection; 4 lines means no line was added for the
		// drop.
		assertEquals(4, ((Vector) lines.get(fight)).size());
	}

	@Test
	public void theBattlesShopIsTheOneItNames() {
		// the portable shop's 神器 tier was the last one opened
		game.shopId = 2;
		command(0);
		// After the command, the game must be in state 6 with shopId reset to Config.prevSceneId.
		assertEquals(6, game.state);
		assertEquals(Config.prevSceneId, game.shopId);
	}
}
