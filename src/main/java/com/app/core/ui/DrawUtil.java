/*
 * Holds stateless drawing helpers for the menu screens, plus the one shared counter arrowTick that
 * drawSelectionArrows advances. drawBackground, drawKeyLabel and drawWord reset the clip to the
 * full screen, and every helper sets its own colour. Frames, name tags and key labels all size
 * themselves from the font height and build on drawPanel, so the bottom text box, the name tag
 * above it and the key labels line up from the same formulas.
 */
package com.app.core.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;

/**
 * Static painters shared by the menus: the menu background, panels, the dialog frame and name
 * tag, the hero pedestal, cells of the word strip, selection arrows and the soft-key labels.
 * Colours come from Config.panelColors {dark, light edge, dark, translucent fill} and
 * Config.textColors.
 */
public class DrawUtil {

	/** Soft-key label texts, by the label id the screens pass. */
	static final String[] keyLabels = { "返回", "选择", "修炼", "是", "确定", "取消", "开始", "否", "使用", "升级" };

	static final int ARROW_HEIGHT = 10;

	/**
	 * Shared by all bobbing arrows, so each call with bob set advances it, even twice in one
	 * frame.
	 */
	static int arrowTick;

	/** Clears the screen and draws the 240x320 menu page with its title band. */
	public static void drawBackground(Graphics g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		int x = Config.offsetX;
		int y = Config.offsetY;
		g.setColor(Config.panelColors[0]);
		// The page is fixed at 240x320 and placed at Config's offset, the rest of the screen
		// staying black.
		g.fillRect(x, y, 240, 320);
		// title tab centred under the "<title>" the screens draw at x + 153, y + 17
		g.setColor(Config.textColors[2]);
		g.fillRect(x + 73, y + 8, 160, Config.font.getHeight() + 14);
		g.setColor(Config.panelColors[1]);
		g.drawRect(x + 73, y + 8, 159, Config.font.getHeight() + 13);
		// A one-pixel border in the light colour frames the whole page.
		g.drawRect(x + 1, y + 1, 237, 317);
	}

	/**
	 * A panel: filled draws the translucent body with its edge, otherwise only the edge is drawn
	 * (the second pass after the contents).
	 */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, boolean filled) {
		if (filled) {
			// The body uses the translucent fourth colour; the edge is a dark outer and a light
			// inner rectangle, one pixel apart.
			RenderUtil.fillBlock(g, x, y, w, h, Config.panelColors[3]);
		}
		g.setColor(Config.panelColors[0]);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(Config.panelColors[1]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/**
	 * The dialog text box across the screen: style -1 centres it vertically, any other style puts
	 * it at the bottom. Its height is two text rows plus 14 pixels, as DialogBox lays out its text.
	 */
	public static void drawFrame(Graphics g, int style) {
		int h = Config.font.getHeight() * 2 + 14;
		// With a 16-pixel font h is 46: at the bottom of a 320 screen the box spans 274 to 320;
		// centred it starts at 160 - 23 = 137.
		int y = style == -1 ? (Config.screenHeight >> 1) - (h >> 1) : Config.screenHeight - h;
		drawPanel(g, 0, y, Config.screenWidth, h, true);
	}

	/**
	 * The speaker's name tag just above the bottom text box: at the left edge when no head is
	 * shown, else to the right of the head portrait.
	 */
	public static void drawNameTag(Graphics g, String name, boolean noHead) {
		if (name == null) {
			return;
		}
		int w = Config.font.stringWidth(name) + 12;
		int h = Config.font.getHeight() + 4;
		// The tag, w wide, sits flush with the left or the right screen edge.
		int x = noHead ? 0 : Config.screenWidth - w;
		// Its bottom meets the top of the bottom box, since the height formula is the one
		// drawFrame uses.
		int y = Config.screenHeight - (Config.font.getHeight() * 2 + 14) - h;
		drawPanel(g, x, y, w, h, true);
		RenderUtil.drawText(g, name, x + (w >> 1), y + 3, 17, Config.highlightColor, 0);
	}

	/** The left soft-key label at the bottom left corner. */
	public static void drawLeftSoftKey(Graphics g, int label) {
		drawKeyLabel(g, keyLabels[label], false);
	}

	/** The right soft-key label at the bottom right corner. */
	public static void drawRightSoftKey(Graphics g, int label) {
		drawKeyLabel(g, keyLabels[label], true);
	}

	private static void drawKeyLabel(Graphics g, String text, boolean right) {
		// The clip is reset first so a label drawn after clipped drawing still shows.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		int w = Config.font.stringWidth(text) + 12;
		int h = Config.font.getHeight() + 4;
		int x = right ? Config.screenWidth - w : 0;
		int y = Config.screenHeight - h;
		drawPanel(g, x, y, w, h, true);
		RenderUtil.drawText(g, text, x + (w >> 1), y + 3, 17, Config.normalColor, 0);
	}

	/** The oval pedestal under a hero sprite, w wide; lit draws it in the light edge colour. */
	public static void drawBar(Graphics g, int x, int y, int w, boolean lit) {
		g.setColor(lit ? Config.panelColors[1] : Config.panelColors[0]);
		// The oval is a quarter as high as wide: 40 wide gives 10 high.
		g.fillArc(x, y, w, w >> 2, 0, 360);
		g.setColor(Config.panelColors[0]);
		g.drawArc(x, y, w - 1, (w >> 2) - 1, 0, 360);
	}

	/**
	 * One cell of the word strip: columns are 25 pixels wide (column 2, the hero names, runs to
	 * the image's right edge), rows 13 pixels high.
	 */
	public static void drawWord(Graphics g, Image words, int x, int y, int col, int row) {
		int w = col < 2 ? 25 : words.getWidth() - 50;
		g.setClip(x, y, w, 13);
		// The strip is shifted so the wanted cell lands at x, y under the clip: column 1, row 3
		// draws it at x - 25, y - 39.
		g.drawImage(words, x - col * 25, y - row * 13, 20);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * A left and a right arrow around a span of width w starting at x; with bob set they move
	 * two pixels in and out every few frames.
	 */
	public static void drawSelectionArrows(Graphics g, int x, int y, int w, boolean bob) {
		int d = 0;
		if (bob) {
			arrowTick++;
			// d alternates between 0 and 2 every four calls: ticks 0 to 3 give 0, 4 to 7 give 2.
			d = (arrowTick >> 2) % 2 * 2;
		}
		int half = ARROW_HEIGHT >> 1;
		g.setColor(Config.highlightColor);
		// Both triangles point outward, their tips at x - d and x + w + d, so the arrows bob away
		// from the span.
		g.fillTriangle(x - d, y + half, x + half - d, y, x + half - d, y + ARROW_HEIGHT);
		g.fillTriangle(x + w + d, y + half, x + w - half + d, y, x + w - half + d, y + ARROW_HEIGHT);
	}

	public static int getArrowHeight() {
		return ARROW_HEIGHT;
	}

	/** Sets the game's font: the game has the one font Config.font, whatever size is asked. */
	public static void applyFont(Graphics g, int size) {
		// size is ignored.
		g.setFont(Config.font);
	}

	/** Sets a colour of Config.textColors. */
	public static void applyColor(Graphics g, int index) {
		g.setColor(Config.textColors[index]);
	}
}
