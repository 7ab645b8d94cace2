/*
 * Holds one shared progress number; checkFlag tests exact equality against it.
 */
package com.game.core.data;

/**
 * The story progress. Even values are map or battle steps, odd values are cutscenes.
 */
public class GameState {
	public static int progress;

	public static boolean checkFlag(int n) {
		return progress == n;
	}
}
