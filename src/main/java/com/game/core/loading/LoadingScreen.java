/*
 * Gives the ending screen a fixed teardown order: release runs the subclass's releaseResources and
 * then drops the screen reference.
 */
package com.game.core.loading;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameScreen;

/**
 * Base of the screen GameScreen paints in state 12 (the ending). GameScreen calls paint and
 * release; a subclass frees its own data in releaseResources.
 */
public abstract class LoadingScreen {
	protected GameScreen screen;

	public LoadingScreen(GameScreen screen) {
		this.screen = screen;
	}

	public abstract void paint(Graphics g);

	public abstract void releaseResources();

	public void release() {
		releaseResources();
		// Cleared after releaseResources, so a subclass can still use screen while freeing its
		// data.
		screen = null;
	}
}
