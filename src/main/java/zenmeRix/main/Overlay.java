package zenmeRix.main;

import javax.microedition.lcdui.Graphics;

/**
 * What a PopupScreen draws each frame. The popup itself only keeps the progress and the flags.
 */
public interface Overlay {

	/**
	 * Draws one frame of the popup and advances its progress (0..100).
	 */
	public void drawLoading(Graphics g);
}
