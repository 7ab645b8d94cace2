/*
 * Holds ten upgrade flags per hero, all false after init.
 */
package com.game.core.data;

/**
 * The ten upgrades of each hero on the upgrade panel, true once bought.
 */
public class AudioRegistry {
	public static boolean[][] upgradeUnlocked;

	public static void init() {
		upgradeUnlocked = new boolean[Balance.HEROES][10];
	}
}
