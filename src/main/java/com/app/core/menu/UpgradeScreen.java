/*
 * Lets the player buy and level up skills for each party member, paying with that hero's soul
 * power. paint is the per-frame driver: it maps tabIndex to heroId, draws the panel for the
 * current state and also applies pending transitions, including the actual purchase (state 3, in
 * drawBuyPanel) and upgrade (state 8, in drawUpgrade). The input methods only route to per-state
 * handlers that change state, so states 1, 3 and 8 are set by input and resolved on the next
 * paint. The message states show text through messageBox and move on when it reports completion.
 * The constructor loads the sprites and images, and release drops them.
 */
package com.app.core.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.ItemRenderer;
import com.game.engine.tables.FormationTable;
import com.game.engine.tables.GameData;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;
import com.app.core.ui.CharCodec;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.player.Sprite;

public class UpgradeScreen {

    /**
     * The switch statements in paint and the input methods use these values as bare literals, so
     * changing a constant here does not change those case labels. The main flow is 0 (skill grid)
     * to 1, then to 2 and 3 for buying or to 7 and 8 for upgrading.
     */
    final int STATE_CONFIRM = 8;
    final int STATE_CANCEL = 4;
    final int STATE_SELECTED = 1;
    final int STATE_DONE = 10;
    final int STATE_FAIL = 11;
    final int STATE_FAIL_UPGRADE = 12;
    final int STATE_INFO = 2;
    final int STATE_LIST = 7;
    final int STATE_MENU = 0;
    final int STATE_OPTIONS = 5;
    final int STATE_PURCHASE = 3;
    final int STATE_SUBMENU = 6;
    final int STATE_UPGRADE = 9;
    /**
     * blinkStep stays within 0..2 and blinkForward gives its direction. Both are advanced only by
     * drawSelection, once per frame.
     */
    byte blinkStep;
    boolean blinkForward;
    int state;
    /**
     * rowIndex picks one of six skill rows (0..5) and tabIndex picks a party slot within panels.
     * heroId is not set directly but derived from tabIndex at the start of each paint.
     */
    int rowIndex;
    int heroId;
    MainMenu manager;
    int tabIndex;
    InputDelegate messageBox;
    CharCodec infoText;
    /**
     * One sprite per party slot, indexed by tabIndex. Only the sprite of the current tab is ticked
     * and painted.
     */
    Sprite[] panels;
    Image wordsImage;
    Image wordImage;
    Image words1Image;
    Image siconImage;
    Image num3Image;
    Image num2Image;
    Image monImage;
    Image highlightImage;

    public UpgradeScreen(MainMenu menu) {
        this.manager = menu;
        // The array length comes from getPartyCount(), but only slots 0 to 2 are filled below, and
        // the loop after them dereferences every slot. The count must be at most 3 and must match
        // the non-null units.
        this.panels = new Sprite[menu.game.battleScreen.getPartyCount()];
        if (menu.game.battleScreen.leader != null) {
            this.panels[0] = new Sprite(menu.game.battleScreen.leader);
        }
        if (menu.game.battleScreen.follower1 != null) {
            this.panels[1] = new Sprite(menu.game.battleScreen.follower1);
        }
        if (menu.game.battleScreen.follower2 != null) {
            this.panels[2] = new Sprite(menu.game.battleScreen.follower2);
        }
        for (int i = 0; i < this.panels.length; i++) {
            this.panels[i].setVisible(true);
            this.panels[i].setAnim(4);
            this.panels[i].setPosition(57 + Config.offsetX, 147 + Config.offsetY);
        }
        this.wordsImage = RenderUtil.loadImage("/ui/words");
        this.wordImage = RenderUtil.loadImage("/ui/word");
        this.words1Image = RenderUtil.loadImage("/ui/words1");
        this.siconImage = RenderUtil.loadImage("/ui/sicon");
        this.num3Image = RenderUtil.loadImage("/ui/num3");
        this.num2Image = RenderUtil.loadImage("/ui/num2");
        this.monImage = RenderUtil.loadImage("/ui/mon");
        this.highlightImage = RenderUtil.loadImage("/ui/hl");
        // The three characters given here are the same ones the strings built in drawBuyPanel and
        // drawUpgrade place between their parts.
        this.infoText = new CharCodec('/', '+', '#');
        this.messageBox = new InputDelegate();
    }

    /**
     * Draws the buy dialog for the selected row's skill. In state 3, set by confirming in state 2,
     * it also checks the requirements and makes the purchase. Example: requiredLevel 5, soulCost
     * 200, hero level 6 with 300 soul power leaves 100, unlocks the skill and moves to
     * STATE_SUBMENU. With only 150 soul power it takes the branch below instead.
     */
    private void drawBuyPanel(Graphics g, int windowX, int windowY) {
        DrawUtil.drawBackground(g);
        RenderUtil.drawText(g, new StringBuffer().append("<").append(this.manager.tabNames[1]).append(">").toString(), windowX + 153, windowY + 17, 17, 16777215, 0);
        // Requirements are indexed by row only, so each hero pays the same level and cost for a
        // given row position.
        int requiredLevel = this.manager.mapConfig.skillRequirements[this.rowIndex][0];
        int soulCost = this.manager.mapConfig.skillRequirements[this.rowIndex][1];
        String effectDesc = new StringBuffer().append("<+").append(FormationTable.skillInfo[FormationTable.skillIds[this.heroId][this.rowIndex]][1]).append("#>/").append(this.manager.skillMessages[0]).append("+").append(requiredLevel).append("#/").append(this.manager.skillMessages[1]).append("+").append(soulCost).append("#/").append(this.manager.skillMessages[2]).toString();
        this.infoText.paint(g, this.manager.skillMessages[3], effectDesc);
        DrawUtil.drawLeftSoftKey(g, 2);
        DrawUtil.drawRightSoftKey(g, 0);
        if (this.state == 3) {
            // The level is checked before soul power, so a player short of both sees the
            // STATE_CANCEL message.
            if (Balance.getLevel(this.heroId) < requiredLevel) {
                this.state = this.STATE_CANCEL;
                return;
            }
            if (Balance.soulPower[this.heroId] < soulCost) {
                // When soul power falls short, the branch depends on whether the last entry of
                // GameData.items has been bought. If it has, the state becomes STATE_FAIL;
                // otherwise it becomes STATE_OPTIONS, whose message handler in paint can also
                // start a transition.
                if (ConfigLoader.hasPurchased(GameData.items.length - 1, false)) {
                    this.state = this.STATE_FAIL;
                    return;
                } else {
                    this.state = this.STATE_OPTIONS;
                    return;
                }
            }
            // The cost is subtracted before the skill is unlocked. STATE_SUBMENU then shows
            // message 13 in paint and returns to STATE_MENU.
            Balance.soulPower[this.heroId] -= soulCost;
            ItemRenderer.unlockSkill(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex]);
            this.state = this.STATE_SUBMENU;
        }
    }

    /**
     * Touch version of handleKeyMenu with the same wrapping. Rows wrap between 5 and 0, for
     * example down on row 5 gives row 0. Tabs wrap across panels.length. The right soft key hands
     * control back by setting the manager's state to 10.
     */
    private void handleTouchMenu(int x, int y) {
        if (RenderUtil.checkMenuHit(x, y, Config.touchDown, true)) {
            this.rowIndex++;
            if (this.rowIndex > 5) {
                this.rowIndex = 0;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchUp, true)) {
            this.rowIndex--;
            if (this.rowIndex < 0) {
                this.rowIndex = 5;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
            this.tabIndex++;
            if (this.tabIndex > this.panels.length - 1) {
                this.tabIndex = 0;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft, true)) {
            this.tabIndex--;
            if (this.tabIndex < 0) {
                this.tabIndex = this.panels.length - 1;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true) || RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
            this.state = this.STATE_SELECTED;
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.manager.state = 10;
        }
    }

    /**
     * Used on the upgrade panel (state 7). The touch goes to infoText first, then confirm sets
     * STATE_CONFIRM, which paint resolves through drawUpgrade.
     */
    private void handleTouchList(int x, int y) {
        this.infoText.pointerPressed(x, y);
        if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true) || RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
            this.state = this.STATE_CONFIRM;
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = this.STATE_MENU;
        }
    }

    /**
     * Used on the buy panel (state 2). It matches handleTouchList, except that confirm sets
     * STATE_PURCHASE, which drawBuyPanel resolves on the next frame.
     */
    private void handleTouchInfo(int x, int y) {
        this.infoText.pointerPressed(x, y);
        if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true) || RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
            this.state = this.STATE_PURCHASE;
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = this.STATE_MENU;
        }
    }

    // Red selection frame that shrinks and grows by up to two pixels.
    private void drawSelection(Graphics g, int rectX, int rectY, int rectWidth, int rectHeight) {
        // Per frame, blinkStep runs 0,1,2,1,0,0,1,2,... because the frame that turns the direction
        // forward at 0 does not change the step. The rectangle is inset by blinkStep on each side.
        // For a 117x20 row, the width goes 116, 114, 112 and the height 21, 19, 17.
        if (this.blinkForward) {
            this.blinkStep++;
            if (this.blinkStep == 2) {
                this.blinkForward = false;
            }
        } else if (this.blinkStep == 0) {
            this.blinkForward = true;
        } else {
            this.blinkStep--;
        }
        g.setColor(16711680);
        g.drawRect(this.blinkStep + rectX, (this.blinkStep + rectY) - 1, (rectWidth - 1) - (this.blinkStep << 1), (rectHeight + 1) - (this.blinkStep << 1));
    }

    /**
     * Each direction accepts both the navigation key and its number-pad twin (8, 2, 6, 4). Fire, 5
     * and the left soft key all select.
     */
    private void handleKeyMenu(int keyCode) {
        if (keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
            this.rowIndex++;
            if (this.rowIndex > 5) {
                this.rowIndex = 0;
            }
        } else if (keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
            this.rowIndex--;
            if (this.rowIndex < 0) {
                this.rowIndex = 5;
            }
        } else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6) {
            this.tabIndex++;
            if (this.tabIndex > this.panels.length - 1) {
                this.tabIndex = 0;
            }
        } else if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4) {
            this.tabIndex--;
            if (this.tabIndex < 0) {
                this.tabIndex = this.panels.length - 1;
            }
        } else if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
            this.state = this.STATE_SELECTED;
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.manager.state = 10;
        }
    }

    /**
     * Key version of handleTouchList. Every key is passed to infoText before the confirm and back
     * checks.
     */
    private void handleKeyList(int keyCode) {
        this.infoText.keyPressed(keyCode);
        if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
            this.state = this.STATE_CONFIRM;
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.state = this.STATE_MENU;
        }
    }

    /**
     * Key version of handleTouchInfo, with the same order: infoText first, then the state change.
     */
    private void handleKeyInfo(int keyCode) {
        this.infoText.keyPressed(keyCode);
        if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
            this.state = this.STATE_PURCHASE;
        } else if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.state = this.STATE_MENU;
        }
    }

    /**
     * Draws the skill grid screen: the hero sprite and name, six skill rows with the blinking
     * selection, the details of the selected skill and the hero's soul power. In state 1 it also
     * decides which panel to open.
     */
    private void drawMain(Graphics graphics, int windowX, int windowY) {
        DrawUtil.drawBackground(graphics);
        RenderUtil.drawText(graphics, new StringBuffer().append("<").append(this.manager.tabNames[1]).append(">").toString(), windowX + 153, windowY + 17, 17, 16777215, 0);
        DrawUtil.drawPanel(graphics, windowX + 23, windowY + 64, 68, 131, true);
        // Only the visible tab's sprite is ticked, so the other heroes' animations do not advance
        // while hidden.
        this.panels[this.tabIndex].tick();
        this.panels[this.tabIndex].paint(graphics);
        DrawUtil.drawBar(graphics, windowX + 29, ((windowY + 84) + 38) - 5, 56, true);
        graphics.setClip(windowX + 38, (windowY + 153) - 5, 37, 13);
        // wordImage holds one 13-pixel band per hero. Shifting it up by heroId*13 under the
        // 37x13 clip shows only that band; for example, heroId 2 draws the strip 26 pixels
        // higher.
        graphics.drawImage(this.wordImage, (windowX + 38) - 50, ((windowY + 153) - 5) - (this.heroId * 13), 20);
        // The clip has to be restored to the full screen here, or every later drawing on this
        // frame would be cut to the 37x13 name box.
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        DrawUtil.drawPanel(graphics, windowX + 94, windowY + 64, 123, 131, true);
        // Six row backgrounds spaced 21 pixels apart with height 20, matching rowIndex 0..5 and
        // the 21-pixel step that drawSelection uses.
        for (int row = 0; row < 6; row++) {
            RenderUtil.fillBlock(graphics, windowX + 97, (windowY + 67) + (row * 21), 117, 20, 1811939328);
        }
        ItemRenderer.drawSkillList(graphics, this.heroId, this.wordsImage, this.siconImage, this.words1Image, this.num3Image, windowX + 97, windowY + 67);
        drawSelection(graphics, windowX + 97, (windowY + 67) + (this.rowIndex * 21), 117, 20);
        DrawUtil.drawPanel(graphics, windowX + 94, windowY + 64, 123, 131, false);
        DrawUtil.drawPanel(graphics, windowX + 23, windowY + 198, 194, 96, true);
        ItemRenderer.drawSkillInfo(graphics, this.words1Image, this.num3Image, this.heroId, this.rowIndex, (windowX + 33), (windowY + 207), 5);
        DrawUtil.drawRightSoftKey(graphics, 0);
        // The left button follows the rule of the STATE_SELECTED branch below. It shows label 2
        // for an unowned skill, label 9 for an owned skill below level 10, and nothing at level
        // 10, where confirming just returns to STATE_MENU.
        int level = ItemRenderer.getSkillLevel(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex]);
        if (ItemRenderer.hasSkill(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex])) {
            if (level < 10) {
                DrawUtil.drawLeftSoftKey(graphics, 9);
            }
        } else {
            DrawUtil.drawLeftSoftKey(graphics, 2);
        }
        graphics.drawImage(this.monImage, windowX + 66, windowY + 293 + Config.bottomOffset, 20);
        graphics.drawImage(this.highlightImage, windowX + 66, windowY + 293 + Config.bottomOffset, 20);
        // Draws the current hero's soul power, the same value drawBuyPanel and drawUpgrade compare
        // costs against.
        RenderUtil.drawNumberAligned(this.num2Image, graphics, Balance.soulPower[this.heroId], windowX + 118, (windowY + 302) + Config.bottomOffset, 7, 10, true, false, 0);
        // Selection confirmed: buy an unowned skill, or upgrade an owned one below level 10
        if (this.state == STATE_SELECTED) {
            if (ItemRenderer.hasSkill(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex])) {
                if (level < 10) {
                    this.state = this.STATE_LIST;
                } else {
                    this.state = this.STATE_MENU;
                }
            } else {
                this.state = this.STATE_INFO;
            }
            // infoText.init() runs on every confirm, including the level-10 case that goes
            // straight back to STATE_MENU.
            this.infoText.init();
        }
    }

    /**
     * Draws the upgrade dialog and, in state 8, performs the upgrade. The cost is
     * upgradeCostPerLevel times the current level. Example: 50 per level at level 3 costs 150, and
     * the text shows levels 3 and 4. Unlike buying, no hero level is checked.
     */
    private void drawUpgrade(Graphics g, int windowX, int windowY) {
        DrawUtil.drawBackground(g);
        RenderUtil.drawText(g, new StringBuffer().append("<").append(this.manager.tabNames[1]).append(">").toString(), windowX + 153, windowY + 17, 17, 16777215, 0);
        int level = ItemRenderer.getSkillLevel(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex]);
        int upgradeCost = this.manager.mapConfig.upgradeCostPerLevel * level;
        String upgradeInfo = new StringBuffer().append("<+").append(FormationTable.skillInfo[FormationTable.skillIds[this.heroId][this.rowIndex]][1]).append("#>/").append(this.manager.skillMessages[4]).append("+").append(level).append("#").append(this.manager.skillMessages[5]).append("./").append(this.manager.skillMessages[6]).append("+").append(level + 1).append("#").append(this.manager.skillMessages[5]).append("./").append(this.manager.skillMessages[7]).append("+").append(upgradeCost).append("#").append(this.manager.skillMessages[8]).append("").append("./").append(this.manager.skillMessages[9]).toString();

        this.infoText.paint(g, this.manager.skillMessages[10], upgradeInfo);
        DrawUtil.drawLeftSoftKey(g, 9);
        DrawUtil.drawRightSoftKey(g, 0);
        // The literal 8 is STATE_CONFIRM. A shortfall chooses between STATE_FAIL_UPGRADE and
        // STATE_UPGRADE by the same purchase check that drawBuyPanel uses.
        if (this.state == 8) {
            if (Balance.soulPower[this.heroId] < upgradeCost) {
                if (ConfigLoader.hasPurchased(GameData.items.length - 1, false)) {
                    this.state = this.STATE_FAIL_UPGRADE;
                    return;
                } else {
                    this.state = this.STATE_UPGRADE;
                    return;
                }
            }
            // The state moves to STATE_DONE before the soul power is paid. paint then shows
            // message 15 and returns to STATE_MENU.
            this.state = 10;
            Balance.soulPower[this.heroId] -= upgradeCost;
            // upgradeSkill is given the hero's slot for the skill from getSkillSlot, while
            // unlockSkill in drawBuyPanel takes the skill id itself.
            ItemRenderer.upgradeSkill(this.heroId, ItemRenderer.getSkillSlot(this.heroId, FormationTable.skillIds[this.heroId][this.rowIndex]));
        }
    }

    // Input is ignored while a pending purchase or upgrade is resolved in paint.
    public void pointerPressed(int x, int y) {
        if (this.state != 1 && this.state != 8 && this.state != 3) {
            // Panels 0, 7 and 2 have their own handlers. Every message state forwards the touch to
            // messageBox, and any other state drops it.
            switch (this.state) {
                case 0:
                    handleTouchMenu(x, y);
                    return;
                case 7:
                    handleTouchList(x, y);
                    return;
                case 2:
                    handleTouchInfo(x, y);
                    return;
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                    this.messageBox.handleTouch(x, y);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Drags matter only on the buy and upgrade panels, where they go to infoText.
     */
    public void pointerDragged(int x, int y) {
        if (this.state != 1 && this.state != 8 && this.state != 3) {
            switch (this.state) {
                case 2:
                case 7:
                    this.infoText.pointerDragged(x, y);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Same routing as pointerPressed, using the key handlers and messageBox.handleKey.
     */
    public void keyPressed(int keyCode) {
        if (this.state != 1 && this.state != 8 && this.state != 3) {
            switch (this.state) {
                case 0:
                    handleKeyMenu(keyCode);
                    return;
                case 7:
                    handleKeyList(keyCode);
                    return;
                case 2:
                    handleKeyInfo(keyCode);
                    return;
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                    this.messageBox.handleKey(keyCode);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Like pointerDragged, only the two text panels pass releases on, here to infoText.
     */
    public void keyReleased(int keyCode) {
        if (this.state != 1 && this.state != 8 && this.state != 3) {
            switch (this.state) {
                case 2:
                case 7:
                    this.infoText.keyReleased(keyCode);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Drops every reference the screen holds. Each sprite's texture is cleared before the sprite
     * itself, and the panel loop dereferences every slot just as the constructor does. After this
     * call paint and the input methods cannot be used.
     */
    public void release() {
        if (this.manager != null) {
            this.manager = null;
        }
        if (this.wordsImage != null) {
            this.wordsImage = null;
        }
        if (this.words1Image != null) {
            this.words1Image = null;
        }
        if (this.wordImage != null) {
            this.wordImage = null;
        }
        if (this.siconImage != null) {
            this.siconImage = null;
        }
        if (this.num3Image != null) {
            this.num3Image = null;
        }
        if (this.num2Image != null) {
            this.num2Image = null;
        }
        if (this.monImage != null) {
            this.monImage = null;
        }
        if (this.highlightImage != null) {
            this.highlightImage = null;
        }
        if (this.panels != null) {
            for (int i = 0; i < this.panels.length; i++) {
                this.panels[i].texture = null;
                this.panels[i] = null;
            }
            this.panels = null;
        }
        if (this.infoText != null) {
            this.infoText = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
    }

    /**
     * Called every frame. The states that carry a pending action (1, 3, 8) share their drawing
     * code with 0, 2 and 7, so the panel is still drawn on the frame where the action is applied.
     */
    public void paint(Graphics g, int xPos, int yPos) {
        // heroId is recomputed from tabIndex every frame before any drawing, so a tab change
        // takes effect before the next cost or skill lookup. A tabIndex above 2 keeps the previous
        // hero.
        if (this.tabIndex == 0) {
            this.heroId = this.manager.game.battleScreen.leaderIndex;
        } else if (this.tabIndex == 1) {
            this.heroId = this.manager.game.battleScreen.follower1Index;
        } else if (this.tabIndex == 2) {
            this.heroId = this.manager.game.battleScreen.follower2Index;
        }

        switch (this.state) {
            case 0:
            case 1:
                drawMain(g, xPos, yPos);
                break;
            case 2:
            case 3:
                drawBuyPanel(g, xPos, yPos);
                break;
            case 4:
                // When showMessage returns true, messageBox is re-initialised before the state
                // changes, so the next message starts from its initial state. Here the
                // too-low-level message leads back to the buy panel.
                if (this.messageBox.showMessage(this.manager.skillMessages[11], g)) {
                    this.messageBox.init();
                    this.state = STATE_INFO;
                    break;
                }
                break;
            case 5:
                if (this.messageBox.showMessage(this.manager.skillMessages[12], g)) {
                    this.messageBox.init();
                    this.state = STATE_INFO;
                    // After this message the buy panel returns, and when Config.billingEnabled and
                    // the game's alertOpen are both true, the game also starts a transition.
                    if (Config.billingEnabled && this.manager.game.alertOpen) {
                        this.manager.game.startTransition(1, 5, 5, false);
                    }
                }
                break;
            case 6:
                // The purchase success message leads back to the skill grid.
                if (this.messageBox.showMessage(this.manager.skillMessages[13], g)) {
                    this.messageBox.init();
                    this.state = this.STATE_MENU;
                    break;
                }
                break;
            case 7:
            case 8:
                drawUpgrade(g, xPos, yPos);
                break;
            case 9:
                // The upgrade counterpart of case 5: it returns to the upgrade panel and can start
                // the same transition.
                if (this.messageBox.showMessage(this.manager.skillMessages[14], g)) {
                    this.messageBox.init();
                    this.state = this.STATE_LIST;
                    if (Config.billingEnabled && this.manager.game.alertOpen) {
                        this.manager.game.startTransition(1, 5, 5, false);
                    }
                }
                break;
            case 10:
                // The upgrade success message set by drawUpgrade also leads back to the skill
                // grid.
                if (this.messageBox.showMessage(this.manager.skillMessages[15], g)) {
                    this.messageBox.init();
                    this.state = this.STATE_MENU;
                    break;
                }
                break;
            case 11:
                // Cases 11 and 12 show the same message 16. 11 comes from a failed purchase and
                // returns to the buy panel, and 12 comes from a failed upgrade and returns to the
                // upgrade panel.
                if (this.messageBox.showMessage(this.manager.skillMessages[16], g)) {
                    this.messageBox.init();
                    this.state = this.STATE_INFO;
                    break;
                }
                break;
            case 12:
                if (this.messageBox.showMessage(this.manager.skillMessages[16], g)) {
                    this.messageBox.init();
                    this.state = this.STATE_LIST;
                    break;
                }
                break;
        }

    }

}
