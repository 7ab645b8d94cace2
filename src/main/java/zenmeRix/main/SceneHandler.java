/*
 * SceneHandler declares only method signatures and keeps no state of its own; of these methods,
 * only startStory returns a value, a boolean the caller can test.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Graphics;

/**
 * The per-map callbacks of a map scene. Game calls them: buildMap when a map loads, handleEvent
 * when the leader steps on an event, update and paintOver on every frame.
 */
public interface SceneHandler {

	public void update();

	public void buildMap();

	public void handleEvent();

	public void rebuildScene();

	public boolean startStory();

	public void createTalkHandler();

	public void createStageController();

	public void paintOver(Graphics g);
}
