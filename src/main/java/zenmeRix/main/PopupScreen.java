/*
 * PopupScreen counts painted frames to time its two flags; all the drawing and the progress
 * advance are the overlay's job, so setOverlay must be called before the first paint.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Graphics;

/**
 * Loading popup shown between two screens. The owner paints it once per frame and reads two
 * flags: startRequested is raised once, on the second frame, so that the first frame is already
 * on screen while the owner does the heavy work of the switch; exitRequested is raised when the
 * overlay has brought progress to 100, and the owner then drops the popup.
 */
public class PopupScreen {

	public boolean startRequested;

	public boolean exitRequested;

	/**
	 * 0..100, advanced by the overlay
	 */
	protected int progress;

	protected Overlay overlay;

	private int frames;

	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	public void paint(Graphics g) {
		overlay.drawLoading(g);
		frames++;
		// Frame 1 only draws, frame 2 raises startRequested, and exitRequested can rise from frame
		// 3 at the earliest, so even a popup already at 100 shows for three frames.
		if (frames == 2) {
			startRequested = true;
		} else if (frames > 2 && progress >= 100) {
			exitRequested = true;
		}
	}

	public void dispose() {
		overlay = null;
	}
}
