/*
 * Sprite parses its frame tables once, in the file-path constructor, and afterwards only keeps a
 * position, the current action, the frame and a tick counter. tick() moves the frame forward and
 * paint() draws the current frame's cell of the sheet. setAnim and setFrameIndex reset the tick
 * counter, so the new frame always gets its full time on screen. A copy made with Sprite(Sprite)
 * shares the sheet and the parsed tables with its template but keeps its own state.
 */
package com.game.player;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite: a ".sprite" data file cut over a ".png" sheet.
 *
 * The ".sprite" file is plain text: whitespace-separated decimal integers.
 *
 *   actionCount
 *   then for each action:
 *     frameCount loop            (loop 1 = start again after the last frame, 0 = stay on it)
 *     then for each frame:
 *       sx sy w h dx dy ticks    (cell sx,sy,w,h of the sheet, drawn at anchor + dx,dy,
 *                                 shown for ticks calls of tick())
 *
 * The anchor (getX, getY) is the horizontal centre and the bottom edge, so a frame of
 * w x h normally has dx = -w/2 and dy = -h. Actions on the map: 0-3 walk down/up/left/right,
 * 4-7 stand, 8-11 one-shot actions, 12-15 held end poses.
 */
public class Sprite {

	/** The sheet; cleared on release. */
	public Image texture;

	/** frames[action][frame] = {sx, sy, w, h, dx, dy, ticks}. Shared by copies. */
	private int[][][] frames;
	/**
	 * loops[a] decides whether tick() wraps action a back to frame 0; this array is shared with
	 * copies, as frames is.
	 */
	private boolean[] loops;

	private int x;
	private int y;
	private boolean visible = true;
	private int action;
	private int frame;
	/**
	 * Number of tick() calls already spent on the current frame; it is compared with the frame's
	 * ticks value.
	 */
	private int count;

	public Sprite(String dataPath, String pngPath) {
		try {
			// The sheet is loaded before the data, and an IOException from either becomes a
			// RuntimeException, so a bad resource makes construction fail.
			texture = Image.createImage(getClass().getResourceAsStream(pngPath));
			InputStream in = getClass().getResourceAsStream(dataPath);
			int n = readInt(in);
			frames = new int[n][][];
			loops = new boolean[n];
			for (int a = 0; a < n; a++) {
				// The frame count read first sets the number of rows; every row always holds seven
				// ints.
				frames[a] = new int[readInt(in)][7];
				loops[a] = readInt(in) != 0;
				for (int f = 0; f < frames[a].length; f++) {
					for (int k = 0; k < 7; k++) {
						frames[a][f][k] = readInt(in);
					}
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** A sprite sharing the sheet and data of another, with its own position and state. */
	public Sprite(Sprite template) {
		texture = template.texture;
		frames = template.frames;
		loops = template.loops;
		x = template.x;
		y = template.y;
		// frame and count start at 0 and visible starts true, so a copy plays its action from the
		// first frame whatever frame the template was on.
		action = template.action;
	}

	/** Reads the next decimal integer, skipping whatever stands before it. */
	private static int readInt(InputStream in) throws IOException {
		int c = in.read();
		// Anything other than a digit or '-' (spaces, newlines) is skipped; if the stream ends
		// before a number, this throws.
		while (c != '-' && (c < '0' || c > '9')) {
			if (c < 0) {
				throw new IOException("sprite data ends early");
			}
			c = in.read();
		}
		boolean negative = c == '-';
		int v = negative ? 0 : c - '0';
		// Reading stops at the first non-digit, and that character is used up, which is harmless
		// because numbers are separated by whitespace; e.g. "-12 " gives negative, then 1, then
		// 12, and returns -12.
		while ((c = in.read()) >= '0' && c <= '9') {
			v = v * 10 + c - '0';
		}
		return negative ? -v : v;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getWidth() {
		return frames[action][frame][2];
	}

	public int getHeight() {
		return frames[action][frame][3];
	}

	/** Height of the current frame above the anchor. */
	public int getFrameHeight() {
		// dy is normally -h, so this gives the full height of a bottom-anchored frame; e.g. dy -32
		// returns 32.
		return -frames[action][frame][5];
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Starts an action from its first frame. */
	public void setAnim(int action) {
		this.action = action;
		frame = 0;
		count = 0;
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return frames.length;
	}

	public int getAnimFrame() {
		return frame;
	}

	/**
	 * There is no range check: frame must be below getAnimLength(), or the next read of frames
	 * fails with an index exception.
	 */
	public void setFrameIndex(int frame) {
		this.frame = frame;
		count = 0;
	}

	public int getAnimLength() {
		return frames[action].length;
	}

	/** True when a non-looping action stands on its last frame. */
	public boolean isFinished() {
		// A looping action never reports finished; a three-frame one-shot action reports true once
		// frame is 2.
		return !loops[action] && frame == frames[action].length - 1;
	}

	/** Advances one tick: the next frame once the current one has been shown its ticks. */
	public void tick() {
		// The counter is pre-incremented: with ticks 3, calls 1 and 2 return early and call 3
		// advances; ticks of 0 or 1 advance on every call.
		if (++count < frames[action][frame][6]) {
			return;
		}
		count = 0;
		if (frame < frames[action].length - 1) {
			frame++;
		} else if (loops[action]) {
			frame = 0;
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int[] f = frames[action][frame];
		// Transform 0 draws the cell unmirrored, with its top-left corner at the anchor plus
		// dx,dy; e.g. x 100, w 24, dx -12 puts the left edge at 88.
		g.drawRegion(texture, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
	}
}
