/*
 * Checks level-ups and equipment attack in Balance for party members 0 to 2. setUp rebuilds the
 * static item, balance, equipment and inventory tables before each test, so one test's level-ups
 * or equipment don't carry into the next.
 */
package com.game.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.game.skill.ItemTableLoader;

public class BalanceTest {

	@Before
	public void setUp() {
		new ItemTableLoader().init();
		AssetCache.equipSlots = null;
		Balance.init();
		AssetCache.init();
		ConfigLoader.load();
	}

	@Test
	public void levelUpRaisesLevelAndMaxima() {
		int level = Balance.getLevel(0);
		int maxHp = Balance.maxHpOf(0);
		int maxMp = Balance.getMaxMp(0);
		Balance.levelUp(0);
		assertEquals(level + 1, Balance.getLevel(0));
		assertTrue(Balance.maxHpOf(0) > maxHp);
		assertTrue(Balance.getMaxMp(0) > maxMp);
		// A level-up is expected to refill current HP to the new maximum.
		assertEquals(Balance.maxHpOf(0), Balance.currentHp[0]);
	}

	@Test
	public void levelStopsAtMaxLevel() {
		while (Balance.getLevel(1) < Balance.maxLevel) {
			Balance.levelUp(1);
		}
		Balance.levelUp(1);
		assertEquals(Balance.maxLevel, Balance.getLevel(1));
	}

	@Test
	public void equippedWeaponAddsAttack() {
		int attack = Balance.attackOf(2);
		AssetCache.equip(2, 0, 30);
		// Equipping item 30 in slot 0 of member 2 is expected to add exactly 760 attack.
		assertEquals(attack + 760, Balance.attackOf(2));
	}
}
