/*
 * Holds the game's shared settings as static fields that the rest of the program reads and writes,
 * with no instances. Screen size and the 240x320 layout origin start out for a 640x360 screen, and
 * setDeviceModel recomputes them; the font stays null until that call. Key codes, touch-zone
 * indexes into menuBounds and input-mode values are constants, while the switches, timing values
 * and the tables GameInitializer supplies can change. The setters keep the caller's arrays
 * themselves, not copies, so every reader shares them and later changes to those arrays show
 * through.
 */
package com.game.core.config;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Game-wide settings. GameInitializer fills the tables through the setters; setDeviceModel sets
 * the screen, layout origin and font.
 */
public class Config {
	// screen and layout (a 240x320 layout box centred on the screen)
	public static int screenWidth = 640;
	public static int screenHeight = 360;
	/**
	 * With the defaults this is (640 - 240) / 2 = 200, and offsetY is (360 - 320) / 2 = 20, so the
	 * layout box spans x 200 to 439 and y 20 to 339.
	 */
	public static int offsetX = (640 - 240) / 2;
	public static int offsetY = (360 - 320) / 2;
	public static int bottomOffset = 0;
	public static int layoutType = 1;
	/**
	 * Null until setDeviceModel runs. The shop and the item and skill drawers set it on the
	 * Graphics and read its height, so that call must come before any painting.
	 */
	public static Font font;
	public static Image overlayImage;
	public static Image rotateImage;
	public static String rotateHint = "请将手机横屏";
	public static boolean alphaSupported = true;

	// raw key codes
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	/**
	 * The digit keys use the character codes of '2' to '9' (50 to 57), as MIDP Canvas key codes
	 * do, while the navigation and soft keys carry negative codes.
	 */
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;

	// soft key areas of RenderUtil.isInArea
	public static final int okKeyArea = 0;
	public static final int backKeyArea = 1;

	// touch zones: rows of menuBounds {x, y, w, h}
	public static final int touchSoftLeft = 0;
	public static final int touchSoftRight = 1;
	public static final int touchUp = 2;
	public static final int touchDown = 3;
	public static final int touchLeft = 4;
	public static final int touchRight = 5;
	public static final int touchFire = 6;
	public static final int menuButton = 7;
	/**
	 * Each row is {x, y, w, h} in screen pixels for a 640x360 screen, indexed by the touch
	 * constants above. For example, row touchSoftRight {560, 300, 80, 60} covers x 560 to 639 and
	 * y 300 to 359, the bottom-right corner. The rows are not recomputed when setDeviceModel
	 * changes the screen size.
	 */
	public static int[][] menuBounds = {
		{0, 300, 80, 60}, {560, 300, 80, 60},
		{60, 80, 80, 60}, {60, 220, 80, 60}, {0, 140, 60, 80}, {140, 140, 60, 80},
		{480, 140, 120, 80}, {560, 0, 80, 60}
	};
	public static int pressedButton = -1;

	// input modes
	public static final int inputKeys = 0;
	public static final int inputTouch = 1;
	public static final int inputMixed = 2;
	public static int inputMode = inputMixed;
	public static boolean touchEnabled;

	// switches
	public static boolean debug = false;
	public static boolean showPrice = false;
	public static boolean hideOverlay = false;
	public static boolean ignoreHide = false;
	public static boolean autoAdvance = false;
	public static boolean letterboxOn = true;
	public static boolean extendedMenu = true;
	public static boolean moreGamesMode = false;
	public static boolean fullVersion = false;
	public static boolean paused = false;
	public static boolean upgradeMenuEnabled = true;
	public static boolean billingEnabled = true;
	public static boolean soundEnabled;
	public static boolean vibrationEnabled;
	public static String channel = "MM";

	// timing and movement
	public static int defaultFrameDelay = 80;
	public static int hudFrameDelay = 60;
	public static int frameDelay = 80;
	public static int MOVE_STEP = 4;
	public static int skillStep = 8;
	public static int currentStep = 4;
	public static int skillDuration = 20;
	public static int spacing = 26;
	public static int flagCount = 200;
	/**
	 * Four identical rows of five numbers, each a separate array, so one row can be changed
	 * without touching the others.
	 */
	public static int[][] actionFrames = {
		{3, 5, 7, 9, 11}, {3, 5, 7, 9, 11}, {3, 5, 7, 9, 11}, {3, 5, 7, 9, 11}
	};

	// game values
	public static int skillCostThreshold = 20;
	public static int coinShopScreen = 0;
	public static int unlockShopScreen = 8;
	public static int prevSceneId;
	// debug overlay labels of Balance.values (the heroes' levels)
	public static String[] attributeNames = {"level0", "level1", "level2", "level3"};
	/**
	 * The buy shop draws its money line and the title of its amount panel in highlightColor, and
	 * the amount and total lines in normalColor.
	 */
	public static int highlightColor = 0xffff00;
	public static int normalColor = 0xffffff;

	// filled by GameInitializer
	public static int partySize;
	public static int maxActive;
	public static int startMapId;
	public static int startX;
	public static int startY;
	public static int startState;
	public static int spriteWidth;
	public static int spriteHeight;
	public static String recordStoreName;
	public static String smsStoreName;
	public static String totalPriceLabel;
	public static int[] panelColors;
	public static int[] textColors;
	public static String[] pauseTexts;
	public static String serviceTitle;
	public static String serviceEmpty;
	public static String[][] services;
	public static int[][] probeUp;
	public static int[][] probeDown;
	public static int[][] probeLeft;
	public static int[][] probeRight;
	public static String[][] characterTable;
	public static String[] heroNames;
	/**
	 * Balance.init reads startLevels[hero][0] as each hero's start level. While this is null every
	 * hero starts at level 1, so it must be set before Balance.init to take effect.
	 */
	public static int[][] startLevels;
	public static int[][] headTable;
	public static int[][] shapes;
	public static int[] pointerFrame;
	public static int[] buttonLayout;
	public static int[] highlightOffset;
	public static int[] slotFrame;
	public static int[] highlightFrame;
	public static int unlockCostFactor;
	public static int freeServiceStage;
	public static int serviceCostFactor;
	public static int[][] chestData;
	public static String[] chestTexts;
	public static String[] shopTexts;
	public static String[] mapTexts;
	public static String[] shopTips;
	public static String[] sellTexts;

	/**
	 * Only one model string changes the screen size, to 640x360; any other model keeps the current
	 * screenWidth and screenHeight. The layout origin is then recentred on whatever size is set,
	 * so a different size must be assigned before this call. model must not be null, since equals
	 * is called on it.
	 */
	public static void setDeviceModel(String model) {
		if (model.equals("N5800")) {
			screenWidth = 640;
			screenHeight = 360;
		}
		offsetX = (screenWidth - 240) / 2;
		offsetY = (screenHeight - 320) / 2;
		layoutType = 1;
		// A medium plain system font from MIDP's Font.getFont; its height spaces the text lines of
		// the shop panel and the skill details.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public static void setPrimaryColors(int[] colors) {
		panelColors = colors;
	}

	public static void setSecondaryColors(int[] colors) {
		textColors = colors;
	}

	public static void setPauseTexts(String[] texts) {
		pauseTexts = texts;
	}

	public static void setServices(String title, String empty, String[][] rows) {
		serviceTitle = title;
		serviceEmpty = empty;
		services = rows;
	}

	/**
	 * Stores the four probe tables, the character table, the hero names and the start levels by
	 * reference, and replaces the default spacing of 26 with gap.
	 */
	public static void setNpcData(int[][] up, int[][] down, int[][] left, int[][] right, int[][] body,
			String[][] npc, String[] names, int gap, int[][] levels) {
		probeUp = up;
		probeDown = down;
		probeLeft = left;
		probeRight = right;
		characterTable = npc;
		heroNames = names;
		spacing = gap;
		startLevels = levels;
	}

	public static void setItemLayout(int[][] data) {
		headTable = data;
	}

	public static void setShapes(int[] item, int[] hero, int[] shop, int[] bg, int[] bar, int[] bgp) {
		// Packs the six arrays in a fixed order: shapes[0] is item, [1] hero, [2] shop, [3] bg,
		// [4] bar and [5] bgp. Readers index by that position.
		shapes = new int[][] {item, hero, shop, bg, bar, bgp};
	}

	public static void setSizes(int[] pointer, int[] buttons, int[] highlightShift, int[] slot, int[] highlight, int unlockFactor,
			int freeStage, int serviceFactor) {
		pointerFrame = pointer;
		buttonLayout = buttons;
		highlightOffset = highlightShift;
		slotFrame = slot;
		highlightFrame = highlight;
		unlockCostFactor = unlockFactor;
		freeServiceStage = freeStage;
		serviceCostFactor = serviceFactor;
	}

	public static void setChestData(int[] chest, int[] chestPopup, int[] litChest, int[] litChestPopup, int[] shine, String[] texts) {
		// The chestData rows keep the parameter order: 0 chest, 1 chestPopup, 2 litChest, 3
		// litChestPopup, 4 shine.
		chestData = new int[][] {chest, chestPopup, litChest, litChestPopup, shine};
		chestTexts = texts;
	}

	/**
	 * shopTexts[1] prefixes the item name in the shop's amount panel, and shopTips is indexed by
	 * the result of DialogScreen.buy, so it needs at least three entries.
	 */
	public static void setTexts(String[] shop, String[] map, String[] tips, String[] sell) {
		shopTexts = shop;
		mapTexts = map;
		shopTips = tips;
		sellTexts = sell;
	}
}
