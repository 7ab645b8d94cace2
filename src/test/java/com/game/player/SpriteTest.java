/*
 * Checks Sprite's frame stepping on shipped sprite files. tick wraps a looping action from its
 * last frame back to 0, and holds a one-shot action on its last frame, where isFinished turns
 * true. The last test paints every frame of every action of every .sprite file in the resource
 * folders, so any frame whose draw throws fails the run.
 */
package com.game.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Emu;

public class SpriteTest {

	@BeforeClass
	public static void setUp() {
		Emu.init();
	}

	@Test
	public void loopingActionStartsAgainAfterItsLastFrame() {
		Sprite s = new Sprite("/other/cx.sprite", "/other/cx.png");
		s.setAnim(1);
		for (int i = 1; i < s.getAnimLength(); i++) {
			s.tick();
			assertEquals(i, s.getAnimFrame());
		}
		s.tick();
		assertEquals(0, s.getAnimFrame());
	}

	@Test
	public void oneShotActionStaysOnItsLastFrame() {
		Sprite s = new Sprite("/npc/0.sprite", "/npc/0.png");
		s.setAnim(8);
		assertFalse(s.isFinished());
		for (int i = 0; i < s.getAnimLength() + 3; i++) {
			s.tick();
		}
		assertEquals(s.getAnimLength() - 1, s.getAnimFrame());
		assertTrue(s.isFinished());
	}

	@Test
	public void everyShippedFrameLiesInsideItsSheet() {
		// The target is 1x1 because nothing drawn is looked at; only an exception from a draw
		// matters.
		Graphics g = Image.createImage(1, 1).getGraphics();
		File[] dirs = new File("src/main/resources").listFiles();
		for (int d = 0; d < dirs.length; d++) {
			String[] names = dirs[d].isDirectory() ? dirs[d].list() : new String[0];
			for (int n = 0; n < names.length; n++) {
				if (names[n].endsWith(".sprite")) {
					// Cuts the seven characters of ".sprite" to pair each file with the .png of
					// the same name in the same folder.
					String base = "/" + dirs[d].getName() + "/" + names[n].substring(0, names[n].length() - 7);
					Sprite s = new Sprite(base + ".sprite", base + ".png");
					for (int a = 0; a < s.getActionCount(); a++) {
						s.setAnim(a);
						for (int f = 0; f < s.getAnimLength(); f++) {
							s.setFrameIndex(f);
							s.paint(g);
						}
					}
				}
			}
		}
	}
}
