/*
 * The test lets one CharCodec box lay out marked-up text through a single paint, then checks the
 * lines it split, the page count, and where paging to the right leaves the top line.
 */
package com.app.core.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.game.core.config.Config;
import com.game.core.init.GameInitializer;

import testutil.Emu;

public class CharCodecTest {

	@BeforeClass
	public static void setUp() {
		Emu.init();
		// The game configuration must be loaded, because the sizes below are read from
		// Config.font.
		new GameInitializer().init();
	}

	static String repeat(char c, int n) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < n; i++) {
			b.append(c);
		}
		return b.toString();
	}

	@Test
	public void splitsMarkedUpTextIntoLinesAndPages() {
		CharCodec box = new CharCodec('*', '+', '#');
		// perLine is how many wide characters fit in the 194-pixel box minus 16 of padding; e.g. a
		// 12-pixel char gives 178 / 12 = 14.
		int perLine = (194 - 16) / Config.font.charWidth('国');
		// rows is how many lines fit under the title in the 230-pixel box; e.g. a font 12 high
		// gives (230 - 16 - 16) / 16 = 12.
		int rows = (230 - (Config.font.getHeight() + 4) - 16) / (Config.font.getHeight() + 4);
		// a line break, a highlight wrapped over two lines, then a page more of short lines
		String body = "甲*+" + repeat('国', perLine * 2) + "#" + repeat('*', rows).replace("*", "*乙");
		Image screen = Image.createImage(Config.screenWidth, Config.screenHeight);
		box.paint(screen.getGraphics(), "帮助", body);

		assertEquals("甲", box.lines.elementAt(0));
		// A highlight that wraps starts its second line with '+' again, and the closing '#' stays
		// on that last line.
		assertEquals("+" + repeat('国', perLine), box.lines.elementAt(1));
		assertEquals("+" + repeat('国', perLine) + "#", box.lines.elementAt(2));
		assertEquals(3 + rows, box.lines.size());
		// 3 + rows lines with rows lines per page make two pages.
		assertEquals(2, box.getPageCount());

		box.keyPressed(Config.KEY_RIGHT);
		// Paging right puts the last page flush with the end; e.g. with rows 12 and 15 lines, top
		// becomes 3, not 12.
		assertEquals(box.lines.size() - rows, box.top);
	}
}
