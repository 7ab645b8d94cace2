/*
 * Draws the area grid and closes on the next input. initMapAreas supplies the arrays that paint
 * reads every frame, and the bottom three font rows are kept for the legend. A press or key sets
 * closing, and only a later release reports back through game.helpClosed, so a release with no
 * press before it changes nothing. release drops every array and the screen reference.
 */
package com.game.app.scene;

import javax.microedition.lcdui.Graphics;
import com.game.core.config.Config;
import com.game.core.data.GameState;
import zenmeRix.main.GameScreen;

/**
 * The area map (GameScreen state 21): the areas of the current region as boxes on a grid with
 * their roads, the current area in red, the destinations of the current progress in yellow, and
 * the legend. Any key or tap closes it on release.
 */
public abstract class HelpScreen {

	/**
	 * Both lines are drawn at the bottom on every paint, so both must be set before the first one.
	 */
	public String[] legendLines = new String[2];

	GameScreen game;
	int areaId;
	String[] names;
	int[][] cells;
	int[] mapIds;
	int[][] destProgress;
	int[][] linkDir;
	int cols;
	int rows;
	boolean closing;

	public HelpScreen(GameScreen game, int areaId) {
		this.game = game;
		this.areaId = areaId;
	}

	/**
	 * Area i is names[i], at grid cell cells[i] {column, row}, map mapIds[i]; it is a destination
	 * while the progress is in destProgress[i]; linkDir[i] is its road: 0 up, 1 down, 2 left,
	 * 3 right, -1 none.
	 */
	public void initMapAreas(String[] names, int[][] cells, int[] mapIds, int[][] destProgress, int[][] linkDir,
			int cols, int rows) {
		this.names = names;
		this.cells = cells;
		this.mapIds = mapIds;
		this.destProgress = destProgress;
		this.linkDir = linkDir;
		this.cols = cols;
		this.rows = rows;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setFont(Config.font);
		int fh = Config.font.getHeight();
		if (names != null) {
			// Example: a 240x320 screen, 16-pixel font, 4 columns and 3 rows give cells 60 by 90
			// ((320 - 48) / 3) and boxes 40 by 24; cell (1, 2) is centred at (90, 225).
			int cw = Config.screenWidth / cols;
			int ch = (Config.screenHeight - fh * 3) / rows;
			int w = cw * 2 / 3;
			int h = fh + 8;
			for (int i = 0; i < names.length; i++) {
				int cx = cells[i][0] * cw + (cw >> 1);
				int cy = cells[i][1] * ch + (ch >> 1);
				// A road is a line from the box centre to the centre of the next cell in that
				// direction, so roads only join neighbouring cells; linkDir values 0-3 pick the
				// row here.
				int[][] step = {{0, -ch}, {0, ch}, {-cw, 0}, {cw, 0}};
				g.setColor(0x808080);
				for (int j = 0; j < linkDir[i].length; j++) {
					if (linkDir[i][j] >= 0) {
						g.drawLine(cx, cy, cx + step[linkDir[i][j]][0], cy + step[linkDir[i][j]][1]);
					}
				}
				int color = 0x404040;
				for (int j = 0; j < destProgress[i].length; j++) {
					if (destProgress[i][j] == GameState.progress) {
						color = 0xffff00;
					}
				}
				// Checked last so the current area stays red even when it is also a destination.
				if (mapIds[i] == areaId) {
					color = 0xff0000;
				}
				g.setColor(color);
				g.fillRect(cx - (w >> 1), cy - (h >> 1), w, h);
				g.setColor(0xffffff);
				g.drawRect(cx - (w >> 1), cy - (h >> 1), w - 1, h - 1);
				// Anchor 17 is TOP|HCENTER, and starting half a font height above the centre puts
				// the name in the middle of the box.
				g.drawString(names[i], cx, cy - (fh >> 1), 17);
			}
		}
		g.setColor(0xffffff);
		g.drawString(legendLines[0], 4, Config.screenHeight - fh * 2 - 4, 20);
		g.drawString(legendLines[1], 4, Config.screenHeight - fh - 2, 20);
	}

	public void onPress(int x, int y) {
		// GameScreen passes (-999, -999) and key -999 on frames without input.
		if (x > 0 && y > 0) {
			closing = true;
		}
	}

	/**
	 * Closes only after onPress or onKeyPressed has set closing.
	 */
	public void onRelease(int x, int y) {
		if (closing) {
			game.helpClosed = true;
		}
	}

	public void onKeyPressed(int keyCode) {
		if (keyCode != -999) {
			closing = true;
		}
	}

	public void onKeyReleased(int keyCode) {
		if (closing) {
			game.helpClosed = true;
		}
	}

	/**
	 * After this paint skips the areas and draws only the legend.
	 */
	public void release() {
		names = null;
		cells = null;
		mapIds = null;
		destProgress = null;
		linkDir = null;
		game = null;
	}
}
