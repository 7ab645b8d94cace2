/*
 * Adapts GameScreen's calls to the prologue's own hooks: onPress and onKeyPressed forward to
 * onPointer and onKey, and release runs dispose before dropping the screen, so a subclass
 * implements only the four abstract methods.
 */
package com.game.core.intro;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameScreen;

/**
 * Base of the prologue that GameScreen shows in state 9. GameScreen calls paint, onPress,
 * onKeyPressed and release; the prologue itself handles onPointer, onKey and dispose.
 */
public abstract class IntroScreen {
	public GameScreen game;

	public IntroScreen(GameScreen game) {
		this.game = game;
	}

	public abstract void paint(Graphics g);

	public abstract void onPointer(int x, int y);

	public abstract void onKey(int key);

	public abstract void dispose();

	public void onPress(int x, int y) {
		onPointer(x, y);
	}

	public void onKeyPressed(int key) {
		onKey(key);
	}

	/**
	 * Frees the prologue's images and sprites and drops the screen.
	 */
	public void release() {
		dispose();
		// The reference is cleared only after dispose, so dispose can still reach the game screen.
		game = null;
	}
}
