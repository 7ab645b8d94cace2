/*
 * Shows a titled, marked-up text in a fixed panel that scrolls by line, page or drag. paint lays
 * the body out again only when a different string is passed, then advances any held-key scroll and
 * draws the visible lines, arrows and page counter. keyPressed, keyReleased and the pointer
 * methods only move top or set the held-key and drag state that paint and scroll read. init resets
 * position and clears laidOut, so the next paint lays the text out afresh.
 */
package com.app.core.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;

/**
 * A titled text box. The body is marked up with three characters given to the constructor: one
 * starts a new line, one starts a highlight and one ends it. The body is wrapped to the box
 * width and shown a page of rows at a time; up and down scroll a row (held keys keep scrolling
 * until released), left and right a page, and a drag scrolls with the finger. Taps on the arrows
 * at the box's right edge turn the page.
 */
public class CharCodec {

	char lineBreak;
	char highlightOn;
	char highlightOff;

	/** Box position and size (the page area under the menu title band). */
	int boxX;
	int boxY;
	int boxW;
	int boxH;

	/** The body the lines were laid out from; the layout is redone when another body is shown. */
	String laidOut;
	/** Wrapped lines; a line that continues a highlight starts with highlightOn. */
	Vector lines;
	int rowsPerPage;
	/** First line shown. */
	int top;
	/**
	 * 1 or -1 while down or up is held, 0 when no key scrolls.
	 */
	int scrollDir;
	/**
	 * Frames counted since the scroll key went down.
	 */
	int holdTicks;
	/**
	 * Y of the last drag point already turned into scrolling, -1 when no drag runs.
	 */
	int dragY;

	public CharCodec(char lineBreak, char highlightOn, char highlightOff) {
		this.lineBreak = lineBreak;
		this.highlightOn = highlightOn;
		this.highlightOff = highlightOff;
		this.boxX = Config.offsetX + 23;
		this.boxY = Config.offsetY + 64;
		this.boxW = 194;
		this.boxH = 230;
		this.lines = new Vector();
		init();
	}

	/** Back to the first page, with no key held and no drag. */
	public void init() {
		this.top = 0;
		this.scrollDir = 0;
		this.holdTicks = 0;
		this.dragY = -1;
		this.laidOut = null;
	}

	public void paint(Graphics g, String title, String body) {
		int lineH = Config.font.getHeight() + 4;
		if (!body.equals(this.laidOut)) {
			// The text area is 16 pixels narrower than the box and loses a title row: with a
			// 16-pixel font, lineH 20, it holds (230 - 20 - 16) / 20 = 9 rows of 178 pixels.
			layout(body, this.boxW - 16, (this.boxH - lineH - 16) / lineH);
		}
		// A held key scrolls one more line every third frame after the press itself.
		if (this.scrollDir != 0 && ++this.holdTicks % 3 == 0) {
			scroll(this.scrollDir);
		}
		DrawUtil.drawPanel(g, this.boxX, this.boxY, this.boxW, this.boxH, true);
		RenderUtil.drawText(g, title, this.boxX + (this.boxW >> 1), this.boxY + 6, 17, Config.highlightColor, 0);
		g.setColor(Config.panelColors[1]);
		g.drawLine(this.boxX + 6, this.boxY + lineH + 6, this.boxX + this.boxW - 7, this.boxY + lineH + 6);
		int y = this.boxY + lineH + 10;
		// At most one page of lines is drawn, starting at top.
		for (int i = this.top; i < this.lines.size() && i < this.top + this.rowsPerPage; i++) {
			drawLine(g, (String) this.lines.elementAt(i), this.boxX + 8, y);
			y += lineH;
		}
		int pages = getPageCount();
		if (pages > 1) {
			g.setColor(Config.highlightColor);
			int ax = this.boxX + this.boxW - 14;
			// The up arrow shows only when lines lie above, the down arrow only when lines lie
			// below.
			if (this.top > 0) {
				g.fillTriangle(ax, this.boxY + lineH + 18, ax + 5, this.boxY + lineH + 12, ax + 10, this.boxY + lineH + 18);
			}
			if (this.top + this.rowsPerPage < this.lines.size()) {
				g.fillTriangle(ax, this.boxY + this.boxH - 18, ax + 5, this.boxY + this.boxH - 12, ax + 10, this.boxY + this.boxH - 18);
			}
			// A partly scrolled page counts as the next one: with 9 rows, top 0 reads page 1, top
			// 1 to 9 page 2, top 10 page 3.
			String page = ((this.top + this.rowsPerPage - 1) / this.rowsPerPage + 1) + "/" + pages;
			RenderUtil.drawText(g, page, this.boxX + this.boxW - 8, this.boxY + this.boxH - lineH - 2, 24, Config.normalColor, 0);
		}
	}

	/** Splits body at the line-break marks and wraps each part to width pixels. */
	void layout(String body, int width, int rows) {
		this.laidOut = body;
		this.rowsPerPage = rows;
		this.lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		int w = 0;
		boolean lit = false;
		// Marks take no width. After a break or a wrap the new line is reopened with highlightOn
		// while a highlight is open, since drawLine starts every line in the normal colour.
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c == this.lineBreak) {
				this.lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
				if (lit) {
					line.append(this.highlightOn);
				}
			} else if (c == this.highlightOn) {
				lit = true;
				line.append(c);
			} else if (c == this.highlightOff) {
				lit = false;
				line.append(c);
			} else {
				int cw = Config.font.charWidth(c);
				// Wrapping is per character, with no word boundaries.
				if (w + cw > width) {
					this.lines.addElement(line.toString());
					line.setLength(0);
					w = 0;
					if (lit) {
						line.append(this.highlightOn);
					}
				}
				line.append(c);
				w += cw;
			}
		}
		// The last line is always added, so an empty body gives one empty line.
		this.lines.addElement(line.toString());
		// A top past the new text goes back to the first line.
		if (this.top > this.lines.size() - 1) {
			this.top = 0;
		}
	}

	private void drawLine(Graphics g, String line, int x, int y) {
		int color = Config.normalColor;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == this.highlightOn) {
				color = Config.highlightColor;
			} else if (c == this.highlightOff) {
				color = Config.normalColor;
			} else {
				g.setColor(color);
				g.drawChar(c, x, y, 20);
				x += Config.font.charWidth(c);
			}
		}
	}

	int getPageCount() {
		// Ceiling division: 20 lines at 9 rows make 3 pages. Valid only after layout has set
		// rowsPerPage.
		return (this.lines.size() + this.rowsPerPage - 1) / this.rowsPerPage;
	}

	/** Moves the first shown line by n, kept within the text. */
	void scroll(int n) {
		this.top += n;
		// The upper bound is applied first so a text shorter than a page ends at top 0: 5 lines at
		// 9 rows give -4, then 0.
		if (this.top > this.lines.size() - this.rowsPerPage) {
			this.top = this.lines.size() - this.rowsPerPage;
		}
		if (this.top < 0) {
			this.top = 0;
		}
	}

	public void keyPressed(int keyCode) {
		if (keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
			this.scrollDir = -1;
			// holdTicks restarts so the repeat begins three frames after this press.
			this.holdTicks = 0;
			scroll(-1);
		} else if (keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
			this.scrollDir = 1;
			this.holdTicks = 0;
			scroll(1);
		} else if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
			scroll(-this.rowsPerPage);
		} else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6) {
			scroll(this.rowsPerPage);
		}
	}

	public void keyReleased(int keyCode) {
		// -999 is the "no key" latch value the title menu passes every frame
		if (keyCode != -999) {
			// Any real release stops the held scroll, whatever key it was.
			this.scrollDir = 0;
		}
	}

	public void pointerPressed(int x, int y) {
		if (x < this.boxX || x > this.boxX + this.boxW || y < this.boxY || y > this.boxY + this.boxH) {
			return;
		}
		// The right 24 pixels of the box act as page buttons: above boxY + 60 back a page, within
		// the last 40 pixels forward a page; a tap elsewhere starts a drag.
		if (x >= this.boxX + this.boxW - 24 && y < this.boxY + 60) {
			scroll(-this.rowsPerPage);
		} else if (x >= this.boxX + this.boxW - 24 && y > this.boxY + this.boxH - 40) {
			scroll(this.rowsPerPage);
		} else {
			this.dragY = y;
		}
	}

	public void pointerDragged(int x, int y) {
		if (this.dragY < 0) {
			return;
		}
		int lineH = Config.font.getHeight() + 4;
		// Only whole lines scroll and the remainder is kept: with lineH 20, dragging from 100 to
		// 55 scrolls 2 lines and leaves dragY at 60. Moving the finger up scrolls forward.
		int n = (this.dragY - y) / lineH;
		if (n != 0) {
			scroll(n);
			this.dragY -= n * lineH;
		}
	}

	public void pointerReleased(int x, int y) {
		// An x of -999 is the no-pointer value and keeps the drag.
		if (x != -999) {
			this.dragY = -1;
		}
	}
}
