package com.game.app.scene;

import javax.microedition.lcdui.Graphics;
import com.game.core.config.Config;
import com.game.core.data.GameState;
import com.game.engine.util.RenderUtil;
import zenmeRix.main.GameScreen;

/**
 * The area map (GameScreen state 21): the areas of the current region as boxes on a grid with
 * their roads, the current area in red, the destinations of the current progress in yellow, and
 * the legend. The arrow keys move the cursor from area to area; fire, or a tap on an area, travels
 * to it when a road joins it to the current area. Any other key or tap closes the map on release.
 */
public abstract class HelpScreen {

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
	int current = -1;
	int selected;
	boolean closing;
	boolean travelling;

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
		for (int i = 0; i < mapIds.length; i++) {
			if (mapIds[i] == areaId) {
				current = selected = i;
			}
		}
	}

	/** Whether the road of area a leads to area b. */
	boolean leadsTo(int a, int b) {
		int[][] step = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
		for (int j = 0; j < linkDir[a].length; j++) {
			int d = linkDir[a][j];
			if (d >= 0 && cells[a][0] + step[d][0] == cells[b][0] && cells[a][1] + step[d][1] == cells[b][1]) {
				return true;
			}
		}
		return false;
	}

	/** Area i can be travelled to when a road joins it to the current area. */
	public boolean isReachable(int i) {
		return current >= 0 && i != current && (leadsTo(current, i) || leadsTo(i, current));
	}

	int cellWidth() {
		return Config.screenWidth / cols;
	}

	int cellHeight() {
		return (Config.screenHeight - Config.font.getHeight() * 3) / rows;
	}

	int centerX(int i) {
		return cells[i][0] * cellWidth() + (cellWidth() >> 1);
	}

	int centerY(int i) {
		return cells[i][1] * cellHeight() + (cellHeight() >> 1);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setFont(Config.font);
		int fh = Config.font.getHeight();
		if (names != null) {
			int cw = cellWidth();
			int ch = cellHeight();
			int w = cw * 2 / 3;
			int h = fh + 8;
			for (int i = 0; i < names.length; i++) {
				int cx = centerX(i);
				int cy = centerY(i);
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
				if (i == current) {
					color = 0xff0000;
				}
				g.setColor(color);
				g.fillRect(cx - (w >> 1), cy - (h >> 1), w, h);
				g.setColor(i == selected ? (isReachable(i) ? 0x00ff00 : 0x808080) : 0xffffff);
				g.drawRect(cx - (w >> 1), cy - (h >> 1), w - 1, h - 1);
				if (i == selected) {
					g.drawRect(cx - (w >> 1) - 2, cy - (h >> 1) - 2, w + 3, h + 3);
				}
				g.setColor(0xffffff);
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
			if (names != null) {
				int fh = Config.font.getHeight();
				for (int i = 0; i < names.length; i++) {
					int w = cellWidth() * 2 / 3;
					if (RenderUtil.overlaps(x, y, 1, 1, centerX(i) - (w >> 1), centerY(i) - ((fh + 8) >> 1), w, fh + 8)) {
						selected = i;
						closing = travelling = isReachable(i);
						return;
					}
				}
			}
		}
	}

	public void onRelease(int x, int y) {
		if (closing) {
			game.helpClosed = true;
		}
	}

	public void onKeyPressed(int keyCode) {
		if (keyCode == -999) {
			return;
		}
		if (names != null && (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM4 || keyCode == Config.KEY_NUM2)) {
			selected = (selected + names.length - 1) % names.length;
		} else if (names != null && (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM6 || keyCode == Config.KEY_NUM8)) {
			selected = (selected + 1) % names.length;
		} else if (names != null && (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5)) {
			if (isReachable(selected)) {
				closing = travelling = true;
			}
		} else {
			closing = true;
		}
	}

	public void onKeyReleased(int keyCode) {
		if (closing) {
			game.helpClosed = true;
		}
	}

	/** Goes to the chosen area through the loading popup, as its exit would. */
	public void release() {
		if (travelling) {
			game.mapScreen.changeMap(mapIds[selected], 1);
		}
		names = null;
		cells = null;
		mapIds = null;
		destProgress = null;
		linkDir = null;
		game = null;
	}
}
