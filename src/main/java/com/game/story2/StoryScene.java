/*
 * Scripts one stretch of the story as a set of cutscenes, each made of walks, dialog, fades,
 * flashes, reveals and hides that it calls on the inherited base scene. Each progress id has two
 * halves: an enterSceneN method that places the camera, players, actors and assets, and an
 * updateSceneN method that runs the steps. init() and drawOverlay() pick these halves through two
 * switches on GameState.progress, and both switches list the same ids. Scenes end by raising
 * game.sceneDone, calling changeMap or calling runFadeOut, a few after writing a new
 * GameState.progress; scene 177 instead pauses the game screen and sets its state. Two helpers
 * rebuild party members before scenes 33 and 149, and scene 9 keeps two images and a bobbing and
 * reveal animation in fields.
 */
package com.game.story2;

import com.game.core.config.Config;
import com.game.app.scene.Game;
import com.game.core.data.AssetCache;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.RenderUtil;

/**
 * Cutscene driver for this part of the story, keyed by GameState.progress. init() runs the matching
 * enterSceneN once, and drawOverlay() runs the matching updateSceneN every frame. Each update
 * method is a state machine on the inherited stepCount. A case repeats every frame until its call
 * returns true, then assigns the next step, so the running order comes from those assignments and
 * not from case order. Negative and three-digit cases are detours between the positive steps.
 * Cases that only call playDialog, showMessage or showSavePrompt never assign stepCount here; they
 * move on only when stepCount is set by another path.
 */
public class StoryScene extends com.game.story.StoryScene {

    /**
     * Vertical offset of bobbingTitleImage in drawBobbingPanel. From a fresh start the drawn values run
     * 0,1,2,3,4,3,2,1,0,-1 and then repeat, a 10-frame cycle.
     */
    int bobStep;
    /**
     * Direction flag for bobStep: false while the offset climbs and true while it falls.
     * drawBobbingPanel sets it to true after drawing an offset of 3, and back to false after
     * drawing -1, when it also resets the offset to 0.
     */
    boolean bobReversed;
    /**
     * Loaded by loadImages from enterScene9 and drawn by drawBobbingPanel with its top at y 125;
     * updateScene9 also uses its height to size the black cover it shrinks. It is null before
     * enterScene9 runs and after releaseImages, so the cases of updateScene9 that read its height
     * depend on enterScene9 having run for this progress first.
     */
    Image panelImage;
    /**
     * Second scene-9 image, drawn with its top at bobStep + 20, so as bobStep runs from -1 to 4
     * the top edge moves between y 19 and y 24.
     */
    Image bobbingTitleImage;
    /**
     * How far, in pixels, case 12 of updateScene9 has uncovered panelImage. It starts from the
     * field default 0, grows by 2 on each call of that case, and no other code here reads it.
     */
    int revealOffset;

    /**
     * Hands the game to the inherited scene; the step code then reaches maps, party changes, pause
     * state and the sceneDone flag through the inherited this.game field.
     */
    public StoryScene(Game game) {
        super(game);
    }

    /**
     * Walks player 1 up to 534 and then right to 154, waits for the scene end and fades.
     * enterScene115 started player 1 at 98,700 and put member 0 into party slot 1.
     */
    private void updateScene115(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkUp(1, 534)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkRight(1, 154)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                // On the call where the fade completes, progress is set to 119 before sceneDone is
                // raised, so both are in place together. 119 is not one of the ids either switch
                // in this class dispatches.
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 119;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -2, 4, 5, with no cases 2 or 3. After dialog 9 it sets a flag on actor 3; after
     * tick(15) it puts sprite 3 on frame 2; the -2 detour adds a second tick(15) before the
     * scene-end wait. Case 5 changes to map 16 and shows player 1, which enterScene113 hid, and
     * assigns no further step.
     */
    private void updateScene113(Graphics g) {
        switch (stepCount) {
            case -2:
                if (tick(15)) {
                    stepCount = 4;
                }
                break;
            case 0:
                if (playDialog(g, 9)) {
                    setActorFlag(3, 0, true);
                    stepCount = 1;
                }
                break;
            case 1:
                // Sprite 3's frame is changed here rather than in case 0, so the flag set on actor
                // 3 after the dialog has a tick(15) of its own before the sprite changes.
                if (tick(15)) {
                    setSpriteFrame(3, 2);
                    stepCount = -2;
                }
                break;
            case 4:
                if (waitSceneEnd(g)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(16, 1);
                    setPlayerVisible(1, true);
                }
                break;
        }
    }

    /**
     * There is no case 1: case 0 jumps straight to 2 once player 1 reaches 525, so stepCount never
     * holds 1 on this path. The scene ends by raising sceneDone without writing a new progress.
     */
    private void updateScene111(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkUp(1, 525)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 through 20 in order. Cases 0 to 5 move players 1 and 2 together, each case advancing
     * only on the walk whose result is tested. The scene then fades out for the first narration,
     * fades back in for dialog, narrates again with new lines, and ends with progress 109. Cases
     * 11 and 17 only play dialog, so reaching 12 and 18 needs stepCount set elsewhere.
     */
    private void updateScene107(Graphics g) {
        switch (stepCount) {
            case 0:
                // The untested walk still gets its update on this call, but once player 2 arrives
                // the step moves on and player 1 is no longer driven toward 404; case 1 walks it
                // toward 364 instead.
                walkUp(1, 404);
                if (walkUp(2, 364)) {
                    stepCount = 1;
                }
                break;
            case 1:
                walkRight(2, 224);
                if (walkUp(1, 364)) {
                    stepCount = 2;
                }
                break;
            case 2:
                walkRight(1, 246);
                if (walkRight(2, 286)) {
                    stepCount = 3;
                }
                break;
            case 3:
                walkUp(1, 343);
                if (walkRight(2, 310)) {
                    stepCount = 4;
                }
                break;
            case 4:
                walkUp(2, 326);
                if (walkUp(1, 326)) {
                    // Player 1 gets frame 7 as soon as it reaches 326, while case 5 keeps walking
                    // player 2 to the same 326 and then gives it frame 6, so the two arrivals are
                    // handled one after the other.
                    setPlayerFrame(1, 7);
                    stepCount = 5;
                }
                break;
            case 5:
                if (walkUp(2, 326)) {
                    setPlayerFrame(2, 6);
                    stepCount = 6;
                }
                break;
            case 6:
                if (tick(10)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (playDialog(g, 13)) {
                    stepCount = 8;
                }
                break;
            case 8:
                // Everything in this block happens on the one call where fadeIn first returns
                // true: the camera moves to -8,0, party member 2 is removed, player 1 is
                // repositioned, the game is paused, and actors 0 and 1 are hidden. The pause is
                // lifted in case 9 only after the narration ends.
                if (RenderUtil.fadeIn(g)) {
                    setCameraPos(-8, 0);
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    setPlayerState(1, 283, 126, 4);
                    this.game.setPaused(true);
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, false);
                    stepCount = 9;
                }
                break;
            case 9:
                // This first narration reads the four lines that enterScene107 set; case 14
                // replaces them before the second narration in case 15.
                if (showNarration(g)) {
                    this.game.setPaused(false);
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 11;
                }
                break;
            case 11:
                playDialog(g, 15);
                break;
            case 12:
                if (revealTarget(g, 2)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (playDialog(g, 19)) {
                    stepCount = 14;
                }
                break;
            case 14:
                // Dims the view and loads two new lines for the narration of case 15; case 15
                // clears the dimming when that narration ends, and case 16 fades back out.
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(true);
                    setLines(new String[]{"\u63a5\u8fc7\u4fe1\u7eb8\u5c55\u5f00\u4e00\u770b\uff0c\u4e0a\u9762\u53ea\u6709\u5341\u4e2a\u5b57\u3002",
                            "\u5f90\u4e91\u8d8a\u672a\u5fc5\u4e0d\u5982\u6d1b\u6653\u98ce\u3002"});
                    stepCount = 15;
                }
                break;
            case 15:
                if (showNarration(g)) {
                    setDimmed(false);
                    stepCount = 16;
                }
                break;
            case 16:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 17;
                }
                break;
            case 17:
                playDialog(g, 23);
                break;
            case 18:
                // Hides target 2, which case 12 revealed, once the dialog that case 17 plays has
                // been moved past.
                if (hideTarget(g, 2)) {
                    stepCount = 19;
                }
                break;
            case 19:
                if (waitSceneEnd(g)) {
                    stepCount = 20;
                }
                break;
            case 20:
                // Makes the first role's sprite visible again and writes progress 109, which
                // neither switch here lists, before raising sceneDone on the same call.
                if (RenderUtil.fadeIn(g)) {
                    this.game.roleGroup.roles[0].sprite.setVisible(true);
                    GameState.progress = 109;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Starts with the title card whose three lines enterScene105 set while also pausing the game.
     * There is no case 5: case 4 jumps to 6 once both players reach their spots and are turned.
     */
    private void updateScene105(Graphics g) {
        switch (stepCount) {
            case 0:
                // Unpauses on the call where the title card reports done; enterScene105 paused the
                // game so the card runs with the game held.
                if (showTitleCard(g)) {
                    this.game.setPaused(false);
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                // Players 1 and 2 move together; only player 2's walk is tested here, and only
                // player 1's in the next case, where player 2 is already heading for a new target.
                walkUp(1, 556);
                if (walkUp(2, 526)) {
                    stepCount = 3;
                }
                break;
            case 3:
                walkRight(2, 130);
                if (walkUp(1, 526)) {
                    stepCount = 4;
                }
                break;
            case 4:
                walkRight(1, 154);
                if (walkRight(2, 184)) {
                    setPlayerFrame(2, 6);
                    setPlayerFrame(1, 7);
                    stepCount = 6;
                }
                break;
            case 6:
                if (waitSceneEnd(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2. Case 0 reveals targets -1 and -2 while players 1 and 2 are still hidden by
     * enterScene65, then the scene waits and fades.
     */
    private void updateScene65(Graphics g) {
        switch (stepCount) {
            case 0:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (waitSceneEnd(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                // sceneDone is raised first, and player 1's frame and both players' visibility are
                // set after it on the same call.
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                    setPlayerFrame(1, 4);
                    setPlayerVisible(1, true);
                    setPlayerVisible(2, true);
                }
                break;
        }
    }

    /**
     * Cases 0, 2 and 4 only play dialog, so cases 1, 3 and 5 are reached only after stepCount is
     * set elsewhere. Case 1 scrolls with scrollVertical(-280, 3) while sprite 0 plays once at
     * 240,145. The last case removes party members 2 and 3, which enterScene69 filled along with
     * slot 1.
     */
    private void updateScene69(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 6);
                break;
            case 1:
                scrollVertical(-280, 3);
                // On the call where the sprite finishes, the step moves to 2 and sprites 0 to 3
                // are all put on frame 4 together.
                if (playSpriteOnce(g, 0, new int[]{240, 145}, true)) {
                    stepCount = 2;
                    setSpriteFrame(0, 4);
                    setSpriteFrame(1, 4);
                    setSpriteFrame(2, 4);
                    setSpriteFrame(3, 4);
                }
                break;
            case 2:
                playDialog(g, 7);
                break;
            case 3:
                if (revealCell(g, 4, 0)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 10);
                break;
            case 5:
                if (runAction(4, 0)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (waitSceneEnd(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                // Assigns no next step; party members 2 and 3 are removed on each call where
                // runFadeOut returns true.
                if (runFadeOut(g)) {
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    this.game.gameScreen.battleScreen.removePartyMember(3);
                }
                break;
        }
    }

    /**
     * Runs 0, -1, 1, 3, 4, 5, 6, 7, then 8 to 16; there is no case 2, and cases 7 and 9 only play
     * dialog, so 8 and 10 need outside step changes. enterScene71 starts the scene dimmed. Case 0
     * clears the dimming when the first sprite finishes, the -1 detour blinks and dims again, and
     * case 1 clears it after dialog 2. Case 16 writes progress 73, which neither switch lists, and
     * changes to map 7.
     */
    private void updateScene71(Graphics g) {
        switch (stepCount) {
            case -1:
                drawBlink(g);
                if (tick(15)) {
                    setDimmed(true);
                    stepCount = 1;
                }
                break;
            case 0:
                // Undims as it moves to -1, so the blink of the -1 detour is drawn undimmed before
                // -1 dims again.
                if (playSpriteOnce(g, 0, new int[]{205, 150}, true)) {
                    stepCount = -1;
                    setDimmed(false);
                }
                break;
            case 1:
                if (playDialog(g, 2)) {
                    setDimmed(false);
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (playDialog(g, 4)) {
                    setActorFlag(7, 0, true);
                    setPlayerVisible(1, false);
                    stepCount = 5;
                }
                break;
            case 5:
                if (playDialog(g, 13)) {
                    stepCount = 6;
                }
                break;
            case 6:
                scrollVertical(-260, 4);
                if (playSpriteOnce(g, 1, new int[]{227, 170, 181, 210, 273, 210}, true)) {
                    stepCount = 7;
                }
                break;
            case 7:
                playDialog(g, 14);
                break;
            case 8:
                if (hideCells(g, new int[][]{{3, 0}, {3, 1}, {5, 0}, {5, 1}})) {
                    stepCount = 9;
                }
                break;
            case 9:
                playDialog(g, 15);
                break;
            case 10:
                if (hideCells(g, new int[][]{{4, 0}})) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (tick(10)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (revealCell(g, 1, 0)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (waitSceneEnd(g)) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (hideCell(g, 1, 0)) {
                    stepCount = 15;
                }
                break;
            case 15:
                // Cases 12 to 14 reveal cell 1,0, wait for the scene end and hide the cell again;
                // this case then hides targets 7, -2 and 0 together before the fade.
                if (hideTargets(g, new int[]{7, -2, 0})) {
                    stepCount = 16;
                }
                break;
            case 16:
                // No further step: each call where the fade reports done writes progress 73 and
                // calls changeMap(7, 1).
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 73;
                    this.game.changeMap(7, 1);
                }
                break;
        }
    }

    /**
     * Runs 0 to 11, with case 3 needing an outside step change. Player 1 walks down, right and
     * down. Case 4 reveals target -2 while player 2 is still hidden by enterScene47.
     */
    private void updateScene47(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkDown(1, 180)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkRight(1, 256)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (walkDown(1, 240)) {
                    stepCount = 3;
                }
                break;
            case 3:
                playDialog(g, 1);
                break;
            case 4:
                if (revealTarget(g, -2)) {
                    setPlayerFrame(1, 5);
                    stepCount = 5;
                }
                break;
            case 5:
                if (tick(10)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (playDialog(g, 2)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (walkDown(1, 260)) {
                    stepCount = 8;
                }
                break;
            case 8:
                // Hide, reposition, reveal: target -2 is hidden first, player 2 is placed at
                // 256,300 with state 5 on the same call, and case 9 reveals the target again.
                if (hideTarget(g, -2)) {
                    setPlayerState(2, 256, 300, 5);
                    stepCount = 9;
                }
                break;
            case 9:
                if (revealTarget(g, -2)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (waitSceneEnd(g)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                    setPlayerFrame(1, 4);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, -5, 5, 6, 7, 8, 9, -10, 10, 11, 12, 13; cases 2 and 10 only play dialog.
     * The -5 and -10 detours add tick waits, and -10 also sets player 2's y offset to 3, which
     * case 11 raises to 33 once runAction(101, 0) completes. Case 13 repeats runFadeOut with no
     * next step.
     */
    private void updateScene49(Graphics g) {
        switch (stepCount) {
            case -10:
                if (tick(10)) {
                    setOffsetY(2, 3);
                    stepCount = 10;
                }
                break;
            case -5:
                if (tick(5)) {
                    stepCount = 5;
                }
                break;
            case 0:
                walkDown(2, 400);
                if (walkDown(1, 450)) {
                    stepCount = 1;
                }
                break;
            case 1:
                // drawFlash is called on every call of this case, so it draws for the whole
                // tick(5) wait, not only its first call; the same holds for the other flash and
                // blink cases in this class.
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 2;
                }
                break;
            case 2:
                playDialog(g, 1);
                break;
            case 3:
                if (hideTarget(g, -2)) {
                    setPlayerState(2, 164, 500, 4);
                    stepCount = 4;
                }
                break;
            case 4:
                if (revealTarget(g, -2)) {
                    stepCount = -5;
                }
                break;
            case 5:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (hideTargets(g, new int[]{-1, -2})) {
                    stepCount = 7;
                    // Both players are placed while hidden: after hideTargets has finished and
                    // before the sprite plays in case 7 and revealTargets shows them again in case
                    // 8.
                    setPlayerState(2, 229, 535, 5);
                    setPlayerState(1, 199, 545, 5);
                }
                break;
            case 7:
                scrollVertical(-280, 4);
                if (playSpriteOnce(g, 0, new int[]{224, 205}, false)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (revealTarget(g, 0)) {
                    stepCount = -10;
                }
                break;
            case 10:
                playDialog(g, 8);
                break;
            case 11:
                // Player 2's offset is changed only when runAction(101, 0) reports done, from the
                // 3 set in the -10 detour to 33.
                if (runAction(101, 0)) {
                    setOffsetY(2, 33);
                    stepCount = 12;
                }
                break;
            case 12:
                if (waitSceneEnd(g)) {
                    stepCount = 13;
                }
                break;
            case 13:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, -5, -6, 5 to 13, -14, 14, 15. Case 0 plays dialog 8 and waits for an
     * outside step change; case 2 plays dialog 8 again and advances by itself. In case 5 player 1
     * walks right to 444 and is hidden; in case 8 player 2 walks to 454 and is hidden.
     */
    private void updateScene51(Graphics g) {
        switch (stepCount) {
            case -14:
                if (tick(10)) {
                    stepCount = 14;
                }
                break;
            case -6:
                if (revealTarget(g, -1)) {
                    stepCount = 5;
                }
                break;
            case -5:
                // The -5/-6 detour hides target -1, places player 1 at 259,535 with state 7 in
                // between, and reveals it again before the walk of case 5.
                if (hideTarget(g, -1)) {
                    setPlayerState(1, 259, 535, 7);
                    stepCount = -6;
                }
                break;
            case 0:
                playDialog(g, 8);
                break;
            case 1:
                if (hideTarget(g, 0)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 8)) {
                    setPlayerFrame(2, 6);
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 10)) {
                    setPlayerFrame(1, 7);
                    stepCount = 4;
                }
                break;
            case 4:
                if (playDialog(g, 11)) {
                    stepCount = -5;
                }
                break;
            case 5:
                if (walkRight(1, 444)) {
                    setPlayerFrame(2, 7);
                    setPlayerVisible(1, false);
                    stepCount = 6;
                }
                break;
            case 6:
                if (playDialog(g, 12)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (tick(5)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (walkRight(2, 454)) {
                    setPlayerVisible(2, false);
                    stepCount = 9;
                }
                break;
            case 9:
                if (revealTarget(g, 0)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (playDialog(g, 13)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (hideTarget(g, 0)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (tick(10)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (revealTarget(g, 1)) {
                    stepCount = -14;
                }
                break;
            case 14:
                if (waitSceneEnd(g)) {
                    stepCount = 15;
                }
                break;
            case 15:
                // On the fade call it sets party slot 1, removes slot 2 and changes to map 6;
                // there is no next step.
                if (RenderUtil.fadeIn(g)) {
                    this.game.gameScreen.battleScreen.setPartyMember(1, 0);
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    this.game.changeMap(6, 1);
                }
                break;
        }
    }

    /**
     * Case 0 narrates the lines enterScene53 set. Once that narration ends, the lines are replaced
     * with a three-entry set that the title card of case 1 shows.
     */
    private void updateScene53(Graphics g) {
        switch (stepCount) {
            case 0:
                if (showNarration(g)) {
                    // The new lines are set on the same call that advances to 1, so they are in
                    // place before showTitleCard first runs.
                    setLines(new String[]{"\u7b2c\u4e00\u7ae0", "", "\u7ec8"});
                    stepCount = 1;
                }
                break;
            case 1:
                if (showTitleCard(g)) {
                    this.game.changeMap(5, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, -3, -2, 3, 4, 5, -5, 6; cases 1 and 4 wait on dialog. Player 1 starts hidden
     * by enterScene45 and walks down to 700 in case 5, then is hidden again before the -5
     * scene-end wait.
     */
    private void updateScene45(Graphics g) {
        switch (stepCount) {
            case -5:
                if (waitSceneEnd(g)) {
                    stepCount = 6;
                }
                break;
            case -3:
                // On the reveal call actor 0 is hidden and actor 1 shown; -2 then shows actor 2
                // after dialog 5.
                if (revealTarget(g, -1)) {
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, true);
                    stepCount = -2;
                }
                break;
            case -2:
                if (playDialog(g, 5)) {
                    setActorVisibleAt(2, true);
                    stepCount = 3;
                }
                break;
            case 0:
                if (tick(15)) {
                    stepCount = 1;
                }
                break;
            case 1:
                playDialog(g, 3);
                break;
            case 2:
                if (tick(10)) {
                    stepCount = -3;
                }
                break;
            case 3:
                if (tick(10)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 42);
                break;
            case 5:
                // The scene-end wait for this path sits in the -5 detour, and case 6 changes to
                // map 6 with no next step.
                if (walkDown(1, 700)) {
                    setPlayerVisible(1, false);
                    stepCount = -5;
                }
                break;
            case 6:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(6, 1);
                }
                break;
        }
    }

    /**
     * The title card uses the single line and the dimming set by enterScene43; the dimming is
     * cleared on the same call the card ends, then the view fades out, waits and fades to map 3.
     */
    private void updateScene43(Graphics g) {
        switch (stepCount) {
            case 0:
                if (showTitleCard(g)) {
                    stepCount = 1;
                    setDimmed(false);
                }
                break;
            case 1:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(3, 1);
                }
                break;
        }
    }

    /**
     * Runs 0 to 6, 7, -8, 8, 9 to 12; cases 6 and 8 wait on dialog. Actor 0 is revealed and walks
     * right to 372. After the flash of case 7, the -8 detour reveals actors 1, 2 and 3 together.
     * Case 9 scrolls the camera to 0,0, and case 12 shows player 1, hidden by enterScene35, as it
     * raises sceneDone.
     */
    private void updateScene35(Graphics g) {
        switch (stepCount) {
            case -8:
                if (revealTargets(g, new int[]{1, 2, 3})) {
                    stepCount = 8;
                }
                break;
            case 0:
                if (revealTarget(g, 0)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkActorRight(0, 372)) {
                    setSpriteFrame(0, 4);
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 3)) {
                    stepCount = 3;
                }
                break;
            case 3:
                // Cases 3 to 5 step sprite 0 through frames 5 and 6 and back to 4, each change
                // after its own tick(20).
                if (tick(20)) {
                    setSpriteFrame(0, 5);
                    stepCount = 4;
                }
                break;
            case 4:
                if (tick(20)) {
                    setSpriteFrame(0, 6);
                    stepCount = 5;
                }
                break;
            case 5:
                if (tick(20)) {
                    setSpriteFrame(0, 4);
                    stepCount = 6;
                }
                break;
            case 6:
                playDialog(g, 5);
                break;
            case 7:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -8;
                }
                break;
            case 8:
                playDialog(g, 7);
                break;
            case 9:
                if (scrollCameraTo(0, 0)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (walkActorDown(4, 112)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (waitSceneEnd(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerVisible(1, true);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, 5, 7, 8, 9, 10, and then either jumps to 24 or runs 11 to 23. When the
     * check in case 10 sends the scene to 24, cases 11 to 23 never run, and 24 is reached only
     * that way. The dialog cases 4, 8 and 20, and case 12, never assign stepCount. Case 24 writes
     * progress 35, which this class does dispatch, and places player 1 before raising sceneDone.
     */
    private void updateScene37(Graphics g) {
        switch (stepCount) {
            case 0:
                if (playDialog(g, 5)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkActorUp(2, 180)) {
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(4, true);
                    setSpriteFrame(4, 0);
                    stepCount = 2;
                }
                break;
            case 2:
                // Lets sprite 4's current action run to its last frame and then calls
                // setSpriteFrame(4, 4); the getAction() != 4 test stops that call from repeating
                // each time action 4 itself reaches its last frame. Example: with an action of
                // length 6, the switch happens on the call that sees frame 5.
                if (this.game.actors.sprites[4].getAnimFrame() == this.game.actors.sprites[4].getAnimLength() - 1 &&
                        this.game.actors.sprites[4].getAction() != 4) {
                    setSpriteFrame(4, 4);
                }
                scrollVertical(-40, 4);
                if (playSpriteOnce(g, 4, new int[]{252, 75}, false)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (tick(10)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 9);
                break;
            case 5:
                // The transition is requested only when billing is on and no alert is open, but
                // the step moves to 7 in every case, so this request is made at most once each
                // time the scene passes here. Case 9 repeats the same pattern just before the
                // check of case 10.
                if (Config.billingEnabled && !this.game.gameScreen.alertOpen) {
                    this.game.gameScreen.startTransition(8, 0, 0, false);
                }
                stepCount = 7;
                break;
            case 7:
                if (walkActorUp(1, 180)) {
                    stepCount = 8;
                }
                break;
            case 8:
                playDialog(g, 16);
                break;
            case 9:
                if (Config.billingEnabled && !this.game.gameScreen.alertOpen) {
                    this.game.gameScreen.startTransition(8, 0, 0, false);
                }
                stepCount = 10;
                break;
            case 10:
                // with the charge feature on and the prompt not open, skip straight to the end of the scene
                if (Config.billingEnabled && !this.game.gameScreen.alertOpen) {
                    stepCount = 24;
                    break;
                }
                stepCount = 11;
                break;
            case 11:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 12;
                    setSpriteFrame(1, 4);
                }
                break;
            case 12:
                if (playDialog(g, 17)) {
                    setSpriteFrame(2, 4);
                    setSpriteFrame(3, 4);
                }
                break;
            case 13:
                if (tick(10)) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (hideTargets(g, new int[]{1, 2, 3})) {
                    stepCount = 15;
                }
                break;
            case 15:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 16;
                }
                break;
            case 16:
                scrollVertical(-40, 4);
                if (playSpriteOnce(g, 3, new int[]{260, 150}, false)) {
                    stepCount = 17;
                }
                break;
            case 17:
                int[] indices = {0, 1, 2};
                scrollVertical(-40, 4);
                // Once the sequence of sprites 0, 1 and 2 finishes, actors 1 to 3 and player 1 are
                // given new states on the same call, ready for the reveals of cases 18 and 19.
                if (playSequence(g, indices, new int[]{210, 210, 260, 190, 310, 210}, true, 4)) {
                    stepCount = 18;
                    setActorState(1, 342, 254, 5);
                    setActorState(2, 402, 254, 5);
                    setActorState(3, 372, 269, 5);
                    setPlayerState(1, 372, 205, 4);
                }
                break;
            case 18:
                if (revealTargets(g, new int[]{1, 2, 3})) {
                    stepCount = 19;
                }
                break;
            case 19:
                if (revealTarget(g, -1)) {
                    stepCount = 20;
                }
                break;
            case 20:
                playDialog(g, 19);
                break;
            case 21:
                if (runAction(100, 1)) {
                    stepCount = 22;
                }
                break;
            case 22:
                if (waitSceneEnd(g)) {
                    stepCount = 23;
                }
                break;
            case 23:
                runFadeOut(g);
                break;
            case 24:
                // Places the camera and player 1 and shows the player on the fade call, and writes
                // progress 35 before sceneDone.
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 35;
                    setCameraPos(-84, -16);
                    setPlayerState(1, 268, 200, 7);
                    setPlayerVisible(1, true);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 to 13 with cases 0, 3 and 10 waiting on dialog. Cases 4 and 5 hide target 0, place
     * actor 0 at 372,272 between the two, and reveal it; cases 6 to 9 then walk actor 0 left,
     * down, left and down.
     */
    private void updateScene39(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 9);
                break;
            case 1:
                if (hideTarget(g, 3)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (walkUp(1, 220)) {
                    stepCount = 3;
                }
                break;
            case 3:
                playDialog(g, 17);
                break;
            case 4:
                if (hideTarget(g, 0)) {
                    setActorState(0, 372, 272, 4);
                    stepCount = 5;
                }
                break;
            case 5:
                if (revealTarget(g, 0)) {
                    setPlayerFrame(1, 4);
                    stepCount = 6;
                }
                break;
            case 6:
                // The walk is called twice per call and only the second result is tested, so actor
                // 0 gets two movement updates each time; cases 7 to 9 do the same.
                walkActorLeft(0, 310);
                if (walkActorLeft(0, 310)) {
                    setActorVisibleAt(4, true);
                    stepCount = 7;
                }
                break;
            case 7:
                walkActorDown(0, 322);
                if (walkActorDown(0, 322)) {
                    stepCount = 8;
                }
                break;
            case 8:
                walkActorLeft(0, 196);
                if (walkActorLeft(0, 196)) {
                    stepCount = 9;
                }
                break;
            case 9:
                walkActorDown(0, 468);
                if (walkActorDown(0, 468)) {
                    stepCount = 10;
                }
                break;
            case 10:
                playDialog(g, 18);
                break;
            case 11:
                if (walkDown(1, 245)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (waitSceneEnd(g)) {
                    stepCount = 13;
                }
                break;
            case 13:
                // Places player 1 at 372,220 before sceneDone; enterScene39 started it at 372,205
                // with state 12, and case 2 walked it to 220.
                if (RenderUtil.fadeIn(g)) {
                    setPlayerState(1, 372, 220, 4);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Only waits for the scene end and fades to map 20; enterScene41 has already placed the
     * camera, hidden player 1 and shown actor 0.
     */
    private void updateScene41(Graphics g) {
        switch (stepCount) {
            case 0:
                if (waitSceneEnd(g)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(20, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, -1, -2, -3, 100, 101, 1, 2, 3, 300, 301, 302, -4, 200, 201, 5 to 22, with no case 4.
     * Cases 100, 1, 2, 301, 200, 5, 8, 11, 14, 17 and 19 never assign stepCount, so their
     * successors depend on stepCount being set elsewhere. Case 2 shows an on-screen message
     * instead of dialog.
     */
    private void updateScene33(Graphics g) {
        // The battle leader is painted before the switch for steps 13 to 19, so anything the
        // current case draws goes on top of it. The test is a range of step numbers, so the
        // negative and three-digit steps never paint the leader.
        if (stepCount >= 13 && stepCount <= 19) {
            this.game.gameScreen.battleScreen.leader.paint(g);
        }

        switch (stepCount) {
            case -4:
                scrollVertical(-280, 4);
                // The four-number row passed here holds 163 and 530, the same numbers enterScene33
                // and case 9 use to place player 1.
                if (playSprites(g, 3, new int[]{162, 253}, 4,
                        new int[][]{{3, 163, 530, 7}}, new int[]{1, 8, 4})) {
                    stepCount = 200;
                }
                break;
            case -3:
                // Runs in a single call: hides player 1, sets a flag on actor 3, and moves to
                // dialog case 100 without waiting.
                setPlayerVisible(1, false);
                setActorFlag(3, 0, true);
                stepCount = 100;
                break;
            case -2:
                if (revealTarget(g, -1)) {
                    stepCount = -3;
                }
                break;
            case -1:
                scrollVertical(-280, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{140, 220, 90, 240, 190, 240}, false, 5)) {
                    stepCount = -2;
                }
                break;
            case 0:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = -1;
                }
                break;
            case 1:
                playDialog(g, 11);
                break;
            case 2:
                showMessage(g, "\u6309\u4e0b\u4e2d\u5fc3\u952e\u7ed9\u7eaa\u4e00\u96c4\u78d5\u5934.");
                break;
            case 3:
                // Also a single-call step: puts sprite 3 on frame 6 and hands off to 300, which
                // waits for that animation's last frame.
                setSpriteFrame(3, 6);
                stepCount = 300;
                break;
            case 5:
                playDialog(g, 19);
                break;
            case 6:
                if (hideCells(g,
                        new int[][]{{0, 0}, {0, 1}, {1, 0}, {2, 0}, {2, 1}})) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (tick(5)) {
                    stepCount = 8;
                }
                break;
            case 8:
                playDialog(g, 20);
                break;
            case 9:
                // After tick(10), actor 3 is hidden and player 1 is shown and placed at 163,530 on
                // the same call, undoing what -3 did.
                if (tick(10)) {
                    stepCount = 10;
                    setActorVisibleAt(3, false);
                    setPlayerVisible(1, true);
                    setPlayerState(1, 163, 530, 5);
                }
                break;
            case 10:
                if (tick(10)) {
                    stepCount = 11;
                }
                break;
            case 11:
                playDialog(g, 23);
                break;
            case 12:
                // Dims the view after the blink; case 20 clears the dimming after another blink,
                // so the leader painting of steps 13 to 19 happens while dimmed.
                drawBlink(g);
                if (tick(15)) {
                    setDimmed(true);
                    stepCount = 13;
                }
                break;
            case 13:
                if (tick(15)) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (playDialog(g, 25)) {
                    setPlayerFrame(1, 7);
                }
                break;
            case 15:
                if (tick(10)) {
                    setPlayerFrame(1, 6);
                    stepCount = 16;
                }
                break;
            case 16:
                if (tick(10)) {
                    setPlayerFrame(1, 4);
                    stepCount = 17;
                }
                break;
            case 17:
                playDialog(g, 39);
                break;
            case 18:
                if (tick(15)) {
                    stepCount = 19;
                }
                break;
            case 19:
                playDialog(g, 42);
                break;
            case 20:
                drawBlink(g);
                if (tick(15)) {
                    setDimmed(false);
                    stepCount = 21;
                }
                break;
            case 21:
                if (waitSceneEnd(g)) {
                    stepCount = 22;
                }
                break;
            case 22:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
            case 100:
                playDialog(g, 3);
                break;
            case 101:
                if (revealCell(g, 1, 0)) {
                    stepCount = 1;
                }
                break;
            case 200:
                playDialog(g, 18);
                break;
            case 201:
                if (tick(5)) {
                    stepCount = 5;
                }
                break;
            case 300:
                // Example: with an animation length of 4, the switch to frame 3 happens on the
                // first call that finds frame index 3.
                if (this.game.actors.sprites[3].getAnimFrame() == this.game.actors.sprites[3].getAnimLength() - 1) {
                    setSpriteFrame(3, 3);
                    stepCount = 301;
                }
                break;
            case 301:
                playDialog(g, 17);
                break;
            case 302:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -4;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 3, 4, 5, 6, -7, 7, 8, 9, 10, 11, 12, with no case 2; cases 7 and 9 wait on
     * dialog. Player 1 walks left and down, a flash plays, then the player is hidden and moved
     * before the sprite and the sequence play, and -7 reveals it. Case 12 repeats runFadeOut with
     * no next step.
     */
    private void updateScene31(Graphics g) {
        switch (stepCount) {
            case -7:
                if (revealTarget(g, -1)) {
                    stepCount = 7;
                }
                break;
            case 0:
                if (walkLeft(1, 173)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkDown(1, 500)) {
                    stepCount = 3;
                }
                break;
            case 3:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 4;
                }
                break;
            case 4:
                // Player 1 is moved from 373,440, where enterScene31 put it, to 163,530 while
                // hidden; enterScene33 uses the same spot.
                if (hideTarget(g, -1)) {
                    setPlayerState(1, 163, 530, 5);
                    stepCount = 5;
                }
                break;
            case 5:
                scrollVertical(-280, 4);
                if (playSpriteOnce(g, 3, new int[]{175, 195}, true)) {
                    stepCount = 6;
                }
                break;
            case 6:
                scrollVertical(-280, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{120, 245, 207, 245, 167, 189}, true, 5)) {
                    stepCount = -7;
                }
                break;
            case 7:
                playDialog(g, 1);
                break;
            case 8:
                if (revealCells(g,
                        new int[][]{{0, 0}, {0, 1}, {1, 0}, {2, 0}, {2, 1}})) {
                    stepCount = 9;
                }
                break;
            case 9:
                playDialog(g, 6);
                break;
            case 10:
                if (runAction(100, 0)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (waitSceneEnd(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 4, -5, 5, 6, 7. Targets 1 and 2 are revealed in turn, sprites 1 and 2 turn after
     * dialog 7 and return to frame 4 after tick(10). Case 7 changes to map 2, removes party member
     * 2, and shows player 1, which enterScene27 hid.
     */
    private void updateScene27(Graphics g) {
        switch (stepCount) {
            case -5:
                if (tick(10)) {
                    stepCount = 5;
                }
                break;
            case 0:
                if (tick(10)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (revealTarget(g, 1)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (revealTarget(g, 2)) {
                    stepCount = 3;
                }
                break;
            case 3:
                // The two sprites are set to frames 7 and 6 on the same call that dialog 7 ends.
                if (playDialog(g, 7)) {
                    setSpriteFrame(1, 7);
                    setSpriteFrame(2, 6);
                    stepCount = 4;
                }
                break;
            case 4:
                if (tick(10)) {
                    setSpriteFrame(1, 4);
                    setSpriteFrame(2, 4);
                    stepCount = -5;
                }
                break;
            case 5:
                if (waitSceneEnd(g)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (hideTargets(g, new int[]{0, 1, 2})) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(2, 1);
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    setPlayerVisible(1, true);
                }
                break;
        }
    }

    /**
     * Moves sprite 0, loaded by enterScene29 with animation 3, right to 390 and down to 164 by
     * Config.MOVE_STEP, switching it to animation 0 between the two legs. When it arrives, sprite
     * 0 is hidden and player 1 shown; 390 and 164 are also the numbers enterScene29 gave player 1.
     */
    private void updateScene29(Graphics g) {
        switch (stepCount) {
            case 0:
                if (moveSpriteRight(0, 390, Config.MOVE_STEP)) {
                    setSpriteAnim(0, 0);
                    stepCount = 1;
                }
                break;
            case 1:
                if (moveSpriteDown(0, 164, Config.MOVE_STEP)) {
                    setSpriteVisible(0, false);
                    setPlayerVisible(1, true);
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, -1, 99, 100, -4, 3, 4, 6, with no case 5; case 99 waits on dialog. The title set by
     * enterScene23 is drawn before the switch only while stepCount is 3 to 6, so it shows during
     * the fade-out, the wait and the final fade.
     */
    private void updateScene23(Graphics g) {
        // Because the title is drawn before the switch, the fades of cases 3 and 6 draw over it.
        if (stepCount >= 3 && stepCount <= 6) {
            drawTitle(g);
        }

        switch (stepCount) {
            case -4:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 3;
                }
                break;
            case -1:
                scrollVertical(-280, 4);
                if (playSpriteOnce(g, 0, new int[]{258, 243}, false)) {
                    stepCount = 99;
                }
                break;
            case 0:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = -1;
                }
                break;
            case 3:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (waitSceneEnd(g)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(2, 1);
                }
                break;
            case 99:
                playDialog(g, 3);
                break;
            case 100:
                if (hideTargets(g, new int[]{-1, 5})) {
                    stepCount = -4;
                }
                break;
        }
    }

    /**
     * Runs 0, 3, 4, 5 to 10; there are no cases 1 or 2, and case 4 waits on dialog. Actor 5, shown
     * by enterScene21, walks right to 353, then target -1 and two groups of actors are revealed in
     * turn. Case 10 repeats runFadeOut.
     */
    private void updateScene21(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkActorRight(5, 353)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (revealTarget(g, -1)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 4);
                break;
            case 5:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (revealTargets(g, new int[]{1, 2, 3, 4})) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (revealTargets(g, new int[]{0, 6, 7})) {
                    setPlayerFrame(1, 5);
                    setSpriteFrame(5, 5);
                    stepCount = 8;
                }
                break;
            case 8:
                if (tick(10)) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (waitSceneEnd(g)) {
                    stepCount = 10;
                }
                break;
            case 10:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, 100, 101, 7, 8, -8, -9, -10, -11, -12, -13, 9, then 10 to 18. Cases 1,
     * 100, 7, 9, 11 and 13 only play dialog. Both players start hidden by enterScene25 and are
     * shown in case 101.
     */
    private void updateScene25(Graphics g) {
        switch (stepCount) {
            case -13:
                if (revealTarget(g, -1)) {
                    stepCount = 9;
                }
                break;
            case -12:
                scrollVertical(0, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{150, 165, 100, 165, 50, 165}, true, 5)) {
                    stepCount = -13;
                }
                break;
            case -11:
                if (hideTarget(g, -1)) {
                    stepCount = -12;
                    setPlayerPos(1, 61, 148);
                }
                break;
            case -10:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -11;
                }
                break;
            case -9:
                // Runs in one call: puts player 2 on frame 14 and moves on to the flash of -10.
                setPlayerFrame(2, 14);
                stepCount = -10;
                break;
            case -8:
                if (revealTarget(g, -2)) {
                    stepCount = -9;
                }
                break;
            case 0:
                // Moves actor 0 right by Config.MOVE_STEP per frame until x is at least 156. The
                // break inside the if keeps the step from advancing while the actor is still
                // moving.
                if (this.game.actors.sprites[0].getX() < 156) {
                    this.game.actors.sprites[0].move(Config.MOVE_STEP, 0);
                    break;
                }
                stepCount = 1;
                break;
            case 1:
                playDialog(g, 2);
                break;
            case 2:
                if (tick(5)) {
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, true);
                    // Restarts actor 1's animation at index 0 so that case 3 sees it run from the
                    // start before it waits for the last frame.
                    this.game.actors.sprites[1].setFrameIndex(0);
                    stepCount = 3;
                }
                break;
            case 3:
                // Example: if actor 1's animation has 5 frames, this fires on the first call that
                // sees index 4, and actor 1 is switched to frame 1.
                if (this.game.actors.sprites[1].getAnimFrame() == this.game.actors.sprites[1].getAnimLength() - 1) {
                    setSpriteFrame(1, 1);
                    stepCount = 4;
                }
                break;
            case 4:
                if (tick(15)) {
                    stepCount = 100;
                }
                break;
            case 7:
                playDialog(g, 9);
                break;
            case 8:
                if (hideTarget(g, -2)) {
                    stepCount = -8;
                    setPlayerPos(2, 191, 148);
                }
                break;
            case 9:
                playDialog(g, 11);
                break;
            case 10:
                if (walkRight(1, 100)) {
                    stepCount = 11;
                }
                break;
            case 11:
                playDialog(g, 15);
                break;
            case 12:
                if (walkRight(1, 130)) {
                    stepCount = 13;
                }
                break;
            case 13:
                playDialog(g, 24);
                break;
            case 14:
                // Cases 14 and 15 call each walk twice per call, giving player 2 two updates each
                // time; only the second result moves the step.
                walkUp(2, 120);
                if (walkUp(2, 120)) {
                    stepCount = 15;
                }
                break;
            case 15:
                walkRight(2, 380);
                if (walkRight(2, 380)) {
                    stepCount = 16;
                }
                break;
            case 16:
                if (waitSceneEnd(g)) {
                    stepCount = 17;
                }
                break;
            case 17:
                // Player 1 walks right to 380 only after the scene-end wait, to the same target
                // player 2 reached in case 15.
                if (walkRight(1, 380)) {
                    stepCount = 18;
                }
                break;
            case 18:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(1, 1);
                }
                break;
            case 100:
                playDialog(g, 6);
                break;
            case 101:
                // Runs in one call: hides actor 1 and shows both players, which enterScene25 hid,
                // then goes to dialog case 7.
                setActorVisibleAt(1, false);
                setPlayerVisible(1, true);
                setPlayerVisible(2, true);
                stepCount = 7;
                break;
        }
    }

    /**
     * Runs 0 to 4, -5, -6, -7, -8, 5 to 11, 13, 14, -15, -16, -17, 15, 17, 18, 19, 21 to 25. Every
     * case assigns its own next step, so no outside step change is needed anywhere here. Party
     * member 1 fills slot 2 in enterScene19 and is removed on the final fade.
     */
    private void updateScene19(Graphics g) {
        switch (stepCount) {
            case -17:
                setVisibleFlag(0, 0, true);
                this.sprites[0].setFrameIndex(0);
                stepCount = 15;
                break;
            case -16:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -17;
                }
                break;
            case -15:
                setPlayerFrame(2, 15);
                stepCount = -16;
                break;
            case -8:
                setPlayerFrame(2, 15);
                stepCount = 5;
                break;
            case -7:
                if (playDialog(g, 14)) {
                    stepCount = -8;
                }
                break;
            case -6:
                if (revealTarget(g, -2)) {
                    stepCount = -7;
                }
                break;
            case -5:
                // Hides target -2, moves player 2 to 330,276 and reveals it in -6; -7 then plays
                // dialog 14 and -8 sets player 2's frame before going on to 5.
                if (hideTarget(g, -2)) {
                    stepCount = -6;
                    setPlayerPos(2, 330, 276);
                }
                break;
            case 0:
                if (walkRight(2, 300)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkUp(2, 276)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (walkRight(2, 350)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 7)) {
                    setActorVisibleAt(0, false);
                    setPlayerVisible(1, true);
                    setPlayerFrame(1, 6);
                    stepCount = 4;
                }
                break;
            case 4:
                if (playDialog(g, 13)) {
                    stepCount = -5;
                }
                break;
            case 5:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (hideTarget(g, -2)) {
                    setPlayerState(2, 365, 291, 7);
                    stepCount = 7;
                }
                break;
            case 7:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 8;
                }
                break;
            case 8:
                // Player 1 and actor 0 are both placed while target -1 is hidden, before the
                // sequence of case 9 and the reveals of cases 10 and 11.
                if (hideTarget(g, -1)) {
                    setPlayerState(1, 405, 291, 6);
                    setActorState(0, 400, 306, 1);
                    stepCount = 9;
                }
                break;
            case 9:
                scrollVertical(-112, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{270, 124, 220, 174, 320, 174}, false, 5)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (revealTarget(g, -2)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (revealTarget(g, -1)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (tick(5)) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (playDialog(g, 19)) {
                    stepCount = -15;
                }
                break;
            case 15:
                scrollVertical(-112, 4);
                // Waits for sprite 0 to reach frame index 3, a fixed index rather than its last
                // frame; -17 rewound it to index 0, so the count starts fresh. At index 3 player 1
                // is hidden and actor 0 shown in its place.
                if (this.sprites[0].getAnimFrame() == 3) {
                    setPlayerVisible(1, false);
                    setActorVisibleAt(0, true);
                    setSpriteFrame(0, 0);
                    setPlayerFrame(2, 7);
                    stepCount = 17;
                }
                break;
            case 17:
                // Once isSpriteDone(0) reports done, visibility flag 0,0, raised in -17, is
                // cleared again.
                if (isSpriteDone(0)) {
                    setVisibleFlag(0, 0, false);
                    stepCount = 18;
                }
                break;
            case 18:
                if (tick(20)) {
                    stepCount = 19;
                }
                break;
            case 19:
                if (playDialog(g, 22)) {
                    stepCount = 21;
                }
                break;
            case 21:
                // Cases 21 to 23 call each walk twice per call, so player 2 gets two updates each
                // time and only the second result is tested.
                walkDown(2, 410);
                if (walkDown(2, 410)) {
                    stepCount = 22;
                }
                break;
            case 22:
                walkLeft(2, 246);
                if (walkLeft(2, 246)) {
                    stepCount = 23;
                }
                break;
            case 23:
                walkDown(2, 558);
                if (walkDown(2, 558)) {
                    // At the end of the walk, player 1 and actor 0 swap visibility back, reversing
                    // the swap of case 15.
                    setPlayerVisible(1, true);
                    setActorVisibleAt(0, false);
                    setPlayerFrame(1, 4);
                    stepCount = 24;
                }
                break;
            case 24:
                if (waitSceneEnd(g)) {
                    stepCount = 25;
                }
                break;
            case 25:
                if (RenderUtil.fadeIn(g)) {
                    // Party member 2, set by enterScene19, is removed on the fade call before
                    // sceneDone is raised.
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Reveals target -1 while player 1 is still hidden by enterScene201, waits, then writes
     * progress 157 before raising sceneDone. 157 is dispatched by this class, so enterScene157 and
     * updateScene157 handle that value.
     */
    private void updateScene201(Graphics g) {
        switch (stepCount) {
            case 0:
                if (revealTarget(g, -1)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (waitSceneEnd(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 157;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -2, 2, 3 to 8; cases 0 and 2 wait on dialog. After the camera scroll and
     * scene-end wait, case 5 pauses the game, and case 6 narrates the two lines from enterScene177
     * and then swaps in a one-line text for the title card of case 7. Case 8 has no next step:
     * while progress stays 177, each call clears dimming, sets gameScreen.paused and sets the game
     * screen state to 12.
     */
    private void updateScene177(Graphics g) {
        switch (stepCount) {
            case -2:
                if (tick(10)) {
                    stepCount = 2;
                }
                break;
            case 0:
                playDialog(g, 10);
                break;
            case 1:
                // Player 2 walks left and player 1 right on the same call; only player 1's arrival
                // moves the step, so player 2 is no longer driven if it has not reached 365 by
                // then.
                walkLeft(2, 365);
                if (walkRight(1, 345)) {
                    stepCount = -2;
                }
                break;
            case 2:
                playDialog(g, 14);
                break;
            case 3:
                if (scrollCameraTo(-120, 0)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (waitSceneEnd(g)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (RenderUtil.fadeIn(g)) {
                    this.game.setPaused(true);
                    stepCount = 6;
                }
                break;
            case 6:
                if (showNarration(g)) {
                    setLines(new String[]{"---\u5168\u5267\u7ec8---"});
                    stepCount = 7;
                }
                break;
            case 7:
                if (showTitleCard(g)) {
                    stepCount = 8;
                }
                break;
            case 8:
                // Repeats on every call, since nothing here changes stepCount again.
                setDimmed(false);
                this.game.gameScreen.paused = true;
                this.game.gameScreen.state = 12;
                break;
        }
    }

    /**
     * Runs 0, 1, -1, -2, 2, 3, -4, 4, 5, 6, -7, 7, 8 to 20, where cases 0, 2, 4, 7, 11, 13 and 14
     * need outside step changes. Many cases call scrollVertical(0, 4) on every call alongside
     * their main action. Visibility flags 0,0 to 0,5 are raised after the blink of -1 and cleared
     * after the blink of case 8.
     */
    private void updateScene175(Graphics g) {
        switch (stepCount) {
            case -7:
                scrollVertical(0, 4);
                if (tick(10)) {
                    stepCount = 7;
                }
                break;
            case -4:
                if (tick(10)) {
                    stepCount = 4;
                }
                break;
            case -2:
                scrollVertical(0, 4);
                if (tick(10)) {
                    stepCount = 2;
                }
                break;
            case -1:
                drawBlink(g);
                // The six flags are raised only on the call where the blink's tick(15) ends.
                if (tick(15)) {
                    setVisibleFlag(0, 0, true);
                    setVisibleFlag(0, 1, true);
                    setVisibleFlag(0, 2, true);
                    setVisibleFlag(0, 3, true);
                    setVisibleFlag(0, 4, true);
                    setVisibleFlag(0, 5, true);
                    stepCount = -2;
                }
                break;
            case 0:
                playDialog(g, 6);
                break;
            case 1:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -1;
                }
                break;
            case 2:
                scrollVertical(0, 4);
                playDialog(g, 8);
                break;
            case 3:
                scrollVertical(0, 4);
                // When sprite 0, loaded by enterScene175, finishes playing, the camera is reset to
                // 0,0, the value enterScene175 set.
                if (playSpriteOnce(g, 0, new int[]{185, 152}, true)) {
                    setCameraPos(0, 0);
                    stepCount = -4;
                }
                break;
            case 4:
                playDialog(g, 14);
                break;
            case 5:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 6;
                }
                break;
            case 6:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = -7;
                }
                break;
            case 7:
                scrollVertical(0, 4);
                playDialog(g, 15);
                break;
            case 8:
                drawBlink(g);
                // Besides clearing the six flags, this hides player 1 and actors 0 and 1 and dims
                // the view, all before the narration of case 9, which reads the line set in
                // enterScene175.
                if (tick(20)) {
                    setVisibleFlag(0, 0, false);
                    setVisibleFlag(0, 1, false);
                    setVisibleFlag(0, 2, false);
                    setVisibleFlag(0, 3, false);
                    setVisibleFlag(0, 4, false);
                    setVisibleFlag(0, 5, false);
                    setPlayerVisible(1, false);
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, false);
                    setDimmed(true);
                    stepCount = 9;
                }
                break;
            case 9:
                if (showNarration(g)) {
                    setCameraPos(0, 0);
                    setDimmed(false);
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 11;
                }
                break;
            case 11:
                playDialog(g, 16);
                break;
            case 12:
                // Players 3 and 2 each get two walk updates per call; only player 2's second
                // result moves the step.
                walkUp(3, 80);
                walkUp(3, 80);
                walkUp(2, 80);
                if (walkUp(2, 80)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (playDialog(g, 24)) {
                    setPlayerFrame(3, 7);
                }
                break;
            case 14:
                playDialog(g, 26);
                break;
            case 15:
                if (hideTarget(g, -2)) {
                    setPlayerFrame(3, 5);
                    stepCount = 16;
                }
                break;
            case 16:
                if (waitSceneEnd(g)) {
                    stepCount = 17;
                }
                break;
            case 17:
                // Runs in one call: replaces the narration lines with three new entries for case
                // 19 and moves on to the fade.
                setLines(new String[]{"\u6c5f\u6e56\u662f\u4e2a\u5927\u5927\u7684\u8d4c\u5c40\u3002\u8d4c\u8d62\u7684\u4eba\u5f80\u5f80\u4f1a\u88ab\u540e\u6765\u4eba\u4e45\u4e45\u4f20\u8bf4\u3002/\u800c\u90a3\u4e9b\u6ca1\u6709\u8d62\u4f46\u8f93\u5f97\u8361\u6c14\u56de\u80a0\u7684\uff0c\u4e5f\u80fd\u7ee7\u7eed\u5b58\u5728\u4e8e\u4eba\u4eec\u7684\u53e3\u8033\u76f8\u4f20\u4e4b\u95f4\u2026\u2026",
                        "\u6ca1\u6709\u4e86\u5934\u9886\u7684\u9f99\u5578\u5e2e\u5f88\u5feb\u5c31\u6210\u4e86\u4e00\u4e2a\u6545\u4e8b\uff0c\u800c\u8ba9\u4ed6\u6210\u4e3a\u6545\u4e8b\u7684\u90a3\u4e2a\u4eba\uff0c\u81ea\u7136\u4e5f\u6210\u4e3a\u4e86\u4f20\u5947\u2026\u2026",
                        "\u6c5f\u6e56\u4e2d\u5bf9\u4e8e\u6d1b\u6653\u98ce\u7684\u6b7b\u4e00\u76f4\u4f17\u8bf4\u7eb7\u7ead\uff0c\u4e0d\u8fc7\u5927\u591a\u53ea\u662f\u731c\u6d4b\u3002/\u80fd\u62b1\u7740\u786e\u4fe1\u6001\u5ea6\u7684\uff0c\u53ef\u80fd\u5c31\u53ea\u6709\u90a3\u4e00\u4e2a\u4eba\u2026\u2026"});
                stepCount = 18;
                break;
            case 18:
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(true);
                    stepCount = 19;
                }
                break;
            case 19:
                if (showNarration(g)) {
                    stepCount = 20;
                }
                break;
            case 20:
                // No next step: setDimmed(false) and changeMap(20, 1) run on every call while
                // progress and step stay as they are. Map 20 is also where scenes 41, 147, 153,
                // 155 and 165 go.
                setDimmed(false);
                this.game.changeMap(20, 1);
                break;
        }
    }

    /**
     * Plays dialog 4, then blinks and raises visibility flags 0,0 and 0,1, scrolls with
     * scrollVertical(0, -4) during tick(15), waits, and repeats runFadeOut. Case 18 of
     * updateScene165 uses the same -4; the other scrollVertical calls here pass 3 or 4.
     */
    private void updateScene173(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 4);
                break;
            case 1:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 2;
                    setVisibleFlag(0, 0, true);
                    setVisibleFlag(0, 1, true);
                }
                break;
            case 2:
                scrollVertical(0, -4);
                if (tick(15)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (waitSceneEnd(g)) {
                    stepCount = 4;
                }
                break;
            case 4:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Waits for the scene end and fades to map 20; enterScene153 only sets the camera, talk and
     * head data and hides player 1.
     */
    private void updateScene153(Graphics g) {
        switch (stepCount) {
            case 0:
                if (waitSceneEnd(g)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(20, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -2, 2, 3, 4, -4, -5, 7, 8, 9, 10, 12, 13; cases 0, 3 and 7 wait on dialog, and
     * there are no cases 5, 6 or 11. Player 1 stays hidden from enterScene151 to the end. Case 13
     * repeats runFadeOut.
     */
    private void updateScene151(Graphics g) {
        switch (stepCount) {
            case -5:
                scrollVertical(-110, 4);
                // -4 and -5 each run playSprites on sprite 0 with their own position and row while
                // scrolling toward -110, the vertical camera value enterScene151 set; -5 then puts
                // sprites 3 and 6 on frame 6.
                if (playSprites(g, 0, new int[]{230, 227}, 6,
                        new int[][]{{5, 353, 352, 8}}, null)) {
                    setSpriteFrame(3, 6);
                    setSpriteFrame(6, 6);
                    stepCount = 7;
                }
                break;
            case -4:
                scrollVertical(-110, 4);
                if (playSprites(g, 0, new int[]{199, 212}, 6,
                        new int[][]{{4, 308, 293, 9}}, null)) {
                    stepCount = -5;
                }
                break;
            case -2:
                if (revealCells(g, new int[][]{{7, 0}, {9, 0}})) {
                    stepCount = 2;
                }
                break;
            case 0:
                playDialog(g, 7);
                break;
            case 1:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -2;
                }
                break;
            case 2:
                if (playDialog(g, 11)) {
                    setSpriteFrame(7, 4);
                    stepCount = 3;
                }
                break;
            case 3:
                playDialog(g, 16);
                break;
            case 4:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = -4;
                }
                break;
            case 7:
                playDialog(g, 17);
                break;
            case 8:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (revealCell(g, 8, 0)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (runAction(8, 3)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (waitSceneEnd(g)) {
                    stepCount = 13;
                }
                break;
            case 13:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Waits tick(10), reveals cell 3,0, waits for the scene end and fades to map 20.
     */
    private void updateScene155(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(10)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (revealCell(g, 3, 0)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(20, 1);
                }
                break;
        }
    }

    /**
     * Runs 0 to 6, -7, 7, 8. Case 3 turns player 2 when dialog 6 ends but never assigns a step,
     * and dialog-only case 5 does the same, so both need outside step changes.
     */
    private void updateScene157(Graphics g) {
        switch (stepCount) {
            case -7:
                if (revealTarget(g, 0)) {
                    stepCount = 7;
                }
                break;
            case 0:
                walkRight(2, 165);
                if (walkRight(1, 135)) {
                    stepCount = 1;
                }
                break;
            case 1:
                walkUp(2, 480);
                if (walkUp(1, 480)) {
                    setPlayerFrame(2, 6);
                    setPlayerFrame(1, 7);
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(10)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 6)) {
                    setPlayerFrame(2, 5);
                }
                break;
            case 4:
                if (walkUp(1, 260)) {
                    stepCount = 5;
                }
                break;
            case 5:
                playDialog(g, 9);
                break;
            case 6:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -7;
                }
                break;
            case 7:
                if (waitSceneEnd(g)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (RenderUtil.fadeIn(g)) {
                    // Writes progress 199, which neither switch lists, changes to map 19 and
                    // removes party member 2, which enterScene157 filled, all on one call.
                    GameState.progress = 199;
                    this.game.changeMap(19, 1);
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, -2, 3, 4, 5; case 0 shows a save prompt and case 1 plays dialog, and both
     * leave stepCount to be set elsewhere. Case 3 puts sprites 2 to 4 on frame 4 when
     * runAction(100, 0) reports done.
     */
    private void updateScene159(Graphics g) {
        switch (stepCount) {
            case -2:
                if (revealTarget(g, -1)) {
                    stepCount = 3;
                }
                break;
            case 0:
                // The prompt gets three strings, an eight-number array and a two-number array;
                // scenes 97, 125, 139 and 163 pass the same three strings with other numbers.
                showSavePrompt(g, new String[]{"\u524d\u65b9\u5371\u9669", "\u5b58\u4e2a\u6863\u5427?", "\u4fdd\u5b58\u6210\u529f!"},
                        new int[]{7, 1, 0, 0, 0, 124, 156, 7}, new int[]{-120, -116});
                break;
            case 1:
                playDialog(g, 6);
                break;
            case 2:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -2;
                }
                break;
            case 3:
                if (runAction(100, 0)) {
                    stepCount = 4;
                    setSpriteFrame(2, 4);
                    setSpriteFrame(3, 4);
                    setSpriteFrame(4, 4);
                }
                break;
            case 4:
                if (waitSceneEnd(g)) {
                    stepCount = 5;
                }
                break;
            case 5:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0, 1, 4, 5, 6, 7, -7, 8, 9, 10 to 13; there are no cases 2 or 3, and 6, 8 and 9 need
     * outside step changes. Cells 8,0 and 9,0 are revealed in -7 and hidden again in case 10.
     */
    private void updateScene161(Graphics g) {
        switch (stepCount) {
            case -7:
                if (revealCells(g, new int[][]{{8, 0}, {9, 0}})) {
                    stepCount = 8;
                }
                break;
            case 0:
                if (playDialog(g, 4)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (hideCells(g, new int[][]{{4, 0}, {4, 1}, {2, 0}})) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (tick(10)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (walkUp(1, 305)) {
                    stepCount = 6;
                }
                break;
            case 6:
                playDialog(g, 14);
                break;
            case 7:
                drawBlink(g);
                if (tick(5)) {
                    stepCount = -7;
                }
                break;
            case 8:
                if (playDialog(g, 15)) {
                    setPlayerFrame(1, 4);
                }
                break;
            case 9:
                if (playDialog(g, 50)) {
                    setSpriteFrame(8, 4);
                }
                break;
            case 10:
                if (hideCells(g, new int[][]{{8, 0}, {9, 0}})) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (playDialog(g, 53)) {
                    setPlayerFrame(1, 5);
                    stepCount = 12;
                }
                break;
            case 12:
                if (waitSceneEnd(g)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (RenderUtil.fadeIn(g)) {
                    // Roles 0 and 1 are made visible, sceneDone is raised, party slot 2 is set,
                    // and player 1's frame is set last, all on the fade call.
                    this.game.roleGroup.roles[0].sprite.setVisible(true);
                    this.game.roleGroup.roles[1].sprite.setVisible(true);
                    this.game.sceneDone = true;
                    this.game.gameScreen.battleScreen.setPartyMember(2, 2);
                    setPlayerFrame(1, 4);
                }
                break;
        }
    }

    /**
     * Runs 0 to 14 and 16 to 20, with no case 15; cases 4, 8, 10, 11, 12, 13 and 16 need outside
     * step changes. Sprite 0, loaded with move data by enterScene165, plays in case 1. Case 20
     * writes progress 167, which neither switch lists, and changes to map 20.
     */
    private void updateScene165(Graphics g) {
        switch (stepCount) {
            case 0:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 1;
                }
                break;
            case 1:
                scrollVertical(0, 4);
                if (playSpriteOnce(g, 0, new int[]{204, 140}, false)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (revealTargets(g, new int[]{1, 4})) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (revealTarget(g, -1)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 4);
                break;
            case 5:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 6;
                }
                break;
            case 6:
                scrollVertical(0, 4);
                if (playSpriteOnce(g, 1, new int[]{199, 218}, false)) {
                    // Player 1, already hidden by enterScene165, is hidden again and actor 3 is
                    // shown when sprite 1 finishes.
                    setPlayerVisible(1, false);
                    setActorVisibleAt(3, true);
                    stepCount = 7;
                }
                break;
            case 7:
                if (tick(10)) {
                    stepCount = 8;
                }
                break;
            case 8:
                playDialog(g, 5);
                break;
            case 9:
                if (revealTarget(g, 2)) {
                    setSpriteFrame(1, 5);
                    stepCount = 10;
                }
                break;
            case 10:
                if (playDialog(g, 12)) {
                    setSpriteFrame(3, 7);
                }
                break;
            case 11:
                if (playDialog(g, 17)) {
                    setSpriteFrame(1, 4);
                }
                break;
            case 12:
                if (playDialog(g, 19)) {
                    setSpriteFrame(1, 5);
                }
                break;
            case 13:
                playDialog(g, 27);
                break;
            case 14:
                if (hideTargets(g, new int[]{3, -2, 0})) {
                    stepCount = 16;
                }
                break;
            case 16:
                playDialog(g, 31);
                break;
            case 17:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 18;
                    setVisibleFlag(0, 0, true);
                    setVisibleFlag(0, 1, true);
                }
                break;
            case 18:
                scrollVertical(0, -4);
                if (tick(15)) {
                    stepCount = 19;
                }
                break;
            case 19:
                if (waitSceneEnd(g)) {
                    stepCount = 20;
                }
                break;
            case 20:
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 167;
                    this.game.changeMap(20, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -2, -1, -3, 5, 6, -7, 7, 8; the save prompt of case 0 and dialog case 5 need
     * outside step changes. Case 8 removes party member 2 on each call where runFadeOut returns
     * true, with no next step.
     */
    private void updateScene163(Graphics g) {
        switch (stepCount) {
            case -7:
                if (runAction(100, 0)) {
                    stepCount = 7;
                }
                break;
            case -3:
                if (walkActorDown(2, 234)) {
                    setSpriteFrame(2, 5);
                    stepCount = 5;
                }
                break;
            case -2:
                scrollVertical(0, 4);
                // After sprite 0 plays it goes to frame 3; -1 moves it to frame 5 after tick(10)
                // and shows actor 2, which -3 walks down to 234.
                if (playSpriteOnce(g, 0, new int[]{224, 110}, false)) {
                    setSpriteFrame(0, 3);
                    stepCount = -1;
                }
                break;
            case -1:
                if (tick(10)) {
                    setSpriteFrame(0, 5);
                    setActorVisibleAt(2, true);
                    stepCount = -3;
                }
                break;
            case 0:
                showSavePrompt(g, new String[]{"\u524d\u65b9\u5371\u9669", "\u5b58\u4e2a\u6863\u5427?", "\u4fdd\u5b58\u6210\u529f!"},
                        new int[]{5, 2, 0, 2, 0, 188, 176, 5}, new int[]{-8, -88});
                break;
            case 1:
                if (playDialog(g, 5)) {
                    stepCount = -2;
                }
                break;
            case 5:
                playDialog(g, 10);
                break;
            case 6:
                if (walkUp(1, 210)) {
                    stepCount = -7;
                }
                break;
            case 7:
                if (waitSceneEnd(g)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (runFadeOut(g)) {
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                }
                break;
        }
    }

    /**
     * After tick(20), hides actor 0 and shows player 1, which enterScene169 hid, then waits and
     * raises sceneDone.
     */
    private void updateScene169(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(20)) {
                    setPlayerVisible(1, true);
                    setActorVisibleAt(0, false);
                    setPlayerFrame(1, 4);
                    stepCount = 1;
                }
                break;
            case 1:
                if (waitSceneEnd(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, -4, 5 to 10; cases 1 and 5 wait on dialog. Players 1, 2 and 3 walk in
     * groups where only one walk per case is tested. Case 6 dims before the narration of case 7,
     * which reads the four lines from enterScene171.
     */
    private void updateScene171(Graphics g) {
        switch (stepCount) {
            case -4:
                walkUp(3, 100);
                if (walkUp(2, 100)) {
                    setPlayerFrame(2, 6);
                    setPlayerFrame(3, 7);
                    setOffsetY(3, 4);
                    stepCount = 5;
                }
                break;
            case 0:
                if (playDialog(g, 19)) {
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, true);
                    stepCount = 1;
                }
                break;
            case 1:
                playDialog(g, 20);
                break;
            case 2:
                walkUp(2, 100);
                walkUp(3, 100);
                if (walkUp(1, 130)) {
                    stepCount = 3;
                }
                break;
            case 3:
                walkUp(2, 140);
                if (walkUp(3, 140)) {
                    stepCount = 4;
                }
                break;
            case 4:
                walkRight(2, 230);
                // Player 2 walks right while player 3 walks left; only player 3's arrival is
                // tested, after which -4 brings both up to 100, turns them and sets player 3's
                // offset.
                if (walkLeft(3, 170)) {
                    stepCount = -4;
                }
                break;
            case 5:
                playDialog(g, 29);
                break;
            case 6:
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(true);
                    stepCount = 7;
                }
                break;
            case 7:
                if (showNarration(g)) {
                    setDimmed(false);
                    stepCount = 8;
                }
                break;
            case 8:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (waitSceneEnd(g)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, -3, 5 to 13, with no case 4; cases 1, 2 and 8 need outside step changes.
     * Actor 1 is hidden, placed at 187,300, revealed, walked down to 440 and hidden. Case 13 sets
     * party slots 1 and 2 and changes to map 9.
     */
    private void updateScene77(Graphics g) {
        switch (stepCount) {
            case -3:
                if (revealTarget(g, 1)) {
                    stepCount = 5;
                }
                break;
            case 0:
                if (playDialog(g, 7)) {
                    setSpriteFrame(1, 12);
                    stepCount = 1;
                }
                break;
            case 1:
                if (playDialog(g, 19)) {
                    setSpriteFrame(1, 4);
                    setActorOffsetY(1, 0);
                }
                break;
            case 2:
                playDialog(g, 20);
                break;
            case 3:
                if (hideTarget(g, 1)) {
                    setActorState(1, 187, 300, 4);
                    stepCount = -3;
                }
                break;
            case 5:
                // The walk is called twice per call and only the second result is tested.
                walkActorDown(1, 440);
                if (walkActorDown(1, 440)) {
                    setActorVisibleAt(1, false);
                    stepCount = 6;
                }
                break;
            case 6:
                if (walkActorUp(2, 213)) {
                    setSpriteFrame(2, 6);
                    stepCount = 7;
                }
                break;
            case 7:
                if (tick(5)) {
                    stepCount = 8;
                }
                break;
            case 8:
                playDialog(g, 25);
                break;
            case 9:
                if (RenderUtil.fadeIn(g)) {
                    // On the fade call the game is paused, a one-line text is set for the title
                    // card of case 10, and actors and player 1 are rearranged; case 10 unpauses
                    // when the card ends.
                    this.game.setPaused(true);
                    setLines(new String[]{"\u7fcc \u65e5"});
                    setActorState(0, 216, 220, 6);
                    setPlayerState(1, 183, 220, 7);
                    setActorVisibleAt(2, false);
                    setActorVisibleAt(0, true);
                    setActorVisibleAt(3, false);
                    stepCount = 10;
                }
                break;
            case 10:
                if (showTitleCard(g)) {
                    this.game.setPaused(false);
                    stepCount = 11;
                }
                break;
            case 11:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (waitSceneEnd(g)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (RenderUtil.fadeIn(g)) {
                    this.game.gameScreen.battleScreen.setPartyMember(1, 0);
                    this.game.gameScreen.battleScreen.setPartyMember(2, 2);
                    this.game.changeMap(9, 1);
                }
                break;
        }
    }

    /**
     * Runs 0 to 16 in order; cases 1, 4, 7, 9 and 13 need outside step changes. Actors 0, 1 and 2
     * walk to their spots between dialogs. Player 1 stays hidden from enterScene75 to the end, and
     * case 16 repeats runFadeOut.
     */
    private void updateScene75(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(5)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (playDialog(g, 4)) {
                    setSpriteFrame(3, 5);
                }
                break;
            case 2:
                if (playDialog(g, 13)) {
                    setSpriteFrame(3, 8);
                    stepCount = 3;
                }
                break;
            case 3:
                if (tick(10)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 14);
                break;
            case 5:
                if (walkActorUp(0, 213)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (walkActorRight(0, 169)) {
                    setSpriteFrame(0, 7);
                    stepCount = 7;
                }
                break;
            case 7:
                playDialog(g, 16);
                break;
            case 8:
                if (walkActorDown(1, 243)) {
                    setSpriteFrame(1, 7);
                    stepCount = 9;
                }
                break;
            case 9:
                playDialog(g, 17);
                break;
            case 10:
                if (walkActorUp(2, 213)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (walkActorLeft(2, 238)) {
                    // When actor 2 arrives, sprite 1 is set to frame 5 and actor 2's y offset to
                    // 33 before runAction(2, 2) in case 12.
                    stepCount = 12;
                    setSpriteFrame(1, 5);
                    setActorOffsetY(2, 33);
                }
                break;
            case 12:
                if (runAction(2, 2)) {
                    stepCount = 13;
                }
                break;
            case 13:
                playDialog(g, 18);
                break;
            case 14:
                if (runAction(0, 3)) {
                    stepCount = 15;
                }
                break;
            case 15:
                if (waitSceneEnd(g)) {
                    stepCount = 16;
                }
                break;
            case 16:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Waits and fades; on the fade it places player 1 at 218,207 with state 6, the same values
     * enterScene99 used, before sceneDone.
     */
    private void updateScene99(Graphics g) {
        switch (stepCount) {
            case 0:
                if (waitSceneEnd(g)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerState(1, 218, 207, 6);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -1, 2 to 9; cases 0 and 6 need outside step changes. Both players are hidden in
     * case 2, placed at 219,207 and 183,207, and revealed in case 4 after sprite 0 plays.
     */
    private void updateScene97(Graphics g) {
        switch (stepCount) {
            case -1:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 2;
                }
                break;
            case 0:
                showSavePrompt(g, new String[]{"\u524d\u65b9\u5371\u9669", "\u5b58\u4e2a\u6863\u5427?", "\u4fdd\u5b58\u6210\u529f!"},
                        new int[]{6, 2, 0, 2, 0, 184, 176, 6}, new int[]{-40, -12});
                break;
            case 1:
                walkLeft(2, 184);
                if (walkLeft(1, 218)) {
                    stepCount = -1;
                    setPlayerFrame(2, 6);
                }
                break;
            case 2:
                if (hideTargets(g, new int[]{-1, -2})) {
                    stepCount = 3;
                    setPlayerState(1, 219, 207, 5);
                    setPlayerState(2, 183, 207, 5);
                }
                break;
            case 3:
                scrollVertical(-24, 4);
                if (playSpriteOnce(g, 0, new int[]{212, 135}, true)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (revealTargets(g, new int[]{0, 1, 2})) {
                    stepCount = 6;
                }
                break;
            case 6:
                playDialog(g, 1);
                break;
            case 7:
                // runAction(101, 0) runs unchecked on each call; only runAction(100, 0) decides
                // when the step moves.
                runAction(101, 0);
                if (runAction(100, 0)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (waitSceneEnd(g)) {
                    stepCount = 9;
                }
                break;
            case 9:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 12, with only case 3 needing an outside step change. The camera scrolls to
     * -120,-272 in case 5 and back to -120,-20, the value enterScene93 started from, in case 9,
     * with sprite 1's frame changes in between.
     */
    private void updateScene93(Graphics g) {
        switch (stepCount) {
            case 0:
                if (playDialog(g, 2)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkUp(1, 172)) {
                    setSpriteFrame(0, 1);
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(15)) {
                    stepCount = 3;
                }
                break;
            case 3:
                playDialog(g, 3);
                break;
            case 4:
                if (tick(5)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (scrollCameraTo(-120, -272)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (tick(15)) {
                    setSpriteFrame(1, 1);
                    stepCount = 7;
                }
                break;
            case 7:
                // Waits for sprite 1's animation, started by setSpriteFrame(1, 1) in case 6, to
                // reach its last frame before switching to frame 2.
                if (this.game.actors.sprites[1].getAnimFrame() == this.game.actors.sprites[1].getAnimLength() - 1) {
                    setSpriteFrame(1, 2);
                    stepCount = 8;
                }
                break;
            case 8:
                if (tick(15)) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (scrollCameraTo(-120, -20)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (playDialog(g, 4)) {
                    setPlayerFrame(1, 4);
                    setPlayerFrame(2, 4);
                    stepCount = 11;
                }
                break;
            case 11:
                if (waitSceneEnd(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerPos(1, 358, 172);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 to 11; cases 2, 4 and 7 need outside step changes. enterScene55 pauses the game and
     * sets the title lines; case 0 unpauses when the card ends. Case 3 reveals target -2 while
     * player 2 is still hidden by enterScene55.
     */
    private void updateScene55(Graphics g) {
        switch (stepCount) {
            case 0:
                if (showTitleCard(g)) {
                    this.game.setPaused(false);
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                playDialog(g, 3);
                break;
            case 3:
                if (revealTarget(g, -2)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 18);
                break;
            case 5:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (revealCells(g, new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}})) {
                    setPlayerFrame(1, 4);
                    setPlayerFrame(2, 4);
                    stepCount = 7;
                }
                break;
            case 7:
                playDialog(g, 21);
                break;
            case 8:
                walkDown(2, 172);
                if (walkDown(1, 172)) {
                    stepCount = 9;
                }
                break;
            case 9:
                // As in updateScene97, runAction(101, 1) runs unchecked and only runAction(100, 1)
                // moves the step.
                runAction(101, 1);
                if (runAction(100, 1)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (waitSceneEnd(g)) {
                    stepCount = 11;
                }
                break;
            case 11:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 10, with only case 4 waiting on an outside step change. Player 1 is hidden and
     * actor 4 flagged after dialog 4, and both are reversed after tick(20) in case 8.
     */
    private void updateScene57(Graphics g) {
        switch (stepCount) {
            case 0:
                if (playDialog(g, 1)) {
                    setPlayerFrame(2, 6);
                    stepCount = 1;
                }
                break;
            case 1:
                if (playDialog(g, 2)) {
                    setPlayerFrame(1, 7);
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 4)) {
                    setPlayerVisible(1, false);
                    setActorFlag(4, 0, true);
                    stepCount = 3;
                }
                break;
            case 3:
                if (tick(20)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 12);
                break;
            case 5:
                // Pauses the game on the fade call; case 6 unpauses when dialog 13 ends and before
                // the fade-out of case 7.
                if (RenderUtil.fadeIn(g)) {
                    this.game.setPaused(true);
                    stepCount = 6;
                }
                break;
            case 6:
                if (playDialog(g, 13)) {
                    this.game.setPaused(false);
                    stepCount = 7;
                }
                break;
            case 7:
                if (RenderUtil.fadeOut(g)) {
                    this.game.setPaused(false);
                    stepCount = 8;
                }
                break;
            case 8:
                if (tick(20)) {
                    setPlayerVisible(1, true);
                    setActorFlag(4, 0, false);
                    stepCount = 9;
                }
                break;
            case 9:
                if (waitSceneEnd(g)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                    // sceneDone is set before progress 61 and the player placement here. 61 has no
                    // case in this class.
                    GameState.progress = 61;
                    setPlayerState(1, 212, 177, 6);
                }
                break;
        }
    }

    /**
     * Runs 0 to 4, -5, -6, 5, 6, -7, 8, 7, 9 to 14; case 8 runs before case 7, and case 5 waits on
     * dialog. In cases 0 to 2 player 2 and actor 0 move together, each case advancing only on
     * actor 0. The -7 detour hides target 1 and places actor 0 at 249,503; the sequence of case 8
     * and the reveal of case 7 follow, then actor 0 walks off in cases 11 and 12.
     */
    private void updateScene63(Graphics g) {
        switch (stepCount) {
            case -7:
                if (hideTarget(g, 1)) {
                    setActorState(0, 249, 503, 6);
                    stepCount = 8;
                }
                break;
            case -6:
                // Player 2 reaches 224 in -5 and 503 in -6, then turns and gets y offset 10 before
                // dialog 3.
                if (walkUp(2, 503)) {
                    stepCount = 5;
                    setPlayerFrame(2, 6);
                    setOffsetY(2, 10);
                }
                break;
            case -5:
                if (walkRight(2, 224)) {
                    stepCount = -6;
                }
                break;
            case 0:
                walkDown(2, 460);
                // When actor 0 finishes in case 2, it is hidden and actor 1 shown in its place.
                if (walkActorDown(0, 500)) {
                    stepCount = 1;
                }
                break;
            case 1:
                walkDown(2, 500);
                if (walkActorRight(0, 184)) {
                    stepCount = 2;
                }
                break;
            case 2:
                walkRight(2, 244);
                if (walkActorRight(0, 194)) {
                    setPlayerFrame(2, 7);
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, true);
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 2)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (walkDown(2, 525)) {
                    stepCount = -5;
                }
                break;
            case 5:
                playDialog(g, 3);
                break;
            case 6:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -7;
                }
                break;
            case 7:
                if (revealTarget(g, 0)) {
                    stepCount = 9;
                }
                break;
            case 8:
                scrollVertical(-280, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{220, 195, 220, 180, 220, 210}, false, 4)) {
                    stepCount = 7;
                }
                break;
            case 9:
                if (playDialog(g, 8)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (tick(10)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (walkActorDown(0, 530)) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (walkActorRight(0, 424)) {
                    stepCount = 13;
                }
                break;
            case 13:
                if (waitSceneEnd(g)) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(8, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 5, 6, 7, 8, -8, 9 to 19; cases 2 and 15 wait on dialog and there is no case
     * 4. The players are hidden, placed and revealed three times: placed in case 3 and revealed in
     * 6, placed in -8 and revealed in 9, placed in 12 and revealed in 13. Case 19 repeats
     * runFadeOut.
     */
    private void updateScene67(Graphics g) {
        switch (stepCount) {
            case -8:
                scrollVertical(-260, 4);
                if (playSpriteOnce(g, 3, new int[]{205, 200}, false)) {
                    stepCount = 9;
                    setPlayerState(2, 245, 424, 4);
                    setPlayerState(1, 275, 420, 4);
                }
                break;
            case 0:
                walkRight(2, 300);
                if (walkRight(1, 270)) {
                    stepCount = 1;
                }
                break;
            case 1:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 2;
                }
                break;
            case 2:
                playDialog(g, 1);
                break;
            case 3:
                if (hideTargets(g, new int[]{-1, -2})) {
                    setPlayerState(2, 310, 444, 4);
                    setPlayerState(1, 340, 440, 4);
                    stepCount = 5;
                }
                break;
            case 5:
                scrollVertical(-260, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{210, 170, 170, 220, 250, 220}, true, 4)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 7;
                }
                break;
            case 7:
                // tick(2) gives only a short gap between the reveal and the next hide; case 10
                // uses the same gap.
                if (tick(2)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (hideTargets(g, new int[]{-1, -2})) {
                    stepCount = -8;
                }
                break;
            case 9:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (tick(2)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (hideTargets(g, new int[]{-1, -2})) {
                    stepCount = 12;
                }
                break;
            case 12:
                scrollVertical(-260, 4);
                if (playSpriteOnce(g, 3, new int[]{140, 180}, false)) {
                    stepCount = 13;
                    setPlayerState(2, 334, 374, 4);
                    setPlayerState(1, 364, 370, 4);
                }
                break;
            case 13:
                if (revealTargets(g, new int[]{-1, -2})) {
                    setOffsetY(2, 33);
                    stepCount = 14;
                }
                break;
            case 14:
                if (runAction(101, 1)) {
                    stepCount = 15;
                }
                break;
            case 15:
                playDialog(g, 2);
                break;
            case 16:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 17;
                }
                break;
            case 17:
                if (revealCells(g, new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {3, 0}, {3, 1}})) {
                    stepCount = 18;
                }
                break;
            case 18:
                if (waitSceneEnd(g)) {
                    stepCount = 19;
                }
                break;
            case 19:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Reveals both players hidden by enterScene79, turns them, waits, and on the fade sets player
     * 1's frame and writes progress 89, which neither switch lists, before sceneDone.
     */
    private void updateScene79(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(5)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(5)) {
                    setPlayerFrame(1, 7);
                    setPlayerFrame(2, 6);
                    stepCount = 3;
                }
                break;
            case 3:
                if (waitSceneEnd(g)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerFrame(1, 5);
                    GameState.progress = 89;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, 3, 4, -4, 5 to 10; cases 0 and 7 need outside step changes. Case 4 fades and
     * dims, -4 narrates the line from enterScene95 and undims, and case 5 fades back out.
     */
    private void updateScene95(Graphics g) {
        switch (stepCount) {
            case -4:
                if (showNarration(g)) {
                    setDimmed(false);
                    stepCount = 5;
                }
                break;
            case 0:
                playDialog(g, 1);
                break;
            case 1:
                walkUp(1, 416);
                if (walkUp(2, 416)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(15)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 2)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(true);
                    stepCount = -4;
                }
                break;
            case 5:
                // On the fade-out call both players are turned and player 2's offset is set to 8.
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 6;
                    setPlayerFrame(1, 7);
                    setPlayerFrame(2, 6);
                    setOffsetY(2, 8);
                }
                break;
            case 6:
                if (playDialog(g, 7)) {
                    setPlayerFrame(1, 5);
                    setPlayerFrame(2, 5);
                    stepCount = 7;
                }
                break;
            case 7:
                playDialog(g, 8);
                break;
            case 8:
                scrollVertical(-272, 4);
                if (playSpriteOnce(g, 0, new int[]{218, 120}, false)) {
                    setPlayerFrame(1, 7);
                    setPlayerFrame(2, 6);
                    stepCount = 9;
                }
                break;
            case 9:
                if (waitSceneEnd(g)) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerFrame(1, 4);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 to 13, then 16 to 19; there are no cases 14 or 15, and only case 9 waits on an
     * outside step change. scrollToY(0) is called in cases 1 and 3 with tick(4) between, and
     * scrollToY(-55) in case 7. The fade writes progress 17, which neither switch lists, before
     * sceneDone.
     */
    private void updateScene15(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(20)) {
                    setPlayerFrame(1, 4);
                    stepCount = 1;
                }
                break;
            case 1:
                if (scrollToY(0)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(4)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (scrollToY(0)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (playDialog(g, 3)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (walkRight(1, 123)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (walkDown(1, 126)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (scrollToY(-55)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (tick(15)) {
                    stepCount = 9;
                }
                break;
            case 9:
                playDialog(g, 7);
                break;
            case 10:
                if (hideCells(g, new int[][]{{2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 4}})) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (hideCells(g, new int[][]{{0, 0}, {0, 1}, {1, 0}})) {
                    stepCount = 12;
                }
                break;
            case 12:
                if (tick(5)) {
                    stepCount = 13;
                }
                break;
            case 13:
                // Hides target -1 and moves player 1 to 160,270 on the same call; case 16 reveals
                // it at the new spot.
                if (hideTarget(g, -1)) {
                    setPlayerState(1, 160, 270, 4);
                    stepCount = 16;
                }
                break;
            case 16:
                if (revealTarget(g, -1)) {
                    stepCount = 17;
                }
                break;
            case 17:
                if (tick(10)) {
                    stepCount = 18;
                }
                break;
            case 18:
                if (waitSceneEnd(g)) {
                    stepCount = 19;
                }
                break;
            case 19:
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 17;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Plays dialog 4 until stepCount is moved to 1 elsewhere, then waits on runAction(100, 0) and
     * the scene end, and repeats runFadeOut.
     */
    private void updateScene11(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 4);
                break;
            case 1:
                if (runAction(100, 0)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 7 with case 0 needing an outside step change; after the flash, sprite 0 plays
     * while scrolling with scrollVertical(-8, 4), and the fade changes to map 1.
     */
    private void updateScene13(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 8);
                break;
            case 1:
                if (runAction(100, 0)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 18)) {
                    stepCount = 3;
                }
                break;
            case 3:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 4;
                }
                break;
            case 4:
                scrollVertical(-8, 4);
                // Passes null as the last argument; the playSprites calls in scenes 1 and 33 pass
                // three numbers there, and scene 151 also passes null.
                if (playSprites(g, 0, new int[]{189, 140}, 6, new int[][]{{0, 177, 196, 10}}, null)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (tick(10)) {
                    setPlayerFrame(1, 4);
                    stepCount = 6;
                }
                break;
            case 6:
                if (waitSceneEnd(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(1, 1);
                }
                break;
        }
    }

    /**
     * Walks player 1 left, up and left, then alternates dialog-only cases 3 and 5 with camera
     * scrolls to -24,-112 and -24,-280; the second target equals the camera enterScene5 set.
     */
    private void updateScene5(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkLeft(1, 324)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkUp(1, 560)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (walkLeft(1, 312)) {
                    stepCount = 3;
                }
                break;
            case 3:
                playDialog(g, 3);
                break;
            case 4:
                if (scrollCameraTo(-24, -112)) {
                    stepCount = 5;
                }
                break;
            case 5:
                playDialog(g, 4);
                break;
            case 6:
                if (scrollCameraTo(-24, -280)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (waitSceneEnd(g)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 4, 5, 6, -7, 7, 8, -9, 9 to 12, with no cases 2 or 3; case 9 needs an outside
     * step change. Player 1 is hidden and moved to 210,301 in case 5, then the sprite and the
     * sequence play before -7 leads to the reveal of case 7.
     */
    private void updateScene7(Graphics g) {
        switch (stepCount) {
            case -9:
                // This detour waits only tick(1) between the cell reveal of case 8 and dialog 1.
                if (tick(1)) {
                    stepCount = 9;
                }
                break;
            case -7:
                scrollVertical(-68, 4);
                if (playSequence(g, new int[]{0, 1, 2},
                        new int[]{192, 160, 154, 211, 213, 228}, true, 6)) {
                    stepCount = 7;
                }
                break;
            case 0:
                if (walkUp(1, 328)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkRight(1, 180)) {
                    stepCount = 4;
                }
                break;
            case 4:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (hideTarget(g, -1)) {
                    setPlayerState(1, 210, 301, 5);
                    stepCount = 6;
                }
                break;
            case 6:
                scrollVertical(-68, 4);
                if (playSpriteOnce(g, 3, new int[]{197, 165}, true)) {
                    stepCount = -7;
                }
                break;
            case 7:
                if (revealTarget(g, -1)) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (revealCells(g, new int[][]{{0, 0}, {1, 0}, {1, 1}})) {
                    stepCount = -9;
                }
                break;
            case 9:
                playDialog(g, 1);
                break;
            case 10:
                if (runAction(100, 0)) {
                    stepCount = 11;
                }
                break;
            case 11:
                if (waitSceneEnd(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                runFadeOut(g);
                break;
        }
    }

    // draws the panel image with the title image bobbing up and down above it
    private void drawBobbingPanel(Graphics g) {
        g.setColor(0);
        // Fills everything except the bottom 100 pixels with black on each call, clearing what the
        // last call drew there before both images are drawn again.
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight - 100);
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP (1 + 16), so x is the image's horizontal
        // centre, 10 pixels right of screen centre, and y is its top edge.
        g.drawImage(bobbingTitleImage, (Config.screenWidth >> 1) + 10, bobStep + 20, 17);
        g.drawImage(panelImage, Config.screenWidth >> 1, 125, 17);
        if (!bobReversed) {
            // The test reads bobStep before the increment: it turns on the call that draws 3,
            // leaving bobStep at 4 for the next call.
            if (bobStep++ > 2) {
                bobReversed = true;
            }
        } else if (bobStep-- < 0) {
            bobStep = 0;
            bobReversed = false;
        }
    }

    /**
     * Runs 0, -1, 1, 2, 3, 4, 5, -6, 6, 7, 8, -9, 9, -10, 10 to 18; cases 1 and 4 need outside
     * step changes. Cases 11 to 14 use the images loaded by enterScene9, which case 18 releases.
     * Cases -6 and -9 turn the battle skill on and then off around player 1's walk.
     */
    private void updateScene9(Graphics g) {
        switch (stepCount) {
            case -10:
                if (tick(5)) {
                    // Runs once, on the call where tick(5) ends: marks party member 0 as joined,
                    // raises visibility flag 0 and adds item "61" through ConfigLoader, then moves
                    // straight on to 10.
                    this.game.party.members[0].joined = true;
                    this.game.gameScreen.visibleFlags[0] = true;
                    ConfigLoader.addItem("61");
                    stepCount = 10;
                }
                break;
            case -9:
                if (tick(5)) {
                    this.game.gameScreen.battleScreen.setSkillActive(false);
                    stepCount = 9;
                }
                break;
            case -6:
                // Runs in a single call and turns the skill on before case 6 starts the walk
                // sequence.
                this.game.gameScreen.battleScreen.setSkillActive(true);
                stepCount = 6;
                break;
            case -1:
                if (tick(10)) {
                    setPlayerFrame(1, 6);
                    stepCount = 1;
                }
                break;
            case 0:
                if (playDialog(g, 1)) {
                    stepCount = -1;
                }
                break;
            case 1:
                playDialog(g, 2);
                break;
            case 2:
                if (scrollToX(-24)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (scrollToY(-68)) {
                    stepCount = 4;
                }
                break;
            case 4:
                playDialog(g, 4);
                break;
            case 5:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = -6;
                }
                break;
            case 6:
                if (tick(10)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (walkLeft(1, 80)) {
                    // When player 1 reaches 80, animation 1 is set on the skill effect, while the
                    // skill turned on in -6 is still active.
                    this.game.gameScreen.battleScreen.skillEffect.setAnim(1);
                    stepCount = 8;
                }
                break;
            case 8:
                if (walkUp(1, 230)) {
                    stepCount = -9;
                }
                break;
            case 9:
                if (walkUp(1, 200)) {
                    stepCount = -10;
                }
                break;
            case 10:
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(true);
                    stepCount = 11;
                }
                break;
            case 11:
                drawBobbingPanel(g);
                // The panel is drawn and then fully covered: the black rectangle starts at y 125,
                // the panel's top, and is as tall as the panel, so during the fade-out only the
                // bobbing image and the rest of the drawing show.
                g.setColor(0);
                g.fillRect(0, 125, Config.screenWidth, panelImage.getHeight());
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                // uncover the panel a little more each frame
                drawBobbingPanel(g);
                g.setColor(0);
                // The cover's top moves down by revealOffset while its height shrinks by the same
                // amount, so its bottom stays at 125 plus the panel height. Once revealOffset
                // exceeds the height the height argument is negative, and MIDP's fillRect draws
                // nothing for that.
                g.fillRect(0, revealOffset + 125, Config.screenWidth, panelImage.getHeight() - revealOffset);
                revealOffset += 2;
                // Ends 20 pixels after the panel is fully uncovered. Example: for a 60-pixel
                // panel, the cover is gone on the call that draws with revealOffset 60, and the
                // step ends on the call that raises it to 80, the 40th call.
                if (revealOffset >= panelImage.getHeight() + 20) {
                    stepCount = 13;
                }
                break;
            case 13:
                // The narration is drawn before the panel on each call, so the panel's drawing
                // lands on top of it.
                if (showNarration(g)) {
                    stepCount = 14;
                }
                drawBobbingPanel(g);
                break;
            case 14:
                drawBobbingPanel(g);
                // Here the panel is drawn before the fade, so the fade draws over it.
                if (RenderUtil.fadeIn(g)) {
                    setDimmed(false);
                    stepCount = 15;
                }
                break;
            case 15:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 16;
                }
                break;
            case 16:
                if (playDialog(g, 5)) {
                    setPlayerFrame(1, 4);
                    stepCount = 17;
                }
                break;
            case 17:
                if (waitSceneEnd(g)) {
                    stepCount = 18;
                }
                break;
            case 18:
                if (RenderUtil.fadeIn(g)) {
                    // Drops the scene's image references before placing player 1 at 80,204 and
                    // raising sceneDone on the same call.
                    releaseImages();
                    setPlayerPos(1, 80, 204);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Waits for the scene end and fades to map 26.
     */
    private void updateScene3(Graphics g) {
        switch (stepCount) {
            case 0:
                if (waitSceneEnd(g)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeIn(g)) {
                    this.game.changeMap(26, 1);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 3, -4, 4, 6 to 15, 17, -18, 18, 20 to 22, 24, 25, 27 to 32, 34 to 38; cases 6, 8,
     * 12, 21, 27 and 31 need outside step changes. firstHidden and firstGuard are locals reset to
     * 3 and 6 on every call, so each loop below covers its full range whenever it runs.
     * enterScene1 pauses the game for the title card of case 0, which unpauses it.
     */
    private void updateScene1(Graphics g) {
        int firstHidden = 3;
        int firstGuard = 6;
        switch (stepCount) {
            case -18:
                if (tick(10)) {
                    stepCount = 18;
                }
                break;
            case -4:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 4;
                }
                break;
            case 0:
                if (showTitleCard(g)) {
                    this.game.setPaused(false);
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 2)) {
                    stepCount = -4;
                }
                break;
            case 4:
                if (playSprites(g, 0, new int[]{186, 218}, 3, new int[][]{{5, 225, 276, 8}}, new int[]{0, 8, 5})) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (playDialog(g, 5)) {
                    // Puts sprites 6 to 9 on frame 0 on each call where dialog 5 reports done, the
                    // counter starting again from 6 on every call.
                    for (; firstGuard < 10; firstGuard++) {
                        setSpriteFrame(firstGuard, 0);
                    }
                }
                break;
            case 7:
                // Only sprite 6's y is tested; sprites 6 to 9 all move down 6 per call until it
                // reaches 476, and the next call hides them and advances. Example: from 446 it
                // takes five moves, 452 to 476, and the sixth call hides them.
                if (this.game.actors.sprites[6].getY() < 476) {
                    this.game.actors.sprites[6].move(0, 6);
                    this.game.actors.sprites[7].move(0, 6);
                    this.game.actors.sprites[8].move(0, 6);
                    this.game.actors.sprites[9].move(0, 6);
                    break;
                }
                // Hides actors 6 to 9; the counter is back at 6 because case 6's loop ran on an
                // earlier call.
                for (; firstGuard < 10; firstGuard++) {
                    setActorVisibleAt(firstGuard, false);
                }
                stepCount = 8;
                break;
            case 8:
                playDialog(g, 7);
                break;
            case 9:
                if (hideTargets(g, new int[]{1, 2, 3, 4})) {
                    stepCount = 10;
                }
                break;
            case 10:
                if (RenderUtil.fadeIn(g)) {
                    setActorVisibleAt(0, false);
                    setActorVisibleAt(1, true);
                    // Shows five actors, 6 to 10, while case 7 hid only 6 to 9.
                    for (int index = 6; index < 11; index++) {
                        setActorVisibleAt(index, true);
                    }
                    setCameraPos(-120, -280);
                    setActorState(0, 301, 504, 5);
                    setActorState(1, 326, 440, 6);
                    setActorState(2, 326, 519, 5);
                    setActorState(6, 312, 590, 8);
                    setActorState(8, 234, 366, 8);
                    setActorState(7, 250, 407, 8);
                    setActorState(9, 400, 462, 8);
                    // Hides actors 3, 4 and 5, the local counter starting at 3 on this call; actor
                    // offset 0 is set after this on the same fade call.
                    for (; firstHidden < 6; firstHidden++) {
                        setActorVisibleAt(firstHidden, false);
                    }
                    setActorOffsetY(0, 7);
                    stepCount = 11;
                }
                break;
            case 11:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 12;
                }
                break;
            case 12:
                playDialog(g, 8);
                break;
            case 13:
                if (revealTargets(g, new int[]{0, 2})) {
                    stepCount = 14;
                }
                break;
            case 14:
                if (playDialog(g, 9)) {
                    setSpriteFrame(1, 4);
                    stepCount = 15;
                }
                break;
            case 15:
                if (playDialog(g, 12)) {
                    stepCount = 17;
                }
                break;
            case 17:
                if (playSprites(g, 0, new int[]{160, 158}, 3, new int[][]{{10, 284, 462, 8}}, new int[]{0, 9, 5})) {
                    stepCount = -18;
                }
                break;
            case 18:
                if (playDialog(g, 19)) {
                    setSpriteFrame(0, 4);
                    stepCount = 20;
                }
                break;
            case 20:
                if (tick(10)) {
                    stepCount = 21;
                }
                break;
            case 21:
                playDialog(g, 20);
                break;
            case 22:
                // Actor 2 walks up to 489, then case 24 follows, there being no case 23.
                if (walkActorUp(2, 489)) {
                    stepCount = 24;
                }
                break;
            case 24:
                if (playSprites(g, 0, new int[]{206, 130}, 3, new int[][]{{1, 336, 461, 8}}, new int[]{2, 8, 5})) {
                    stepCount = 25;
                }
                break;
            case 25:
                if (tick(15)) {
                    setSpriteFrame(0, 5);
                    setSpriteFrame(2, 4);
                    stepCount = 27;
                }
                break;
            case 27:
                playDialog(g, 23);
                break;
            case 28:
                if (hideTargets(g, new int[]{0, 2})) {
                    stepCount = 29;
                }
                break;
            case 29:
                // On the fade call the camera moves to -120,0, actors 3, 4, 1 and 14 are shown,
                // and actors 1, 3, 4 and 6 to 9 and player 1 get new states for the last part.
                if (RenderUtil.fadeIn(g)) {
                    setCameraPos(-120, 0);
                    setActorVisibleAt(3, true);
                    setActorVisibleAt(4, true);
                    setActorVisibleAt(1, true);
                    setActorVisibleAt(14, true);
                    setActorState(6, 381, 84, 4);
                    setActorState(7, 356, 72, 4);
                    setActorState(9, 406, 72, 4);
                    setActorState(8, 325, 205, 8);
                    setActorState(3, 381, 142, 5);
                    setActorState(1, 356, 162, 5);
                    setActorState(4, 406, 162, 5);
                    setPlayerState(1, 381, 195, 5);
                    stepCount = 30;
                }
                break;
            case 30:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 31;
                }
                break;
            case 31:
                playDialog(g, 26);
                break;
            case 32:
                if (revealTarget(g, -1)) {
                    stepCount = 34;
                }
                break;
            case 34:
                if (playDialog(g, 27)) {
                    setSpriteFrame(3, 4);
                    setSpriteFrame(1, 4);
                    setSpriteFrame(4, 4);
                    stepCount = 35;
                }
                break;
            case 35:
                if (playDialog(g, 28)) {
                    stepCount = 36;
                }
                break;
            case 36:
                if (runAction(100, 0)) {
                    stepCount = 37;
                }
                break;
            case 37:
                if (waitSceneEnd(g)) {
                    stepCount = 38;
                }
                break;
            case 38:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Waits for the scene end and raises sceneDone with no other change.
     */
    private void updateScene91(Graphics g) {
        switch (stepCount) {
            case 0:
                if (waitSceneEnd(g)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 to 7 with only case 2 needing an outside step change. Both players start hidden by
     * enterScene101 and are revealed in case 0; player 2 walks down to 710 in case 4 and is hidden
     * again.
     */
    private void updateScene101(Graphics g) {
        switch (stepCount) {
            case 0:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (tick(10)) {
                    stepCount = 2;
                }
                break;
            case 2:
                playDialog(g, 16);
                break;
            case 3:
                if (tick(2)) {
                    setPlayerFrame(1, 4);
                    stepCount = 4;
                }
                break;
            case 4:
                if (walkDown(2, 710)) {
                    setPlayerVisible(2, false);
                    stepCount = 5;
                }
                break;
            case 5:
                if (playDialog(g, 19)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (waitSceneEnd(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                // sceneDone is raised before party member 2 is removed, both on the same call.
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                }
                break;
        }
    }

    /**
     * Same shape as updateScene53: the narration reads the lines from enterScene103, then a
     * three-entry set is loaded for the title card, and case 1 calls changeMap(16, 1) on each call
     * that sees the card done.
     */
    private void updateScene103(Graphics g) {
        switch (stepCount) {
            case 0:
                if (showNarration(g)) {
                    setLines(new String[]{"\u7b2c\u4e8c\u7ae0", "", "\u7ec8"});
                    stepCount = 1;
                }
                break;
            case 1:
                if (showTitleCard(g)) {
                    this.game.changeMap(16, 1);
                }
                break;
        }
    }

    /**
     * Flashes, reveals target -1 while player 1 is still hidden by enterScene121, waits, and
     * removes party member 2, which enterScene121 filled, on each call where runFadeOut returns
     * true.
     */
    private void updateScene121(Graphics g) {
        switch (stepCount) {
            case 0:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (revealTarget(g, -1)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (runFadeOut(g)) {
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                }
                break;
        }
    }

    /**
     * Case 0 needs an outside step change; case 1 hides six cells at once, and the fade raises
     * sceneDone before setting player 1's frame.
     */
    private void updateScene123(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 16);
                break;
            case 1:
                if (hideCells(g, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {1, 0}, {2, 0}})) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                    setPlayerFrame(1, 4);
                }
                break;
        }
    }

    /**
     * Runs 0, 1, -1, 3, -5, 5, 6, 7, 8, 9; the save prompt of case 0 needs an outside step change,
     * and there are no cases 2 or 4. After the cells are revealed again, cell groups 5, then 2,
     * then 3 and 4 together are revealed in turn, and case 9 repeats runFadeOut.
     */
    private void updateScene125(Graphics g) {
        switch (stepCount) {
            case -5:
                drawFlash(g);
                if (tick(10)) {
                    stepCount = 5;
                }
                break;
            case -1:
                if (hideCells(g, new int[][]{{0, 0}, {1, 0}})) {
                    // Actors 0 and 1 are moved with setActorPosOf only after cells 0,0 and 1,0 are
                    // hidden, and case 3 reveals the same cells again.
                    setActorPosOf(0, 0, 160, 102);
                    setActorPosOf(1, 0, 190, 102);
                    stepCount = 3;
                }
                break;
            case 0:
                showSavePrompt(g, new String[]{"\u524d\u65b9\u5371\u9669", "\u5b58\u4e2a\u6863\u5427?", "\u4fdd\u5b58\u6210\u529f!"},
                        new int[]{5, 2, 0, 1, 0, 176, 240, 5}, new int[]{0, 0});
                break;
            case 1:
                if (waitSceneEnd(g)) {
                    stepCount = -1;
                }
                break;
            case 3:
                if (revealCells(g, new int[][]{{0, 0}, {1, 0}})) {
                    stepCount = -5;
                }
                break;
            case 5:
                if (revealCells(g, new int[][]{{5, 0}, {5, 1}, {5, 2}, {5, 3}, {5, 4}})) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (revealCells(g, new int[][]{{2, 0}, {2, 1}, {2, 2}})) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (revealCells(g, new int[][]{{3, 0}, {3, 1}, {3, 2}, {4, 0}, {4, 1}, {4, 2}})) {
                    stepCount = 8;
                }
                break;
            case 8:
                if (tick(15)) {
                    stepCount = 9;
                }
                break;
            case 9:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 5, -6, 6 to 23; cases 6, 8, 10, 11, 16 and 18 need outside step changes. Case 9
     * hides player 1 and flags actor 4. Case 20 clears actor 5's flag and shows both players
     * again; enterScene127 started them hidden.
     */
    private void updateScene127(Graphics g) {
        switch (stepCount) {
            case -6:
                if (tick(10)) {
                    stepCount = 6;
                }
                break;
            case 0:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 1;
                }
                break;
            case 1:
                scrollVertical(0, 4);
                if (playSpriteOnce(g, 0, new int[]{190, 120, 220, 170, 160, 180}, false)) {
                    stepCount = 2;
                }
                break;
            case 2:
                drawBlink(g);
                if (tick(15)) {
                    setDimmed(false);
                    stepCount = 3;
                }
                break;
            case 3:
                if (revealCells(g, new int[][]{{0, 0}, {0, 1}, {0, 2}})) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (revealCells(g, new int[][]{{3, 0}, {3, 1}, {3, 2}, {3, 3}, {3, 4}})) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (revealTargets(g, new int[]{-1, -2})) {
                    stepCount = -6;
                }
                break;
            case 6:
                playDialog(g, 4);
                break;
            case 7:
                drawFlash(g);
                if (tick(10)) {
                    stepCount = 8;
                }
                break;
            case 8:
                playDialog(g, 5);
                break;
            case 9:
                scrollVertical(0, 4);
                if (playSpriteOnce(g, 1, new int[]{190, 200}, true)) {
                    stepCount = 10;
                    setPlayerVisible(1, false);
                    setActorFlag(4, 0, true);
                }
                break;
            case 10:
                if (playDialog(g, 6)) {
                    setPlayerFrame(2, 7);
                }
                break;
            case 11:
                playDialog(g, 7);
                break;
            case 12:
                drawFlash(g);
                if (tick(10)) {
                    stepCount = 13;
                }
                break;
            case 13:
                // After the blink, actor 4's flag is swapped for actor 5's, player 2 is hidden and
                // sprite 5 starts at frame 0, all on one call.
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 14;
                    setActorFlag(5, 0, true);
                    setActorFlag(4, 0, false);
                    setPlayerVisible(2, false);
                    setSpriteFrame(5, 0);
                }
                break;
            case 14:
                // Waits for sprite 5's animation, started in case 13, to reach its last frame,
                // then switches it to frame 1.
                if (this.game.actors.sprites[5].getAnimFrame() == this.game.actors.sprites[5].getAnimLength() - 1) {
                    setSpriteFrame(5, 1);
                    stepCount = 15;
                }
                break;
            case 15:
                if (tick(15)) {
                    stepCount = 16;
                }
                break;
            case 16:
                playDialog(g, 10);
                break;
            case 17:
                if (revealCells(g, new int[][]{{1, 0}, {1, 1}, {1, 2}, {2, 0}, {2, 1}, {2, 2}})) {
                    stepCount = 18;
                }
                break;
            case 18:
                playDialog(g, 11);
                break;
            case 19:
                // Hides every cell revealed in cases 3, 4 and 17: the fourteen cells of groups 0,
                // 1, 2 and 3.
                if (hideCells(g,
                        new int[][]{{1, 0}, {1, 1}, {1, 2}, {2, 0}, {2, 1}, {2, 2}, {0, 0}, {0, 1}, {0, 2}, {3, 0},
                        {3, 1}, {3, 2}, {3, 3}, {3, 4}})) {
                    stepCount = 20;
                }
                break;
            case 20:
                if (tick(10)) {
                    setActorFlag(5, 0, false);
                    setPlayerVisible(1, true);
                    setPlayerVisible(2, true);
                    setPlayerFrame(2, 5);
                    stepCount = 21;
                }
                break;
            case 21:
                walkUp(2, 160);
                if (walkUp(1, 160)) {
                    stepCount = 22;
                }
                break;
            case 22:
                if (waitSceneEnd(g)) {
                    stepCount = 23;
                }
                break;
            case 23:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerFrame(1, 4);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0 to 6 with case 2 needing an outside step change. When both players reach 471, actor 3
     * is flagged and player 1 hidden; the flash, the cell reveal and the frame changes follow, and
     * case 6 repeats runFadeOut.
     */
    private void updateScene129(Graphics g) {
        switch (stepCount) {
            case 0:
                walkDown(2, 471);
                if (walkDown(1, 471)) {
                    stepCount = 1;
                    setActorFlag(3, 0, true);
                    setPlayerVisible(1, false);
                }
                break;
            case 1:
                if (playDialog(g, 1)) {
                    setPlayerFrame(2, 7);
                    stepCount = 2;
                }
                break;
            case 2:
                playDialog(g, 4);
                break;
            case 3:
                drawFlash(g);
                if (tick(5)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (revealCells(g, new int[][]{{0, 0}, {0, 1}, {1, 0}, {2, 0}, {2, 1}})) {
                    stepCount = 5;
                    setPlayerFrame(2, 5);
                    setSpriteFrame(3, 3);
                }
                break;
            case 5:
                if (waitSceneEnd(g)) {
                    stepCount = 6;
                }
                break;
            case 6:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 7; cases 0 and 2 need outside step changes. Case 4 pauses the game after the
     * blink, case 6 narrates the four lines from enterScene131, and case 7 unpauses and changes to
     * map 18.
     */
    private void updateScene131(Graphics g) {
        // drawEffect(g, 30) is called before the switch for every step below 6, including the
        // pause and sprite steps, and stops once the narration of case 6 starts.
        if (stepCount < 6) {
            drawEffect(g, 30);
        }
        switch (stepCount) {
            case 0:
                if (playDialog(g, 4)) {
                    setSpriteFrame(3, 7);
                    setActorOffsetX(3, 2);
                    setActorOffsetY(3, 2);
                }
                break;
            case 1:
                if (walkUp(2, 471)) {
                    setPlayerFrame(2, 7);
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 10)) {
                    setPlayerFrame(2, 5);
                }
                break;
            case 3:
                if (waitSceneEnd(g)) {
                    stepCount = 4;
                }
                break;
            case 4:
                drawBlink(g);
                if (tick(15)) {
                    stepCount = 5;
                    this.game.setPaused(true);
                }
                break;
            case 5:
                // Sprite 0 is painted before it is moved, so each call draws it where the previous
                // call's move left it; the move runs toward 800 by 5 per call.
                this.sprites[0].paint(g);
                if (moveSpriteDown(0, 800, 5)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (showNarration(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (RenderUtil.fadeIn(g)) {
                    this.game.setPaused(false);
                    this.game.changeMap(18, 1);
                }
                break;
        }
    }

    /**
     * Skips 1: after tick(15) it hides actor 0 and shows player 1, which enterScene133 hid, turns
     * player 2 after tick(10), then waits and raises sceneDone.
     */
    private void updateScene133(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(15)) {
                    setPlayerVisible(1, true);
                    setActorVisibleAt(0, false);
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(10)) {
                    setPlayerFrame(2, 6);
                    stepCount = 3;
                }
                break;
            case 3:
                if (tick(5)) {
                    stepCount = 4;
                }
                break;
            case 4:
                if (waitSceneEnd(g)) {
                    stepCount = 5;
                }
                break;
            case 5:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Turns player 2 after tick(10), waits for the scene end and raises sceneDone.
     */
    private void updateScene135(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(10)) {
                    setPlayerFrame(2, 4);
                    stepCount = 1;
                }
                break;
            case 1:
                if (waitSceneEnd(g)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (RenderUtil.fadeIn(g)) {
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Players walk up with only player 1 tested; case 1 sets player 1's frame after dialog 2 and
     * needs an outside step change.
     */
    private void updateScene137(Graphics g) {
        switch (stepCount) {
            case 0:
                walkUp(2, 574);
                if (walkUp(1, 550)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (playDialog(g, 2)) {
                    setPlayerFrame(1, 4);
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerFrame(1, 5);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Runs 0, 1, 2, -2, 3 to 7; cases 0, 1 and 3 need outside step changes, and case 7 repeats
     * runFadeOut.
     */
    private void updateScene139(Graphics g) {
        switch (stepCount) {
            case -2:
                // Passes 0 as player 2's walk target and tests only player 1's walk to 135.
                walkUp(2, 0);
                if (walkUp(1, 135)) {
                    setPlayerFrame(2, 5);
                    stepCount = 3;
                }
                break;
            case 0:
                showSavePrompt(g, new String[]{"\u524d\u65b9\u5371\u9669", "\u5b58\u4e2a\u6863\u5427?", "\u4fdd\u5b58\u6210\u529f!"},
                        new int[]{5, 2, 0, 1, 0, 212, 176, 5}, new int[]{-8, -88});
                break;
            case 1:
                playDialog(g, 5);
                break;
            case 2:
                walkRight(2, 564);
                if (walkRight(1, 214)) {
                    stepCount = -2;
                }
                break;
            case 3:
                playDialog(g, 6);
                break;
            case 4:
                drawBlink(g);
                if (tick(15)) {
                    // Shows the two sprites that enterScene139 loaded with false flags.
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    stepCount = 5;
                }
                break;
            case 5:
                if (tick(10)) {
                    setPlayerFrame(1, 6);
                    setPlayerFrame(2, 6);
                    stepCount = 6;
                }
                break;
            case 6:
                if (waitSceneEnd(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 7, -8, 8, 9, every case assigning its own next step. Case 4 places both players
     * and pauses the game for the narration of case 5, which reads the five lines from
     * enterScene141.
     */
    private void updateScene141(Graphics g) {
        switch (stepCount) {
            case -8:
                if (tick(10)) {
                    stepCount = 8;
                }
                break;
            case 0:
                if (playDialog(g, 2)) {
                    setPlayerFrame(1, 5);
                    stepCount = 1;
                }
                break;
            case 1:
                if (tick(10)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (playDialog(g, 5)) {
                    setPlayerFrame(1, 4);
                    stepCount = 3;
                }
                break;
            case 3:
                if (playDialog(g, 6)) {
                    stepCount = 4;
                }
                break;
            case 4:
                // On the fade call both players are placed and the game paused; case 5 unpauses
                // when the narration ends. The last fade writes progress 143, which neither switch
                // lists.
                if (RenderUtil.fadeIn(g)) {
                    setPlayerState(1, 184, 188, 7);
                    setPlayerState(2, 214, 188, 6);
                    this.game.setPaused(true);
                    stepCount = 5;
                }
                break;
            case 5:
                if (showNarration(g)) {
                    stepCount = 6;
                    this.game.setPaused(false);
                }
                break;
            case 6:
                if (RenderUtil.fadeOut(g)) {
                    stepCount = 7;
                }
                break;
            case 7:
                if (playDialog(g, 27)) {
                    setPlayerFrame(1, 4);
                    setPlayerFrame(2, 4);
                    stepCount = -8;
                }
                break;
            case 8:
                if (waitSceneEnd(g)) {
                    stepCount = 9;
                }
                break;
            case 9:
                if (RenderUtil.fadeIn(g)) {
                    GameState.progress = 143;
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Waits on dialog 6 for an outside step change, then on runAction(100, 1) and the scene end,
     * and repeats runFadeOut.
     */
    private void updateScene145(Graphics g) {
        switch (stepCount) {
            case 0:
                playDialog(g, 6);
                break;
            case 1:
                if (runAction(100, 1)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                runFadeOut(g);
                break;
        }
    }

    /**
     * Runs 0 to 6 in order; sprite 0 plays once while scrolling with scrollVertical(0, 4) and then
     * is put on frame 10.
     */
    private void updateScene147(Graphics g) {
        switch (stepCount) {
            case 0:
                if (tick(10)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (playDialog(g, 13)) {
                    stepCount = 2;
                }
                break;
            case 2:
                if (tick(5)) {
                    stepCount = 3;
                }
                break;
            case 3:
                scrollVertical(0, 4);
                if (playSpriteOnce(g, 0, new int[]{257, 156}, true)) {
                    setSpriteFrame(0, 10);
                    stepCount = 4;
                }
                break;
            case 4:
                if (playDialog(g, 14)) {
                    setPlayerFrame(1, 7);
                    setPlayerFrame(2, 6);
                    stepCount = 5;
                }
                break;
            case 5:
                if (waitSceneEnd(g)) {
                    stepCount = 6;
                }
                break;
            case 6:
                if (RenderUtil.fadeIn(g)) {
                    // changeMap runs first, then party slot 2 is removed and slot 1 set, all on
                    // the same call.
                    this.game.changeMap(20, 1);
                    this.game.gameScreen.battleScreen.removePartyMember(2);
                    this.game.gameScreen.battleScreen.setPartyMember(1, 2);
                }
                break;
        }
    }

    /**
     * Walks player 1 right and up, turns it, waits and raises sceneDone; enterScene149 has already
     * built up party member 2 through setupSecondBattle.
     */
    private void updateScene149(Graphics g) {
        switch (stepCount) {
            case 0:
                if (walkRight(1, 152)) {
                    stepCount = 1;
                }
                break;
            case 1:
                if (walkUp(1, 476)) {
                    setPlayerFrame(1, 4);
                    stepCount = 2;
                }
                break;
            case 2:
                if (waitSceneEnd(g)) {
                    stepCount = 3;
                }
                break;
            case 3:
                if (RenderUtil.fadeIn(g)) {
                    setPlayerFrame(1, 5);
                    this.game.sceneDone = true;
                }
                break;
        }
    }

    /**
     * Places the camera and a hidden player 1 for the reveal that opens updateScene201; the talk
     * and head data are loaded before createEffects.
     */
    private void enterScene201() {
        setCameraPos(0, -280);
        setPlayerState(1, 125, 530, 5);
        setPlayerVisible(1, false);
        setEntries(loadTalk(87, 1));
        loadHeads(new int[]{0});
        createEffects();
    }

    /**
     * Shows players 1 and 2, places three players, and sets the two lines narrated in case 6 of
     * updateScene177; the one-line title text is set later in that case.
     */
    private void enterScene177() {
        setPlayerVisible(1, true);
        setPlayerVisible(2, true);
        setCameraPos(-120, -280);
        setEntries(loadTalk(86, 2));
        setPlayerState(1, 330, 484, 7);
        setPlayerState(2, 380, 484, 6);
        setPlayerState(3, 372, 152, 4);
        loadHeads(new int[]{0, 1, 2});
        setLines(new String[]{"\u53ea\u8981\u662f\u6c5f\u6e56\u4e0a\u7684\u4e8b\u60c5\uff0c\u5c31\u4f11\u60f3\u7792\u5f97\u8fc7\u82cf\u7d2b\u7487\u3002/\u5979\u552f\u4e00\u4e0d\u77e5\u9053\u7684\uff0c\u5927\u6982\u53ea\u6709\u672a\u6765\u3002",
                "\u6240\u5e78\u6765\u65e5\u65b9\u957f\uff0c\u8ddd\u79bb\u4e0b\u4e00\u4e2a\u8d4c\u5c40\u5f00\u59cb\uff0c\u8fd8\u6709\u6f2b\u957f\u7684\u5e78\u798f\u7b49\u5f85\u7740\u4ed6\u4eec\u2026\u2026"});
    }

    /**
     * Loads sprite 0 with one position and its move data, activates it and loads choice sprites;
     * the single line set last feeds the narration of case 9 of updateScene175, which case 17
     * later replaces.
     */
    private void enterScene175() {
        setCameraPos(0, 0);
        setEntries(loadTalk(85, 3));
        setPlayerState(1, 185, 214, 5);
        setPlayerState(2, 210, 234, 5);
        setPlayerState(3, 160, 234, 5);
        loadHeads(new int[]{0, 1, 2});
        createEffects();
        loadSprites(new String[]{"/xg/4"},
                new int[][]{{185, 155}}, new boolean[]{true});
        // The move row holds 13 numbers with 6 flags; enterScene173 passes 5 numbers with 2 flags
        // and enterScene19 passes 3 with 1, so each row has one leading number plus two per flag.
        setMoveData(new int[][]{{0, 128, 110, 243, 110, 108, 190, 263, 190, 138, 270, 233, 270}},
                new boolean[][]{{false, false, false, false, false, false}});
        setActive(true);
        initFrames();
        loadChoiceSprites(new String[]{"/xg/12"});
        setLines(new String[]{"\u5b87\u6587\u9f99\u5578\u6563\u529f\u81ea\u7206\uff0c\u5343\u94a7\u4e00\u53d1\u4e4b\u9645\uff0c\u6d1b\u6653\u98ce\u62d6\u4f4f\u5b87\u6587\u9f99\u5578\u8df3\u4e0b\u60ac\u5d16\u2026\u2026"});
    }

    /**
     * Same camera, players and sprite path as enterScene175, with a shorter move row and no
     * effects or choice sprites.
     */
    private void enterScene173() {
        setCameraPos(0, 0);
        setEntries(loadTalk(84, 2));
        setPlayerState(1, 185, 214, 5);
        setPlayerState(2, 210, 234, 5);
        setPlayerState(3, 160, 234, 5);
        loadHeads(new int[]{0, 2});
        loadSprites(new String[]{"/xg/4"},
                new int[][]{{185, 155}}, new boolean[]{true});
        setMoveData(new int[][]{{0, 135, 120, 235, 120}},
                new boolean[][]{{false, false}});
        setActive(true);
    }

    /**
     * Sets only camera, talk, a hidden player 1 and one head; updateScene153 just waits and fades.
     */
    private void enterScene153() {
        setCameraPos(-110, -110);
        setEntries(loadTalk(74, 1));
        setPlayerVisible(1, false);
        loadHeads(new int[]{2});
    }

    /**
     * Hides player 1, which stays hidden for the whole of updateScene151.
     */
    private void enterScene151() {
        setCameraPos(-110, -110);
        setEntries(loadTalk(73, 2));
        loadHeads(new int[]{2});
        createEffects();
        setPlayerVisible(1, false);
        loadChoiceSprites(new String[]{"/xg/11"});
        initFrames();
    }

    /**
     * Puts member 0 into party slot 1 before placing player 1 at 98,700, from which updateScene115
     * walks it up to 534 and right to 154.
     */
    private void enterScene115() {
        setCameraPos(0, -280);
        setEntries(loadTalk(55, 1));
        this.game.gameScreen.battleScreen.setPartyMember(1, 0);
        setPlayerState(1, 98, 700, 7);
        loadHeads(new int[]{0});
        createEffects();
    }

    /**
     * Hides player 1; it stays hidden until the fade of case 5 of updateScene113.
     */
    private void enterScene113() {
        setCameraPos(-8, -8);
        setEntries(loadTalk(54, 3));
        setPlayerState(1, 184, 253, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{1});
    }

    private void enterScene111() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(53, 1));
        setPlayerState(1, 327, 665, 5);
        loadHeads(new int[]{1});
    }

    /**
     * Sets the four lines narrated in case 9 of updateScene107 and player 2's y offset of 3.
     */
    private void enterScene107() {
        setCameraPos(-8, -78);
        setEntries(loadTalk(51, 3));
        setPlayerState(2, 184, 406, 5);
        setPlayerState(1, 184, 446, 5);
        loadHeads(new int[]{1, 3});
        setLines(new String[]{"\u662f\u591c\uff0c\u590f\u96ea\u7476\u518d\u96be\u5165\u7761\u3002/\u5979\u7684\u5fc3\u91cc\u53ea\u6709\u90a3\u4e9b\u6c5f\u6e56\u6d88\u606f\u6765\u5f80\u7a7f\u68ad\uff0c\u6bcf\u4e00\u6761\u6d88\u606f\u90fd\u662f\u4e00\u6839\u4e1d\u7ebf\uff0c\u5bc6\u5bc6\u9ebb\u9ebb\u7684\u7ec7\u51fa\u4e86\u6d1b\u6653\u98ce\u7684\u6a21\u6837\u2026\u2026",
                "\u604d\u60da\u4e2d\uff0c\u5979\u4eff\u4f5b\u770b\u5230\u6d1b\u6653\u98ce\u4fca\u6717\u7684\u8eab\u5f71\u51fa\u73b0\u5728\u9762\u524d\uff0c\u4f46\u81ea\u5df1\u5374\u65e0\u8bba\u5982\u4f55\u4e5f\u53d1\u4e0d\u51fa\u58f0\u3002/\u90a3\u4e2a\u8eab\u5f71\u6e10\u6e10\u8d70\u8fdc\uff0c\u590f\u96ea\u7476\u5374\u53ea\u80fd\u5728\u5fc3\u91cc\u53eb\u558a\u7740\u3002/\u4f46\u662f\u6ca1\u6709\u7528\uff0c\u6d1b\u6653\u98ce\u8fd8\u662f\u6d88\u5931\u4e86\u2026\u2026",
                "\u6708\u51b7\u591c\u51c9\uff0c\u590f\u96ea\u7476\u7684\u8138\u5e9e\u4e0a\u6ed1\u8fc7\u4e00\u6ef4\u6cea\u73e0\uff0c\u5b9b\u82e5\u82b1\u74e3\u4e0a\u51dd\u7ed3\u7684\u671d\u9732\u2026\u2026",
                "\u6b21\u65e5\u2026\u2026"});
        setOffsetY(2, 3);
        createEffects();
    }

    /**
     * Sets party slots 1 and 2 first, then the three title lines, and pauses the game; case 0 of
     * updateScene105 unpauses once the title card ends.
     */
    private void enterScene105() {
        this.game.gameScreen.battleScreen.setPartyMember(1, 1);
        this.game.gameScreen.battleScreen.setPartyMember(2, 3);
        setCameraPos(0, -280);
        setEntries(loadTalk(50, 1));
        setPlayerState(2, 100, 740, 7);
        setPlayerState(1, 100, 770, 6);
        setOffsetY(2, 3);
        loadHeads(new int[]{1, 3});
        setLines(new String[]{"\u7b2c\u4e09\u7ae0", "\u9b54\u5251\u73b0\u4e16\u8840\u6218\u8d77",
                "\u771f\u7231\u590d\u71c3\u6069\u4ec7\u7184"});
        this.game.setPaused(true);
        createEffects();
    }

    /**
     * Both players start hidden; updateScene65 reveals them in case 0 and sets both visible on its
     * final fade.
     */
    private void enterScene65() {
        setCameraPos(0, -70);
        setEntries(loadTalk(31, 1));
        this.game.gameScreen.battleScreen.setPartyMember(1, 1);
        this.game.gameScreen.battleScreen.setPartyMember(2, 3);
        setPlayerState(1, 156, 250, 6);
        setPlayerState(2, 126, 250, 7);
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        loadHeads(new int[]{1, 3});
        createEffects();
        setOffsetY(2, 3);
    }

    /**
     * Fills party slots 1 to 3; updateScene69 removes slots 2 and 3 at its end. Player 1 starts
     * hidden.
     */
    private void enterScene69() {
        setCameraPos(-120, -260);
        setEntries(loadTalk(33, 1));
        this.game.gameScreen.battleScreen.setPartyMember(1, 0);
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        this.game.gameScreen.battleScreen.setPartyMember(3, 3);
        setPlayerState(1, 348, 517, 5);
        setPlayerState(2, 360, 376, 4);
        setPlayerState(3, 334, 376, 4);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0, 1, 3});
        createEffects();
        loadChoiceSprites(new String[]{"/xg/99"});
        initFrames();
    }

    /**
     * Starts dimmed; updateScene71 clears and re-sets the dimming over its first steps. Player 1
     * is given state 13 and slot 2 is set.
     */
    private void enterScene71() {
        setCameraPos(-120, -260);
        setEntries(loadTalk(34, 2));
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setPlayerState(1, 348, 517, 13);
        setPlayerState(2, 360, 376, 4);
        loadHeads(new int[]{0, 2});
        createEffects();
        setDimmed(true);
        loadChoiceSprites(new String[]{"/xg/99", "/xg/11"});
    }

    /**
     * Player 2 starts hidden and appears through the reveal of target -2 in case 4 of
     * updateScene47.
     */
    private void enterScene47() {
        setCameraPos(0, -108);
        setEntries(loadTalk(23, 2));
        this.game.gameScreen.battleScreen.setPartyMember(1, 1);
        this.game.gameScreen.battleScreen.setPartyMember(2, 3);
        setPlayerState(1, 236, 100, 4);
        setPlayerState(2, 256, 190, 4);
        setPlayerVisible(2, false);
        createEffects();
        loadHeads(new int[]{1, 3});
        setOffsetY(2, 3);
    }

    /**
     * Places both players without hiding them; updateScene49 walks them down in case 0.
     */
    private void enterScene49() {
        setCameraPos(0, -280);
        setEntries(loadTalk(24, 1));
        setPlayerState(1, 144, 275, 4);
        setPlayerState(2, 144, 225, 4);
        createEffects();
        loadHeads(new int[]{1, 3});
        initFrames();
        loadChoiceSprites(new String[]{"/xg/99"});
    }

    /**
     * Loads three head ids, 1, 3 and 0, for the dialogs of updateScene51.
     */
    private void enterScene51() {
        setEntries(loadTalk(25, 2));
        setCameraPos(0, -280);
        setPlayerState(2, 229, 535, 5);
        setPlayerState(1, 199, 535, 5);
        createEffects();
        loadHeads(new int[]{1, 3, 0});
        setOffsetY(2, 3);
    }

    /**
     * Pauses the game and sets the two lines narrated in case 0 of updateScene53; no camera, talk
     * or player setup runs for this scene.
     */
    private void enterScene53() {
        this.game.setPaused(true);
        setLines(new String[]{"\u5e84\u5bb6\u603b\u662f\u4e0d\u8d77\u773c\u7684\uff0c\u7279\u522b\u662f\u8001\u5929\u6765\u505a\u8fd9\u4e2a\u5e84\u5bb6\u7684\u65f6\u5019\u3002/\u4f60\u6c38\u8fdc\u4e0d\u77e5\u9053\u4f60\u7684\u724c\u6709\u591a\u5927\uff0c\u751a\u81f3\u4f60\u6839\u672c\u4e0d\u77e5\u9053\u8d4c\u5c40\u5df2\u7ecf\u5f00\u4e86\u3002",
                "\u8fd9\u4e2a\u65f6\u5019\uff0c\u968f\u7740\u540d\u4e3a\u547d\u8fd0\u7684\u9ab0\u5b50\u4e00\u8def\u524d\u884c\uff0c\u4e5f\u8bb8\u624d\u662f\u6700\u597d\u7684\u9009\u62e9\u3002/\u81f3\u5c11\uff0c\u4f60\u4e0d\u5fc5\u4e3a\u81ea\u5df1\u7684\u8f93\u8d62\u8d1f\u8d23\u2026\u2026"});
    }

    /**
     * Sets the three lines narrated in case 0 of updateScene103 and pauses the game; as in
     * enterScene53 nothing else is set up.
     */
    private void enterScene103() {
        setLines(new String[]{"\u8d4c\u5230\u5173\u952e\u65f6\u523b\uff0c\u4f60\u7684\u724c\u4e0d\u91cd\u8981\uff0c\u4f60\u7684\u7b79\u7801\u4e5f\u4e0d\u91cd\u8981\u3002/\u552f\u4e00\u503c\u5f97\u5173\u5fc3\u7684\uff0c\u662f\u81ea\u5df1\u7684\u5fc3\u6001\u3002/\u4f60\u4e0d\u77e5\u9053\u684c\u5b50\u4e0a\u5176\u4ed6\u4eba\u7684\u4e00\u5207\uff0c\u4f60\u53ea\u80fd\u4e5f\u53ea\u9700\u8981\u660e\u767d\u81ea\u5df1\u3002",
                "\u5175\u6cd5\u4e91\uff0c\u77e5\u5df1\u77e5\u5f7c\u767e\u6218\u767e\u80dc\u3002/\u4f46\u4eba\u5728\u5c40\u4e2d\uff0c\u5982\u4f55\u77e5\u5f7c\uff1f",
                "\u4f60\u770b\uff0c\u90a3\u4e2a\u4e00\u76f4\u4e0d\u80af\u73b0\u8eab\u7684\u4f4e\u8c03\u8d4c\u5ba2\uff0c\u8bf4\u4e0d\u5b9a\u6b63\u662f\u4e2a\u6df1\u85cf\u4e0d\u9732\u7684\u8001\u5343\u2026\u2026"});
        this.game.setPaused(true);
    }

    /**
     * Puts member 1 into party slot 2, which updateScene121 removes when runFadeOut returns true;
     * player 1 starts hidden.
     */
    private void enterScene121() {
        setCameraPos(-8, -8);
        setEntries(loadTalk(58, 1));
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setPlayerState(1, 201, 257, 5);
        setPlayerState(2, 178, 270, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0, 1});
        createEffects();
        initFrames();
    }

    /**
     * Also puts member 1 into party slot 2; updateScene123 ends without removing it.
     */
    private void enterScene123() {
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setCameraPos(-8, -8);
        setEntries(loadTalk(59, 2));
        setPlayerState(1, 201, 257, 5);
        setPlayerState(2, 178, 270, 5);
        loadHeads(new int[]{0, 1});
        createEffects();
    }

    private void enterScene125() {
        setCameraPos(0, 0);
        setEntries(loadTalk(60, 1));
        setPlayerState(1, 190, 199, 5);
        setPlayerState(2, 160, 199, 5);
        loadHeads(new int[]{0});
        createEffects();
        initFrames();
    }

    /**
     * Hides both players and clears dimming; the players return in case 20 of updateScene127.
     */
    private void enterScene127() {
        setCameraPos(0, 0);
        setEntries(loadTalk(61, 2));
        setPlayerState(1, 190, 199, 5);
        setPlayerState(2, 160, 199, 5);
        loadHeads(new int[]{0, 1});
        createEffects();
        setDimmed(false);
        loadChoiceSprites(new String[]{"/xg/99", "/xg/12"});
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        initFrames();
    }

    private void enterScene129() {
        setCameraPos(-120, -276);
        setEntries(loadTalk(62, 2));
        setPlayerState(1, 367, 356, 4);
        setPlayerState(2, 337, 356, 4);
        loadHeads(new int[]{0, 1});
        createEffects();
        initFrames();
    }

    /**
     * Hides player 1 and loads the sprite that case 5 of updateScene131 paints and moves; the four
     * lines set last are narrated in case 6.
     */
    private void enterScene131() {
        setCameraPos(-120, -276);
        setEntries(loadTalk(63, 2));
        setPlayerState(1, 367, 486, 5);
        setPlayerState(2, 337, 486, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0, 1});
        createEffects();
        loadSprites(new String[]{"/npc/30"}, new int[][]{{300, 276}},
                new boolean[]{true});
        // loadSprites fills this.sprites, so sprite 0 can be rewound only after that call.
        this.sprites[0].setFrameIndex(0);
        setLines(new String[]{"\u51fa\u4e4e\u6240\u6709\u4eba\u9884\u6599\uff0c\u590f\u96ea\u7476\u7adf\u7136\u62d6\u7740\u6d1b\u6653\u98ce\u8df3\u4e0b\u5c71\u5d16\u3002",
                "\u5c71\u5d16\u4e0b\u662f\u4e00\u6761\u6cb3\u3002/\u590f\u96ea\u7476\u542c\u89c1\u5d16\u4e0b\u6c34\u58f0\u5f02\u5e38\u7684\u5927\uff0c\u77e5\u9053\u662f\u4e0a\u6e38\u7684\u96e8\u6240\u81f4\uff0c\u4fbf\u4e00\u53e3\u6c14\u8dc3\u4e0b\u2026\u2026",
                "\u4eba\u751f\u5c31\u662f\u4e00\u573a\u8d4c\u535a\uff0c\u6c5f\u6e56\u4e2d\u4eba\u66f4\u514d\u4e0d\u4e86\u4e00\u628a\u5168\u62bc\u3002/\u4e0e\u5176\u843d\u5165\u9f99\u5578\u5e2e\u624b\u4e2d\uff0c\u4e0d\u5982\u5c06\u6027\u547d\u4ea4\u7ed9\u4e0a\u5929\u3002",
                "\u82cd\u5929\u6709\u773c\uff0c\u53ef\u601c\u5fe0\u826f\u3002/\u8fd9\u65f6\u5019\u7684\u590f\u96ea\u7476\uff0c\u4e5f\u53ea\u80fd\u76f8\u4fe1\u4e0a\u5929\u4e86\u2026\u2026"});
    }

    /**
     * Hides player 1 and shows player 2; updateScene133 swaps actor 0 out for player 1 after
     * tick(15).
     */
    private void enterScene133() {
        setCameraPos(0, 0);
        setEntries(loadTalk(64, 1));
        setPlayerState(1, 132, 168, 7);
        setPlayerState(2, 166, 168, 4);
        loadHeads(new int[]{0, 1});
        setPlayerVisible(1, false);
        setPlayerVisible(2, true);
    }

    private void enterScene135() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(65, 1));
        setPlayerState(1, 368, 168, 5);
        setPlayerState(2, 388, 148, 5);
        loadHeads(new int[]{0, 1});
    }

    private void enterScene137() {
        setCameraPos(0, -280);
        setEntries(loadTalk(66, 1));
        setPlayerState(1, 200, 616, 5);
        setPlayerState(2, 220, 640, 5);
        loadHeads(new int[]{0, 1});
    }

    /**
     * Loads two sprites with false flags; case 4 of updateScene139 makes both visible.
     */
    private void enterScene139() {
        setCameraPos(0, 0);
        setEntries(loadTalk(67, 1));
        setPlayerState(1, 169, 190, 5);
        setPlayerState(2, 189, 210, 5);
        loadHeads(new int[]{0, 1});
        loadSprites(new String[]{"/monster/2", "/xg/3"},
                new int[][]{{134, 150}, {129, 170}}, new boolean[]{false, false});
    }

    /**
     * Sets the five lines narrated in case 5 of updateScene141.
     */
    private void enterScene141() {
        setCameraPos(0, 0);
        setEntries(loadTalk(68, 3));
        setPlayerState(1, 214, 135, 4);
        setPlayerState(2, 234, 155, 5);
        loadHeads(new int[]{0, 1});
        setLines(new String[]{"\u4eba\u5728\u6c5f\u6e56\uff0c\u90fd\u76fc\u671b\u4f55\u65f6\u80fd\u597d\u597d\u4f11\u606f\u4e00\u756a\u3002/\u53ef\u603b\u6709\u592a\u591a\u7684\u4e8b\u60c5\u7275\u7eca\u7740\uff0c\u62d6\u5ef6\u7740\u3002",
                "\u4e00\u822c\u4eba\u5f80\u5f80\u88ab\u8fd9\u4e9b\u4e8b\u60c5\u6240\u6df9\u6ca1\uff0c\u6c38\u8fdc\u201c\u4f11\u606f\u201d\u4e86\u2026\u2026",
                "\u56e0\u4e3a\u4ed6\u4eec\u4e0d\u660e\u767d\uff0c\u4f11\u606f\u5bf9\u4e8e\u4eba\u7684\u5fc3\u6765\u8bf4\uff0c\u662f\u591a\u4e48\u91cd\u8981\u3002/\u91cd\u8981\u7684\u4e0d\u662f\u95f2\u6687\u672c\u8eab\uff0c\u800c\u662f\u8ba9\u5934\u8111\u548c\u5fc3\u7075\u5f97\u5230\u601d\u8003\u7684\u7a7a\u9699\u2026\u2026",
                "\u5bf9\u4e8e\u6d1b\u6653\u98ce\u6765\u8bf4\uff0c\u65e2\u7136\u4e00\u5207\u90fd\u662f\u4e3a\u4e86\u90a3\u4e2a\u7279\u522b\u7684\u4eba\uff0c\u90a3\u4e48\u5f53\u8fd9\u4e2a\u4eba\u5c31\u5728\u81ea\u5df1\u8eab\u8fb9\u7684\u65f6\u5019\uff0c\u4f11\u606f\u4f11\u606f\uff0c\u53c8\u6709\u4f55\u4e0d\u53ef\u5462\uff1f",
                "\u534a\u4e2a\u6708\u540e\u2026\u2026"});
    }

    private void enterScene145() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(70, 1));
        setPlayerState(1, 363, 119, 4);
        setPlayerState(2, 393, 119, 4);
        loadHeads(new int[]{0, 1});
    }

    private void enterScene147() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(71, 2));
        setPlayerState(1, 363, 119, 4);
        setPlayerState(2, 393, 119, 4);
        loadHeads(new int[]{0, 1});
        loadChoiceSprites(new String[]{"/xg/dj"});
    }

    /**
     * Runs setupSecondBattle last, after the talk and head data are loaded.
     */
    private void enterScene149() {
        setCameraPos(0, -280);
        setEntries(loadTalk(72, 1));
        setPlayerState(1, 64, 536, 7);
        loadHeads(new int[]{2});
        setupSecondBattle();
    }

    private void enterScene155() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(75, 1));
        setPlayerVisible(1, false);
        createEffects();
    }

    /**
     * Sets party slots 1 and 2; slot 2 is removed on the final fade of updateScene157.
     */
    private void enterScene157() {
        setCameraPos(0, -280);
        setEntries(loadTalk(76, 1));
        this.game.gameScreen.battleScreen.setPartyMember(1, 0);
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setPlayerState(1, 12, 550, 7);
        setPlayerState(2, 42, 530, 7);
        loadHeads(new int[]{0, 1});
        createEffects();
        initFrames();
    }

    /**
     * Hides player 1 for the reveal of target -1 in case -2 of updateScene159.
     */
    private void enterScene159() {
        setCameraPos(-110, -110);
        setEntries(loadTalk(77, 1));
        setPlayerState(1, 371, 375, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0, 2});
        createEffects();
        initFrames();
    }

    /**
     * Loads six as the second talk argument and three heads, and gives player 1 state 13, as
     * enterScene71 does.
     */
    private void enterScene161() {
        setCameraPos(-110, -110);
        setEntries(loadTalk(78, 6));
        setPlayerState(1, 371, 375, 13);
        loadHeads(new int[]{0, 2, 3});
        createEffects();
    }

    /**
     * Sets party slot 2, hides player 1, and loads sprite 0 with move data and activates it for
     * case 1 of updateScene165.
     */
    private void enterScene165() {
        setCameraPos(0, 0);
        loadHeads(new int[]{0, 1, 2, 3});
        setEntries(loadTalk(80, 3));
        this.game.gameScreen.battleScreen.setPartyMember(2, 2);
        setPlayerState(1, 197, 219, 5);
        setPlayerState(2, 172, 234, 5);
        setPlayerVisible(1, false);
        createEffects();
        loadChoiceSprites(new String[]{"/xg/99", "/xg/12"});
        loadSprites(new String[]{"/xg/4"},
                new int[][]{{0, 0}}, new boolean[]{true});
        setMoveData(new int[][]{{0, 154, 75, 244, 75}},
                new boolean[][]{{false, false}});
        setActive(true);
    }

    /**
     * Places both players and loads one choice sprite; the save prompt of case 0 of updateScene163
     * runs first.
     */
    private void enterScene163() {
        setCameraPos(0, 0);
        setEntries(loadTalk(79, 1));
        setPlayerState(1, 197, 219, 5);
        setPlayerState(2, 172, 234, 5);
        loadHeads(new int[]{0, 1, 2, 3});
        loadChoiceSprites(new String[]{"/xg/dj"});
    }

    /**
     * Sets party slots 1 to 3 and hides player 1, which case 0 of updateScene169 shows after
     * tick(20).
     */
    private void enterScene169() {
        setCameraPos(0, 0);
        setEntries(loadTalk(82, 2));
        loadHeads(new int[]{0, 1, 2});
        this.game.gameScreen.battleScreen.setPartyMember(1, 0);
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        this.game.gameScreen.battleScreen.setPartyMember(3, 2);
        setPlayerState(1, 164, 160, 4);
        setPlayerState(2, 186, 184, 5);
        setPlayerState(3, 142, 184, 5);
        setPlayerVisible(1, false);
    }

    /**
     * Places three players and sets the four lines narrated in case 7 of updateScene171.
     */
    private void enterScene171() {
        setCameraPos(0, 0);
        setEntries(loadTalk(83, 3));
        setPlayerState(1, 200, 176, 5);
        setPlayerState(2, 220, 190, 5);
        setPlayerState(3, 180, 190, 5);
        loadHeads(new int[]{0, 1, 2, 3});
        setLines(new String[]{"\u5f90\u4e91\u8d8a\u73af\u89c6\u4e09\u4eba\uff0c\u5fae\u7b11\u7740\u95ed\u4e0a\u4e86\u53cc\u773c\u2026\u2026",
                "\u4e00\u8def\u8d70\u6765\uff0c\u7ec8\u4e8e\u5f97\u5230\u4e00\u4e2a\u610f\u6599\u4e4b\u5916\u7684\u7ed3\u5c40\u3002",
                "\u4ed6\u7231\u7684\u5230\u5e95\u662f\u590f\u96ea\u7476\u8fd9\u4e2a\u4eba\uff0c\u8fd8\u662f\u4ed6\u81ea\u5df1\u7684\u610f\u6c14\uff1f/\u6050\u6015\u8fde\u4ed6\u81ea\u5df1\u4e5f\u4e0d\u6e05\u695a\u3002",
                "\u4f46\u552f\u4e00\u80fd\u591f\u786e\u5b9a\u7684\uff0c\u5c31\u662f\u4ed6\u7231\u7684\u4eba\u771f\u7684\u4e3a\u4ed6\u7684\u6b7b\u800c\u6d41\u6cea\u4e86\u2026\u2026"});
    }

    private void enterScene77() {
        setCameraPos(0, 0);
        setEntries(loadTalk(42, 5));
        setPlayerState(1, 169, 213, 7);
        setOffsetY(1, 3);
        createEffects();
        loadHeads(new int[]{2, 3, 1, 0});
    }

    /**
     * Moves member 2 into party slot 1 and removes slot 2 before loading talk data, and hides
     * player 1 for the whole scene.
     */
    private void enterScene75() {
        setCameraPos(0, 0);
        this.game.gameScreen.battleScreen.setPartyMember(1, 2);
        this.game.gameScreen.battleScreen.removePartyMember(2);
        setEntries(loadTalk(36, 3));
        setPlayerState(1, 191, 233, 5);
        createEffects();
        loadHeads(new int[]{0, 2, 1, 3});
        setPlayerVisible(1, false);
    }

    /**
     * Places both players with player 2's offset at 5; updateScene99 places player 1 at the same
     * spot again on its fade.
     */
    private void enterScene99() {
        setCameraPos(0, -24);
        setEntries(loadTalk(48, 1));
        setPlayerState(1, 218, 207, 6);
        setPlayerState(2, 184, 207, 7);
        setOffsetY(2, 5);
        loadHeads(new int[]{0, 2});
    }

    /**
     * Hides player 1 until the reveal of target -1 in case -3 of updateScene45.
     */
    private void enterScene45() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(22, 4));
        setPlayerState(1, 406, 546, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0, 1});
        createEffects();
    }

    /**
     * Sets the one line shown by the title card of updateScene43 and dims the view, which case 0
     * clears when the card ends.
     */
    private void enterScene43() {
        setCameraPos(0, 0);
        setEntries(loadTalk(21, 1));
        loadHeads(new int[]{1});
        setLines(new String[]{"\u4e00\u4e2a\u6708\u524d\u2026\u2026"});
        setDimmed(true);
    }

    /**
     * Hides player 1, which stays hidden until case 12 of updateScene35.
     */
    private void enterScene35() {
        setCameraPos(-120, -40);
        setEntries(loadTalk(17, 1));
        setPlayerVisible(1, false);
        setPlayerState(1, 124, 112, 4);
        createEffects();
        loadHeads(new int[]{0, 1});
        initFrames();
    }

    /**
     * Hides player 1 and loads five choice sprites, the first three with the same path.
     */
    private void enterScene37() {
        setCameraPos(-120, -40);
        setEntries(loadTalk(18, 2));
        setPlayerState(1, 372, 262, 5);
        setPlayerVisible(1, false);
        createEffects();
        loadHeads(new int[]{0, 1});
        initFrames();
        loadChoiceSprites(new String[]{"/xg/12", "/xg/12", "/xg/12", "/xg/99", "/xg/dj"});
    }

    /**
     * Gives player 1 state 12 at 372,205; updateScene39 later walks it and places it at 372,220.
     */
    private void enterScene39() {
        setCameraPos(-120, -40);
        setEntries(loadTalk(19, 2));
        setPlayerState(1, 372, 205, 12);
        createEffects();
        loadHeads(new int[]{0, 1});
    }

    /**
     * Hides player 1 and shows actor 0; updateScene41 only waits and fades.
     */
    private void enterScene41() {
        setCameraPos(-120, -280);
        setPlayerState(1, 156, 516, 5);
        setEntries(loadTalk(20, 1));
        setPlayerVisible(1, false);
        setActorVisibleAt(0, true);
        loadHeads(new int[]{1});
    }

    /**
     * Runs setupFirstBattle last, after initCursor, so party member 0 is rebuilt once the scene's
     * display setup is done.
     */
    private void enterScene33() {
        setCameraPos(0, -280);
        setEntries(loadTalk(16, 4));
        setPlayerState(1, 163, 530, 5);
        setPlayerVisible(1, false);
        loadHeads(new int[]{0});
        createEffects();
        loadChoiceSprites(new String[]{"/xg/2", "/xg/2", "/xg/2", "/xg/3"});
        initFrames();
        initCursor();
        setupFirstBattle();
    }

    /**
     * Places player 1 at 373,440 and loads four choice sprites, three with the same path.
     */
    private void enterScene31() {
        setCameraPos(0, -280);
        setEntries(loadTalk(15, 1));
        setPlayerState(1, 373, 440, 6);
        loadHeads(new int[]{0});
        createEffects();
        loadChoiceSprites(new String[]{"/xg/3", "/xg/3", "/xg/3", "/xg/99"});
        initFrames();
    }

    /**
     * Hides both players; updateScene27 shows player 1 again on its final fade.
     */
    private void enterScene27() {
        setCameraPos(0, -280);
        setEntries(loadTalk(13, 1));
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        createEffects();
    }

    /**
     * Loads the sprite that updateScene29 moves and gives it animation 3; player 1 is placed at
     * 390,164, the end of that move, and hidden until the sprite arrives.
     */
    private void enterScene29() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(14, 1));
        setPlayerState(1, 390, 164, 4);
        loadHeads(new int[]{0});
        createEffects();
        loadSprites(new String[]{"/other/che0"},
                new int[][]{{86, 124}}, new boolean[]{true});
        setSpriteAnim(0, 3);
        setPlayerVisible(1, false);
    }

    /**
     * Sets the title drawn by updateScene23 during steps 3 to 6, and loads the same sprite path as
     * enterScene29 with animation 1 and a false flag.
     */
    private void enterScene23() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(11, 1));
        setPlayerState(1, 383, 560, 5);
        createEffects();
        loadHeads(new int[]{0, 1});
        setTitle("cg1", 60);
        loadSprites(new String[]{"/other/che0"},
                new int[][]{{388, 552}}, new boolean[]{false});
        setSpriteAnim(0, 1);
        loadChoiceSprites(new String[]{"/xg/99"});
    }

    /**
     * Hides player 1 and shows actor 5, which case 0 of updateScene21 walks right to 353.
     */
    private void enterScene21() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(10, 1));
        setPlayerState(1, 383, 560, 6);
        createEffects();
        loadHeads(new int[]{0, 1});
        setPlayerVisible(1, false);
        setActorVisibleAt(5, true);
        initFrames();
    }

    /**
     * Puts member 1 into party slot 2 and hides both players until case 101 of updateScene25.
     */
    private void enterScene25() {
        setCameraPos(0, 0);
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setEntries(loadTalk(12, 3));
        setPlayerState(1, 141, 148, 7);
        setPlayerState(2, 171, 148, 6);
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        loadHeads(new int[]{0, 1});
        createEffects();
        initFrames();
        loadChoiceSprites(new String[]{"/xg/6", "/xg/6", "/xg/6"});
    }

    /**
     * Puts member 1 into party slot 2, hides player 1 and shows actor 0, and loads sprite 0 with a
     * one-flag move row; updateScene19 removes slot 2 at its end.
     */
    private void enterScene19() {
        this.game.gameScreen.battleScreen.setPartyMember(2, 1);
        setCameraPos(-120, -112);
        setEntries(loadTalk(9, 2));
        setPlayerState(1, 380, 276, 4);
        setPlayerState(2, 88, 300, 7);
        loadHeads(new int[]{0, 1});
        setPlayerVisible(1, false);
        setActorVisibleAt(0, true);
        createEffects();
        loadChoiceSprites(new String[]{"/xg/99", "/xg/99", "/xg/99"});
        loadSprites(new String[]{"/xg/dj"},
                new int[][]{{410, 276}}, new boolean[]{true});
        setMoveData(new int[][]{{0, 400, 276}},
                new boolean[][]{{false}});
        initFrames();
    }

    /**
     * Places player 1 at 40,88 for the walks of cases 5 and 6 of updateScene15.
     */
    private void enterScene15() {
        setCameraPos(0, 0);
        setEntries(loadTalk(7, 2));
        loadHeads(new int[]{0});
        setPlayerState(1, 40, 88, 7);
        createEffects();
    }

    private void enterScene11() {
        setCameraPos(0, -8);
        setEntries(loadTalk(5, 1));
        loadHeads(new int[]{0});
        setPlayerState(1, 194, 239, 5);
    }

    /**
     * Loads one choice sprite and calls initFrames; enterScene11 has neither.
     */
    private void enterScene13() {
        setCameraPos(0, -8);
        setPlayerState(1, 194, 239, 5);
        setEntries(loadTalk(6, 2));
        loadHeads(new int[]{0});
        loadChoiceSprites(new String[]{"/xg/dj"});
        initFrames();
    }

    /**
     * Places the camera at -24,-280, which case 6 of updateScene5 scrolls back to.
     */
    private void enterScene5() {
        setCameraPos(-24, -280);
        setEntries(loadTalk(2, 2));
        setPlayerState(1, 432, 596, 6);
        loadHeads(new int[]{0});
    }

    /**
     * Loads four choice sprites, three with the same path, before initFrames.
     */
    private void enterScene7() {
        setCameraPos(-24, -68);
        setEntries(loadTalk(3, 1));
        setPlayerState(1, 100, 501, 5);
        loadHeads(new int[]{0});
        createEffects();
        loadChoiceSprites(new String[]{"/xg/12", "/xg/12", "/xg/12", "/xg/99"});
        initFrames();
    }

    /**
     * Loads the two scene-9 images and sets the single line narrated in case 13 of updateScene9;
     * gameScreen.menuOpen is set to true last, and nothing in this class sets it back.
     */
    private void enterScene9() {
        setCameraPos(-24, -68);
        setEntries(loadTalk(4, 1));
        setPlayerState(1, 216, 257, 5);
        loadHeads(new int[]{0});
        initFrames();
        // loadImages must run before updateScene9 reaches case 11, which reads panelImage's
        // height.
        loadImages();
        setLines(new String[]{"\u54c8\u54c8\u54c8\u54c8"});
        this.game.gameScreen.menuOpen = true;
    }

    /**
     * Loads the panel and bobbing images through RenderUtil; only enterScene9 calls this, and
     * releaseImages in case 18 of updateScene9 clears both fields.
     */
    private void loadImages() {
        panelImage = RenderUtil.loadImage("/other/w1");
        bobbingTitleImage = RenderUtil.loadImage("/ui/eq10");
    }

    /**
     * Drops this object's references to the two scene-9 images, so later reads of either field see
     * null; nothing here reloads them.
     */
    private void releaseImages() {
        if (panelImage != null) {
            panelImage = null;
        }
        if (bobbingTitleImage != null) {
            bobbingTitleImage = null;
        }
    }

    private void enterScene3() {
        setCameraPos(-120, 0);
        setEntries(loadTalk(1, 1));
        setPlayerState(1, 381, 150, 5);
        loadHeads(new int[]{0});
    }

    /**
     * Hides player 1, sets the three title lines and pauses the game for the title card of case 0
     * of updateScene1.
     */
    private void enterScene1() {
        setCameraPos(-30, -38);
        setEntries(loadTalk(0, 3));
        setPlayerState(1, 112, 546, 5);
        loadHeads(new int[]{0});
        setPlayerVisible(1, false);
        createEffects();
        setLines(new String[]{"\u7b2c\u4e00\u7ae0", "\u4e3a\u62a5\u6069\u5c11\u5e74\u901e\u5a01",
                "\u593a\u5b9d\u5251\u7fa4\u9b54\u65bd\u56f4"});
        this.game.setPaused(true);
        loadChoiceSprites(new String[]{"/xg/dj"});
        initFrames();
    }

    private void enterScene91() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(44, 1));
        setPlayerState(1, 416, 462, 7);
        setPlayerState(2, 390, 488, 7);
        setOffsetY(2, 5);
        loadHeads(new int[]{0, 2});
    }

    /**
     * Hides both players until case 0 of updateScene101 reveals them, with player 2's offset at 8.
     */
    private void enterScene101() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(49, 2));
        setPlayerState(1, 350, 480, 7);
        setPlayerState(2, 380, 480, 6);
        setOffsetY(2, 8);
        loadHeads(new int[]{0, 2});
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        createEffects();
    }

    /**
     * Places both players, which case 2 of updateScene97 hides and moves before the sprite plays.
     */
    private void enterScene97() {
        setCameraPos(0, -24);
        setEntries(loadTalk(47, 1));
        setPlayerState(1, 428, 207, 6);
        setPlayerState(2, 394, 207, 6);
        loadHeads(new int[]{0});
        createEffects();
        initFrames();
        loadChoiceSprites(new String[]{"/xg/99"});
    }

    private void enterScene93() {
        setCameraPos(-120, -20);
        setEntries(loadTalk(45, 1));
        setPlayerState(1, 348, 196, 5);
        setPlayerState(2, 375, 206, 5);
        loadHeads(new int[]{0, 2});
    }

    /**
     * Puts member 2 into party slot 2, hides player 2, sets the three title lines and pauses the
     * game for the title card of case 0 of updateScene55.
     */
    private void enterScene55() {
        setCameraPos(-32, 0);
        setEntries(loadTalk(26, 3));
        loadHeads(new int[]{0, 2});
        this.game.gameScreen.battleScreen.setPartyMember(2, 2);
        setPlayerState(1, 216, 164, 7);
        setPlayerState(2, 268, 164, 6);
        setOffsetY(2, 10);
        createEffects();
        setLines(new String[]{"\u7b2c\u4e8c\u7ae0", "\u76f8\u5b88\u9e33\u9e2f\u7f18\u5206\u6d45",
                "\u79bb\u4e71\u6c5f\u6e56\u7b97\u8ba1\u957f"});
        this.game.setPaused(true);
        setPlayerVisible(2, false);
        initFrames();
        createEffects();
    }

    /**
     * Places both players facing the same state 4 with player 2's offset at 10; updateScene57
     * turns them after its first dialogs.
     */
    private void enterScene57() {
        setCameraPos(-32, 0);
        setEntries(loadTalk(27, 2));
        setPlayerState(1, 216, 177, 4);
        setPlayerState(2, 268, 177, 4);
        setOffsetY(2, 10);
        loadHeads(new int[]{0, 2});
    }

    /**
     * Hides player 1 and shows actor 0, which walks with player 2 in the first three cases of
     * updateScene63.
     */
    private void enterScene63() {
        setCameraPos(0, -280);
        setEntries(loadTalk(30, 1));
        setPlayerState(1, 194, 500, 7);
        setPlayerState(2, 148, 186, 4);
        setOffsetY(2, 5);
        setPlayerVisible(1, false);
        setActorVisibleAt(0, true);
        createEffects();
        loadHeads(new int[]{0, 2});
        loadChoiceSprites(new String[]{"/xg/dj", "/xg/dj", "/xg/dj"});
        initFrames();
    }

    /**
     * Places both players and loads four choice sprites for the sequences of updateScene67.
     */
    private void enterScene67() {
        setCameraPos(-120, -260);
        setEntries(loadTalk(32, 1));
        loadHeads(new int[]{3});
        setPlayerState(1, 54, 442, 7);
        setPlayerState(2, 84, 428, 7);
        setOffsetY(2, 3);
        createEffects();
        loadChoiceSprites(new String[]{"/xg/3", "/xg/3", "/xg/3", "/xg/2"});
        initFrames();
    }

    /**
     * Hides both players until case 1 of updateScene79 reveals them.
     */
    private void enterScene79() {
        setCameraPos(-120, -280);
        setEntries(loadTalk(41, 1));
        loadHeads(new int[]{0, 2});
        setPlayerState(1, 360, 490, 5);
        setPlayerState(2, 390, 490, 5);
        setOffsetY(2, 9);
        setPlayerVisible(1, false);
        setPlayerVisible(2, false);
        createEffects();
    }

    /**
     * Sets the one line narrated in case -4 of updateScene95 and loads one choice sprite.
     */
    private void enterScene95() {
        setCameraPos(-200, -272);
        setEntries(loadTalk(46, 2));
        setPlayerState(1, 385, 516, 5);
        setPlayerState(2, 418, 516, 5);
        loadHeads(new int[]{0, 2});
        createEffects();
        setLines(new String[]{"\u6b64\u5251\u4e43\u5171\u5de5\u6c0f\u65cf\u53cd\u6297\u8bf8\u795e\u6240\u4f5c\u4e4b\u5251\uff0c\u5185\u85cf\u5171\u5de5\u4e4b\u6bd5\u751f\u7edd\u5b66\u5929\u5730\u795e\u9b54\u7edd\uff0c\u7ec3\u6210\u8005\u80fd\u4ee5\u6b64\u5251\u5f11\u795e\u706d\u9b54\uff0c\u4f46\u7a0d\u6709\u4e0d\u614e\uff0c\u5c06\u5f62\u795e\u4ff1\u706d\uff0c\u5815\u5165\u8f6e\u56de\u6c38\u4e0d\u5f97\u8d85\u751f\u3002"});
        loadChoiceSprites(new String[]{"/xg/dj"});
    }

    /**
     * Rebuilds party member 0 in a fixed order: removes the first entry six times from each of
     * three skill lists, so each needs at least six entries; unequips every slot 0 to 4 that is
     * not -1; resets the character through Balance.setupCharacter; refreshes item data; levels up
     * nine times; and refills HP and MP.
     */
    private void setupFirstBattle() {
        for (int i = 0; i < 6; i++) {
            ItemRenderer.skillBook[0][0].removeElementAt(0);
            ItemRenderer.skillBook[0][1].removeElementAt(0);
            ItemRenderer.skillBook[0][2].removeElementAt(0);
        }
        for (int i = 0; i < 5; i++) {
            if (AssetCache.equipSlots[0][i] != -1) {
                AssetCache.unequip(0, i);
            }
        }
        // Runs after the unequip loop and before the nine level-ups, which build on the values set
        // here.
        Balance.setupCharacter(0, 1, 380, 60, 40, 500, 350, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, Balance.baseStats[0]);
        ItemRenderer.refresh(0, 0);
        for (int i = 0; i < 9; i++) {
            Balance.levelUp(0);
        }
        // HP and MP are refilled after the level-ups, so they match the final maxima rather than
        // the values before levelling.
        Balance.currentHp[0] = Balance.maxHpOf(0);
        Balance.mp[0] = Balance.getMaxMp(0);
    }

    /**
     * Levels member 2 until getLevel reports 50; the loop does nothing if the level is already 50
     * or more, and it ends only because each levelUp raises the level. Equipment ids 30, 42, 48,
     * 54 and 60 then go into slots 0 to 4.
     */
    private void setupSecondBattle() {
        while (Balance.getLevel(2) < 50) {
            Balance.levelUp(2);
        }
        AssetCache.equip(2, 0, 30);
        AssetCache.equip(2, 1, 42);
        AssetCache.equip(2, 2, 48);
        AssetCache.equip(2, 3, 54);
        AssetCache.equip(2, 4, 60);
        // The refill comes last, so HP and MP use the maxima after both levelling and equipping.
        Balance.currentHp[2] = Balance.maxHpOf(2);
        Balance.mp[2] = Balance.getMaxMp(2);
    }

    /**
     * Nothing here resets stepCount, so when an update method writes a progress that this switch
     * lists, such as 35 or 157, the next call runs the matching update method from the step value
     * left behind.
     */
    @Override
    public void drawOverlay(Graphics g) {
        // Only the ids listed here have step code; any other progress value draws nothing from this
        // class.
        switch (GameState.progress) {
            case 1:
                updateScene1(g);
                break;
            case 3:
                updateScene3(g);
                break;
            case 5:
                updateScene5(g);
                break;
            case 7:
                updateScene7(g);
                break;
            case 9:
                updateScene9(g);
                break;
            case 11:
                updateScene11(g);
                break;
            case 13:
                updateScene13(g);
                break;
            case 15:
                updateScene15(g);
                break;
            case 19:
                updateScene19(g);
                break;
            case 21:
                updateScene21(g);
                break;
            case 23:
                updateScene23(g);
                break;
            case 25:
                updateScene25(g);
                break;
            case 27:
                updateScene27(g);
                break;
            case 29:
                updateScene29(g);
                break;
            case 31:
                updateScene31(g);
                break;
            case 33:
                updateScene33(g);
                break;
            case 35:
                updateScene35(g);
                break;
            case 37:
                updateScene37(g);
                break;
            case 39:
                updateScene39(g);
                break;
            case 41:
                updateScene41(g);
                break;
            case 43:
                updateScene43(g);
                break;
            case 45:
                updateScene45(g);
                break;
            case 47:
                updateScene47(g);
                break;
            case 49:
                updateScene49(g);
                break;
            case 51:
                updateScene51(g);
                break;
            case 53:
                updateScene53(g);
                break;
            case 55:
                updateScene55(g);
                break;
            case 57:
                updateScene57(g);
                break;
            case 63:
                updateScene63(g);
                break;
            case 65:
                updateScene65(g);
                break;
            case 67:
                updateScene67(g);
                break;
            case 69:
                updateScene69(g);
                break;
            case 71:
                updateScene71(g);
                break;
            case 75:
                updateScene75(g);
                break;
            case 77:
                updateScene77(g);
                break;
            case 79:
                updateScene79(g);
                break;
            case 91:
                updateScene91(g);
                break;
            case 93:
                updateScene93(g);
                break;
            case 95:
                updateScene95(g);
                break;
            case 97:
                updateScene97(g);
                break;
            case 99:
                updateScene99(g);
                break;
            case 101:
                updateScene101(g);
                break;
            case 103:
                updateScene103(g);
                break;
            case 105:
                updateScene105(g);
                break;
            case 107:
                updateScene107(g);
                break;
            case 111:
                updateScene111(g);
                break;
            case 113:
                updateScene113(g);
                break;
            case 115:
                updateScene115(g);
                break;
            case 121:
                updateScene121(g);
                break;
            case 123:
                updateScene123(g);
                break;
            case 125:
                updateScene125(g);
                break;
            case 127:
                updateScene127(g);
                break;
            case 129:
                updateScene129(g);
                break;
            case 131:
                updateScene131(g);
                break;
            case 133:
                updateScene133(g);
                break;
            case 135:
                updateScene135(g);
                break;
            case 137:
                updateScene137(g);
                break;
            case 139:
                updateScene139(g);
                break;
            case 141:
                updateScene141(g);
                break;
            case 145:
                updateScene145(g);
                break;
            case 147:
                updateScene147(g);
                break;
            case 149:
                updateScene149(g);
                break;
            case 151:
                updateScene151(g);
                break;
            case 153:
                updateScene153(g);
                break;
            case 155:
                updateScene155(g);
                break;
            case 157:
                updateScene157(g);
                break;
            case 159:
                updateScene159(g);
                break;
            case 161:
                updateScene161(g);
                break;
            case 163:
                updateScene163(g);
                break;
            case 165:
                updateScene165(g);
                break;
            case 169:
                updateScene169(g);
                break;
            case 171:
                updateScene171(g);
                break;
            case 173:
                updateScene173(g);
                break;
            case 175:
                updateScene175(g);
                break;
            case 177:
                updateScene177(g);
                break;
            case 201:
                updateScene201(g);
                break;
        }
    }

    /**
     * Runs the setup for the current progress, then calls restoreMember for members 1 to 4 for
     * every progress value, including values with no setup here.
     */
    @Override
    public void init() {
        switch (GameState.progress) {
            case 1:
                enterScene1();
                break;
            case 3:
                enterScene3();
                break;
            case 5:
                enterScene5();
                break;
            case 7:
                enterScene7();
                break;
            case 9:
                enterScene9();
                break;
            case 11:
                enterScene11();
                break;
            case 13:
                enterScene13();
                break;
            case 15:
                enterScene15();
                break;
            case 19:
                enterScene19();
                break;
            case 21:
                enterScene21();
                break;
            case 23:
                enterScene23();
                break;
            case 25:
                enterScene25();
                break;
            case 27:
                enterScene27();
                break;
            case 29:
                enterScene29();
                break;
            case 31:
                enterScene31();
                break;
            case 33:
                enterScene33();
                break;
            case 35:
                enterScene35();
                break;
            case 37:
                enterScene37();
                break;
            case 39:
                enterScene39();
                break;
            case 41:
                enterScene41();
                break;
            case 43:
                enterScene43();
                break;
            case 45:
                enterScene45();
                break;
            case 47:
                enterScene47();
                break;
            case 49:
                enterScene49();
                break;
            case 51:
                enterScene51();
                break;
            case 53:
                enterScene53();
                break;
            case 55:
                enterScene55();
                break;
            case 57:
                enterScene57();
                break;
            case 63:
                enterScene63();
                break;
            case 65:
                enterScene65();
                break;
            case 67:
                enterScene67();
                break;
            case 69:
                enterScene69();
                break;
            case 71:
                enterScene71();
                break;
            case 75:
                enterScene75();
                break;
            case 77:
                enterScene77();
                break;
            case 79:
                enterScene79();
                break;
            case 91:
                enterScene91();
                break;
            case 93:
                enterScene93();
                break;
            case 95:
                enterScene95();
                break;
            case 97:
                enterScene97();
                break;
            case 99:
                enterScene99();
                break;
            case 101:
                enterScene101();
                break;
            case 103:
                enterScene103();
                break;
            case 105:
                enterScene105();
                break;
            case 107:
                enterScene107();
                break;
            case 111:
                enterScene111();
                break;
            case 113:
                enterScene113();
                break;
            case 115:
                enterScene115();
                break;
            case 121:
                enterScene121();
                break;
            case 123:
                enterScene123();
                break;
            case 125:
                enterScene125();
                break;
            case 127:
                enterScene127();
                break;
            case 129:
                enterScene129();
                break;
            case 131:
                enterScene131();
                break;
            case 133:
                enterScene133();
                break;
            case 135:
                enterScene135();
                break;
            case 137:
                enterScene137();
                break;
            case 139:
                enterScene139();
                break;
            case 141:
                enterScene141();
                break;
            case 145:
                enterScene145();
                break;
            case 147:
                enterScene147();
                break;
            case 149:
                enterScene149();
                break;
            case 151:
                enterScene151();
                break;
            case 153:
                enterScene153();
                break;
            case 155:
                enterScene155();
                break;
            case 157:
                enterScene157();
                break;
            case 159:
                enterScene159();
                break;
            case 161:
                enterScene161();
                break;
            case 163:
                enterScene163();
                break;
            case 165:
                enterScene165();
                break;
            case 169:
                enterScene169();
                break;
            case 171:
                enterScene171();
                break;
            case 173:
                enterScene173();
                break;
            case 175:
                enterScene175();
                break;
            case 177:
                enterScene177();
                break;
            case 201:
                enterScene201();
                break;
        }
        // The restore calls come after the scene setup, so they run after any party slot changes
        // an enter method made.
        restoreMember(1);
        restoreMember(2);
        restoreMember(3);
        restoreMember(4);
    }

    /**
     * Overrides the inherited paint with an empty body, so nothing is painted through this method
     * for these scenes; their drawing happens in drawOverlay.
     */
    @Override
    public void paint(Graphics g) {
    }
}
