/*
 * Draws a scrolling grid of inventory cells and moves a cursor over it. Cell origins are computed
 * once in the constructor, in row-major order. The paint and input methods read the shared
 * inventory vectors on every call, so the grid always follows what the inventory holds at that
 * moment. Every cursor change goes through select, which keeps the selected entry's row inside the
 * visible window; paintCursor relies on that to turn the entry into a cell.
 */
package com.app.core.ui;

import javax.microedition.lcdui.Graphics;

import com.game.core.config.Config;
import com.game.core.data.ConfigLoader;
import com.game.engine.tables.GameData;

/**
 * The battle's item grid: cols x rows cells of 24 pixels from (x, y), one cell per entry of the
 * inventory (ConfigLoader.inventory[0] item ids, [1] amounts). The arrows and 2/4/6/8 move the
 * cursor, a tap on a filled cell selects it; when the inventory has more entries than cells the
 * grid scrolls by rows to keep the cursor visible.
 */
public class MenuBar {

	static final int CELL = 24;

	int x;
	int y;
	int cols;
	int rows;
	/**
	 * Absolute inventory index of the cursor, not a cell index.
	 */
	int selected;
	/**
	 * First inventory row shown; the cells are filled from entry topRow * cols onward.
	 */
	int topRow;
	int blink;
	/** Cell origins, [cell][0] x and [1] y; dropped by gc(). */
	int[][] cells;

	public MenuBar(int x, int y, int cols, int rows) {
		this.x = x;
		this.y = y;
		this.cols = cols;
		this.rows = rows;
		this.cells = new int[cols * rows][2];
		for (int i = 0; i < this.cells.length; i++) {
			// With cols 4, cell 5 sits at (x + 24, y + 24).
			this.cells[i][0] = x + i % cols * CELL;
			this.cells[i][1] = y + i / cols * CELL;
		}
	}

	public void init() {
		this.selected = 0;
		this.topRow = 0;
	}

	public int getSelected() {
		return this.selected;
	}

	public void paintBackground(Graphics g) {
		for (int i = 0; i < this.cells.length; i++) {
			g.setColor(Config.textColors[2]);
			g.fillRect(this.cells[i][0] + 1, this.cells[i][1] + 1, CELL - 2, CELL - 2);
			g.setColor(Config.panelColors[1]);
			g.drawRect(this.cells[i][0] + 1, this.cells[i][1] + 1, CELL - 3, CELL - 3);
		}
	}

	/** Each item as the first character of its name, in the item's colour. */
	public void paintItems(Graphics g) {
		// a used-up last item leaves the cursor past the end
		if (this.selected >= ConfigLoader.inventory[0].size() && ConfigLoader.inventory[0].size() > 0) {
			select(ConfigLoader.inventory[0].size() - 1);
		}
		int first = this.topRow * this.cols;
		for (int i = 0; i < this.cells.length && first + i < ConfigLoader.inventory[0].size(); i++) {
			int id = Integer.parseInt(ConfigLoader.inventory[0].elementAt(first + i).toString());
			g.setColor(GameData.itemColors[id][0]);
			g.drawChar(GameData.items[id][1].charAt(0), this.cells[i][0] + (CELL >> 1),
					this.cells[i][1] + ((CELL - Config.font.getHeight()) >> 1), 17);
		}
	}

	public void paintCursor(Graphics g) {
		// After the first call the cursor shows for four calls and hides for the next four,
		// because blink >> 2 changes parity on every fourth increment.
		if (ConfigLoader.inventory[0].size() == 0 || (++this.blink >> 2) % 2 != 0) {
			return;
		}
		// The cell is the entry's offset from the first visible entry; select keeps it inside the
		// grid.
		int[] cell = this.cells[this.selected - this.topRow * this.cols];
		g.setColor(Config.highlightColor);
		g.drawRect(cell[0], cell[1], CELL - 1, CELL - 1);
		g.drawRect(cell[0] + 1, cell[1] + 1, CELL - 3, CELL - 3);
	}

	public void keyPressed(int keyCode) {
		int size = ConfigLoader.inventory[0].size();
		int to = this.selected;
		if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
			to--;
		} else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6) {
			to++;
		} else if (keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
			to -= this.cols;
		} else if (keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
			to += this.cols;
		}
		// A move past either end is dropped, not wrapped. Left and right cross rows because the
		// index is linear: with cols 4, left from entry 4 lands on entry 3.
		if (to >= 0 && to < size) {
			select(to);
		}
	}

	public void pointerPressed(int px, int py) {
		if (px < this.x || py < this.y || px >= this.x + this.cols * CELL || py >= this.y + this.rows * CELL) {
			return;
		}
		// With x = y = 10 and cols 4, a tap at (60, 40) hits visible row 1, column 2, which is
		// entry topRow * 4 + 6.
		int to = this.topRow * this.cols + (py - this.y) / CELL * this.cols + (px - this.x) / CELL;
		if (to < ConfigLoader.inventory[0].size()) {
			select(to);
		}
	}

	private void select(int index) {
		this.selected = index;
		int row = index / this.cols;
		// Scrolls only as far as needed: with rows 2 and cols 4, selecting entry 9 (row 2) from
		// topRow 0 sets topRow to 1.
		if (row < this.topRow) {
			this.topRow = row;
		} else if (row >= this.topRow + this.rows) {
			this.topRow = row - this.rows + 1;
		}
	}

	/** Releases the cell table. */
	public void gc() {
		// Only the constructor builds this table, so the bar cannot be painted or tapped after
		// this call.
		this.cells = null;
	}
}
