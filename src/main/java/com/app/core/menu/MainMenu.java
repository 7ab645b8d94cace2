/*
 * Runs the main menu, a carousel of five items that slides up from below the screen, where the
 * selected item bobs up and down. It then hands painting and input to one of five sub-screens,
 * chosen by state. Pointer presses and key presses do nothing until the slide-in ends, while drags
 * and key releases are forwarded at once. paint builds each sub-screen lazily and handles the
 * release state by freeing every sub-screen and returning to the carousel. Leaving the menu
 * restores the game's returnState, which was saved when the menu was built, and sets
 * gameMenuClosed.
 */
package com.app.core.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;
import com.a.a.cx.UpgradePanel;
import com.game.config.MapConfig;
import com.game.engine.text.UiStrings;
import zenmeRix.main.GameScreen;

public class MainMenu extends UiStrings {

	/**
	 * The carousel item under focus, kept in 0..4; both input paths wrap it around at the ends.
	 */
	int selectedIndex;
	HelpScreen helpScreen;
	UpgradeScreen upgradeScreen;
	ShopScreen shopScreen;
	UpgradePanel upgradePanel;
	GameMenu gameMenu;
	/**
	 * Direction and current value of the bob animation, which drawMenu steps once per call.
	 */
	boolean bounceRising;
	int bounceOffset;
	public int state;
	/**
	 * The values of state. Item i of the carousel opens state i + 1, and the sub-screens go back
	 * by setting state to 10, the value of STATE_RELEASE. Change those together with these.
	 */
	public final int STATE_MENU = 0;
	public final int STATE_HELP = 1;
	public final int STATE_UPGRADE = 2;
	public final int STATE_SHOP = 3;
	public final int STATE_PANEL = 4;
	public final int STATE_GAME_MENU = 5;
	public final int STATE_RELEASE = 10;
	public GameScreen game;
	Image menuImage;
	Image menuItemsImage;
	/**
	 * The game's returnState as it was at construction; back writes it back so the game resumes
	 * where it came from.
	 */
	int savedReturnState;
	public MapConfig mapConfig;

	/**
	 * Vertical slide-in distance in pixels. drawMenu draws with it and then lowers it by 10, so
	 * the frames draw at 50, 40, 30, 20, 10 and then stay at 0. Nothing in this class sets it back
	 * to 50, so the slide plays once per instance.
	 */
	int slideOffset = 50;

	public MainMenu(GameScreen screen) {
		this.game = screen;
		this.menuImage = RenderUtil.loadImage("/ui/menu");
		this.menuItemsImage = RenderUtil.loadImage("/ui/mi");
		this.savedReturnState = screen.returnState;
		this.mapConfig = new MapConfig();
	}

	private void drawMenu(Graphics g, int x, int y) {
		// the selected item bobs up and down between -2 and 2
		if (bounceRising) {
			// Starting at 0 and falling, the offset runs -1, -2 (flip), -1, 0, 1, 2 (flip), 1, 0,
			// so one full bob takes eight frames.
			if ((++bounceOffset) > 1) {
				bounceRising = false;
			}
		} else if ((--bounceOffset) < -1) {
			bounceRising = true;
		}
		// Both y values are measured up from the bottom edge: the backdrop's top sits 47 pixels
		// above it and the items' top 25 pixels above it, and both move down by slideOffset.
		int menuY = Config.screenHeight - 47;
		int itemY = Config.screenHeight - 31+ 6;
		// Anchor 17 is Graphics.HCENTER | Graphics.TOP, which centres the backdrop horizontally on
		// the screen.
		g.drawImage(menuImage, Config.screenWidth >> 1, menuY + slideOffset, 17);
		if (slideOffset > 0) {
			slideOffset -= 10;
		} else {
			slideOffset = 0;
		}
		// The items sit 31 pixels apart starting at x + 42. Only the item equal to selectedIndex
		// gets bounceOffset, and an index outside 0..4 would draw no items at all.
		if (selectedIndex == 0) {
			this.drawMenuItem(g, x + 42, itemY + bounceOffset + slideOffset, 0);
			this.drawMenuItem(g, x + 42 + 31, itemY + slideOffset, 1);
			this.drawMenuItem(g, x + 42 + 62, itemY + slideOffset, 2);
			this.drawMenuItem(g, x + 42 + 93, itemY + slideOffset, 3);
			this.drawMenuItem(g, x + 42 + 124, itemY + slideOffset, 4);
		} else if (selectedIndex == 1) {
			this.drawMenuItem(g, x + 42, itemY + slideOffset, 0);
			this.drawMenuItem(g, x + 42 + 31, itemY + bounceOffset + slideOffset, 1);
			this.drawMenuItem(g, x + 42 + 62, itemY + slideOffset, 2);
			this.drawMenuItem(g, x + 42 + 93, itemY + slideOffset, 3);
			this.drawMenuItem(g, x + 42 + 124, itemY + slideOffset, 4);
		} else if (selectedIndex == 2) {
			this.drawMenuItem(g, x + 42, itemY + slideOffset, 0);
			this.drawMenuItem(g, x + 42 + 31, itemY + slideOffset, 1);
			this.drawMenuItem(g, x + 42 + 62, itemY + bounceOffset + slideOffset, 2);
			this.drawMenuItem(g, x + 42 + 93, itemY + slideOffset, 3);
			this.drawMenuItem(g, x + 42 + 124, itemY + slideOffset, 4);
		} else if (selectedIndex == 3) {
			this.drawMenuItem(g, x + 42, itemY + slideOffset, 0);
			this.drawMenuItem(g, x + 42 + 31, itemY + slideOffset, 1);
			this.drawMenuItem(g, x + 42 + 62, itemY + slideOffset, 2);
			this.drawMenuItem(g, x + 42 + 93, itemY + bounceOffset + slideOffset, 3);
			this.drawMenuItem(g, x + 42 + 124, itemY + slideOffset, 4);
		} else if (selectedIndex == 4) {
			this.drawMenuItem(g, x + 42, itemY + slideOffset, 0);
			this.drawMenuItem(g, x + 42 + 31, itemY + slideOffset, 1);
			this.drawMenuItem(g, x + 42 + 62, itemY + slideOffset, 2);
			this.drawMenuItem(g, x + 42 + 93, itemY + slideOffset, 3);
			this.drawMenuItem(g, x + 42 + 124, itemY + bounceOffset + slideOffset, 4);
		}
	}

	// draws one frame of the five-frame menu item strip by clipping
	private void drawMenuItem(Graphics g, int x, int y, int frame) {
		// Clips to one frame's width, a fifth of the strip. For a 155-pixel strip that is a
		// 31-pixel window.
		g.setClip(x, y, this.menuItemsImage.getWidth() / 5, this.menuItemsImage.getHeight());
		// Shifting the strip left by frame widths brings the wanted frame under the clip window.
		// With 31-pixel frames, frame 2 is drawn at x - 62. Anchor 20 is TOP | LEFT.
		g.drawImage(this.menuItemsImage, x - this.menuItemsImage.getWidth() / 5 * frame, y, 20);
		// Restores the full-screen clip so that later drawing is not cut to this item.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	public void onPointerPressed(int x, int y) {
		// Presses are ignored while the menu is still sliding in.
		if (this.slideOffset == 0) {
			switch (this.state) {
			case STATE_MENU:
				if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
					++this.selectedIndex;
					if (this.selectedIndex > 4) {
						this.selectedIndex = 0;
					}
				} else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft,
						true)) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 4;
					}
				} else if (RenderUtil.isInArea(x, y, Config.backKeyArea)) {
					this.game.returnState = this.savedReturnState;
					this.game.gameMenuClosed = true;
				} else if ((RenderUtil.isInArea(x, y, Config.okKeyArea))
						|| (RenderUtil.checkMenuHit(x, y, Config.touchFire, true))) {
					this.game.redrawRequested = true;
					// Item i opens state i + 1, so item 0 gives help and item 4 gives the game
					// menu. A sub-screen's first paint only constructs it.
					this.state = this.selectedIndex + 1;
				}
				break;
			case STATE_HELP:
				if (this.helpScreen != null) {
					this.helpScreen.onPointerPressed(x, y);
				}
				break;
			case STATE_UPGRADE:
				if (this.upgradeScreen != null) {
					this.upgradeScreen.pointerPressed(x, y);
				}
				break;
			case STATE_SHOP:
				if (this.shopScreen != null) {
					this.shopScreen.onPointerPressed(x, y);
				}
				break;
			case STATE_PANEL:
				if (this.upgradePanel != null) {
					this.upgradePanel.onPress(x, y);
				}
				break;
			case STATE_GAME_MENU:
				if (this.gameMenu != null) {
					this.gameMenu.onPointerPressed(x, y);
				}
			}

		}
	}

	/**
	 * Unlike presses, drags are not held back by slideOffset, and only three of the states take
	 * them.
	 */
	public void onPointerDragged(int x, int y) {
		switch (this.state) {
		case STATE_UPGRADE:
			if (this.upgradeScreen != null) {
				this.upgradeScreen.pointerDragged(x, y);
			}
			break;
		case STATE_PANEL:
			if (this.upgradePanel != null) {
				this.upgradePanel.onDrag(x, y);
			}
			break;
		case STATE_GAME_MENU:
			if (this.gameMenu != null) {
				this.gameMenu.onPointerDragged(x, y);
			}
		}

	}

	public void onKeyPressed(int keyCode) {
		if (this.slideOffset == 0) {
			switch (this.state) {
			case STATE_MENU:
				// Right or 6 moves forward in the else branch below. Left or 4 moves back and
				// returns at once. Other keys fall through to back or confirm.
				if (keyCode != Config.KEY_RIGHT && keyCode != Config.KEY_NUM6) {
					if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
						--this.selectedIndex;
						if (this.selectedIndex < 0) {
							this.selectedIndex = 4;
						}
						return;
					}

					// Right soft key acts as back, like the back area on touch.
					if (keyCode == Config.KEY_SOFT_RIGHT) {
						this.game.returnState = this.savedReturnState;
						this.game.gameMenuClosed = true;
					} else if (keyCode == Config.KEY_SOFT_LEFT || keyCode == Config.KEY_FIRE
							|| keyCode == Config.KEY_NUM5) {

						this.game.redrawRequested = true;
						this.state = this.selectedIndex + 1;
					}
				} else {
					++this.selectedIndex;
					if (this.selectedIndex > 4) {
						this.selectedIndex = 0;
					}
				}
				break;
			case STATE_HELP:
				if (this.helpScreen != null) {
					this.helpScreen.onKeyPressed(keyCode);
				}
				break;
			case STATE_UPGRADE:
				if (this.upgradeScreen != null) {
					this.upgradeScreen.keyPressed(keyCode);
				}
				break;
			case STATE_SHOP:
				if (this.shopScreen != null) {
					this.shopScreen.onKeyPressed(keyCode);
				}
				break;
			case STATE_PANEL:
				if (this.upgradePanel != null) {
					this.upgradePanel.onKey(keyCode);
				}
				break;
			case STATE_GAME_MENU:
				if (this.gameMenu != null) {
					this.gameMenu.onKeyPressed(keyCode);
				}
			}

		}
	}

	/**
	 * Key releases go only to the upgrade, panel and game-menu screens, with no slide check.
	 */
	public void onKeyReleased(int keyCode) {
		switch (this.state) {
		case STATE_UPGRADE:
			if (this.upgradeScreen != null) {
				this.upgradeScreen.keyReleased(keyCode);
			}
			break;
		case STATE_PANEL:
			if (this.upgradePanel != null) {
				this.upgradePanel.onKeyRelease(keyCode);
			}
			break;
		case STATE_GAME_MENU:
			if (this.gameMenu != null) {
				this.gameMenu.onKeyReleased(keyCode);
			}
		}

	}

	/**
	 * Frees the map config, runs the inherited clear, drops both images and every sub-screen, and
	 * finally drops the game link, so the instance is not meant to be painted after this.
	 */
	public void release() {
		if (this.mapConfig != null) {
			this.mapConfig.gc();
			this.mapConfig = null;
		}

		this.clear();
		if (this.menuImage != null) {
			this.menuImage = null;
		}

		if (this.menuItemsImage != null) {
			this.menuItemsImage = null;
		}

		this.releaseScreens();
		if (this.game != null) {
			this.game = null;
		}

	}

	public void paint(Graphics g) {
			int x = Config.offsetX;
			int y = Config.offsetY;
			switch (this.state) {
			case STATE_MENU:
				this.drawMenu(g, x, y);
				break;
			case STATE_HELP:
				// In each sub-screen state, the first paint only creates the screen and draws
				// nothing, so the screen first appears on the next frame.
				if (this.helpScreen == null) {
					this.helpScreen = new HelpScreen(this);
				} else {
					this.helpScreen.paint(g, x, y);
				}
				break;
			case STATE_UPGRADE:
				if (this.upgradeScreen == null) {
					this.upgradeScreen = new UpgradeScreen(this);
				} else {
					this.upgradeScreen.paint(g, x, y);
				}
				break;
			case STATE_SHOP:
				if (this.shopScreen == null) {
					this.shopScreen = new ShopScreen(this);
				} else {
					this.shopScreen.paint(g, x, y);
				}
				break;
			case STATE_PANEL:
				if (this.upgradePanel == null) {
					this.upgradePanel = new UpgradePanel(this);
				} else {
					this.upgradePanel.paint(g, x, y);
				}
				break;
			case STATE_GAME_MENU:
				if (this.gameMenu == null) {
					this.gameMenu = new GameMenu(this);
				} else {
					this.gameMenu.paint(g, x, y);
				}
				break;
			// State 10 frees all sub-screens, asks for a collection, requests a redraw and goes
			// back to the carousel. The carousel is then drawn on the following paint.
			case STATE_RELEASE:
				this.releaseScreens();
				System.gc();
				this.game.redrawRequested = true;
				this.state = STATE_MENU;
			}

	}

	/**
	 * Each released sub-screen is set to null, so entering its state again builds a fresh one in
	 * paint. upgradePanel is freed with dispose, while the others use release.
	 */
	public void releaseScreens() {
		if (this.helpScreen != null) {
			this.helpScreen.release();
			this.helpScreen = null;
		}

		if (this.upgradeScreen != null) {
			this.upgradeScreen.release();
			this.upgradeScreen = null;
		}

		if (this.shopScreen != null) {
			this.shopScreen.release();
			this.shopScreen = null;
		}

		if (this.upgradePanel != null) {
			this.upgradePanel.dispose();
			this.upgradePanel = null;
		}

		if (this.gameMenu != null) {
			this.gameMenu.release();
			this.gameMenu = null;
		}

	}
}
