package com.game.core.cave;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.intro.IntroScreen;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;
import com.game.player.Sprite;

import zenmeRix.main.GameScreen;

public class IceCaveScene extends IntroScreen {
	boolean ready;
	Sprite caveSprite;
	Image bigMapImage;
	Image cloudImage;
	Sprite iceSprite;
	int step, offset, bob;
	boolean bobDown, tapped;
	byte mode;
	/**
	 * Flat list of (x, y) pairs; paint draws the ice sprite once per pair, shifted 60 pixels
	 * right.
	 */
	int[] frameX = { 122, 50,
			55, 120,
			185, 120,
			};

	public IceCaveScene(GameScreen game) {
		super(game);
		caveSprite = new Sprite("/other/al.sprite", "/other/al.png");
		bigMapImage = RenderUtil.loadImage("/bigmap/w");
		cloudImage = RenderUtil.loadImage("/bigmap/mj");

		iceSprite = new Sprite("/xg/4.sprite", "/xg/4.png");
		iceSprite.setAnim(0);

		game.midlet.playSound("dongxue", true);
	}

	/**
	 * Reveals map rows firstRow..endRow at 18 pixels per row, then waits for a tap. Returns true
	 * only on the frame a tap is consumed after the reveal; resetOffset resets offset so the next
	 * stage starts from zero.
	 */
	private boolean drawStage(Graphics g, int x, int top, int firstRow,
			int endRow, boolean resetOffset) {
		x += 60;
		ready = false;
		// reveal the map image through a clip that grows by two pixels per frame
		g.setClip(x, top, Config.screenWidth, offset);
		// Shifting the image up by firstRow rows makes each stage continue where the last stopped;
		// stage 0 needs 90 pixels, or 45 frames.
		g.drawImage(bigMapImage, x, top - firstRow * 18, 20);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		if (offset >= (endRow - firstRow) * 18) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			caveSprite.setPosition((Config.screenWidth >> 1) + 11, Config.screenHeight - 2);
			caveSprite.paint(g);
			caveSprite.tick();
			ready = true;
			if (tapped) {
				if (resetOffset)
					offset = 0;

				tapped = false;
				return true;
			}
		} else {
			offset += 2;
			// Taps arriving during the reveal are discarded.
			tapped = false;
		}
		return false;
	}

	@Override
	public void onPointer(int x, int y) {
		if (ready && x > 0 && y > 0) {
			if (!tapped) {
				tapped = true;
			}
		}
	}

	@Override
	public void onKey(int key) {
		if (ready && (key == Config.KEY_FIRE || key == Config.KEY_NUM5)) {
			if (!tapped) {
				tapped = true;
			}
		}
	}

	@Override
	public void dispose() {
		if (bigMapImage != null) {
			bigMapImage = null;
		}
		if (cloudImage != null) {
			cloudImage = null;
		}
		if (caveSprite != null) {
			caveSprite.texture = null;
			caveSprite = null;
		}
		if (iceSprite != null) {
			iceSprite.texture = null;
			iceSprite = null;
		}
		if (frameX != null) {
			frameX = null;
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		for (int i = 0; i < frameX.length >> 1; i++) {
			iceSprite.setPosition(frameX[i + i] + 60, frameX[i + i + 1]);
			iceSprite.paint(g);
		}
		iceSprite.tick();
		g.drawImage(cloudImage, Config.screenWidth >> 1, bob + 2, 17);
		// bob swings 0 up to 5 and back to 0, bouncing the cloud.
		if (!bobDown) {
			if (bob++ > 3) {
				bobDown = true;
			}
		} else {
			if (bob-- == 0) {
				bob = 0;
				bobDown = false;
			}
		}
		switch (step) {
		case 0:
			if (drawStage(g, 0, 200, 0, 5, true))
				step++;
			break;
		case 1:
			if (drawStage(g, 0, 200, 5, 10, true))
				step++;
			break;
		case 2:
			if (drawStage(g, 0, 200, 10, 15, true))
				step++;
			break;
		case 3:
			if (drawStage(g, 0, 220, 15, 18, true))
				step++;
			break;
		case 4:
			// Pause the game and switch to state 10 only once the fade completes.
			if (RenderUtil.fadeIn(g)) {
				game.paused = true;
				game.state = 10;
			}
			break;
		}
	}
}
