/*
 * Keeps every hero's stats in parallel static arrays indexed by hero id, plus the party's money.
 * init builds the arrays and gives each hero the same starting numbers through setupCharacter. It
 * then raises each hero to the start level with levelUp and fills HP and MP. The derived values
 * (max HP and MP, attack, defence, hit, crit, dodge) are recomputed on every call from the base
 * value, level growth, upgrade bonuses and AssetCache.equipBonus, so nothing caches them. Items
 * and the buy shop change currentHp, mp, soulPower and money directly.
 */
package com.game.core.data;

import com.game.core.config.Config;
import com.game.engine.tables.GameData;

/**
 * Per-hero stats (hero ids 0 to 3), the party silver and the level limits. Maximum HP and MP,
 * attack and defence follow from the level, the per-level growth and the equipped items.
 */
public class Balance {
	public static final int HEROES = 4;

	public static int minLevel = 1;
	public static int maxLevel = 65;
	// Without the full version a hero cannot be raised past this level at a save point.
	public static int lockedLevelCap = 20;

	public static int money;
	public static int[] soulPower;
	public static int[] levels;
	public static int[] exp;
	public static int[] currentHp;
	public static int[] mp;
	public static int[] speed;
	public static int[] bonusAttack;
	public static int[] bonusDefense;
	public static int[] bonusCrit;
	public static int[] bonusDodge;
	public static boolean[] fullyUpgraded;
	public static boolean[] canCounter;
	public static boolean[] canSpecial;
	public static boolean[] counterImmune;
	public static int[] itemCounts;
	public static int[] values;
	// per-level growth of each hero: hp, mp, attack, defence
	public static int[][] baseStats = {
		{60, 10, 8, 3}, {45, 16, 7, 3}, {50, 14, 8, 2}, {70, 8, 9, 4}
	};

	private static int[] baseHp;
	private static int[] baseMp;
	private static int[] baseAttack;
	private static int[] baseDefense;
	private static int[] expBase;
	public static int[] counter;
	private static int[] crit;
	private static int[] dodge;
	private static int[][] growth;

	public static void init() {
		money = 1000;
		soulPower = new int[HEROES];
		levels = new int[HEROES];
		exp = new int[HEROES];
		currentHp = new int[HEROES];
		mp = new int[HEROES];
		speed = new int[HEROES];
		bonusAttack = new int[HEROES];
		bonusDefense = new int[HEROES];
		bonusCrit = new int[HEROES];
		bonusDodge = new int[HEROES];
		fullyUpgraded = new boolean[HEROES];
		canCounter = new boolean[HEROES];
		canSpecial = new boolean[HEROES];
		counterImmune = new boolean[HEROES];
		itemCounts = new int[32];
		baseHp = new int[HEROES];
		baseMp = new int[HEROES];
		baseAttack = new int[HEROES];
		baseDefense = new int[HEROES];
		expBase = new int[HEROES];
		counter = new int[HEROES];
		crit = new int[HEROES];
		dodge = new int[HEROES];
		growth = new int[HEROES][];
		for (int i = 0; i < HEROES; i++) {
			setupCharacter(i, 1, 380, 60, 40, 500, 0, 0, 8, 0, 0, 10, 70, 5, 5, 0, 0, baseStats[i]);
			// startLevels must stay at or below maxLevel. levelUp stops raising the level at
			// maxLevel, and this loop only ends when the level reaches start.
			int start = Config.startLevels == null ? 1 : Config.startLevels[i][0];
			while (levels[i] < start) {
				levelUp(i);
			}
			// Fills HP and MP after the level loop, also when no level was gained. equipBonus
			// returns 0 here if AssetCache.init has not run yet.
			currentHp[i] = maxHpOf(i);
			mp[i] = getMaxMp(i);
		}
		// values is the same array as levels, not a copy, so the debug labels show the current
		// levels.
		values = levels;
	}

	/**
	 * Sets every stat of a hero anew: level, base HP, MP, attack, experience step, soul power,
	 * experience, defence, the four upgrade bonuses, counter, hit, crit and dodge rates, and the
	 * per-level growth row.
	 */
	public static void setupCharacter(int hero, int level, int hp, int maxMp, int attack, int expStep,
			int soul, int experience, int defense, int addAttack, int addDefense, int counterRate,
			int hitRate, int critRate, int dodgeRate, int addCrit, int addDodge, int[] perLevel) {
		levels[hero] = level;
		baseHp[hero] = hp;
		baseMp[hero] = maxMp;
		baseAttack[hero] = attack;
		expBase[hero] = expStep;
		soulPower[hero] = soul;
		exp[hero] = experience;
		baseDefense[hero] = defense;
		bonusAttack[hero] = addAttack;
		bonusDefense[hero] = addDefense;
		counter[hero] = counterRate;
		// The hit rate is stored in speed, which hitOf reads.
		speed[hero] = hitRate;
		crit[hero] = critRate;
		dodge[hero] = dodgeRate;
		bonusCrit[hero] = addCrit;
		bonusDodge[hero] = addDodge;
		growth[hero] = perLevel;
		// Clears the fully-upgraded mark on every call.
		fullyUpgraded[hero] = false;
	}

	public static int getLevel(int hero) {
		return levels[hero];
	}

	public static void levelUp(int hero) {
		// At maxLevel the call does nothing, including no refill; otherwise HP and MP are refilled
		// to the new maximums.
		if (levels[hero] >= maxLevel) {
			return;
		}
		levels[hero]++;
		currentHp[hero] = maxHpOf(hero);
		mp[hero] = getMaxMp(hero);
	}

	public static int maxExp(int hero) {
		// The experience step grows linearly with level: with expStep 500, a level 5 hero needs
		// 2500.
		return expBase[hero] * levels[hero];
	}

	public static int maxHpOf(int hero) {
		// Level 1 adds no growth. For hero 0 (growth 60 HP) at level 5 this is 380 + 60 * 4 = 620,
		// plus equipped HP.
		return baseHp[hero] + growth[hero][0] * (levels[hero] - 1) + AssetCache.equipBonus(hero, 0);
	}

	public static int getMaxMp(int hero) {
		return baseMp[hero] + growth[hero][1] * (levels[hero] - 1) + AssetCache.equipBonus(hero, 1);
	}

	public static int attackOf(int hero) {
		return baseAttack[hero] + growth[hero][2] * (levels[hero] - 1) + bonusAttack[hero]
				+ AssetCache.equipBonus(hero, 2);
	}

	public static int defenseOf(int hero) {
		return baseDefense[hero] + growth[hero][3] * (levels[hero] - 1) + bonusDefense[hero]
				+ AssetCache.equipBonus(hero, 3);
	}

	public static int hitOf(int hero) {
		// Hit has no level growth and no upgrade bonus, only equipment code 10.
		return speed[hero] + AssetCache.equipBonus(hero, 10);
	}

	public static int critOf(int hero) {
		return crit[hero] + bonusCrit[hero] + AssetCache.equipBonus(hero, 6);
	}

	public static int dodgeOf(int hero) {
		return dodge[hero] + bonusDodge[hero] + AssetCache.equipBonus(hero, 5);
	}

	public static int counterOf(int hero) {
		return counter[hero];
	}

	/** Heals a hero by amount, up to the maximum HP. */
	public static void applyEffect(int hero, int amount) {
		// Only the upper limit is enforced; a negative amount is applied as given.
		currentHp[hero] += amount;
		if (currentHp[hero] > maxHpOf(hero)) {
			currentHp[hero] = maxHpOf(hero);
		}
	}
}
