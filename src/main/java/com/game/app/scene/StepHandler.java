/*
 * Declares two abstract hooks, buildScene and updateState, and holds no state of its own.
 */
package com.game.app.scene;

/**
 * The story staging of a map: buildScene places the story pieces when the map is built,
 * updateState runs when the leader steps on an event.
 */
public abstract class StepHandler {

	public abstract void updateState();

	public abstract void buildScene();
}
