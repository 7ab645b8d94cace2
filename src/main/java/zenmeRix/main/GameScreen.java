/*
 * Runs a MIDP game on its own thread: each frame, run paints into the GameCanvas buffer, hands
 * stored input to the screen owned by the int field state, flushes and sleeps to hold
 * Config.frameDelay. The key and pointer callbacks only record the latest event, so screens
 * receive input on the loop thread. Screens are built lazily by abstract create methods and
 * released when their closed flag is seen, which also picks the next state. While paused, a popup
 * replaces painting and, when it asks to start, runs the deferred step for the current state.
 * hideNotify parks the game in state -99.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import com.game.core.intro.IntroScreen;
import com.game.core.config.Config;
import com.game.core.battle.Battle;
import com.game.core.loading.LoadingScreen;
import com.game.core.data.AssetCache;
import com.game.core.data.AudioRegistry;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import com.game.app.scene.BasePanel;
import com.game.app.scene.Game;
import com.game.app.scene.HelpScreen;
import com.game.player.PlayerController;
import com.game.core.save.SaveManager;
import com.game.core.dialog.DialogScreen;
import com.game.core.dialog.InfoScreen;
import com.kule.ui.menu.SmsPurchaseStep;
import com.kule.ui.menu.StartMenu;
import com.game.engine.util.RenderUtil;
import com.app.core.ui.DrawUtil;

import java.lang.reflect.Array;

import javax.microedition.media.MediaException;

/**
 * Subclasses supply the screen factories and the four handlers used while state is 5. This class
 * owns the loop, the state switch, and the saving and restoring of map and party state around
 * battles.
 */
public abstract class GameScreen extends
		GameCanvas implements Runnable{

	/**
	 * Party size as recorded by startBattle or loaded from a save. loadSavedGame and leaveBattle
	 * set party members 2 and 3 only when it exceeds 1 and 2.
	 */
	public int partyCount;

	/**
	 * Painted and given input in state 3. leaveBattle releases it, and releaseResources and
	 * loadSavedGame drop it as well.
	 */
	public Battle hudScreen;

	/**
	 * 当前地图索引
	 */
	public int mapIndex;

	/**
	 * 当前地图变式
	 */
	public int mapVariant;

	/**
	 * True between an accepted pointer press and its release; paintState also clears it on every
	 * paused frame.
	 */
	boolean pointerDown;

	/**
	 * 地图系统
	 */
	public Game mapScreen;

	/**
	 * Monster x and y, one row of two ints per monster. saveScreenState takes them, and
	 * leaveBattle and loadSavedGame write them back at matching indices.
	 */
	public int[][] savedMonsterPositions;

	/**
	 * Guards stateBeforeHide: the first hideNotify sets it and a resume clears it, so a second
	 * hide while already at -99 keeps the state saved by the first.
	 */
	boolean resumePending;

	/**
	 * State restored when a key or touch ends the hidden state -99.
	 */
	int stateBeforeHide;

	/**
	 * Present only while paused: created through createLoadingPopup, and disposed and nulled once
	 * it sets exitRequested.
	 */
	public PopupScreen popupScreen;

	/**
	 * 游戏主循环标志
	 */
	private boolean running;

	/**
	 * Set when state 11 is painted. The loop checks it at the top of its next pass, drops the
	 * buffer and popup and calls midlet.exitApp.
	 */
	private boolean finishRequested;

	/**
	 * Character index for party slot 1. startBattle copies it from the controller, and restores
	 * pass it back to setPartyMember.
	 */
	public int leaderIndex;

	public int follower1Index;

	public int follower2Index;

	/**
	 * When true, loadSavedGame passes it to battleScreen.setSkillActive after rebuilding the
	 * controller; false leaves the controller untouched.
	 */
	public boolean musicEnabled;

	/**
	 * Last key code from keyPressed. dispatchKeyPress reads it once per frame and then sets it to
	 * -999, the marker for no pending key.
	 */
	private int pendingPressKey;

	/**
	 * Same pattern as pendingPressKey for keyReleased, consumed by dispatchKeyRelease.
	 */
	private int pendingReleaseKey;

	/**
	 * Touch point from pointerPressed. -999 in both coordinates after dispatchTouchPress means no
	 * pending touch, and dispatchKeyPress uses that to pick the input mode.
	 */
	int pendingTouchX;

	int pendingTouchY;

	/**
	 * Release point from pointerReleased, reset to -999 by dispatchTouchRelease.
	 */
	int pendingReleaseX;

	int pendingReleaseY;

	/**
	 * Counts loop passes that end within one second of lastSecond in run. It returns to 0, and the
	 * window restarts, once a second has passed.
	 */
	private int slowFrameCount;

	/**
	 * 过渡参数，由 startTransition 设置
	 */
	public int transitionArg1;

	/**
	 * Stored together with transitionArg1 by startTransition just before it switches to state 20.
	 */
	public int transitionArg2;

	public int savedStoryProgress;

	public int shopId;

	/**
	 * While true, paintState shows popupScreen instead of the current state, the callbacks drop
	 * events outside state -99, and the dispatch methods do nothing. It is cleared when the popup
	 * sets exitRequested, or set from transitionFlag when the option screen closes.
	 */
	public boolean paused;

	/**
	 * 子画面关闭后返回的状态
	 */
	public int returnState;

	/**
	 * Controller direction saved by startBattle and restored by leaveBattle and loadSavedGame.
	 */
	public int savedDirection;

	/**
	 * 保存的地图相机位置
	 */
	public int savedMapX;

	/**
	 * Camera y, saved with savedMapX by saveScreenState and passed to camera.setPosition on
	 * restore.
	 */
	public int savedMapY;

	/**
	 * 保存的地图角色坐标
	 */
	public int[][] savedRolePositions;

	/**
	 * 保存的怪物状态
	 */
	public boolean[] savedMonsterActive;

	/**
	 * Monster status per monster index, saved and restored together with savedMonsterActive.
	 */
	public int[] savedMonsterStatus;

	/**
	 * 菜单初始选项索引
	 */
	public int menuStartIndex;

	/**
	 * 恢复时是否进入菜单画面
	 */
	public boolean startsInMenu;

	public boolean menuOpen;

	public boolean shopOpen;

	public boolean exitRequested;

	public boolean helpOpen;

	public boolean dialogOpen;

	public boolean popupOpen;

	public boolean alertOpen;

	public boolean confirmOpen;

	/**
	 * 价格（调试显示）
	 */
	public int price;

	/**
	 * 由 startTransition 设置
	 */
	public int transitionId;

	/**
	 * 选项画面关闭标志
	 */
	public boolean optionClosed;

	/**
	 * 选项画面返回时是否暂停
	 */
	public boolean transitionFlag;

	/**
	 * Chooses where a closed dialog or info screen returns: true goes to state 0, false to state
	 * 5. For a dialog it matters only when menuScreen is null and mapScreen exists.
	 */
	public boolean returnToMap;

	/**
	 * 恢复后重绘请求标志
	 */
	public boolean redrawRequested;

	/**
	 * Asks the next paint of state 5, 6 or 14 to draw the map once under its screen; state 6 also
	 * draws the HUD. Set when the option screen closes.
	 */
	public boolean repaintPending;

	/**
	 * 触摸模式标志
	 */
	boolean touchMode;

	/**
	 * 忽略输入若干帧
	 */
	public boolean ignoreInput;

	/**
	 * 启动画面
	 */
	public IntroScreen introScreen;

	/**
	 * 加载画面
	 */
	public LoadingScreen loadingScreen;

	/**
	 * 菜单画面
	 */
	public BasePanel menuScreen;

	/**
	 * 角色控制
	 */
	public PlayerController battleScreen;

	/**
	 * 对话画面
	 */
	public DialogScreen dialogScreen;

	/**
	 * 信息画面
	 */
	public InfoScreen infoScreen;

	/**
	 * 商店画面
	 */
	public StartMenu shopScreen;

	/**
	 * 选项画面
	 */
	public SmsPurchaseStep optionScreen;

	/**
	 * Screen shown in state 21; closing it always returns to state 0.
	 */
	public HelpScreen helpScreen;

	/**
	 * When set in state 21, the next paint releases helpScreen instead of painting it.
	 */
	public boolean helpClosed;

	public boolean infoClosed;

	public boolean flagT;

	/**
	 * Set in state 6 to close the dialog; the paint that sees it releases dialogScreen and picks
	 * the next state.
	 */
	public boolean dialogClosed;

	public boolean gameMenuClosed;

	/**
	 * Set in state 14 to close the shop. paint then clears mapScreen.shopActive, releases the shop
	 * and goes back to returnState.
	 */
	public boolean shopClosed;

	/**
	 * Counts frames while ignoreInput is set; see run.
	 */
	byte frameCounter;

	// ============================================================
	// 主状态机
	// ============================================================

	public int state;

	/**
	 * State codes. paintState and the dispatch methods switch on the literal numbers rather than
	 * on these fields, so a code must match in both places. For example, 14 shows shopScreen, 20
	 * shows optionScreen and 21 shows helpScreen.
	 */
	public final int stateMain;

	public final int stateMenu;

	public final int stateShop;

	public final int stateBattle;

	public final int stateOption;

	public final int stateTransition;

	public final int stateHelp;

	public final int stateDialog;

	public final int stateInfo;

	public final int stateIntro;

	public final int statePrologue;

	public final int stateReload;

	public final int stateExit;

	public final int stateEnding;

	public final int stateMapLoad;

	public final int stateExtra;
	public final int stateAreaMap;

	/**
	 * Set by hideNotify. While state holds it, the loop draws drawPaused, and the next key or
	 * touch restores stateBeforeHide.
	 */
	public final int stateHidden;

	// ============================================================
	// 保存的状态（角色位置/方向）
	// ============================================================

	public int[] savedRole1Pos;

	public int[] savedRole2Pos;

	public int[] savedRole3Pos;

	/**
	 * One flag per Config.flagCount entry, allocated by the constructor and set to null by
	 * releaseResources.
	 */
	public boolean[] visibleFlags;

	/**
	 * Owning MIDlet. It supplies the player stopped on pause and hide, applyVolume on resume,
	 * onExitConfirmed and exitApp.
	 */
	public GameMidlet midlet;

	/**
	 * Off-screen buffer from GameCanvas.getGraphics. Every frame draws here, and flushGraphics
	 * copies it to the display.
	 */
	private Graphics bufferGraphics;

	/**
	 * Builds the state constants and role buffers and applies saved settings if a save exists. It
	 * does not start the loop; that needs a later startLoop call.
	 */
	public GameScreen(GameMidlet midlet, boolean isNew) {
		// false keeps key events delivered to keyPressed and keyReleased, which this class relies
		// on for input.
		super(false);
		this.stateMain = 0;
		this.stateMenu = 1;
		this.stateShop = 2;
		this.stateBattle = 3;
		this.stateOption = 4;
		this.stateTransition = 5;
		this.stateHelp = 14;
		this.stateDialog = 6;
		this.stateInfo = 7;
		this.stateIntro = 8;
		this.statePrologue = 9;
		this.stateReload = 10;
		this.stateExit = 11;
		this.stateEnding = 12;
		this.stateMapLoad = 13;
		this.stateExtra = 20;
		this.stateAreaMap = 21;
		this.stateHidden = -99;
		this.savedRole1Pos = new int[3];
		this.savedRole2Pos = new int[3];
		this.savedRole3Pos = new int[3];
		// Config.flagCount and Config.font are read during construction, so they must be set
		// before this object is built.
		this.visibleFlags = new boolean[Config.flagCount];
		this.midlet = midlet;
		setFullScreenMode(true);

		this.bufferGraphics = getGraphics();
		this.bufferGraphics.setFont(Config.font);

		// Starts at the default frame time; state 3 later switches to Config.hudFrameDelay.
		Config.frameDelay = Config.defaultFrameDelay;
		SaveManager saveManager = new SaveManager(this);
		// Only settings are applied here; a full game load happens later through loadSavedGame.
		if (saveManager.hasSaveData()) {
			saveManager.loadSettings();
		}
		System.gc();

	}

	/**
	 * Hidden-state screen: the background plus pause texts placed for Config.layoutType 1 or 2;
	 * any other layout draws only the background. Anchor 17 is top with horizontal centre, and
	 * colour 16777215 is white.
	 */
	private void drawPaused(Graphics graphics) {
		graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		DrawUtil.drawBackground(graphics);
		// Layout 1: a title at offsetX+153, then a panel four font lines tall at y 120. Text 1
		// sits at y 125 and text 2 at 130 plus twice the font height.
		if (Config.layoutType == 1) {
			RenderUtil.drawText(graphics, Config.pauseTexts[0], Config.offsetX + 153, Config.offsetY + 17, 17,
					16777215, 0);
			DrawUtil.drawPanel(graphics, Config.offsetX + 23, 120, 194, Config.font.getHeight() * 4, true);
			RenderUtil.drawText(graphics, Config.pauseTexts[1], Config.screenWidth >> 1, 120 + 5, 17,
					16777215, 0);
			RenderUtil.drawText(graphics, Config.pauseTexts[2], Config.screenWidth >> 1, Config.font.getHeight() * 2 + 120 + 10, 17,
					16777215, 0);
		} else if (Config.layoutType == 2) {
			// Layout 2: a 176-wide panel at offsetY+35, with texts at offsetY+40 and at offsetY+45
			// plus twice the font height.
			DrawUtil.drawPanel(graphics, Config.offsetX + 0, Config.offsetY + 35, 176, Config.font.getHeight() * 4, true);
			RenderUtil.drawText(graphics, Config.pauseTexts[1], Config.screenWidth >> 1, Config.offsetY + 40, 17, 16777215, 0);
			RenderUtil.drawText(graphics, Config.pauseTexts[2], Config.screenWidth >> 1, Config.offsetY + Config.font.getHeight() * 2 + 45, 17,
					16777215, 0);
		}
	}

	/**
	 * Draws Config.overlayImage anchored top-left at (21, 93) over a full-screen clip; nothing is
	 * drawn when there is no image.
	 */
	private void drawOverlay(Graphics graphics) {
		if (Config.overlayImage != null) {
			graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			graphics.drawImage(Config.overlayImage, 123 - 102, 113 - 20, 0 | 16 | 4);
		}
	}

	/**
	 * Per-frame painting. When paused it drives popupScreen and carries out the popup's requested
	 * step for the current state. Otherwise it paints the screen for state and handles lazy
	 * creation and closing of sub-screens, which is where most state changes happen.
	 */
	private void paintState(Graphics graphics) {
		// Every paused frame clears the pointer and Config.pressedButton, so no held touch
		// survives the popup.
		if (paused) {
			pointerDown = false;
			Config.pressedButton = -1;
			// popupScreen is painted right after this block, so createLoadingPopup must leave it
			// non-null.
			if (popupScreen == null) {
				// Runs only on the first paused frame: it resets the frame time, creates the popup
				// and stops music if the volume is on.
				Config.frameDelay = Config.defaultFrameDelay;
				createLoadingPopup();
				if (midlet.volumeLevel != 0) {
					try {
						midlet.player.stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
			}
			popupScreen.paint(graphics);
			// startRequested is one-shot; clearing it first keeps the step from running again next
			// frame. The step depends on the state at pause time: for example, state 3 runs
			// startBattle and state 13 runs loadSavedGame.
			if (popupScreen.startRequested) {
				popupScreen.startRequested = false;
				switch (state) {
				case 0:
					mapScreen.loadMap();
					break;

				// State stays 1; enterMenu only releases the map and creates the menu.
				case 1:
					enterMenu();
					break;

				// Cases 2, 4 and 10 run their setup and then move to state 0.
				case 2:
					enterMapState();
					state = 0;
					break;

				case 3:
					startBattle();
					break;

				case 4:
					leaveBattle();
					state = 0;
					break;

				case 10:
					leavePrologue();
					state = 0;
					break;

				// 11 releases everything and tells the midlet the exit is confirmed; 12 releases
				// everything and creates the loading screen.
				case 11:
					releaseResources();
					System.gc();
					midlet.onExitConfirmed(false);
					break;

				case 12:
					releaseResources();
					System.gc();
					createLoadingScreen();
					break;

				case 13:
					loadSavedGame();
					break;
				}
			}
			// Closing the popup: input is ignored for a few frames (see run), and the frame time
			// returns to the HUD value in state 3 or to the default otherwise. The volume is then
			// reapplied.
			if (popupScreen.exitRequested) {
				ignoreInput = true;
				if (state == 3) {
					Config.frameDelay = Config.hudFrameDelay;
				} else {
					Config.frameDelay = Config.defaultFrameDelay;
				}
				popupScreen.dispose();
				popupScreen = null;
				System.gc();
				paused = false;
				midlet.applyVolume();
			}
		} else {
			// Normal painting. States without a case, such as 2, 4, 8, 10 and 13, draw nothing
			// here.
			switch (state) {
			case 0:
				mapScreen.paint(graphics);
				// Config.hideOverlay suppresses the overlay only over the map. States 1, 3 and 21
				// always draw it, and state 5 draws it when it redraws after a resume.
				if (!Config.hideOverlay) {
					drawOverlay(graphics);
				}
				break;

			case 1:
				menuScreen.paint(graphics);
				drawOverlay(graphics);
				break;

			case 3:
				hudScreen.paint(graphics);
				drawOverlay(graphics);
				break;

			// Transition state, drawn by the subclass through paintWorld. After a resume from -99
			// (redrawRequested), it first repaints the map once as a backdrop, or the menu if
			// there is no map.
			case 5:
				if (redrawRequested) {
					if (mapScreen != null) {
						mapScreen.paint(graphics);
						drawOverlay(graphics);
					} else {
						menuScreen.paint(graphics);
						drawOverlay(graphics);
					}
					redrawRequested = false;
				}
				if (repaintPending) {
					repaintPending = false;
					if (mapScreen != null) {
						mapScreen.paint(graphics);
					}
				}
				paintWorld(graphics);
				break;

			// Dialog: created on the first frame and painted from the next one.
			case 6:
				if (dialogScreen == null) {
					createDialog();
				} else {
					if (repaintPending) {
						if (mapScreen != null) {
							mapScreen.paint(graphics);
						}
						if (hudScreen != null) {
							hudScreen.paint(graphics);
						}
						repaintPending = false;
						state = 6;
					}
					dialogScreen.paint(graphics);
					// Return target: with a menu present, state 5; with a map present, state 5 or
					// 0 by returnToMap; with neither, state 3 with the HUD frame time.
					if (dialogClosed) {
						dialogClosed = false;
						dialogScreen.release();
						dialogScreen = null;
						System.gc();
						if (menuScreen != null) {
							state = 5;
						} else if (mapScreen != null) {
							if (!returnToMap) {
								state = 5;
							} else {
								state = 0;
							}
						} else {
							Config.frameDelay = Config.hudFrameDelay;
							state = 3;
						}
					}
				}
				break;

			// The info screen follows the dialog pattern, but its return depends only on
			// returnToMap.
			case 7:
				if (infoScreen == null) {
					createInfo();
				} else {
					infoScreen.paint(graphics);
					if (infoClosed) {
						infoClosed = false;
						infoScreen.release();
						infoScreen = null;
						System.gc();
						if (returnToMap) {
							state = 0;
						} else {
							state = 5;
						}
					}
				}
				break;

			case 9:
				introScreen.paint(graphics);
				break;

			// The exit is finished by run on its next pass, not here.
			case 11:
				finishRequested = true;
				break;

			case 12:
				loadingScreen.paint(graphics);
				break;

			// The shop closes back to returnState, which the caller must set before entering 14.
			case 14:
				if (shopScreen == null) {
					createShopScreen();
				} else {
					if (repaintPending) {
						repaintPending = false;
						if (mapScreen != null) {
							mapScreen.paint(graphics);
						}
					}
					shopScreen.paint(graphics);
					if (shopClosed) {
						shopClosed = false;
						if (mapScreen != null) {
							mapScreen.shopActive = false;
						}
						shopScreen.release();
						shopScreen = null;
						System.gc();
						state = returnState;
					}
				}
				break;

			// Option screen. On close, paused is set from transitionFlag, so a true flag brings up
			// the popup on the next frame. repaintPending asks states 5, 6 and 14 for one map
			// redraw.
			case 20:
				if (optionScreen == null) {
					createOptionScreen();
				} else {
					optionScreen.paint(graphics);
					if (optionClosed) {
						optionClosed = false;
						optionScreen.release();
						optionScreen = null;
						System.gc();
						paused = transitionFlag;
						state = returnState;
						repaintPending = true;
					}
				}
				break;

			// Help: closing is checked before painting, so the closing frame paints nothing new
			// and the next state is always 0.
			case 21:
				if (helpScreen == null) {
					createHelpScreen();
				} else if (helpClosed) {
					helpClosed = false;
					helpScreen.release();
					helpScreen = null;
					System.gc();
					state = 0;
				} else {
					helpScreen.paint(graphics);
					drawOverlay(graphics);
				}
			}

		}
	}

	/**
	 * 保存地图屏幕状态（地图索引/变式/相机位置/角色与怪物状态）后释放地图
	 */
	private void saveScreenState() {
		// mapScreen must be non-null, since it is read before any check. The snapshot taken here
		// is what leaveBattle and loadSavedGame write back.
		this.mapIndex = this.mapScreen.mapIndex;
		this.mapVariant = this.mapScreen.mapVariant;
		this.savedMapX = this.mapScreen.camera.x;
		this.savedMapY = this.mapScreen.camera.y;
		// A fresh int[roles][2] array replaces any earlier one; each row holds one role sprite's x
		// and y.
		if (this.mapScreen.roleGroup != null) {
			if (this.savedRolePositions != null) {
				int i = 0;
				while (i < this.savedRolePositions.length) {
					this.savedRolePositions[i] = null;
					++i;
				}
				this.savedRolePositions = null;
			}
			int[] dims = new int[2];
			dims[0] = this.mapScreen.roleGroup.roles.length;
			dims[1] = 2;
			// Array.newInstance with dims {n, 2} builds a rectangular int[n][2], the same as new
			// int[n][2].
			this.savedRolePositions = (int[][]) Array.newInstance(Integer.TYPE, dims);
			int i = 0;
			while (i < this.mapScreen.roleGroup.roles.length) {
				this.savedRolePositions[i][0] = this.mapScreen.roleGroup.roles[i].sprite.getX();
				this.savedRolePositions[i][1] = this.mapScreen.roleGroup.roles[i].sprite.getY();
				++i;
			}
		}
		// Monster x, y, active and status go into arrays sized by the monster count. Restore
		// indexes them by the reloaded map's counts, so the map reloaded from mapIndex and
		// mapVariant must not have more monsters or roles than were saved here.
		if (this.mapScreen.monsterGroup != null) {
			if (this.savedMonsterPositions != null) {
				int i = 0;
				while (i < this.savedMonsterPositions.length) {
					this.savedMonsterPositions[i] = null;
					++i;
				}
				this.savedMonsterPositions = null;
			}
			if (this.savedMonsterActive != null) {
				this.savedMonsterActive = null;
			}
			if (this.savedMonsterStatus != null) {
				this.savedMonsterStatus = null;
			}
			int[] dims = new int[2];
			dims[0] = this.mapScreen.monsterGroup.monsters.length;
			dims[1] = 2;
			this.savedMonsterPositions = (int[][]) Array.newInstance(Integer.TYPE, dims);
			this.savedMonsterActive = new boolean[this.mapScreen.monsterGroup.monsters.length];
			this.savedMonsterStatus = new int[this.mapScreen.monsterGroup.monsters.length];
			int i = 0;
			while (i < this.mapScreen.monsterGroup.monsters.length) {
				this.savedMonsterPositions[i][0] = this.mapScreen.monsterGroup.monsters[i].x;
				this.savedMonsterPositions[i][1] = this.mapScreen.monsterGroup.monsters[i].y;
				this.savedMonsterActive[i] = this.mapScreen.monsterGroup.monsters[i].active;
				this.savedMonsterStatus[i] = this.mapScreen.monsterGroup.monsters[i].status;
				++i;
			}
		}
		// The map is released after the snapshot, so createBattle later starts with mapScreen
		// null.
		if (this.mapScreen != null) {
			this.mapScreen.release();
			this.mapScreen = null;
		}
	}

	/**
	 * 过渡状态绘制
	 */
	public abstract void paintWorld(Graphics graphics);

	/**
	 * 进入选项画面（需开启 Config.transitionEnabled）
	 */
	public void startTransition(int id, int arg1, int arg2, boolean flag) {
		// Does nothing unless Config.billingEnabled is true. When it is, the arguments are stored
		// and state 20 opens the option screen on the next paint.
		if (Config.billingEnabled) {
			transitionId = id;
			transitionArg1 = arg1;
			transitionArg2 = arg2;
			transitionFlag = flag;
			state = stateExtra;
		}
	}

	/**
	 * 过渡状态触摸按下
	 */
	public abstract void handleTouchDown(int x, int y);

	/**
	 * 过渡状态触摸抬起
	 */
	public abstract void handleTouchUp(int x, int y);

	/**
	 * 设置当前地图（索引 + 变式）
	 */
	public void setMapPosition(int mapIndex, int variant) {
		// Only stored here. The map takes these values on the next enterMapState, loadSavedGame or
		// leaveBattle.
		this.mapIndex = mapIndex;
		mapVariant = variant;
	}

	/**
	 * 过渡状态按键按下
	 */
	public abstract void handleKeyDown(int keyCode);

	public abstract void handleKeyUp(int keyCode);

	/**
	 * 释放所有资源
	 */
	public void releaseResources() {
		// Releases every screen, then drops the saved snapshots and flags. paintState calls it
		// before exiting (state 11) and before creating the loading screen (state 12).
		if (this.introScreen != null) {
			this.introScreen.release();
			this.introScreen = null;
		}
		if (this.loadingScreen != null) {
			this.loadingScreen.release();
			this.loadingScreen = null;
		}
		if (this.menuScreen != null) {
			this.menuScreen.release();
			this.menuScreen = null;
		}
		if (this.mapScreen != null) {
			this.mapScreen.release();
			this.mapScreen = null;
		}
		if (this.battleScreen != null) {
			this.battleScreen.release();
			this.battleScreen = null;
		}
		// Subclass map data is released between the controller and the shop, in the same order
		// loadSavedGame uses.
		releaseMapData();
		if (this.shopScreen != null) {
			this.shopScreen.release();
			this.shopScreen = null;
		}
		if (this.hudScreen != null) {
			this.hudScreen.release();
			this.hudScreen = null;
		}
		if (this.dialogScreen != null) {
			this.dialogScreen.release();
			this.dialogScreen = null;
		}
		if (this.infoScreen != null) {
			this.infoScreen.release();
			this.infoScreen = null;
		}
		// savedRole1Pos to savedRole3Pos and visibleFlags are set to null; the constructor is the
		// only place in this class that allocates them.
		if (this.savedRole1Pos != null) {
			this.savedRole1Pos = null;
		}
		if (this.savedRole2Pos != null) {
			this.savedRole2Pos = null;
		}
		if (this.savedRole3Pos != null) {
			this.savedRole3Pos = null;
		}
		if (this.savedRolePositions != null) {
			int i = 0;
			while (i < this.savedRolePositions.length) {
				this.savedRolePositions[i] = null;
				++i;
			}
			this.savedRolePositions = null;
		}
		if (this.savedMonsterPositions != null) {
			int i = 0;
			while (i < this.savedMonsterPositions.length) {
				this.savedMonsterPositions[i] = null;
				++i;
			}
			this.savedMonsterPositions = null;
		}
		if (this.savedMonsterActive != null) {
			this.savedMonsterActive = null;
		}
		if (this.savedMonsterStatus != null) {
			this.savedMonsterStatus = null;
		}
		if (this.visibleFlags != null) {
			this.visibleFlags = null;
		}
		if (this.optionScreen != null) {
			this.optionScreen.release();
			this.optionScreen = null;
		}
		if (this.helpScreen != null) {
			this.helpScreen.release();
			this.helpScreen = null;
		}
	}

	@Override
	protected void hideNotify() {
		// Ignored when Config.ignoreHide is set or the loop is not running. Otherwise the
		// controller loses input and gets moveRequested, and music stops if the volume is on.
		if (!Config.ignoreHide && this.running) {
			if (this.battleScreen != null) {
				this.battleScreen.hasInput =false;
				this.battleScreen.moveRequested = true;
			}
			if (this.midlet.volumeLevel != 0) {
				try {
					this.midlet.player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			// Only the first hide records the state, so a repeated hide while at -99 does not
			// overwrite it with -99.
			if (!this.resumePending) {
				this.stateBeforeHide = this.state;
				this.resumePending = true;
			}
			// While the state is -99 the loop draws drawPaused instead of the current screen.
			this.state = -99;
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		// Input is accepted only in the expected orientation: with a 640-wide config the canvas
		// must be 360 high, the same test run uses.
		if (Config.screenWidth != 640 || this.getHeight() == 360) {
			// In the hidden state any real key resumes; -999 is the no-event marker and is
			// ignored. The resuming key itself is not queued.
			if (this.state == -99) {
				if (keyCode != -999) {
					this.midlet.applyVolume();
					this.state = this.stateBeforeHide;
					// State 5 repaints its backdrop only when asked, so a resume requests one
					// redraw.
					if (this.state == 5) {
						this.redrawRequested = true;
					}
					this.resumePending = false;
				}
			} else if (!this.paused && !this.ignoreInput) {
				// Only the latest press per frame is kept: two presses before the next loop pass
				// deliver just the second.
				this.pendingPressKey = keyCode;
			}
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		// Same orientation, pause and ignore rules as keyPressed, but a release never resumes from
		// -99.
		if (!this.paused && !this.ignoreInput && (Config.screenWidth != 640 || this.getHeight() == 360)){
			this.pendingReleaseKey = keyCode;
		}
	}

	/**
	 * 释放菜单画面，创建并加载地图
	 */
	public void enterMapState() {
		// The menu is released first, then the map is built if needed and loaded from the stored
		// mapIndex and mapVariant.
		if (this.menuScreen != null) {
			this.menuScreen.release();
			this.menuScreen = null;
		}
		System.gc();
		if (this.mapScreen == null) {
			this.createMap();
		}
		this.mapScreen.mapIndex = this.mapIndex;
		this.mapScreen.mapVariant = this.mapVariant;
		this.mapScreen.loadMap();
	}

	/**
	 * startBattle 保存状态并释放角色控制后调用
	 */
	public abstract void createBattle();

	public abstract void createLoadingPopup();

	/**
	 * Delivers the stored touch to the current state's screen once per frame. The point is reset
	 * to -999 afterwards, so on later frames with no touch the handlers receive -999.
	 */
	public void dispatchTouchPress() {
		if (!this.paused) {
			// touchMode turns true only for a touch with no key pending; any other mix sets it
			// false. In mixed input mode, run uses it to choose the next frame's path.
			if (this.pendingTouchX != -999 && this.pendingTouchY != -999 && this.pendingPressKey == -999) {
				this.touchMode = true;
			} else {
				this.touchMode = false;
			}
			switch (this.state) {
			// State 0 sends presses to both the map and the controller; releases go only to the
			// controller.
			case 0:
				if (this.mapScreen != null) {
					this.mapScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				if (this.battleScreen != null) {
					this.battleScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 1:
				if (this.menuScreen != null) {
					this.menuScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 3:
				if (this.hudScreen != null) {
					this.hudScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 5:
				this.handleTouchDown(this.pendingTouchX, this.pendingTouchY);
				break;

			case 6:
				if (this.dialogScreen != null) {
					this.dialogScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 7:
				if (this.infoScreen != null){
					this.infoScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 9:
				if (this.introScreen != null) {
					this.introScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 14:
				if (this.shopScreen != null) {
					this.shopScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 20:
				if (this.optionScreen != null) {
					this.optionScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				}
				break;

			case 21:
				if (this.helpScreen != null)
					this.helpScreen.onPress(this.pendingTouchX, this.pendingTouchY);
				break;
			}
			this.pendingTouchX = -999;
			this.pendingTouchY = -999;
		}
	}

	/**
	 * Release counterpart of dispatchTouchPress. States 1, 9 and 14 ignore releases.
	 */
	public void dispatchTouchRelease() {
		if (!this.paused) {
			switch (this.state) {
			case 0:
				if (this.battleScreen != null) {
					this.battleScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;

			case 3:
				if (this.hudScreen != null) {
					this.hudScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;

			case 5:
				this.handleTouchUp(this.pendingReleaseX, this.pendingReleaseY);
				break;

			case 6:
				if (this.dialogScreen != null) {
					this.dialogScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;

			case 7:
				if (this.infoScreen != null) {
					this.infoScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;

			case 20:
				if (this.optionScreen != null)
				{
					this.optionScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;

			case 21:
				if (this.helpScreen != null) {
					this.helpScreen.onRelease(this.pendingReleaseX, this.pendingReleaseY);
				}
				break;
			}
			this.pendingReleaseX = -999;
			this.pendingReleaseY = -999;
		}
	}

	/** 启动游戏主循环线程 */
	public void startLoop() {
		// running must be true before the thread starts, or run exits at once.
		this.running = true;
		new Thread(this).start();
	}

	/**
	 * 创建菜单画面
	 */
	public abstract void createMenu();

	/**
	 * 创建对话画面
	 */
	public abstract void createDialog();

	/**
	 * 创建信息画面
	 */
	public abstract void createInfo();

	public abstract void createGameMenu();

	/**
	 * 创建加载画面
	 */
	public abstract void createLoadingScreen();

	/**
	 * 创建游戏介绍
	 */
	public abstract void createIntroScreen();

	/**
	 * 创建选项画面
	 */
	public abstract void createOptionScreen();

	/**
	 * 创建商店
	 */
	public abstract void createShopScreen();

	/**
	 * 释放地图相关数据
	 */
	public abstract void releaseMapData();

	public abstract void prepareResources();

	/**
	 * 加载资源
	 */
	public abstract void loadAssets();

	/**
	 * 创建游戏帮助画面
	 */
	public abstract void createHelpScreen();

	/**
	 * 释放所有画面，重新初始化游戏数据并恢复保存的状态
	 */
	public void loadSavedGame(){
		// State becomes 13 for the reload and ends as 1 or 0.
		this.state = stateMapLoad;
		if (this.introScreen != null) {
			this.introScreen.release();
			this.introScreen = null;
		}
		if (this.loadingScreen != null) {
			this.loadingScreen.release();
			this.loadingScreen = null;
		}
		if (this.menuScreen != null) {
			this.menuScreen.release();
			this.menuScreen = null;
		}
		if (this.mapScreen != null) {
			this.mapScreen.release();
			this.mapScreen = null;
		}
		if (this.battleScreen != null) {
			this.battleScreen.release();
			this.battleScreen = null;
		}
		releaseMapData();
		if (this.shopScreen != null) {
			this.shopScreen.release();
			this.shopScreen = null;
		}
		if (this.hudScreen != null) {
			this.hudScreen.release();
			this.hudScreen = null;
		}
		if (this.dialogScreen != null) {
			this.dialogScreen.release();
			this.dialogScreen = null;
		}
		if (this.infoScreen != null) {
			this.infoScreen.release();
			this.infoScreen = null;
		}
		if (this.optionScreen != null) {
			this.optionScreen.release();
			this.optionScreen = null;
		}
		if (this.helpScreen != null) {
			this.helpScreen.release();
			this.helpScreen = null;
		}
		// Everything is released before the game data is rebuilt and the save is read.
		System.gc();

		// initGameData resets GameState.progress and reloads the tables, so it runs before
		// loadGame rather than after it.
		initGameData();

		// Fields read below, such as partyCount, startsInMenu, the party indices and the saved
		// positions, must hold the loaded values after loadGame.
		SaveManager saveManager = new SaveManager(this);
		saveManager.loadGame();
		System.gc();
		this.battleScreen = new PlayerController(this);
		this.battleScreen.setPartyMember(1, this.leaderIndex);
		// partyCount is the party size. Character 1 is always set here, 2 only when it exceeds 1,
		// 3 when it exceeds 2.
		if (this.partyCount > 1) {
			this.battleScreen.setPartyMember(2, this.follower1Index);
		}
		if (this.partyCount > 2) {
			this.battleScreen.setPartyMember(3, this.follower2Index);
		}
		// Resume into the menu: no map is built, and the controller's members are not
		// repositioned.
		if (this.startsInMenu) {
			if (this.menuScreen == null) {
				this.createMenu();
				this.menuScreen.index = this.menuStartIndex;
			}
			if (this.musicEnabled) {
				this.battleScreen.setSkillActive(this.musicEnabled);
			}
			this.state = stateMenu;
		} else {
			// Resume onto the map: rebuild it, then write back the camera, role and monster
			// snapshots at matching indices, so the saved arrays must cover the reloaded map's
			// counts.
			this.createMap();
			this.mapScreen.mapIndex = this.mapIndex;
			this.mapScreen.mapVariant = this.mapVariant;
			this.mapScreen.loadMap();
			this.mapScreen.camera.setPosition(this.savedMapX, this.savedMapY);
			if (this.mapScreen.roleGroup != null) {
				for (int i = 0; i < this.mapScreen.roleGroup.roles.length; ++i) {
					this.mapScreen.roleGroup.roles[i].sprite.setPosition(this.savedRolePositions[i][0],
							this.savedRolePositions[i][1]);
				}
			}
			if (this.mapScreen.monsterGroup != null) {
				for (int i = 0; i < this.mapScreen.monsterGroup.monsters.length; ++i) {
					this.mapScreen.monsterGroup.monsters[i].x = this.savedMonsterPositions[i][0];
					this.mapScreen.monsterGroup.monsters[i].y = this.savedMonsterPositions[i][1];
					this.mapScreen.monsterGroup.monsters[i].active = this.savedMonsterActive[i];
					this.mapScreen.monsterGroup.monsters[i].status = this.savedMonsterStatus[i];
				}
			}
			// loadSavedGame drops the snapshot after restoring it; leaveBattle keeps it.
			if (this.savedRolePositions != null) {
				int i = 0;
				while (i < this.savedRolePositions.length) {
					this.savedRolePositions[i] = null;
					++i;
				}
				this.savedRolePositions = null;
			}
			if (this.savedMonsterPositions != null) {
				int i = 0;
				while (i < this.savedMonsterPositions.length) {
					this.savedMonsterPositions[i] = null;
					++i;
				}
				this.savedMonsterPositions = null;
			}
			this.savedMonsterActive = null;
			this.savedMonsterStatus = null;
			// savedRole1Pos to savedRole3Pos hold [x, y, direction] as written by startBattle.
			this.battleScreen.leader.setPosition(this.savedRole1Pos[0], this.savedRole1Pos[1]);
			this.battleScreen.leader.setAnim(this.savedRole1Pos[2]);
			if (this.partyCount > 1) {
				this.battleScreen.follower1.setPosition(this.savedRole2Pos[0], this.savedRole2Pos[1]);
				this.battleScreen.follower1.setAnim(this.savedRole2Pos[2]);
			}
			if (this.partyCount > 2) {
				this.battleScreen.follower2.setPosition(this.savedRole3Pos[0], this.savedRole3Pos[1]);
				this.battleScreen.follower2.setAnim(this.savedRole3Pos[2]);
			}
			this.battleScreen.direction = this.savedDirection;
			if (this.musicEnabled) {
				this.battleScreen.setSkillActive(this.musicEnabled);
			}
			System.gc();
			this.state = stateMain;
		}
	}

	/**
	 * Ends the intro: frees it, rebuilds game data and a fresh controller without calling
	 * setPartyMember, then lets the subclass start a new game.
	 */
	public void leavePrologue() {
		if (this.introScreen != null) {
			this.introScreen.release();
			this.introScreen = null;
		}
		System.gc();
		initGameData();
		System.gc();
		this.battleScreen = new PlayerController(this);
		startNewGame();
	}

	/**
	 * 释放地图，进入菜单画面
	 */
	public void enterMenu() {
		// Does not set state; the caller keeps state 1, as the popup path does.
		if (this.mapScreen != null) {
			this.mapScreen.release();
			this.mapScreen = null;
		}
		System.gc();
		// An existing menu keeps its current index; only a newly created one starts at
		// menuStartIndex.
		if (this.menuScreen == null) {
			this.createMenu();
			this.menuScreen.index = this.menuStartIndex;
		}
	}

	/**
	 * Stores party positions and directions, snapshots and releases the map, and records party
	 * size and indices. It then releases the controller before calling createBattle. battleScreen
	 * must be non-null on entry, as it is read first.
	 */
	public void startBattle() {
		// Each slot holds [x, y, action]. A null member leaves its slot with its previous values.
		if (this.battleScreen.leader != null) {
			this.savedRole1Pos[0] = this.battleScreen.leader.getX();
			this.savedRole1Pos[1] = this.battleScreen.leader.getY();
			this.savedRole1Pos[2] = this.battleScreen.leader.getAction();
		}
		if (this.battleScreen.follower1 != null) {
			this.savedRole2Pos[0] = this.battleScreen.follower1.getX();
			this.savedRole2Pos[1] = this.battleScreen.follower1.getY();
			this.savedRole2Pos[2] = this.battleScreen.follower1.getAction();
		}
		if (this.battleScreen.follower2 != null) {
			this.savedRole3Pos[0] = this.battleScreen.follower2.getX();
			this.savedRole3Pos[1] = this.battleScreen.follower2.getY();
			this.savedRole3Pos[2] = this.battleScreen.follower2.getAction();
		}
		this.savedDirection = this.battleScreen.direction;
		this.saveScreenState();
		// Party size and indices are copied so that leaveBattle or a save can rebuild the
		// controller after it is released below.
		this.partyCount = this.battleScreen.getPartyCount();
		this.leaderIndex = this.battleScreen.leaderIndex;
		this.follower1Index = this.battleScreen.follower1Index;
		this.follower2Index = this.battleScreen.follower2Index;
		if (this.battleScreen != null) {
			this.battleScreen.release();
			this.battleScreen = null;
		}
		System.gc();
		this.createBattle();
	}

	/**
	 * Returns from battle. It drops the HUD, rebuilds the controller from partyCount and the
	 * indices if needed, reloads the map, and writes back every snapshot taken by startBattle.
	 */
	public void leaveBattle() {
		if (this.hudScreen != null) {
			this.hudScreen.release();
			this.hudScreen = null;
		}
		System.gc();
		if (this.battleScreen == null) {
			this.battleScreen = new PlayerController(this);
			// Unlike loadSavedGame, character 1 is set only when partyCount is above 0.
			if (this.partyCount > 0) {
				this.battleScreen.setPartyMember(1, this.leaderIndex);
			}
			if (this.partyCount > 1) {
				this.battleScreen.setPartyMember(2, this.follower1Index);
			}
			if (this.partyCount > 2) {
				this.battleScreen.setPartyMember(3, this.follower2Index);
			}
		}
		// The stored mapIndex and mapVariant are reloaded; calling setMapPosition beforehand
		// changes the target.
		if (this.mapScreen == null) {
			this.createMap();
		}
		this.mapScreen.mapIndex = this.mapIndex;
		this.mapScreen.mapVariant = this.mapVariant;
		this.mapScreen.loadMap();
		this.mapScreen.camera.setPosition(this.savedMapX, this.savedMapY);
		if (this.mapScreen.roleGroup != null) {
			for (int i = 0; i < this.mapScreen.roleGroup.roles.length; ++i) {
				this.mapScreen.roleGroup.roles[i].sprite.setPosition(this.savedRolePositions[i][0],
						this.savedRolePositions[i][1]);
			}
		}
		if (this.mapScreen.monsterGroup != null) {
			for (int i = 0; i < this.mapScreen.monsterGroup.monsters.length; ++i) {
				this.mapScreen.monsterGroup.monsters[i].x = this.savedMonsterPositions[i][0];
				this.mapScreen.monsterGroup.monsters[i].y = this.savedMonsterPositions[i][1];
				this.mapScreen.monsterGroup.monsters[i].active = this.savedMonsterActive[i];
				this.mapScreen.monsterGroup.monsters[i].status = this.savedMonsterStatus[i];
			}
		}
		// Unlike loadSavedGame, each member is restored only if present, regardless of partyCount.
		if (this.battleScreen.leader != null) {
			this.battleScreen.leader.setPosition(this.savedRole1Pos[0], this.savedRole1Pos[1]);
			this.battleScreen.leader.setAnim(this.savedRole1Pos[2]);
		}
		if (this.battleScreen.follower1 != null) {
			this.battleScreen.follower1.setPosition(this.savedRole2Pos[0], this.savedRole2Pos[1]);
			this.battleScreen.follower1.setAnim(this.savedRole2Pos[2]);
		}
		if (this.battleScreen.follower2 != null) {
			this.battleScreen.follower2.setPosition(this.savedRole3Pos[0], this.savedRole3Pos[1]);
			this.battleScreen.follower2.setAnim(this.savedRole3Pos[2]);
		}
		this.battleScreen.direction = this.savedDirection;
	}

	/**
	 * Delivers the stored key to the current state's screen once per frame. The key is reset to
	 * -999 afterwards, so idle frames pass -999.
	 */
	public void dispatchKeyPress() {
		if (!this.paused) {

			// touchMode goes false only for a key with no touch pending; an idle frame sets it
			// true. In mixed mode, idle frames therefore alternate between the key path, which
			// sets it true, and the touch path, which sets it false. A key pressed on a touch-path
			// frame sets touchMode false there and is delivered on the next frame.
			if (this.pendingPressKey != -999 && this.pendingTouchX == -999 && this.pendingTouchY == -999) {
				this.touchMode = false;
			} else {
				this.touchMode = true;
			}
			switch (this.state) {
			case 0:
				if (this.mapScreen != null) {
					this.mapScreen.onKeyPressed(this.pendingPressKey);
				}
				if (this.battleScreen != null) {
					this.battleScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 1:
				if (this.menuScreen != null) {
					this.menuScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 3:
				if (this.hudScreen != null) {
					this.hudScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 5:
				this.handleKeyDown(this.pendingPressKey);
				break;

			case 6:
				if (this.dialogScreen != null) {
					this.dialogScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 7:
				if (this.infoScreen != null) {
					this.infoScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 9:
				if (this.introScreen != null) {
					this.introScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 14:
				if (this.shopScreen != null) {
					this.shopScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 20:
				if (this.optionScreen != null) {
					this.optionScreen.onKeyPressed(this.pendingPressKey);
				}
				break;

			case 21:
				if (this.helpScreen != null) {
					this.helpScreen.onKeyPressed(this.pendingPressKey);
				}
				break;
			}
			this.pendingPressKey = -999;
		}
	}

	/**
	 * Release counterpart. States 1, 9 and 14 ignore key releases, and state 0 sends them only to
	 * the controller.
	 */
	public void dispatchKeyRelease() {
		if (!this.paused) {
			switch (this.state) {
			case 0:
				if (this.battleScreen != null) {
					this.battleScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;

			case 3:
				if (this.hudScreen != null) {
					this.hudScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;

			case 5:
				this.handleKeyUp(this.pendingReleaseKey);
				break;

			case 6:
				if (this.dialogScreen != null) {
					this.dialogScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;

			case 7:
				if (this.infoScreen != null) {
					this.infoScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;

			case 20:
				if (this.optionScreen != null) {
					this.optionScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;

			case 21:
				if (this.helpScreen != null) {
					this.helpScreen.onKeyReleased(this.pendingReleaseKey);
				}
				break;
			}
			this.pendingReleaseKey = -999;
		}
	}

	/**
	 * 初始化游戏数据
	 */
	public void initGameData() {
		// Order: progress is reset and the balance data set up, then the subclass assets and the
		// static registries. loadSavedGame calls it before reading the save, and leavePrologue
		// calls it for a new game.
		GameState.progress = 0;
		Balance.init();
		this.loadAssets();
		ItemRenderer.init();
		AssetCache.init();
		ConfigLoader.load();
		AudioRegistry.init();
	}

	public abstract void startNewGame();

	/**
	 * 创建地图画面
	 */
	public abstract void createMap();

	@Override
	public void pointerPressed(int x, int y) {
		// Same resume and orientation rules as keyPressed; a touch at x -999 counts as no event.
		if (Config.screenWidth != 640 || this.getHeight() == 360) {
			if (this.state == -99) {
				if (x != -999) {
					this.midlet.applyVolume();
					this.state = this.stateBeforeHide;
					if (this.state == 5) {
						this.redrawRequested = true;
					}
					this.resumePending = false;
				}
			} else if (!this.paused && !this.ignoreInput) {
				// Only the latest touch per frame is kept.
				this.pendingTouchX = x;
				this.pendingTouchY = y;
				this.pointerDown = true;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!this.paused && !this.ignoreInput && (Config.screenWidth != 640 || this.getHeight() == 360)) {
			this.pendingReleaseX = x;
			this.pendingReleaseY = y;
			this.pointerDown = false;
			// Resets Config.pressedButton to -1, as paused frames also do.
			Config.pressedButton = -1;
		}
	}

	/**
	 * Game loop. Each pass paints into the buffer, dispatches input, draws debug text, flushes and
	 * sleeps to hold Config.frameDelay per frame. It ends when running is cleared, or after state
	 * 11 sets finishRequested.
	 */
	@Override
	public void run() {
		// 帧计数周期起点
		long lastSecond = System.currentTimeMillis();
		long frameEnd;
		while (true) {
			if (!this.running) {
				break;
			}
			// Exit path: drop the buffer and popup, then call midlet.exitApp. The loop breaks, so
			// no further frame is drawn.
			if (this.finishRequested) {
				this.running = false;
				if (this.bufferGraphics != null) {
					this.bufferGraphics = null;
				}
				if (this.popupScreen != null) {
					this.popupScreen.dispose();
					this.popupScreen = null;
				}
				System.gc();
				this.midlet.exitApp();
				break;
			}

			// 帧开始时间
			long frameStart = System.currentTimeMillis();
			// With a 640-wide configuration the canvas must be 360 high. Otherwise a black 360x640
			// screen is drawn with Config.rotateImage centred (anchor 17), and no input is
			// dispatched.
			if (Config.screenWidth == 640 && this.getHeight() != 360) {
				// 屏幕方向不符时只显示提示图片
				this.bufferGraphics.setClip(0, 0, 360, 640);
				this.bufferGraphics.setColor(0);
				this.bufferGraphics.fillRect(0, 0, 360, 640);
				this.bufferGraphics.setColor(16777215);
				this.bufferGraphics.drawImage(Config.rotateImage, 180, 320, 17);
			} else {
				if (this.state == -99 ) {
					this.drawPaused(this.bufferGraphics);
				} else {
					this.paintState(this.bufferGraphics);
				}
				// ignoreInput skips dispatch and flushing. frameCounter goes 1, 2, 3 with nothing
				// flushed; at 4 the flag clears and that frame is flushed, though still without
				// input dispatch. Events arriving meanwhile are dropped by the callbacks.
				if (this.ignoreInput) {
					this.frameCounter++;
					if (this.frameCounter > 3) {
						this.ignoreInput = false;
						this.frameCounter = 0;
					}
				} else if (Config.inputMode == Config.inputKeys) {
					this.dispatchKeyPress();
					this.dispatchKeyRelease();
				} else if (Config.inputMode == Config.inputTouch) {
					this.dispatchTouchPress();
					this.dispatchTouchRelease();
				} else if (Config.inputMode == Config.inputMixed) {
					if (this.touchMode) {
						this.dispatchTouchPress();
						this.dispatchTouchRelease();
					} else {
						this.dispatchKeyPress();
						this.dispatchKeyRelease();
					}
				}
			}

			// Debug text: progress at the top, then the camera position and map index, the leader
			// position, and one line per Balance value 20 pixels apart. Config.attributeNames
			// needs at least as many entries as Balance.values.
			if (Config.debug) {
				// 显示任务编号（左上角）
				RenderUtil.drawText(this.bufferGraphics,
						"Mission:" + GameState.progress, 1, 0, 20,
						16777215, 0);
				if (this.mapScreen != null) {

					// 显示地图坐标
					RenderUtil.drawText(this.bufferGraphics,
							"Map:" + "" + this.mapScreen.camera.x + ","
									+ this.mapScreen.camera.y + "("
									+ this.mapScreen.mapIndex + ")",
							1, 20, 20,
							16777215, 0);
				}
				if (this.battleScreen != null && this.battleScreen.leader != null)

				{
					// 显示角色坐标
					RenderUtil.drawText(this.bufferGraphics,
							"Role:" + ""
									+ this.battleScreen.leader.getX() + ","
									+ this.battleScreen.leader.getY(),
							1, 40, 20,
							16777215, 0);
				}
				// 显示属性值
				for (int i = 0; i < Balance.values.length; i++) {
					String line = Config.attributeNames[i] + ":"
							+ Balance.values[i];
					RenderUtil.drawText(this.bufferGraphics, line, 1, i * 20 + 60, 20,
							16777215, 0);
				}
			}

			// Drawn at the same spot as the debug progress line.
			if (Config.showPrice) {
				RenderUtil.drawText(this.bufferGraphics, "Price:" + this.price, 1, 0, 20,
						16777215, 0);
			}

			// Frames painted while input is ignored are not shown.
			if (!this.ignoreInput) {
				flushGraphics();
			}

			// Per-second window for slowFrameCount: passes ending within 1000 ms of lastSecond add
			// one, and the first later pass resets it and starts a new window.
			if ((frameEnd = System.currentTimeMillis()) - lastSecond < 1000L) {
				this.slowFrameCount++;
			} else {
				this.slowFrameCount = 0;
				lastSecond = frameEnd;
			}
			try {
				// Sleeps for the rest of the frame time, or 10 ms if the frame overran. With a
				// frameDelay of 50 and a 30 ms frame the sleep is 20 ms; a 60 ms frame still
				// sleeps 10 ms.
				if ((frameEnd - frameStart) < Config.frameDelay) {
					Thread.sleep(Config.frameDelay - (frameEnd - frameStart));
				} else {
					Thread.sleep(10L);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Nothing happens on show; leaving state -99 waits for the next key or touch instead.
	 */
	@Override
	protected void showNotify() {
	}
}
