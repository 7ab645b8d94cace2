/*
 * Draws and drives the hero upgrade screen of the main menu. It has a browse view with one party
 * hero's stats, upgrade dots and soul power, a confirm box that lists the next upgrade's bonuses
 * and cost, and message boxes for the outcome. Input reaches onPress, onDrag, onKey and
 * onKeyRelease, which dispatch on state, while paint resolves heroId from selectedIndex and
 * dispatches on the same state. A purchase is applied inside paintBuyConfirm on the first paint
 * after input sets state 2, writing into the shared Balance and AudioRegistry arrays. dispose
 * drops every reference and must follow the last paint or input call.
 */
package com.a.a.cx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.AudioRegistry;
import com.game.core.data.GameState;
import com.game.core.data.ConfigLoader;
import com.game.engine.tables.GameData;
import com.game.player.Sprite;
import com.game.engine.util.RenderUtil;
import com.app.core.ui.CharCodec;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.app.core.menu.MainMenu;
import zenmeRix.main.GameScreen;

public class UpgradePanel {
    boolean enabled;
    /**
     * Party slot being shown, from 0 to heroSprites.length - 1; left and right input wrap it
     * around, and paint maps it to heroId.
     */
    int selectedIndex;
    /**
     * Index into the Balance, AudioRegistry and dotPositions tables, copied from the battle
     * screen's leader or follower index at the start of each paint, so input handlers see the
     * value from the previous frame.
     */
    int heroId;
    byte phase;
    /**
     * Current screen mode; the switches use the literal values 0 browse, 1 confirm, 2 buy, 3 not
     * enough soul power, 4 bought and 5 the purchased-item case, matching the final fields below.
     */
    int state;
    final int stateBrowse;
    final int stateConfirm;
    final int stateBuy;
    final int stateNoMoney;
    final int stateRecharged;
    final int stateBought;
    // screen offsets of the upgrade dots, ten entries per hero
    int[][] dotPositions;
    MainMenu menu;
    Sprite[] heroSprites;
    Image bigDigits;
    Image smallDigits;
    Image words;
    Image barBackground;
    Image barFrame;
    Image attributeIcons;
    Image moneyIcon;
    Image moneyLabel;
    Image upgradeBoard;
    Sprite dotSprite;
    /**
     * Built with the same '/', '*' and '#' characters that paintBuyConfirm places in its text.
     */
    CharCodec confirmBox;
    /**
     * Shared by the three result states; paint reinitialises it each time showMessage reports
     * true.
     */
    InputDelegate messageBox;

    /**
     * Builds the hero sprites from the party the battle screen holds at construction time and
     * loads all images.
     */
    public UpgradePanel(MainMenu mainMenu) {
        this.stateBrowse = 0;
        this.stateConfirm = 1;
        this.stateBuy = 2;
        this.stateNoMoney = 3;
        this.stateRecharged = 5;
        this.stateBought = 4;
        // Forty offsets, read as row heroId * 10 + i, so heroId values 0 to 3 each own ten dots;
        // hero 1's third dot is row 12, (141, 231), and the paint origin x, y is added at draw
        // time.
        this.dotPositions = new int[][]{new int[]{139, 190}, new int[]{119, 203}, new int[]{122, 237}, new int[]{136, 252}, new int[]{126, 279}, new int[]{160, 268}, new int[]{187, 275}, new int[]{194, 256}, new int[]{178, 237}, new int[]{204, 221}, new int[]{123, 195}, new int[]{150, 205}, new int[]{141, 231}, new int[]{126, 252}, new int[]{153, 255}, new int[]{133, 276}, new int[]{160, 276}, new int[]{184, 273}, new int[]{202, 266}, new int[]{182, 242}, new int[]{130, 242}, new int[]{148, 249}, new int[]{167, 258}, new int[]{169, 277}, new int[]{151, 231}, new int[]{133, 217}, new int[]{177, 228}, new int[]{162, 208}, new int[]{188, 204}, new int[]{177, 189}, new int[]{120, 201}, new int[]{126, 221}, new int[]{127, 245}, new int[]{123, 263}, new int[]{154, 267}, new int[]{195, 256}, new int[]{191, 238}, new int[]{172, 233}, new int[]{160, 217}, new int[]{191, 211}};
        this.menu = mainMenu;
        // The array length comes from getPartyCount(). The loop below dereferences every slot, so each
        // index up to that count must have been filled by the hero checks.
        this.heroSprites = new Sprite[mainMenu.game.battleScreen.getPartyCount()];
        if (mainMenu.game.battleScreen.leader != null) {
            this.heroSprites[0] = new Sprite(mainMenu.game.battleScreen.leader);
        }
        if (mainMenu.game.battleScreen.follower1 != null) {
            this.heroSprites[1] = new Sprite(mainMenu.game.battleScreen.follower1);
        }
        if (mainMenu.game.battleScreen.follower2 != null) {
            this.heroSprites[2] = new Sprite(mainMenu.game.battleScreen.follower2);
        }
        for (int i = 0; i < this.heroSprites.length; i++) {
            this.heroSprites[i].setVisible(true);
            this.heroSprites[i].setAnim(4);
            // Hero sprites are placed from the Config offsets, not from the x, y passed to paint.
            this.heroSprites[i].setPosition(Config.offsetX + 54, Config.offsetY + 114);
        }
        this.bigDigits = RenderUtil.loadImage("/ui/num2");
        this.smallDigits = RenderUtil.loadImage("/ui/num");
        this.words = RenderUtil.loadImage("/ui/word");
        this.barBackground = RenderUtil.loadImage("/ui/di");
        this.barFrame = RenderUtil.loadImage("/ui/t");
        this.attributeIcons = RenderUtil.loadImage("/ui/atti");
        this.moneyIcon = RenderUtil.loadImage("/ui/mon");
        this.moneyLabel = RenderUtil.loadImage("/ui/hl");
        this.upgradeBoard = RenderUtil.loadImage("/ui/xy");
        this.dotSprite = new Sprite("/ui/dd.sprite", "/ui/dd.png");
        this.dotSprite.setAnim(0);
        this.confirmBox = new CharCodec('/', '*', '#');
        this.messageBox = new InputDelegate();
    }

    /**
     * Touch counterpart of onKeyBrowse with the same branches, hit-testing the regions in order:
     * right, left, fire or left soft key, then right soft key.
     */
    private void onPressBrowse(int x, int y) {
        // below stage 33 the upgrade screen is locked and only allows leaving
        if (GameState.progress < 33) {
            if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
                // Setting the menu's state to 10 is how both browse handlers leave the panel.
                this.menu.state = 10;
                return;
            }
            return;
        }
        if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
            this.selectedIndex++;
            if (this.selectedIndex > this.heroSprites.length - 1) {
                this.selectedIndex = 0;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft, true)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.heroSprites.length - 1;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true) || RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
            // countUnlocked() - 1 is the number of bought upgrades, so the confirm box opens only
            // while fewer than ten are bought; with all ten bought the press does nothing.
            if (countUnlocked() - 1 != 10) {
                this.confirmBox.init();
                this.state = 1;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.menu.state = 10;
        }
    }

    /**
     * The box sees the touch first; then fire or left soft key requests the purchase (state 2,
     * settled on the next paint) and right soft key returns to browsing.
     */
    private void onPressConfirm(int x, int y) {
        this.confirmBox.pointerPressed(x, y);
        if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true) || RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
            this.state = 2;
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = 0;
        }
    }

    /**
     * Same flow as onPressBrowse for keys; the numeric keys 6, 4 and 5 duplicate right, left and
     * fire.
     */
    private void onKeyBrowse(int code) {
        if (GameState.progress < 33) {
            if (code == Config.KEY_SOFT_RIGHT) {
                this.menu.state = 10;
                return;
            }
            return;
        }
        if (code == Config.KEY_RIGHT || code == Config.KEY_NUM6) {
            this.selectedIndex++;
            // With three heroes, pressing right on index 2 wraps to 0, and pressing left on 0
            // wraps to 2.
            if (this.selectedIndex > this.heroSprites.length - 1) {
                this.selectedIndex = 0;
            }
        } else if (code == Config.KEY_LEFT || code == Config.KEY_NUM4) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.heroSprites.length - 1;
            }
        } else if (code == Config.KEY_FIRE || code == Config.KEY_SOFT_LEFT || code == Config.KEY_NUM5) {
            if (countUnlocked() - 1 != 10) {
                this.confirmBox.init();
                this.state = 1;
            }
        } else if (code == Config.KEY_SOFT_RIGHT) {
            this.menu.state = 10;
        }
    }

    /**
     * Before progress 33 only the locked message and the right soft key are drawn, matching the
     * input handlers that then accept only leaving.
     */
    private void paintBrowse(Graphics graphics, int x, int y) {
        DrawUtil.drawBackground(graphics);
        RenderUtil.drawText(graphics, new StringBuffer().append("<").append(this.menu.tabNames[3]).append(">").toString(), x + 153, y + 17, 17, 16777215, 0);
        if (GameState.progress < 33) {
            DrawUtil.drawPanel(graphics, x + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194, Config.font.getHeight() * 3, true);
            RenderUtil.drawText(graphics, this.menu.noSoulText, Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16711680, 0);
            DrawUtil.drawRightSoftKey(graphics, 0);
        } else {
            paintHeroInfo(graphics, x, y);
            paintAttributes(graphics, x, y);
            graphics.setClip(x + 26, y + 173, 188, 118);
            // The board image holds one 118-pixel band per hero; shifting it up by heroId * 118
            // inside the 188 by 118 clip shows that hero's band, so hero 2 is drawn 236 pixels
            // higher.
            graphics.drawImage(this.upgradeBoard, x + 26, (y + 173) - (this.heroId * 118), 20);
            graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            DrawUtil.drawPanel(graphics, x + 23, y + 170, 194, 124, false);
            // One dot is drawn per bought upgrade at this hero's rows of dotPositions; the single
            // dot sprite is moved for each and advanced once per frame after the loop.
            for (int i = 0; i < countUnlocked() - 1; i++) {
                this.dotSprite.setPosition(this.dotPositions[(this.heroId * 10) + i][0] + x, this.dotPositions[(this.heroId * 10) + i][1] + y);
                this.dotSprite.paint(graphics);
            }
            this.dotSprite.tick();
            DrawUtil.drawRightSoftKey(graphics, 0);
            // The left soft key is offered only while an upgrade remains, the same test the browse
            // handlers use.
            if (countUnlocked() - 1 != 10) {
                DrawUtil.drawLeftSoftKey(graphics, 2);
            }
            graphics.drawImage(this.moneyIcon, x + 66, y + 293 + Config.offsetY, 20);
            graphics.drawImage(this.moneyLabel, x + 66, y + 293 + Config.offsetY, 20);
            // This is the soul power that paintBuyConfirm compares against the cost.
            RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.soulPower[this.heroId], x + 118, y + 302 + Config.offsetY, 7, 10, true, false, 0);
        }
    }

    /**
     * Draws the left block: the selected hero's sprite and level, and current over maximum HP, MP
     * and experience as numbers and as bars.
     */
    private void paintHeroInfo(Graphics graphics, int x, int y) {
        RenderUtil.fillBlock(graphics, x + 23, y + 64, 103, 104, Config.panelColors[3]);
        graphics.setColor(0);
        graphics.fillRect(x + 23, y + 117, 103, 1);
        // Only the shown hero's sprite is ticked, so only it animates.
        this.heroSprites[this.selectedIndex].tick();
        this.heroSprites[this.selectedIndex].paint(graphics);
        DrawUtil.drawBar(graphics, x + 26, y + 84, 56, true);
        graphics.drawImage(this.barBackground, x + 54, y + 124, 20);
        graphics.drawImage(this.barBackground, x + 54, y + 124 + 14, 20);
        graphics.drawImage(this.barBackground, x + 54, y + 124 + 28, 20);
        DrawUtil.drawWord(graphics, this.words, x + 99, y + 76, 0, 11);
        DrawUtil.drawWord(graphics, this.words, x + 87, y + 94, 2, this.heroId);
        DrawUtil.drawWord(graphics, this.words, x + 23, y + 123, 1, 11);
        DrawUtil.drawWord(graphics, this.words, x + 48, y + 123, 0, 12);
        DrawUtil.drawWord(graphics, this.words, x + 23, y + 123 + 14, 0, 0);
        DrawUtil.drawWord(graphics, this.words, x + 48, y + 123 + 14, 0, 12);
        DrawUtil.drawWord(graphics, this.words, x + 23, y + 123 + 28, 0, 1);
        DrawUtil.drawWord(graphics, this.words, x + 48, y + 123 + 28, 0, 12);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.levels[this.heroId], x + 87, y + 78, 7, 10, true, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.currentHp[this.heroId], x + 81, y + 124, 6, 7, false, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.maxHpOf(this.heroId), x + 91, y + 124, 6, 7, true, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.mp[this.heroId], x + 81, y + 124 + 14, 6, 7, false, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.getMaxMp(this.heroId), x + 91, y + 124 + 14, 6, 7, true, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.exp[this.heroId], x + 81, y + 124 + 28, 6, 7, false, false, 0);
        RenderUtil.drawNumberAligned(this.smallDigits, graphics, Balance.maxExp(this.heroId), x + 91, y + 124 + 28, 6, 7, true, false, 0);
        // each bar is clipped to its fill width, 63 pixels at full value
        graphics.setClip(x + 57, y + 131, Balance.currentHp[this.heroId] * 63 / Balance.maxHpOf(this.heroId), 2);
        // Each bar draws barFrame at a different vertical offset against its 2-pixel clip, so the
        // three bars show rows 4, 0 and 2 of the image; widths use integer division, so 50 of 200
        // HP gives 3150 / 200 = 15 pixels.
        graphics.drawImage(this.barFrame, x + 57, (y + 131) - 4, 20);
        graphics.setClip(x + 57, y + 131 + 14, Balance.mp[this.heroId] * 63 / Balance.getMaxMp(this.heroId), 2);
        graphics.drawImage(this.barFrame, x + 57, y + 131 + 14, 20);
        graphics.setClip(x + 57, y + 131 + 28, Balance.exp[this.heroId] * 63 / Balance.maxExp(this.heroId), 2);
        graphics.drawImage(this.barFrame, x + 57, (y + 131 + 28) - 2, 20);
        // The clip is reset to the full screen so later drawing is not cut to the last bar.
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Draws five attribute rows 21 pixels apart, each with an icon cell, a label and a value; crit
     * and dodge pass true for the eighth drawNumberAligned argument, unlike the other three.
     */
    private void paintAttributes(Graphics graphics, int x, int y) {
        RenderUtil.fillBlock(graphics, x + 128, y + 64, 89, 104, Config.panelColors[3]);
        for (int i = 0; i < 5; i++) {
            paintAttributeIcon(graphics, x + 128, (y + 64) + (i * 21), i);
            DrawUtil.drawWord(graphics, this.words, x + 176, (y + 68) + (i * 21), 0, 12);
        }
        DrawUtil.drawWord(graphics, this.words, x + 151, y + 68, 0, 2);
        DrawUtil.drawWord(graphics, this.words, x + 151, y + 68 + 21, 0, 3);
        DrawUtil.drawWord(graphics, this.words, x + 151, y + 68 + 42, 0, 10);
        DrawUtil.drawWord(graphics, this.words, x + 151, y + 68 + 63, 0, 6);
        DrawUtil.drawWord(graphics, this.words, x + 151, y + 68 + 84, 0, 5);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.attackOf(this.heroId), x + 182, y + 70, 7, 10, true, false, 0);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.defenseOf(this.heroId), x + 182, y + 70 + 21, 7, 10, true, false, 0);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.speed[this.heroId], x + 182, y + 70 + 21 + 21, 7, 10, true, false, 0);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.critOf(this.heroId), x + 182, y + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
        RenderUtil.drawNumberAligned(this.bigDigits, graphics, Balance.dodgeOf(this.heroId), x + 182, y + 70 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
    }

    /**
     * Returns one more than the number of set upgradeUnlocked flags for heroId, giving the number
     * of the next upgrade: 1 with none bought, 11 with all ten, and 4 when three flags are set.
     */
    private int countUnlocked() {
        int unlocked = 1;
        for (int i = 0; i < 10; i++) {
            if (AudioRegistry.upgradeUnlocked[this.heroId][i]) {
                unlocked++;
            }
        }
        return unlocked;
    }

    /**
     * State 2 ignores touches because the purchase is settled in paint; the three result states
     * hand touches to messageBox.
     */
    public void onPress(int x, int y) {
        switch (this.state) {
            case 0:
                onPressBrowse(x, y);
                return;
            case 1:
                onPressConfirm(x, y);
                return;
            case 2:
            default:
                return;
            case 3:
            case 4:
            case 5:
                this.messageBox.handleTouch(x, y);
                return;
        }
    }

    /**
     * Only the confirm box reacts to drags.
     */
    public void onDrag(int x, int y) {
        switch (this.state) {
            case 1:
                this.confirmBox.pointerDragged(x, y);
                return;
            default:
                return;
        }
    }

    /**
     * Mirrors onPress, with confirm-state keys going to onKeyDetail.
     */
    public void onKey(int code) {
        switch (this.state) {
            case 0:
                onKeyBrowse(code);
                return;
            case 1:
                onKeyDetail(code);
                return;
            case 2:
            default:
                return;
            case 3:
            case 4:
            case 5:
                this.messageBox.handleKey(code);
                return;
        }
    }

    /**
     * attributeIcons is a horizontal strip of 20-pixel cells; drawing it shifted left by index *
     * 20 under a 20 by 20 clip shows one cell, so index 3 shifts it 60 pixels. Anchor 20 is
     * Graphics.TOP | Graphics.LEFT.
     */
    public void paintAttributeIcon(Graphics graphics, int x, int y, int index) {
        graphics.setClip(x, y, 20, 20);
        graphics.drawImage(this.attributeIcons, x - (index * 20), y, 20);
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Key counterpart of onPressConfirm: the box sees the key first, then left soft key, fire or 5
     * request the purchase and right soft key goes back to browsing.
     */
    public void onKeyDetail(int code) {
        this.confirmBox.keyPressed(code);
        if (code == Config.KEY_SOFT_LEFT || code == Config.KEY_FIRE || code == Config.KEY_NUM5) {
            this.state = 2;
        } else if (code == Config.KEY_SOFT_RIGHT) {
            this.state = 0;
        }
    }

    /**
     * Key releases matter only to the confirm box.
     */
    public void onKeyRelease(int code) {
        switch (this.state) {
            case 1:
                this.confirmBox.keyReleased(code);
                return;
            default:
                return;
        }
    }

    /**
     * Drops every reference held by the panel, including the menu; no method may be called
     * afterwards, because each would dereference a null field.
     */
    public void dispose() {
        if (this.menu != null) {
            this.menu = null;
        }
        if (this.bigDigits != null) {
            this.bigDigits = null;
        }
        if (this.smallDigits != null) {
            this.smallDigits = null;
        }
        if (this.words != null) {
            this.words = null;
        }
        if (this.barBackground != null) {
            this.barBackground = null;
        }
        if (this.barFrame != null) {
            this.barFrame = null;
        }
        if (this.attributeIcons != null) {
            this.attributeIcons = null;
        }
        if (this.moneyIcon != null) {
            this.moneyIcon = null;
        }
        if (this.moneyLabel != null) {
            this.moneyLabel = null;
        }
        if (this.upgradeBoard != null) {
            this.upgradeBoard = null;
        }
        // texture is cleared before each sprite reference is dropped. The hero loop expects
        // every slot to be non-null.
        if (this.dotSprite != null) {
            this.dotSprite.texture = null;
            this.dotSprite = null;
        }
        if (this.heroSprites != null) {
            for (int i = 0; i < this.heroSprites.length; i++) {
                this.heroSprites[i].texture = null;
                this.heroSprites[i] = null;
            }
            this.heroSprites = null;
        }
        if (this.confirmBox != null) {
            this.confirmBox = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
        if (this.dotPositions != null) {
            // Each row is cleared before the outer array is dropped.
            for (int i = 0; i < this.dotPositions.length; i++) {
                this.dotPositions[i] = null;
            }
            this.dotPositions = (int[][]) null;
        }
    }

    /**
     * Draws the confirm box for upgrade number countUnlocked() and, when state is 2, also applies
     * the purchase; paint reaches it for states 1 and 2.
     */
    public void paintBuyConfirm(Graphics graphics, int x, int y) {
        DrawUtil.drawBackground(graphics);
        RenderUtil.drawText(graphics, new StringBuffer().append("<").append(this.menu.tabNames[3]).append(">").toString(), x + 153, y + 17, 17, 16777215, 0);
        int unlocked = countUnlocked();
        // Cost grows linearly with the upgrade number: with three upgrades bought, unlocked is 4
        // and cost is 4 * upgradeCost.
        int cost = unlocked * this.menu.mapConfig.upgradeCost;
        // Lists the four bonuses from row unlocked - 1 of upgradeBonuses, the last two followed by
        // '%', then the cost, using the same marker characters the confirm box was built with.
        String text = new StringBuffer().append(this.menu.combatStatNames[0]).append(this.menu.levelMessages[2]).append("*").append(this.menu.mapConfig.upgradeBonuses[unlocked - 1][0]).append("#;/").append(this.menu.combatStatNames[1]).append(this.menu.levelMessages[2]).append("*").append(this.menu.mapConfig.upgradeBonuses[unlocked - 1][1]).append("#;/").append(this.menu.combatStatNames[2]).append(this.menu.levelMessages[2]).append("*").append(this.menu.mapConfig.upgradeBonuses[unlocked - 1][2]).append("%#;/").append(this.menu.combatStatNames[3]).append(this.menu.levelMessages[2]).append("*").append(this.menu.mapConfig.upgradeBonuses[unlocked - 1][3]).append("%#;/").append(this.menu.levelMessages[3]).append("*").append(cost).append("#").append(this.menu.levelMessages[4]).append(";/").toString();
        // Upgrade 10 is the last one, so an extra message line is appended.
        if (unlocked == 10) {
            text = new StringBuffer().append(text).append(this.menu.levelMessages[5]).append("/").toString();
        }
        this.confirmBox.paint(graphics, new StringBuffer().append(this.menu.levelMessages[0]).append(unlocked).append(this.menu.levelMessages[1]).toString(), new StringBuffer().append(text).append(this.menu.levelMessages[6]).toString());
        DrawUtil.drawRightSoftKey(graphics, 0);
        DrawUtil.drawLeftSoftKey(graphics, 2);
        // State 2 is set by input and consumed here on the next paint; every branch below changes
        // state, so one request applies at most one purchase.
        if (this.state == 2) {
            // With enough soul power, this upgrade's flag, the cost and the four bonuses are
            // written to the shared tables; buying upgrade 10 also marks the hero as fully
            // upgraded.
            if (Balance.soulPower[this.heroId] >= cost) {
                if (unlocked == 10) {
                    Balance.fullyUpgraded[this.heroId] = true;
                }
                AudioRegistry.upgradeUnlocked[this.heroId][unlocked - 1] = true;
                Balance.soulPower[this.heroId] -= cost;
                Balance.bonusAttack[this.heroId] += this.menu.mapConfig.upgradeBonuses[unlocked - 1][0];
                Balance.bonusDefense[this.heroId] += this.menu.mapConfig.upgradeBonuses[unlocked - 1][1];
                Balance.bonusCrit[this.heroId] += this.menu.mapConfig.upgradeBonuses[unlocked - 1][2];
                Balance.bonusDodge[this.heroId] += this.menu.mapConfig.upgradeBonuses[unlocked - 1][3];
                this.state = 4;
                return;
            }
            // Otherwise the outcome depends on hasPurchased for the last item index: state 5 when
            // it reports true, else state 3.
            if (ConfigLoader.hasPurchased(GameData.items.length - 1, false)) {
                this.state = 5;
            } else {
                this.state = 3;
            }
        }
    }

    /**
     * heroId is resolved from selectedIndex before anything is drawn, so every table lookup in
     * this frame uses the selected hero.
     */
    public void paint(Graphics graphics, int x, int y) {
        if (this.selectedIndex == 0) {
            this.heroId = this.menu.game.battleScreen.leaderIndex;
        } else if (this.selectedIndex == 1) {
            this.heroId = this.menu.game.battleScreen.follower1Index;
        } else if (this.selectedIndex == 2) {
            this.heroId = this.menu.game.battleScreen.follower2Index;
        }
        switch (this.state) {
            case 0:
                paintBrowse(graphics, x, y);
                return;
            case 1:
            case 2:
                paintBuyConfirm(graphics, x, y);
                return;
            case 3:
                // Once showMessage reports true, the not-enough message returns to the confirm
                // box; with billing enabled and the game's alert open, a screen transition is
                // started as well.
                if (this.messageBox.showMessage(this.menu.levelMessages[7], graphics)) {
                    this.messageBox.init();
                    this.state = 1;
                    if (Config.billingEnabled && this.menu.game.alertOpen) {
                        GameScreen gameScreen = this.menu.game;
                        gameScreen.startTransition(1, 5, 5, false);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // After the bought message the panel returns to browsing, which now shows one more
                // dot.
                if (this.messageBox.showMessage(this.menu.levelMessages[8], graphics)) {
                    this.messageBox.init();
                    this.state = 0;
                    return;
                }
                return;
            case 5:
                // This message also leads back to the confirm box, where the purchase can be
                // requested again.
                if (this.messageBox.showMessage(this.menu.levelMessages[9], graphics)) {
                    this.messageBox.init();
                    this.state = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
