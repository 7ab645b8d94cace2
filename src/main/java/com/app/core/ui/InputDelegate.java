/*
 * Pages a wrapped message inside a centred panel. showMessage lays the text out when it changes,
 * draws the current three rows and a blinking marker, and reports done. handleKey and handleTouch
 * turn pages through next. The caller shows the message every frame and, when showMessage returns
 * true, calls init before the next message, as HelpScreen and ShopScreen do.
 */
package com.app.core.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;

/**
 * The message box: a panel in the middle of the screen showing a message three rows at a time.
 * A key press or a tap turns to the next page; on the last page it closes the box, and from then
 * showMessage returns true until init() makes the box ready for the next message.
 */
public class InputDelegate {

	static final int ROWS = 3;

	String laidOut;
	Vector lines;
	int page;
	boolean done;
	/**
	 * Frame counter for the page marker.
	 */
	int blink;

	public InputDelegate() {
		this.lines = new Vector();
		init();
	}

	public void init() {
		this.page = 0;
		this.done = false;
		this.laidOut = null;
	}

	/** Draws the message; true once the player has read its last page. */
	public boolean showMessage(String message, Graphics g) {
		if (!message.equals(this.laidOut)) {
			this.laidOut = message;
			// Wrap width is the 194-pixel panel less 8 pixels each side.
			wrap(message, 194 - 16);
		}
		int lineH = Config.font.getHeight() + 4;
		int h = ROWS * lineH + 16;
		int x = Config.offsetX + 23;
		int y = (Config.screenHeight - h) >> 1;
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		DrawUtil.drawPanel(g, x, y, 194, h, true);
		for (int i = 0; i < ROWS && this.page * ROWS + i < this.lines.size(); i++) {
			RenderUtil.drawText(g, (String) this.lines.elementAt(this.page * ROWS + i), x + 97, y + 8 + i * lineH,
					17, Config.normalColor, 0);
		}
		// The marker shows four frames out of eight.
		if ((++this.blink >> 2) % 2 == 0) {
			g.setColor(Config.highlightColor);
			g.fillTriangle(x + 180, y + h - 12, x + 188, y + h - 12, x + 184, y + h - 7);
		}
		return this.done;
	}

	/** A one-line hint in a small panel above the soft keys. */
	public void drawHint(String hint, Graphics g) {
		int w = Config.font.stringWidth(hint) + 16;
		int h = Config.font.getHeight() + 6;
		int x = (Config.screenWidth - w) >> 1;
		int y = Config.screenHeight - h * 2 - 8;
		DrawUtil.drawPanel(g, x, y, w, h, true);
		RenderUtil.drawText(g, hint, Config.screenWidth >> 1, y + 4, 17, Config.highlightColor, 0);
	}

	public void handleKey(int keyCode) {
		// -999 is the "no key" latch value some screens pass every frame
		if (keyCode != -999) {
			next();
		}
	}

	public void handleTouch(int x, int y) {
		// Negative coordinates, such as a no-pointer value, do not turn the page.
		if (x >= 0 && y >= 0) {
			next();
		}
	}

	private void next() {
		// With 7 lines, pages 0, 1 and 2 show rows 0-2, 3-5 and 6; a press on page 2 sets done, as
		// 3 * 3 is not below 7.
		if ((this.page + 1) * ROWS < this.lines.size()) {
			this.page++;
		} else {
			this.done = true;
		}
	}

	/**
	 * Breaks at any character, without word boundaries; empty text leaves one empty line.
	 */
	private void wrap(String text, int width) {
		this.lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int cw = Config.font.charWidth(c);
			if (w + cw > width) {
				this.lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
			}
			line.append(c);
			w += cw;
		}
		this.lines.addElement(line.toString());
	}
}
