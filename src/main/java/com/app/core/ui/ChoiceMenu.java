/*
 * Keeps a cursor over a list whose items are passed anew to every paint. paint records count and
 * geometry, keeps selected in range and top so the cursor row is visible, then draws. keyPressed
 * and pointerPressed use what the last paint recorded, so a list never painted has count 0 and
 * ignores keys.
 */
package com.app.core.ui;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;

/**
 * A vertical list of choices in a panel with a cursor bar. Up and down (2 and 8) move the cursor
 * and wrap; a tap on a row selects it. The list keeps the layout of its last paint for taps, and
 * scrolls when it has more items than visible rows.
 */
public class ChoiceMenu {

	int selected;
	int top;
	int count;
	int listX;
	int listY;
	int listW;
	int visibleRows;

	public ChoiceMenu() {
		init();
	}

	/** Cursor back on the first item. */
	public void init() {
		this.selected = 0;
		this.top = 0;
	}

	public int getSelectedIndex() {
		return this.selected;
	}

	/** The list centred on the screen, 194 wide, all items visible. */
	public void draw(Graphics g, String[] items) {
		// The panel is one row per item plus 8 pixels, centred vertically.
		int h = items.length * rowHeight() + 8;
		paint(g, items, Config.offsetX + 23, (Config.screenHeight - h) >> 1, 194, items.length);
	}

	public void paint(Graphics g, String[] items, int x, int y, int w, int rows) {
		this.count = items.length;
		this.listX = x;
		this.listY = y;
		this.listW = w;
		this.visibleRows = rows;
		// A list that shrank below the cursor puts it back on the first item.
		if (this.selected >= this.count) {
			this.selected = 0;
		}
		// The window follows the cursor: 8 rows with selected 10 and top 0 give top 3.
		if (this.selected < this.top) {
			this.top = this.selected;
		} else if (this.selected >= this.top + rows) {
			this.top = this.selected - rows + 1;
		}
		int rowH = rowHeight();
		DrawUtil.drawPanel(g, x, y, w, rows * rowH + 8, true);
		for (int i = 0; i < rows && this.top + i < this.count; i++) {
			int ry = y + 4 + i * rowH;
			int color = Config.normalColor;
			if (this.top + i == this.selected) {
				g.setColor(Config.textColors[2]);
				g.fillRect(x + 4, ry, w - 8, rowH);
				g.setColor(Config.panelColors[1]);
				g.drawRect(x + 4, ry, w - 9, rowH - 1);
				color = Config.highlightColor;
			}
			RenderUtil.drawText(g, items[this.top + i], x + (w >> 1), ry + 4, 17, color, 0);
		}
	}

	public void keyPressed(int keyCode) {
		if (this.count == 0) {
			return;
		}
		if (keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
			if (--this.selected < 0) {
				this.selected = this.count - 1;
			}
		} else if (keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
			if (++this.selected >= this.count) {
				this.selected = 0;
			}
		}
	}

	public void pointerPressed(int x, int y) {
		if (x < this.listX || x >= this.listX + this.listW || y < this.listY + 4) {
			return;
		}
		// Taps beside the panel, above the first row, below the last visible row or past the items
		// change nothing.
		int row = (y - this.listY - 4) / rowHeight();
		if (row < this.visibleRows && this.top + row < this.count) {
			this.selected = this.top + row;
		}
	}

	static int rowHeight() {
		return Config.font.getHeight() + 8;
	}
}
