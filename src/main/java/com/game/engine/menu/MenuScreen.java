/*
 * Runs the game's front end on a full-screen MIDP GameCanvas: logo or show splash, a sound on/off
 * prompt, the main menu with its pages (help topics, settings, about, exit confirmation,
 * more-games prompts), and the hand-off that starts or continues a game. The constructor calls the
 * abstract init() and loadExtra(), so a subclass supplies texts, colours and extra assets through
 * setupMenu, setMenuLabels and setLogoOffsets. startThread() then runs a loop of at least 32 ms
 * per frame. Each frame draws the page chosen by the integer status, then applies the input the
 * event callbacks only recorded, resetting each to -999 once handled. Leaving the menu goes
 * through releaseResources, which drops the assets before a game starts or the app exits.
 */
package com.game.engine.menu;

import javax.microedition.lcdui.game.GameCanvas;
import com.game.core.config.Config;
import com.game.engine.data.ButtonImages;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.RenderUtil;
import com.game.core.save.SaveManager;
import com.app.core.ui.CharCodec;
import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

import zenmeRix.main.GameMidlet;
import zenmeRix.main.PopupScreen;

/**
 * Subclasses implement init, loadExtra and releaseExtra for their own setup and assets. They also
 * implement drawScene, handleCustomKey and handleCustomPointer, which serve stateCustom, the page
 * reached through the pre image or the later menu entries.
 */
public abstract class MenuScreen extends GameCanvas implements Runnable {
    /**
     * Set by setMenuLabels: [0] labels the volume row on the settings page, [1] is the second
     * settings line, and [2] is the text shown on the about page.
     */
    private String[] menuTexts;
    /**
     * Number of splash logos. logoImages, logoColors, logoDurations and logoOffsets each need at
     * least this many entries, because drawLogo indexes all of them by logoIndex while logoIndex <
     * logoCount.
     */
    private int logoCount;
    private int logoIndex;
    private int menuBgColor;
    private int menuTextColor;
    /**
     * menuX is the inset on each side of the main menu band and menuY is its top. The band is
     * screenWidth - 2*menuX wide, for example 240 - 2*20 = 200 pixels.
     */
    private int menuX, menuY;
    /**
     * hintLabels[0] is the question drawn on the exit confirmation page.
     */
    private String[] hintLabels;
    /**
     * Intro texts outside moreGamesMode: [0] is centred above the middle, [1] sits bottom-left and
     * [2] bottom-right by the soft keys.
     */
    private String[] buttonLabels;
    private int[] logoColors;
    /**
     * [0] is the title of the new game confirmation page (layout 1 only), and [1] and [2] are its
     * two lines.
     */
    String[] optionLabels;
    /**
     * Main menu entries. Their count (6, 7 or 8) decides which index opens stateExitConfirm in
     * handleMainKey and handleMainPointer.
     */
    private String[] menuItems;
    /**
     * Opened by the more-games entries and prompts, either at once or inside the exit step of
     * renderFrame when hasExternalLink is set.
     */
    public String url;
    /**
     * Opened instead of url by the quit page, or on exit when fromPreScreen or exitConfirmed
     * chooses it.
     */
    public String exitUrl;
    /**
     * Per-logo frame counts, compared with frameTick in drawLogo.
     */
    public int[] logoDurations;
    /**
     * Offsets of each logo from the screen centre, as {x, y}.
     */
    int[][] logoOffsets;
    /**
     * Counters for the moreGamesMode animation in drawLogo: introTick holds the static picture for
     * 20 frames, and fadeTick keeps the finished picture up for 31 more frames.
     */
    int introTick, fadeTick;
    /**
     * Blink counter for the "any key" hint. drawMainMenu resets it after 30, so the byte never
     * overflows.
     */
    byte hintTick;
    /**
     * Latest key codes recorded by the callbacks, with -999 meaning nothing is pending. A second
     * press before the next frame replaces the first, so at most one key is handled per frame.
     */
    private int lastKey, lastKeyReleased;
    /**
     * pointerX/pointerY hold the last press and are consumed by handlePointerRelease.
     * releaseX/releaseY hold the last release and are consumed by handleCursorRelease. Both use
     * -999 for nothing pending.
     */
    int pointerX, pointerY, releaseX, releaseY;
    boolean pointerDown;
    /**
     * Frames counted in the current one-second window of run().
     */
    private int fpsCounter;
    /**
     * Frames the current logo has been on screen. It is reset when drawLogo advances logoIndex.
     */
    private int frameTick;
    /**
     * Loop condition of run(). It is cleared when the menu hands over to the game screen or exits.
     */
    private boolean running;
    /**
     * Whether save data exists. Without it, entry 1 (continue) is skipped when moving through the
     * menu.
     */
    private boolean hasSave;
    /**
     * Index into menuItems of the entry shown in the band.
     */
    private int selectedIndex;
    /**
     * Help topic list. It is reset with init() when the topic page is left with soft right.
     */
    private ChoiceMenu selector;
    /**
     * Paints the help and about pages and takes their key and pointer events. It is reset with
     * init() whenever those pages are left.
     */
    private CharCodec keyPad;
    private Image menuImage;
    /**
     * moreGamesMode images for the show page and the animation; they are loaded only in that mode.
     */
    Image showImage, footerImage, backgroundImage;
    Image exitImage, buttonImage, xsImage;
    Image fingerImage, textImage, boardImage, leftImage, rightImage;
    public Image preImage;
    /**
     * Three animation frames; drawAnimFrame picks one of them per arrow each frame.
     */
    Image[] arrowImages;
    private Image[] logoImages;
    /**
     * Graphics of the GameCanvas off-screen buffer. run() draws into it and flushGraphics shows
     * it.
     */
    private Graphics backBuffer;
    public GameMidlet midlet;
    /**
     * Current page, one of the state constants. renderFrame, handleKey and handlePointerRelease
     * all switch on it.
     */
    public int status;
    /**
     * When set, the next renderFrame draws nothing. It opens the chosen link if hasExternalLink is
     * set, mutes, releases resources and exits the app.
     */
    public boolean pendingAction;
    public boolean openedFromMenu;
    /**
     * hasExternalLink defers a link to the exit step instead of opening it at once. fromPreScreen
     * makes that step pick exitUrl outside moreGamesMode. hasPreImage shows the pre image and lets
     * soft right open stateCustom.
     */
    public boolean hasExternalLink, fromPreScreen, paused, hasPreImage;
    /**
     * In moreGamesMode the main menu shows only the blinking hint until any input clears this
     * flag.
     */
    boolean introFlag;
    /**
     * Entry index drawn in red. It starts at -1, which matches no entry.
     */
    public int noSelection;
    /**
     * Main menu page.
     */
    public final int stateInit = 0;
    /**
     * New game: drawGame paints subScene until it asks to start or exit.
     */
    private final int stateLoading = 1;
    /**
     * These are the values of status, which renderFrame, handleKey and handlePointerRelease all
     * switch on.
     */
    private final int stateConfirmNewGame = -1, stateContinue = 2, stateSelect = 3, stateHelpPage = -3, stateSettings = 4, stateAbout = 5, stateExitConfirm = 6, stateCustom = 8, stateLogo = 9, stateIntro = 10, stateExtra = 12, stateQuit = 13;
    /**
     * Entered from hideNotify. run() draws it with drawPaused instead of renderFrame.
     */
    public final int statePause = 11;
    /**
     * Page restored when any input ends the pause.
     */
    public int savedStatus;
    /**
     * One slot per arrow of the animation. frameThresholds is the tick at which each arrow stops
     * blinking: 47, 37 and 53 for arrows 0, 1 and 2.
     */
    int[] tickCounts = new int[3], frameIndex = new int[3], frameThresholds = {47, 37, 53};
    /**
     * Popup painted during stateLoading and stateContinue. Its startRequested and exitRequested
     * flags decide the next step, so it must be set before either state is entered.
     */
    public PopupScreen subScene;
    /**
     * In moreGamesMode, chooses exitUrl (true) or url (false) when pendingAction runs.
     */
    private boolean exitConfirmed;

    /**
     * super(false) leaves key events on, so keyPressed keeps receiving them. init() runs inside
     * this constructor, before any subclass field initializers have run, so it must not rely on
     * them. The values it sets (hasPreImage, logoCount, texts) are read right after it returns.
     */
    public MenuScreen(GameMidlet midlet, boolean extra) {
        super(false);
        noSelection = -1;
        this.midlet = midlet;
        setFullScreenMode(true);
        // The buffer's Graphics is fetched once and reused for every frame.
        backBuffer = getGraphics();
        backBuffer.setFont(Config.font);
        init();
        if (hasPreImage) {
            preImage = RenderUtil.loadImage("/menu/pre");
        }
        if (Config.moreGamesMode) {
            exitImage = RenderUtil.loadImage("/g/exit");
            buttonImage = RenderUtil.loadImage("/g/button");
        }
        // extra chooses a splash start: the logo sequence normally, or the show page in
        // moreGamesMode. Without extra the menu opens at once with music.
        if (extra) {
            if (!Config.moreGamesMode) {
                // One image per logo, loaded as /menu/logo1 up to /menu/logoN for N = logoCount.
                logoImages = new Image[logoCount];
                for (int i = 0; i < logoImages.length; i++) {
                    logoImages[i] = RenderUtil.loadImage("/menu/logo" + (i + 1));
                }
                midlet.playSound("bei", true);
                status = stateLogo;
            } else {
                introFlag = true;
                showImage = RenderUtil.loadImage("/g/show");
                footerImage = RenderUtil.loadImage("/g/G_9");
                backgroundImage = RenderUtil.loadImage("/g/G_7");
                fingerImage = RenderUtil.loadImage("/g/finger");
                textImage = RenderUtil.loadImage("/g/G_4");
                boardImage = RenderUtil.loadImage("/g/G_3");
                leftImage = RenderUtil.loadImage("/g/G_5");
                rightImage = RenderUtil.loadImage("/g/G_6");
                arrowImages = new Image[3];
                arrowImages[0] = RenderUtil.loadImage("/g/G_0");
                arrowImages[1] = RenderUtil.loadImage("/g/G_1");
                arrowImages[2] = RenderUtil.loadImage("/g/G_2");
                xsImage = RenderUtil.loadImage("/g/xs");
                midlet.playSound("G_M", false);
                status = stateIntro;
            }
        } else {
            midlet.playSound("bei", true);
            status = stateInit;
        }
        // Both helpers exist before loadExtra runs, so a subclass may use them there.
        keyPad = new CharCodec('*', '+', '#');
        selector = new ChoiceMenu();
        loadExtra();
        menuImage = RenderUtil.loadImage("/menu/menu");
        // Reads only whether save data exists; the save itself is loaded later by
        // startGame(false).
        SaveManager record = new SaveManager();
        // With save data the menu opens on entry 1, which continues through startGame(false) in
        // drawContinue.
        hasSave = record.hasSaveData();
        if (hasSave) {
            selectedIndex = 1;
        }
    }

    /**
     * Pause page. Only layout types 1 and 2 draw text; any other value leaves just the background.
     * With a font height of 16, layout 1 puts the lines at y 125 and 2*16+130 = 162 inside a
     * 64-pixel panel from y 120.
     */
    private void drawPaused(Graphics g) {
        // Restores the full clip, since drawButton and other drawers may have left a narrower one.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        DrawUtil.drawBackground(g);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, Config.pauseTexts[0], 153 + Config.offsetX,
                    17 + Config.offsetY, 17, 0xffffff, 0);
            DrawUtil.drawPanel(g, 23 + Config.offsetX, 120, 194,
                    4 * Config.font.getHeight(), true);
            RenderUtil
                    .drawText(g, Config.pauseTexts[1], Config.screenWidth >> 1, 125,
                            17, 0xffffff, 0);
            RenderUtil
                    .drawText(g, Config.pauseTexts[2], Config.screenWidth >> 1, 2
                                    * Config.font.getHeight() + 130, 17,
                            0xffffff, 0);
        } else if (Config.layoutType == 2) {
            DrawUtil.drawPanel(g, 0 + Config.offsetX, 35 + Config.offsetY, 176,
                    4 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, Config.pauseTexts[1], Config.screenWidth >> 1,
                    40 + Config.offsetY, 17, 0xffffff, 0);
            RenderUtil.drawText(g, Config.pauseTexts[2], Config.screenWidth >> 1,
                    45 + Config.offsetY + 2 * Config.font.getHeight(),
                    17, 0xffffff, 0);
        }
    }

    /**
     * Confirmation shown when a new game would replace existing save data. Layout 2 omits the
     * title optionLabels[0]. handleConfirmNewGameKey makes soft left start the game and soft right
     * return to the menu.
     */
    private void drawConfirmNewGame(Graphics g) {
        DrawUtil.drawBackground(g);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, optionLabels[0], 153 + Config.offsetX,
                    17 + Config.offsetY, 17, 0xffffff, 0);
            DrawUtil.drawPanel(g, 23 + Config.offsetX, 120, 194,
                    4 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, optionLabels[1], Config.screenWidth >> 1,
                    125, 17, 0xffffff, 0);
            RenderUtil
                    .drawText(g, optionLabels[2], Config.screenWidth >> 1, 2
                                    * Config.font.getHeight() + 130, 17,
                            0xffffff, 0);
        } else if (Config.layoutType == 2) {
            DrawUtil.drawPanel(g, 0 + Config.offsetX, 35 + Config.offsetY, 176,
                    4 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, optionLabels[1], Config.screenWidth >> 1,
                    40 + Config.offsetY, 17, 0xffffff, 0);
            RenderUtil.drawText(g, optionLabels[2], Config.screenWidth >> 1,
                    45 + Config.offsetY + 2 * Config.font.getHeight(),
                    17, 0xffffff, 0);
        }
        DrawUtil.drawRightSoftKey(g, 0);
        DrawUtil.drawLeftSoftKey(g, 4);
    }

    /**
     * Two splash modes. Normally it steps through the logos and then moves to the menu or the
     * sound prompt. In moreGamesMode it plays the arrow animation and then opens the menu.
     */
    private void drawLogo(Graphics g) {
        if (!Config.moreGamesMode) {
            // Advances when frameTick passes the logo's duration. With a duration of 30, the first
            // logo stays for 31 frames and each later one for 32, because the advancing frame
            // already draws the next logo.
            if (frameTick++ > logoDurations[logoIndex]) {
                frameTick = 0;
                logoIndex++;
            }
            if (logoIndex >= logoCount) {
                // For this channel there is no sound prompt. Music follows the device mute state,
                // and a device that reports muted or fails the query gets volume level 0.
                if (Config.channel.equals("CMCC")) {
                    // ask the device whether sound is muted through a throwaway player
                    boolean muted;
                    try {
                        muted = ((VolumeControl) Manager.createPlayer("http://abc.wav").getControl("VolumeControl")).isMuted();
                    } catch (IOException e) {
                        e.printStackTrace();
                        muted = true;
                    } catch (MediaException e) {
                        e.printStackTrace();
                        muted = true;
                    }
                    if (!muted) {
                        midlet.playSound("bei", true);
                    } else {
                        midlet.volumeLevel = 0;
                    }
                    status = stateInit;
                } else {
                    // Other channels go to stateIntro, where the player chooses sound on or off.
                    status = stateIntro;
                }
            } else {
                g.setColor(logoColors[logoIndex]);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                // Anchor 3 is HCENTER|VCENTER, so the offsets move the logo's centre away from the
                // screen centre.
                g.drawImage(logoImages[logoIndex], (Config.screenWidth >> 1)
                                + logoOffsets[logoIndex][0],
                        (Config.screenHeight >> 1) + logoOffsets[logoIndex][1],
                        3);
            }
        } else {
            // The layout is built for 176x208 and centred on larger screens. On 240x320, offsetX =
            // -32 + 32 = 0 and offsetY = -50 + 56 = 6.
            int offsetX = -32, offsetY = -50;
            offsetX += (Config.screenWidth - 176) >> 1;
            offsetY += (Config.screenHeight - 208) >> 1;
            g.setColor(0x000000);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            g.drawImage(backgroundImage, 0 + offsetX, 50 + offsetY, 20);
            boolean zoomDone = false;
            // The first 20 frames show the static picture. From frame 21 the three arrows blink,
            // and each finished arrow is replaced by its image.
            if (++introTick > 20) {
                if (drawAnimFrame(g, 42 + offsetX, 121 + offsetY, 0)) {
                    g.drawImage(leftImage, 42 + offsetX, 131 + offsetY, 20);
                }
                if (drawAnimFrame(g, 94 + offsetX, 121 + offsetY, 1)) {
                    g.drawImage(fingerImage, 95 + offsetX,
                            128 + offsetY, 20);
                }
                if (drawAnimFrame(g, 146 + offsetX, 121 + offsetY, 2)) {
                    g.drawImage(rightImage, 148 + offsetX, 131
                            + offsetY, 20);
                    // Arrow 2 finishes last, 54 frames after the arrows start, so its end marks
                    // the whole animation as done.
                    zoomDone = true;
                }
            } else {
                g.drawImage(fingerImage, 43 + offsetX, 128 + offsetY, 20);
                g.drawImage(textImage, 95 + offsetX, 136 + offsetY, 20);
                g.drawImage(boardImage, 147 + offsetX, 136 + offsetY, 20);
            }
            // fadeTick passes 30 on the 32nd frame after zoomDone, and then the menu starts with
            // music. The whole sequence takes about 105 frames.
            if (zoomDone) {
                if (fadeTick++ > 30) {
                    status = stateInit;
                    midlet.playSound("bei", true);
                    midlet.applyVolume();
                }
            }
        }
    }

    /**
     * Sound prompt. In moreGamesMode the show images are drawn with strip buttons 0 and 1 at the
     * bottom corners. Otherwise the three buttonLabels are drawn as text, with anchors 36 and 40
     * (BOTTOM|LEFT, BOTTOM|RIGHT) pinning the soft key labels to the corners.
     */
    private void drawIntro(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        if (Config.moreGamesMode) {
            g.drawImage(showImage, Config.screenWidth >> 1, 30, 17);
            g.drawImage(xsImage, Config.screenWidth >> 1, 30 + showImage.getHeight() + 5, 17);
            g.drawImage(footerImage, Config.screenWidth >> 1,
                    Config.screenHeight - 50, 17);
            drawButton(g, 0, Config.screenHeight - 18, 0);
            drawButton(g, Config.screenWidth - 40,
                    Config.screenHeight - 18, 1);
        } else {
            RenderUtil.drawText(g, buttonLabels[0], Config.screenWidth >> 1,
                    (Config.screenHeight >> 1) - 30, 17, 0xffffff, 0);
            RenderUtil.drawText(g, buttonLabels[1], 6, Config.screenHeight - 3, 36,
                    0xffffff, 0);
            RenderUtil.drawText(g, buttonLabels[2], Config.screenWidth - 3,
                    Config.screenHeight - 3, 40, 0xffffff, 0);
        }
    }

    /**
     * Main menu: the centred menu image plus one band that shows only the selected entry, framed
     * by arrows. In moreGamesMode it first shows a blinking hint until any input.
     */
    private void drawMainMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.drawImage(menuImage, Config.screenWidth >> 1, Config.screenHeight >> 1, 3);
        if (introFlag && Config.moreGamesMode) {
            // hintTick 1 to 14 draws the hint, 15 to 30 hides it, and 31 resets it, giving a
            // 31-frame blink.
            hintTick++;
            if (hintTick < 15) {
                RenderUtil.drawText(g, "按任意键进入游戏",
                        Config.screenWidth >> 1, Config.screenHeight - 40, 17,
                        0xffffff, 0);
            } else if (hintTick > 30) {
                hintTick = 0;
            }
        } else {
            // A translucent dark band where alpha is supported, otherwise a solid menuBgColor band
            // of the same size.
            if (Config.alphaSupported) {
                RenderUtil.fillBlock(g, menuX, menuY, Config.screenWidth
                                - (menuX << 1), Config.font.getHeight() + 3,
                        0xc8000000);
            } else {
                g.setColor(menuBgColor);
                g.fillRect(menuX, menuY, Config.screenWidth
                        - (menuX << 1), Config.font.getHeight() + 3);
            }
            // These entries are drawn in red: index 3 in moreGamesMode, and index 2 for this
            // channel, where index 2 opens url in handleMainKey.
            if ((selectedIndex == 3 && Config.moreGamesMode)
                    || (selectedIndex == 2 && Config.channel
                    .equals("CMCC"))) {
                g.setColor(0xff0000);
            } else {
                g.setColor(menuTextColor);
            }
            if (selectedIndex == noSelection) {
                g.setColor(0xff0000);
            }
            g.drawString(menuItems[selectedIndex], Config.screenWidth >> 1,
                    menuY + 1, 17);
            // item width plus room for three wide glyphs
            int totalWidth = 0;
            for (int i = 0; i < 3; i++) {
                totalWidth += Config.font.charWidth('国');
            }
            for (int i = 0; i < menuItems[selectedIndex].length(); i++) {
                totalWidth += Config.font
                        .charWidth(menuItems[selectedIndex].charAt(i));
            }
            // The arrows are centred on the band. With a font height of 16 and an arrow height of
            // 10, y = menuY + 9 - 5 = menuY + 4.
            DrawUtil.drawSelectionArrows(g, (Config.screenWidth >> 1) - (totalWidth >> 1),
                    menuY
                            + ((Config.font.getHeight() + 3) >> 1)
                            - (DrawUtil.getArrowHeight() >> 1), totalWidth,
                    true);
            if (hasPreImage) {
                // Anchor 40 is BOTTOM|RIGHT, so the pre image sits in the bottom-right corner.
                g.drawImage(preImage, Config.screenWidth, Config.screenHeight, 40);
            }
            if (Config.overlayImage != null) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.drawImage(Config.overlayImage, 21, 93, 20);
            }
        }
    }

    /**
     * Paints the popup, then acts on its flags. startRequested is cleared before the game starts
     * so the start fires only once. The menu's assets are dropped and collected before
     * startGame(true) starts a new game.
     */
    private void drawGame(Graphics g) {
        subScene.paint(g);
        if (subScene.startRequested) {
            subScene.startRequested = false;
            releaseResources();
            System.gc();
            midlet.startGame(true);
        } else if (subScene.exitRequested) {
            // The exit path restores volume and stops the loop before disposeAll, because
            // disposeAll clears midlet.
            midlet.applyVolume();
            running = false;
            midlet.showGameScreen();
            disposeAll();
        }
    }

    /**
     * stateContinue: the same as drawGame, except that with save data it starts with
     * startGame(false), the continue path.
     */
    private void drawContinue(Graphics g) {
        // Only the startGame argument depends on hasSave.
        if (!hasSave) {
            subScene.paint(g);
            if (subScene.startRequested) {
                subScene.startRequested = false;
                releaseResources();
                System.gc();
                midlet.startGame(true);
            } else if (subScene.exitRequested) {
                midlet.applyVolume();
                running = false;
                midlet.showGameScreen();
                disposeAll();
            }
        } else {
            subScene.paint(g);
            if (subScene.startRequested) {
                subScene.startRequested = false;
                releaseResources();
                System.gc();
                midlet.startGame(false);
            } else if (subScene.exitRequested) {
                midlet.applyVolume();
                running = false;
                midlet.showGameScreen();
                disposeAll();
            }
        }
    }

    /**
     * Shows the text pair at the help topic's index: ButtonImages.texts[0] and texts[1] at
     * selector.getSelectedIndex().
     */
    private void drawHelpPage(Graphics g) {
        DrawUtil.drawBackground(g);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, "<" + menuItems[selectedIndex] + ">",
                    153 + Config.offsetX, 17 + Config.offsetY, 17,
                    0xffffff, 0);
        }
        DrawUtil.drawRightSoftKey(g, 0);
        keyPad.paint(g, ButtonImages.texts[0][selector.getSelectedIndex()],
                ButtonImages.texts[1][selector.getSelectedIndex()]);
    }

    /**
     * Shows menuTexts[2] through keyPad, with ButtonImages.defaultText as its companion text.
     */
    private void drawAbout(Graphics g) {
        DrawUtil.drawBackground(g);
        DrawUtil.drawRightSoftKey(g, 0);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, "<" + menuItems[selectedIndex] + ">",
                    153 + Config.offsetX, 17 + Config.offsetY, 17,
                    0xffffff, 0);
        }
        keyPad.paint(g, menuTexts[2], ButtonImages.defaultText);
    }

    /**
     * The volume row shows midlet.volumeNames[volumeLevel]. The settings handlers keep the level
     * in 0..3, so volumeNames needs an entry for each of those levels.
     */
    private void drawSettings(Graphics g) {
        DrawUtil.drawBackground(g);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, "<" + menuItems[selectedIndex] + ">",
                    153 + Config.offsetX, 17 + Config.offsetY, 17,
                    0xffffff, 0);
            DrawUtil.drawPanel(g, 23 + Config.offsetX, 120, 194,
                    4 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, menuTexts[0] + "：< "
                    + midlet.volumeNames[midlet.volumeLevel] + " >", Config.screenWidth >> 1,
                    125, 17, 0xffffff, 0);
            RenderUtil.drawText(g, menuTexts[1], Config.screenWidth >> 1,
                    2 * Config.font.getHeight() + 130, 17, 0xffffff,
                    0);
        } else if (Config.layoutType == 2) {
            DrawUtil.drawPanel(g, 0 + Config.offsetX, 35 + Config.offsetY, 176,
                    4 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, menuTexts[0] + "：< "
                    + midlet.volumeNames[midlet.volumeLevel] + " >", Config.screenWidth >> 1,
                    40 + Config.offsetY, 17, 0xffffff, 0);
            RenderUtil.drawText(g, menuTexts[1], Config.screenWidth >> 1,
                    45 + Config.offsetY + 2 * Config.font.getHeight(),
                    17, 0xffffff, 0);
        }
        DrawUtil.drawRightSoftKey(g, 0);
    }

    /**
     * With layout 1, a screen height of 320 and a font height of 16, the panel starts at 160 - 16
     * + 8 = 152 and is 32 high, so the question drawn from y 160 sits in its lower half.
     */
    private void drawExitConfirm(Graphics g) {
        DrawUtil.drawBackground(g);
        DrawUtil.drawRightSoftKey(g, 4);
        DrawUtil.drawLeftSoftKey(g, 0);
        if (Config.layoutType == 1) {
            DrawUtil.drawPanel(
                    g,
                    23 + Config.offsetX,
                    (Config.screenHeight >> 1)
                            + 0
                            - Config.font.getHeight()
                            + (Config.font
                            .getHeight() >> 1), 194,
                    Config.font.getHeight() << 1, true);
            RenderUtil.drawText(g, "<" + menuItems[selectedIndex] + ">",
                    153 + Config.offsetX, 17 + Config.offsetY, 17,
                    0xffffff, 0);
            RenderUtil.drawText(g, hintLabels[0], Config.screenWidth >> 1,
                    Config.screenHeight >> 1, 17, 0xffffff, 0);
        } else if (Config.layoutType == 2) {
            DrawUtil.drawPanel(g, 0 + Config.offsetX,
                    (Config.screenHeight >> 1) - Config.font.getHeight() - 20, 176,
                    3 * Config.font.getHeight(), true);
            RenderUtil.drawText(g, hintLabels[0], Config.screenWidth >> 1,
                    (Config.screenHeight >> 1) - 20, 17, 0xffffff, 0);
        }
    }

    /**
     * Either finishes a pending exit or draws the current page. statePause never reaches here,
     * because run() draws it separately.
     */
    private void renderFrame(Graphics g) {
        if (pendingAction) {
            // The link opened on exit: in moreGamesMode, exitConfirmed picks exitUrl over url;
            // otherwise fromPreScreen does. If hasExternalLink is false, no link is opened.
            if (hasExternalLink) {
                if (Config.moreGamesMode) {
                    if (exitConfirmed) {
                        midlet.openUrl(exitUrl);
                    } else {
                        midlet.openUrl(url);
                    }
                } else {
                    if (fromPreScreen) {
                        midlet.openUrl(exitUrl);
                    } else {
                        midlet.openUrl(url);
                    }
                }
            }
            // Mutes and frees assets before exitApp. running is cleared so the loop stops after
            // this frame.
            midlet.volumeLevel = 0;
            midlet.applyVolume();
            releaseResources();
            running = false;
            pendingAction = false;
            midlet.exitApp();
        } else {
            switch (status) {
                case stateLoading:
                    drawGame(g);
                    break;
                case stateConfirmNewGame:
                    drawConfirmNewGame(g);
                    break;
                case stateContinue:
                    drawContinue(g);
                    break;
                case stateSelect:
                    drawHelpTopics(g);
                    break;
                case stateHelpPage:
                    drawHelpPage(g);
                    break;
                case stateSettings:
                    drawSettings(g);
                    break;
                case stateAbout:
                    drawAbout(g);
                    break;
                case stateExitConfirm:
                    drawExitConfirm(g);
                    break;
                case stateCustom:
                    drawScene(g);
                    break;
                case stateLogo:
                    drawLogo(g);
                    break;
                case stateIntro:
                    drawIntro(g);
                    break;
                case stateInit:
                    drawMainMenu(g);
                    break;
                // More-games prompt: two centred lines and the two soft key choices; left leaves
                // for url and right returns to the menu.
                case stateExtra:
                    g.setColor(0);
                    g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                    g.setColor(0xffffff);
                    g.drawString("是否退出游戏", Config.screenWidth >> 1,
                            (Config.screenHeight >> 1) - 30,
                            17);
                    g.drawString("并进入更多游戏频道", Config.screenWidth >> 1,
                            (Config.screenHeight >> 1) - 30
                                    + Config.font.getHeight() + 3,
                            17);
                    g.drawString("是", 2, Config.screenHeight - 2, 36);
                    g.drawString("否", Config.screenWidth - 2, Config.screenHeight - 2,
                            40);
                    break;
                // Quit page: three centred lines spaced a font height plus 3 apart, over the exit
                // image, with strip buttons 2 and 3 for the soft keys.
                case stateQuit:
                    g.setColor(0);
                    g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                    g.drawImage(exitImage, Config.screenWidth >> 1, Config.screenHeight >> 1,
                            3);
                    g.setColor(0xffffff);
                    g.drawString("更多精彩游戏", Config.screenWidth >> 1,
                            (Config.screenHeight >> 1) - 30,
                            17);
                    g.drawString("尽在游戏频道", Config.screenWidth >> 1,
                            (Config.screenHeight >> 1) - 30
                                    + Config.font.getHeight() + 3,
                            17);
                    g.drawString("wap.mobilegames.example", Config.screenWidth >> 1,
                            (Config.screenHeight >> 1) - 30
                                    + Config.font.getHeight() + 3
                                    + Config.font.getHeight() + 3,
                            17);
                    drawButton(g, 0, Config.screenHeight - 18, 2);
                    drawButton(g, Config.screenWidth - 40,
                            Config.screenHeight - 18, 3);
                    break;
            }
        }
    }

    /**
     * Touch form of handleConfirmNewGameKey. Starting the game stops the music if sound is on; the
     * popup in stateLoading then takes over.
     */
    private void handleConfirmNewGamePointer(int pX, int pY) {
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftLeft, true)) {
            status = stateLoading;
            if (midlet.volumeLevel != 0) {
                try {
                    midlet.player.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)) {
            status = stateInit;
        }
    }

    /**
     * Touch form of handleKeyIntro. Left turns sound on at level 2, right sets level 0.
     * moreGamesMode continues to the animation in stateLogo, and other builds go straight to the
     * menu.
     */
    private void handleIntroPointer(int pX, int pY) {
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftLeft, false)) {
            midlet.volumeLevel = 2;
            midlet.applyVolume();
            if (Config.moreGamesMode) {
                status = stateLogo;
            } else {
                status = stateInit;
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, false)) {
            midlet.volumeLevel = 0;
            if (Config.moreGamesMode) {
                status = stateLogo;
            } else {
                status = stateInit;
            }
        }
    }

    /**
     * Touch form of handleMainKey, without its channel-specific mapping. While introFlag is set,
     * any press with positive coordinates only clears the hint; the -999 sentinel never does.
     */
    private void handleMainPointer(int pX, int pY) {
        if (introFlag && Config.moreGamesMode) {
            if (pX > 0 && pY > 0) {
                introFlag = false;
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchLeft, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchUp, true)) {
            // Moving back from 0 wraps to the last entry. Without save data, entry 1 is skipped,
            // so going back from 2 lands on 0.
            if (--selectedIndex < 0) {
                selectedIndex = menuItems.length - 1;
            }
            if (!hasSave) {
                if (selectedIndex == 1) {
                    selectedIndex = 0;
                }
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchRight, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchDown, true)) {
            // Moving forward past the end wraps to 0. Without save data, 0 moves to 2.
            if (++selectedIndex > menuItems.length - 1) {
                selectedIndex = 0;
            }
            if (!hasSave) {
                if (selectedIndex == 1) {
                    selectedIndex = 2;
                }
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchFire, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchSoftLeft, true)) {
            switch (selectedIndex) {
                case 0:
                    if (!hasSave) {
                        status = stateLoading;
                        if (midlet.volumeLevel != 0) {
                            try {
                                midlet.player.stop();
                            } catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        status = stateConfirmNewGame;
                    }
                    break;
                case 1:
                    status = stateContinue;
                    if (midlet.volumeLevel != 0) {
                        try {
                            midlet.player.stop();
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    status = stateSelect;
                    break;
                case 3:
                    if (Config.moreGamesMode) {
                        status = stateExtra;
                    } else {
                        status = stateSettings;
                    }
                    break;
                case 4:
                    if (Config.moreGamesMode) {
                        status = stateSettings;
                    } else {
                        status = stateAbout;
                    }
                    break;
                case 5:
                    // With six entries, index 5 is the last entry and asks to exit. With more
                    // entries it is about (moreGamesMode) or the link entry.
                    if (menuItems.length == 6) {
                        status = stateExitConfirm;
                    } else {
                        if (Config.moreGamesMode) {
                            status = stateAbout;
                        } else {
                            fromPreScreen = false;
                            if (hasExternalLink) {
                                pendingAction = true;
                            } else {
                                midlet.openUrl(url);
                            }
                        }
                    }
                    break;
                case 6:
                    if (menuItems.length == 7) {
                        status = stateExitConfirm;
                    } else {
                        fromPreScreen = true;
                        status = stateCustom;
                    }
                    break;
                case 7:
                    status = stateExitConfirm;
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, false) && hasPreImage) {
            fromPreScreen = true;
            status = stateCustom;
        }
    }

    private void handleSelectPointer(int pX, int pY) {
        // The list sees every press before the soft key checks decide whether to leave the page.
        selector.pointerPressed(pX, pY);
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)) {
            selector.init();
            status = stateInit;
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchFire, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchSoftLeft, true)) {
            status = stateHelpPage;
        }
    }

    /**
     * keyPad sees the press first. Soft right or fire returns to the topic list and resets keyPad,
     * so the next topic opens from its start.
     */
    private void handleHelpPagePointer(int pX, int pY) {
        keyPad.pointerPressed(pX, pY);
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchFire, true)) {
            status = stateSelect;
            keyPad.init();
        }
    }

    private void handleAboutPointer(int pX, int pY) {
        keyPad.pointerPressed(pX, pY);
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchFire, true)) {
            status = stateInit;
            keyPad.init();
        }
    }

    /**
     * Volume steps are clamped to 0..3. At level 3 a further step keeps 3 but still reapplies the
     * volume.
     */
    private void handleSettingsPointer(int pX, int pY) {
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchLeft, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchUp, true)) {
            if (--midlet.volumeLevel < 0) {
                midlet.volumeLevel = 0;
            }
            midlet.applyVolume();
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchRight, true)
                || RenderUtil.checkMenuHit(pX, pY, Config.touchDown, true)) {
            if (++midlet.volumeLevel > 3) {
                midlet.volumeLevel = 3;
            }
            midlet.applyVolume();
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)) {
            status = stateInit;
        }
    }

    /**
     * Touch form of handleExitConfirmKey: soft right confirms and soft left returns to the menu.
     */
    private void handleExitConfirmPointer(int pX, int pY) {
        if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftRight, true)) {
            if (Config.moreGamesMode) {
                status = stateQuit;
            } else if (hasPreImage) {
                openedFromMenu = true;
                fromPreScreen = true;
                status = stateCustom;
            } else {
                hasExternalLink = false;
                pendingAction = true;
            }
        } else if (RenderUtil.checkMenuHit(pX, pY, Config.touchSoftLeft, true)) {
            status = stateInit;
        }
    }

    /**
     * buttonImage is a vertical strip of 40x17 buttons. The clip shows one row, and shifting the
     * image up by index*17 selects that row; index 2 draws from y - 34. The full clip is restored
     * afterwards.
     */
    private void drawButton(Graphics g, int x, int y, int index) {
        g.setClip(x, y, 40, 17);
        g.drawImage(buttonImage, x, y - index * 17, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Dispatches the key recorded since the last frame to the current page, then clears it to -999
     * so the key acts only once. Pages without a case, such as stateLoading or stateLogo, ignore
     * keys.
     */
    private void handleKey(int keyCode) {
        switch (status) {
            case stateHelpPage:
                handleHelpPageKey(keyCode);
                break;
            case stateConfirmNewGame:
                handleConfirmNewGameKey(keyCode);
                break;
            case stateInit:
                handleMainKey(keyCode);
                break;
            case stateSelect:
                handleSelectKey(keyCode);
                break;
            case stateSettings:
                handleSettingsKey(keyCode);
                break;
            case stateAbout:
                handleAboutKey(keyCode);
                break;
            case stateExitConfirm:
                handleExitConfirmKey(keyCode);
                break;
            case stateCustom:
                handleCustomKey(keyCode);
                break;
            case stateIntro:
                handleKeyIntro(keyCode);
                break;
            case statePause:
                // Any real key ends the pause; -999 means no key this frame.
                if (keyCode != -999) {
                    status = savedStatus;
                    midlet.applyVolume();
                    paused = false;
                }
                break;
            case stateExtra:
                // If hasExternalLink is set, the link is opened by renderFrame's exit step, and
                // exitConfirmed = false selects url there. Otherwise url opens at once and the
                // page stays.
                if (keyCode == Config.KEY_SOFT_LEFT) {
                    if (hasExternalLink) {
                        exitConfirmed = false;
                        pendingAction = true;
                    } else {
                        midlet.openUrl(url);
                    }
                } else if (keyCode == Config.KEY_SOFT_RIGHT) {
                    status = stateInit;
                }
                break;
            case stateQuit:
                if (keyCode == Config.KEY_SOFT_LEFT) {
                    if (hasExternalLink) {
                        exitConfirmed = true;
                        pendingAction = true;
                    } else {
                        midlet.openUrl(exitUrl);
                    }
                } else if (keyCode == Config.KEY_SOFT_RIGHT) {
                    // Soft right on the quit page exits without opening any link.
                    hasExternalLink = false;
                    pendingAction = true;
                }
                break;
        }
        lastKey = -999;
    }

    // picks one of three arrow frames from the tick; true once the tick reaches its threshold
    private boolean drawAnimFrame(Graphics g, int X, int Y, int state) {
        boolean blinkOff = false;
        // Only when a counter is 0 are the start ticks staggered: arrow 1 starts at 5 and arrow 0
        // at 2, while arrow 2 stays at 0. Arrows 1, 0 and 2 therefore blink for 32, 45 and 53
        // frames.
        if (tickCounts[state] == 0) {
            if (state == 1) {
                tickCounts[state] = 5;
            } else if (state == 0) {
                tickCounts[state] = 2;
            }
        }
        // Ticks 0 to 26 cycle frames 0,1,2 in runs of three, 27 to 44 in runs of two, and 45 to 53
        // one frame per tick, so the blink speeds up. Past 53 no case matches and frameIndex keeps
        // its last value.
        switch (tickCounts[state]) {
            case 0:
            case 1:
            case 2:
            case 9:
            case 10:
            case 11:
            case 18:
            case 19:
            case 20:
            case 27:
            case 28:
            case 33:
            case 34:
            case 39:
            case 40:
            case 45:
            case 48:
            case 51:
                frameIndex[state] = 0;
                break;
            case 3:
            case 4:
            case 5:
            case 12:
            case 13:
            case 14:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
            case 35:
            case 36:
            case 41:
            case 42:
            case 46:
            case 49:
            case 52:
                frameIndex[state] = 1;
                break;
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 17:
            case 24:
            case 25:
            case 26:
            case 31:
            case 32:
            case 37:
            case 38:
            case 43:
            case 44:
            case 47:
            case 50:
            case 53:
                frameIndex[state] = 2;
                break;
        }
        // At the threshold the arrow is no longer drawn and the method returns true on this call
        // and every later one.
        if (tickCounts[state] >= frameThresholds[state]) {
            blinkOff = true;
        }
        if (!blinkOff) {
            g.drawImage(arrowImages[frameIndex[state]], X, Y, 20);
        }
        // The counter keeps rising after the threshold, which keeps it from ever returning to 0
        // and restarting.
        tickCounts[state]++;
        return blinkOff;
    }

    /**
     * Soft left starts a new game over the existing save and stops the music if sound is on. Soft
     * right returns to the menu.
     */
    private void handleConfirmNewGameKey(int keyCode) {
        if (keyCode == Config.KEY_SOFT_LEFT) {
            status = stateLoading;
            if (midlet.volumeLevel != 0) {
                try {
                    midlet.player.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            status = stateInit;
        }
    }

    /**
     * Soft left turns sound on at level 2 and applies it at once. Soft right only sets level 0.
     */
    private void handleKeyIntro(int keyCode) {
        if (keyCode == Config.KEY_SOFT_LEFT) {
            midlet.volumeLevel = 2;
            midlet.applyVolume();
            if (Config.moreGamesMode) {
                status = stateLogo;
            } else {
                status = stateInit;
            }
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            midlet.volumeLevel = 0;
            if (Config.moreGamesMode) {
                status = stateLogo;
            } else {
                status = stateInit;
            }
        }
    }

    /**
     * Arrow and number keys step through the entries using the same wrap and skip rules as the
     * touch handler. Fire, 5 or soft left opens the entry.
     */
    private void handleMainKey(int keyCode) {
        if (introFlag && Config.moreGamesMode) {
            // Any recorded key (anything but -999) clears the hint. The key opens nothing on the
            // same frame.
            if (keyCode > -999) {
                introFlag = false;
            }
        } else if (keyCode == Config.KEY_LEFT
                || keyCode == Config.KEY_NUM4
                || keyCode == Config.KEY_UP
                || keyCode == Config.KEY_NUM2) {
            if (--selectedIndex < 0) {
                selectedIndex = menuItems.length - 1;
            }
            if (!hasSave) {
                if (selectedIndex == 1) {
                    selectedIndex = 0;
                }
            }
        } else if (keyCode == Config.KEY_RIGHT
                || keyCode == Config.KEY_NUM6
                || keyCode == Config.KEY_DOWN
                || keyCode == Config.KEY_NUM8) {
            if (++selectedIndex > menuItems.length - 1) {
                selectedIndex = 0;
            }
            if (!hasSave) {
                if (selectedIndex == 1) {
                    selectedIndex = 2;
                }
            }
        } else if (keyCode == Config.KEY_FIRE
                || keyCode == Config.KEY_NUM5
                || keyCode == Config.KEY_SOFT_LEFT) {
            // Entries map to states by position. The last entry opens stateExitConfirm for 6-, 7- and
            // 8-entry menus (index 5, 6 or 7).
            switch (selectedIndex) {
                case 0:
                    // Without save data a new game starts at once. With save data stateConfirmNewGame asks
                    // for confirmation first.
                    if (!hasSave) {
                        status = stateLoading;
                        if (midlet.volumeLevel != 0) {
                            try {
                                midlet.player.stop();
                            } catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        status = stateConfirmNewGame;
                    }
                    break;
                case 1:
                    status = stateContinue;
                    if (midlet.volumeLevel != 0) {
                        try {
                            midlet.player.stop();
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // For this channel the entries shift: index 2 opens url, and help, settings
                    // and about move to 3, 4 and 5.
                    if (Config.channel.equals("CMCC")) {
                        midlet.openUrl(url);
                    } else {
                        status = stateSelect;
                    }
                    break;
                case 3:
                    if (Config.channel.equals("CMCC")) {
                        status = stateSelect;
                    } else {
                        if (Config.moreGamesMode) {
                            status = stateExtra;
                        } else {
                            status = stateSettings;
                        }
                    }
                    break;
                case 4:
                    if (Config.channel.equals("CMCC")) {
                        status = stateSettings;
                    } else {
                        status = stateAbout;
                    }
                    break;
                case 5:
                    if (Config.channel.equals("CMCC")) {
                        status = stateAbout;
                    } else {
                        if (menuItems.length == 6) {
                            status = stateExitConfirm;
                        } else {
                            if (Config.moreGamesMode) {
                                status = stateAbout;
                            } else {
                                // A 7- or 8-entry menu outside moreGamesMode has a link entry at
                                // index 5. It opens url at once, or, when hasExternalLink is set,
                                // exits through renderFrame with fromPreScreen false so url is
                                // chosen.
                                fromPreScreen = false;
                                if (hasExternalLink) {
                                    pendingAction = true;
                                } else {
                                    midlet.openUrl(url);
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    if (Config.channel.equals("CMCC")) {
                        // For this channel index 6 quits directly, without the confirmation page.
                        midlet.quit(true);
                    } else {
                        if (menuItems.length == 7) {
                            status = stateExitConfirm;
                        } else {
                            // With eight entries, index 6 opens the subclass page through
                            // drawScene.
                            fromPreScreen = true;
                            status = stateCustom;
                        }
                    }
                    break;
                case 7:
                    status = stateExitConfirm;
            }
        } else if (keyCode == Config.KEY_SOFT_RIGHT && hasPreImage) {
            fromPreScreen = true;
            status = stateCustom;
        }
    }

    /**
     * The list handles the key first; then soft right leaves for the menu and fire, 5 or soft left
     * opens the chosen topic.
     */
    private void handleSelectKey(int keyCode) {
        selector.keyPressed(keyCode);
        if (keyCode == Config.KEY_SOFT_RIGHT) {
            selector.init();
            status = stateInit;
        } else if (keyCode == Config.KEY_FIRE
                || keyCode == Config.KEY_NUM5
                || keyCode == Config.KEY_SOFT_LEFT) {
            status = stateHelpPage;
        }
    }

    /**
     * keyPad takes the key, then soft right, fire or 5 returns to the topic list with keyPad
     * reset.
     */
    private void handleHelpPageKey(int keyCode) {
        keyPad.keyPressed(keyCode);
        if (keyCode == Config.KEY_SOFT_RIGHT
                || keyCode == Config.KEY_FIRE
                || keyCode == Config.KEY_NUM5) {
            status = stateSelect;
            keyPad.init();
        }
    }

    /**
     * Same as handleHelpPageKey, but it returns to the main menu.
     */
    private void handleAboutKey(int keyCode) {
        keyPad.keyPressed(keyCode);
        if (keyCode == Config.KEY_SOFT_RIGHT
                || keyCode == Config.KEY_FIRE
                || keyCode == Config.KEY_NUM5) {
            status = stateInit;
            keyPad.init();
        }
    }

    /**
     * The same 0..3 clamp as handleSettingsPointer; left/up lowers and right/down raises the
     * level, each change applied at once.
     */
    private void handleSettingsKey(int keyCode) {
        if (keyCode == Config.KEY_LEFT
                || keyCode == Config.KEY_NUM4
                || keyCode == Config.KEY_UP
                || keyCode == Config.KEY_NUM2) {
            if (--midlet.volumeLevel < 0) {
                midlet.volumeLevel = 0;
            }
            midlet.applyVolume();
        } else if (keyCode == Config.KEY_RIGHT
                || keyCode == Config.KEY_NUM6
                || keyCode == Config.KEY_DOWN
                || keyCode == Config.KEY_NUM8) {
            if (++midlet.volumeLevel > 3) {
                midlet.volumeLevel = 3;
            }
            midlet.applyVolume();
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            status = stateInit;
        }
    }

    private void handleExitConfirmKey(int keyCode) {
        // Soft right confirms the exit in one of three ways: moreGamesMode goes to the quit
        // screen, a pre image opens the subclass screen, and otherwise the app exits without a
        // link.
        if (keyCode == Config.KEY_SOFT_RIGHT) {
            if (Config.moreGamesMode) {
                status = stateQuit;
            } else if (hasPreImage) {
                openedFromMenu = true;
                fromPreScreen = true;
                status = stateCustom;
            } else {
                hasExternalLink = false;
                pendingAction = true;
            }
        } else if (keyCode == Config.KEY_SOFT_LEFT) {
            status = stateInit;
        }
    }

    /**
     * Only the help and about pages pass key releases on to keyPad. The recorded release is then
     * cleared to -999.
     */
    private void handleKeyRelease(int keyCode) {
        switch (status) {
            case stateHelpPage:
                keyPad.keyReleased(keyCode);
                break;
            case stateAbout:
                keyPad.keyReleased(keyCode);
                break;
        }
        lastKeyReleased = -999;
    }

    /**
     * Drops every menu asset so the garbage collector can reclaim it before a game starts or the
     * app exits. releaseExtra runs first so the subclass frees its own assets. The drawing methods
     * read these fields, so it is called only on the way out.
     */
    private void releaseResources() {
        releaseExtra();
        if (keyPad != null) {
            keyPad = null;
        }
        if (menuImage != null) {
            menuImage = null;
        }
        if (logoImages != null) {
            for (int i = 0; i < logoImages.length; i++) {
                logoImages[i] = null;
            }
            logoImages = null;
        }
        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i] = null;
            }
            menuItems = null;
        }
        if (url != null) {
            url = null;
        }
        if (exitUrl != null) {
            exitUrl = null;
        }
        if (buttonLabels != null) {
            for (int i = 0; i < buttonLabels.length; i++) {
                buttonLabels[i] = null;
            }
            buttonLabels = null;
        }
        if (hintLabels != null) {
            for (int i = 0; i < hintLabels.length; i++) {
                hintLabels[i] = null;
            }
            hintLabels = null;
        }
        if (selector != null) {
            selector = null;
        }
        if (logoColors != null) {
            logoColors = null;
        }
        if (optionLabels != null) {
            for (int i = 0; i < optionLabels.length; i++) {
                optionLabels[i] = null;
            }
            optionLabels = null;
        }
        if (menuTexts != null) {
            for (int i = 0; i < menuTexts.length; i++) {
                menuTexts[i] = null;
            }
            menuTexts = null;
        }
        if (logoDurations != null) {
            logoDurations = null;
        }
        if (arrowImages != null) {
            for (int i = 0; i < arrowImages.length; i++) {
                arrowImages[i] = null;
            }
            arrowImages = null;
        }
        if (fingerImage != null) {
            fingerImage = null;
        }
        if (textImage != null) {
            textImage = null;
        }
        if (boardImage != null) {
            boardImage = null;
        }
        if (leftImage != null) {
            leftImage = null;
        }
        if (rightImage != null) {
            rightImage = null;
        }
        if (showImage != null) {
            showImage = null;
        }
        if (footerImage != null) {
            footerImage = null;
        }
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (exitImage != null) {
            exitImage = null;
        }
        if (buttonImage != null) {
            buttonImage = null;
        }
        if (xsImage != null) {
            xsImage = null;
        }
        if (tickCounts != null) {
            tickCounts = null;
        }
        if (frameIndex != null) {
            frameIndex = null;
        }
        if (frameThresholds != null) {
            frameThresholds = null;
        }
        if (preImage != null) {
            preImage = null;
        }
        if (logoOffsets != null) {
            for (int i = 0; i < logoOffsets.length; i++) {
                logoOffsets[i] = null;
            }
            logoOffsets = null;
        }
    }

    /**
     * Topic list page. Layout 1 adds the entry title and places the list lower; other layouts draw
     * only the background and soft keys.
     */
    private void drawHelpTopics(Graphics g) {
        DrawUtil.drawBackground(g);
        DrawUtil.drawRightSoftKey(g, 0);
        DrawUtil.drawLeftSoftKey(g, 1);
        if (Config.layoutType == 1) {
            RenderUtil.drawText(g, "<" + menuItems[selectedIndex] + ">",
                    153 + Config.offsetX, 17 + Config.offsetY, 17,
                    0xffffff, 0);
            selector.paint(g, ButtonImages.texts[0],
                    23 + Config.offsetX, 120 + Config.offsetY, 194, 3);
        } else if (Config.layoutType == 2) {
            selector.paint(g, ButtonImages.texts[0],
                    0 + Config.offsetX, 30 + Config.offsetY, 176, 3);
        }
    }

    /**
     * Final teardown after the game screen takes over. It disposes the popup and drops the
     * canvas's links to the buffer and the midlet.
     */
    private void disposeAll() {
        if (backBuffer != null) {
            backBuffer = null;
        }
        if (midlet != null) {
            midlet = null;
        }
        if (subScene != null) {
            subScene.dispose();
            subScene = null;
        }
    }

    /**
     * Draws stateCustom, the page opened by the pre image or the later menu entries.
     */
    public abstract void drawScene(Graphics g);

    /**
     * Copies each array, so later changes to the caller's arrays do not reach the menu. Every
     * array argument must be non-null, since its length is read. The logo arrays should hold at
     * least logoCount entries.
     */
    public void setupMenu(int logoCount, int[] logoDurations,
                          int[] logoColors, String[] menuItems, int menuY,
                          int menuBgColor, int menuTextColor, int menuX, String url,
                          String[] buttonLabels, String[] hintLabels) {
        this.logoCount = logoCount;
        this.logoColors = new int[logoColors.length];
        this.logoDurations = new int[logoDurations.length];
        for (int i = 0; i < logoDurations.length; i++) {
            this.logoDurations[i] = logoDurations[i];
        }
        for (int i = 0; i < this.logoColors.length; i++) {
            this.logoColors[i] = logoColors[i];
        }
        this.menuItems = new String[menuItems.length];
        for (int i = 0; i < this.menuItems.length; i++) {
            this.menuItems[i] = menuItems[i];
        }
        this.menuY = menuY;
        this.menuBgColor = menuBgColor;
        this.menuTextColor = menuTextColor;
        this.menuX = menuX;
        this.url = url;
        this.buttonLabels = new String[buttonLabels.length];
        for (int i = 0; i < this.buttonLabels.length; i++) {
            this.buttonLabels[i] = buttonLabels[i];
        }
        this.hintLabels = new String[hintLabels.length];
        for (int i = 0; i < this.hintLabels.length; i++) {
            this.hintLabels[i] = hintLabels[i];
        }
    }

    /**
     * Pointer handler for stateCustom.
     */
    public abstract void handleCustomPointer(int x, int y);

    /**
     * Copies both arrays, like setupMenu; neither may be null.
     */
    public void setMenuLabels(String[] menuTexts, String[] optionLabels) {
        this.menuTexts = new String[menuTexts.length];
        for (int i = 0; i < this.menuTexts.length; i++) {
            this.menuTexts[i] = menuTexts[i];
        }
        this.optionLabels = new String[optionLabels.length];
        for (int i = 0; i < this.optionLabels.length; i++) {
            this.optionLabels[i] = optionLabels[i];
        }
    }

    /**
     * Key handler for stateCustom.
     */
    public abstract void handleCustomKey(int keyCode);

    /**
     * When the canvas is hidden while the loop runs, the music stops and the menu switches to
     * statePause. paused guards savedStatus, so a second hide does not overwrite the page to
     * return to with statePause. Config.ignoreHide turns this off.
     */
    @Override
    protected void hideNotify() {
        if (!Config.ignoreHide && running) {
            if (midlet.volumeLevel != 0) {
                try {
                    midlet.player.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            if (!paused) {
                savedStatus = status;
                paused = true;
            }
            status = statePause;
        }
    }

    /**
     * Copies only the first two values of each row, so every row needs at least two entries.
     */
    public void setLogoOffsets(int[][] offsets) {
        logoOffsets = new int[offsets.length][2];
        for (int i = 0; i < logoOffsets.length; i++) {
            logoOffsets[i][0] = offsets[i][0];
            logoOffsets[i][1] = offsets[i][1];
        }
    }

    /**
     * Subclass setup called from the constructor before anything else is loaded.
     */
    public abstract void init();

    /**
     * Keys are recorded only when the screen is usable: any width but 640, or a 640-wide screen
     * that is 360 high. Otherwise run() shows the rotate hint.
     */
    @Override
    public void keyPressed(int keyCode) {
        if (Config.screenWidth != 640 || getHeight() == 360) {
            lastKey = keyCode;
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (Config.screenWidth != 640 || getHeight() == 360) {
            lastKeyReleased = keyCode;
        }
    }

    /**
     * Frees subclass assets; called first by releaseResources.
     */
    public abstract void releaseExtra();

    /**
     * Loads subclass assets; called by the constructor after keyPad and selector exist.
     */
    public abstract void loadExtra();

    /**
     * Called every frame by run(). It acts on the last press, not on a release, then clears the
     * coordinates to -999 so each press is handled once. The pages use the same state rules as
     * their key handlers.
     */
    public void handlePointerRelease() {
        switch (status) {
            case stateHelpPage:
                handleHelpPagePointer(pointerX, pointerY);
                break;
            case stateConfirmNewGame:
                handleConfirmNewGamePointer(pointerX, pointerY);
                break;
            case stateInit:
                handleMainPointer(pointerX, pointerY);
                break;
            case stateSelect:
                handleSelectPointer(pointerX, pointerY);
                break;
            case stateSettings:
                handleSettingsPointer(pointerX, pointerY);
                break;
            case stateAbout:
                handleAboutPointer(pointerX, pointerY);
                break;
            case stateExitConfirm:
                handleExitConfirmPointer(pointerX, pointerY);
                break;
            case stateCustom:
                handleCustomPointer(pointerX, pointerY);
                break;
            case stateIntro:
                handleIntroPointer(pointerX, pointerY);
                break;
            case statePause:
                // Any recorded press ends the pause; -999 means there was none.
                if (pointerX != -999) {
                    status = savedStatus;
                    midlet.applyVolume();
                    paused = false;
                }
                break;
            case stateExtra:
                if (RenderUtil.checkMenuHit(pointerX, pointerY, Config.touchSoftLeft, false)) {
                    if (hasExternalLink) {
                        exitConfirmed = false;
                        pendingAction = true;
                    } else {
                        midlet.openUrl(url);
                    }
                } else if (RenderUtil.checkMenuHit(pointerX, pointerY, Config.touchSoftRight, false)) {
                    status = stateInit;
                }
                break;
            case stateQuit:
                if (RenderUtil.checkMenuHit(pointerX, pointerY, Config.touchSoftLeft, false)) {
                    if (hasExternalLink) {
                        exitConfirmed = true;
                        pendingAction = true;
                    } else {
                        midlet.openUrl(exitUrl);
                    }
                } else if (RenderUtil.checkMenuHit(pointerX, pointerY, Config.touchSoftRight, false)) {
                    hasExternalLink = false;
                    pendingAction = true;
                }
                break;
        }
        pointerX = -999;
        pointerY = -999;
    }

    /**
     * Called every frame by run(). It passes the last release to keyPad on the help and about
     * pages, then clears it.
     */
    public void handleCursorRelease() {
        switch (status) {
            case stateHelpPage:
                keyPad.pointerReleased(releaseX, releaseY);
                break;
            case stateAbout:
                keyPad.pointerReleased(releaseX, releaseY);
                break;
        }
        releaseX = -999;
        releaseY = -999;
    }

    /**
     * running is set before the thread starts, so the loop does not end on its first check.
     */
    public void startThread() {
        running = true;
        new Thread(this).start();
    }

    @Override
    protected void showNotify() {
    }

    @Override
    public void pointerPressed(int pointerX, int pointerY) {
        if (Config.screenWidth != 640 || getHeight() == 360) {
            this.pointerX = pointerX;
            this.pointerY = pointerY;
            pointerDown = true;
        }
    }

    @Override
    public void pointerReleased(int pointerX, int pointerY) {
        // Release clears pointerDown and resets Config.pressedButton to -1. It is recorded under
        // the same screen size rule as presses.
        if (Config.screenWidth != 640 || getHeight() == 360) {
            releaseX = pointerX;
            releaseY = pointerY;
            pointerDown = false;
            Config.pressedButton = -1;
        }
    }

    /**
     * Frame loop: draw the page, apply the input recorded since the last frame, flush the buffer,
     * then sleep. Because input is handled after drawing, a state change shows on the next frame.
     */
    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        while (running) {
            long startTime = System.currentTimeMillis();
            // a 640-wide screen only runs the menu while it is 360 pixels high
            if (Config.screenWidth == 640 && getHeight() != 360) {
                // The hint is drawn into a 360x640 area centred at (180, 320); no page is drawn
                // and no input is handled.
                backBuffer.setClip(0, 0, 360, 640);
                backBuffer.setColor(0x000000);
                backBuffer.fillRect(0, 0, 360, 640);
                backBuffer.setColor(0xffffff);
                backBuffer.drawString(Config.rotateHint, 180, 320, 17);
            } else {
                if (status == statePause) {
                    drawPaused(backBuffer);
                } else {
                    renderFrame(backBuffer);
                }
                // Config.inputMode picks the handlers: keys only, touch only, or both, with touch
                // handled first in mixed mode.
                if (Config.inputMode == Config.inputKeys) {
                    handleKey(lastKey);
                    handleKeyRelease(lastKeyReleased);
                } else if (Config.inputMode == Config.inputTouch) {
                    handlePointerRelease();
                    handleCursorRelease();
                } else if (Config.inputMode == Config.inputMixed) {
                    handlePointerRelease();
                    handleCursorRelease();
                    handleKey(lastKey);
                    handleKeyRelease(lastKeyReleased);
                }
            }
            flushGraphics();
            long endTime = System.currentTimeMillis();
            // Counts frames until 1000 ms have passed since the window began, then restarts the
            // count from the current time.
            if (endTime - currentTime < 1000) {
                fpsCounter++;
            } else {
                fpsCounter = 0;
                currentTime = endTime;
            }
            long elapsed = endTime - startTime;
            // about 32 ms per frame
            try {
                // A frame that took 20 ms sleeps 12 ms to make 32. One that took 40 ms still
                // sleeps 10 ms, which gives other threads time to run.
                if (elapsed < 32L) {
                    Thread.sleep(32L - elapsed);
                } else {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
