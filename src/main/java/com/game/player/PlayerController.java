/*
 * Moves a party of up to three sprites over a scrolling map in response to touch and key input,
 * with the followers trailing the leader in a chain. Input handlers only record a direction and
 * set hasInput or moveRequested. paint then drives each frame: it ticks the sprites, calls
 * updateMovement to walk the leader or scroll the camera and map, and calls updateIdleState to
 * apply the facing and turn a release or a collision into a standing pose. A skill mode replaces
 * the visible party with one effect sprite, changes the shared step size and collision probes, and
 * can only be left where isPathClear finds room.
 */
package com.game.player;

import javax.microedition.lcdui.Graphics;
import com.game.core.data.Balance;
import com.game.core.data.GameState;
import com.game.core.config.Config;
import com.game.engine.util.RenderUtil;

import zenmeRix.main.GameScreen;

public class PlayerController {
    /**
     * Trails follower1 the same way follower1 trails the leader, so the party moves as a chain;
     * null when the party has fewer than three members.
     */
    public Sprite follower2;
    public Sprite follower1;
    /**
     * The sprite that input moves and that decides when the map scrolls. Sprite positions are
     * screen positions.
     */
    public Sprite leader;
    // 当前玩家朝向
    public int direction;
    boolean wasBlocked;
    /**
     * Supplies mapScreen (camera, tickers, collision tests) and the menu and dialog flags;
     * release() nulls it, and no other method checks it for null.
     */
    GameScreen game;
    /**
     * Exists only while the skill is on; it stands in for the hidden party and is moved onto the
     * leader in each paint.
     */
    public Sprite skillEffect;
    public boolean skillActive;

    /**
     * Row into the Config probe tables: 0 while walking and 1 in skill mode.
     */
    public int frameIndex;
    /**
     * Holds Config.skillDuration while the skill is on and 0 otherwise. It is added to the
     * leader's y only in the vertical scroll-threshold tests.
     */
    private int speedOffset;
    // 松开按键后置位，下一次空闲更新时停止移动
    public boolean moveRequested;
    // 移动是否已停止
    public boolean stuck;
    /**
     * When set, all four input handlers return at once.
     */
    public boolean disabled;
    /**
     * Set by a direction press and cleared when updateIdleState stops the party; update calls
     * updateMovement only while it is true.
     */
    public boolean hasInput;
    /**
     * Row of Config.characterTable used to build the sprite, and index into the Balance arrays.
     * leaderIndex also picks the skill effect files.
     */
    public int leaderIndex;
    public int follower1Index;
    public int follower2Index;

    /**
     * Resets the static Config.currentStep to the walking step. Every follow and movement method
     * reads that shared value.
     */
    public PlayerController(GameScreen game) {
        this.game = game;
        Config.currentStep = Config.MOVE_STEP;
    }

    /**
     * Moves the follower one step toward the leader during a leftward walk. A row mismatch is
     * closed first, vertically, with the follower facing down or up. Only on the same row does it
     * step left, and only while allowMove is set and it is more than Config.spacing right of the
     * leader. Otherwise it just turns left once the leader is at least spacing away. camera.x
     * appears on both sides of the third test, so that test compares plain x values.
     */
    private void followLeft(Sprite leader, Sprite follower, boolean allowMove) {
        if (follower.getY() < leader.getY()) {
            if (follower.getAction() != 0) {
                follower.setAnim(0);
            }
            follower.move(0, Config.currentStep);
        } else if (follower.getY() > leader.getY()) {
            if (follower.getAction() != 1) {
                follower.setAnim(1);
            }
            follower.move(0, -Config.currentStep);
        } else if ((follower.getX() + game.mapScreen.camera.x) > (leader.getX() + game.mapScreen.camera.x) + Config.spacing && allowMove) {
            if (follower.getAction() != 2) {
                follower.setAnim(2);
            }
            follower.move(-Config.currentStep, 0);
        } else if (leader.getX() <= follower.getX() - Config.spacing && follower.getAction() != 2) {
            follower.setAnim(2);
        }
    }

    /**
     * Mirror of followLeft for rightward walking: the row is closed first, then the follower steps
     * right (action 3) while it is more than Config.spacing left of the leader.
     */
    private void followRight(Sprite leader, Sprite follower, boolean allowMove) {
        if (follower.getY() < leader.getY()) {
            if (follower.getAction() != 0) {
                follower.setAnim(0);
            }
            follower.move(0, Config.currentStep);
        } else if (follower.getY() > leader.getY()) {
            if (follower.getAction() != 1) {
                follower.setAnim(1);
            }
            follower.move(0, -Config.currentStep);
        } else if (follower.getX() + game.mapScreen.camera.x < leader.getX() - Config.spacing + game.mapScreen.camera.x && allowMove) {
            if (follower.getAction() != 3) {
                follower.setAnim(3);
            }
            follower.move(Config.currentStep, 0);
        } else if (leader.getX() >= follower.getX() + Config.spacing && follower.getAction() != 3) {
            follower.setAnim(3);
        }
    }

    /**
     * Vertical counterpart: the follower first matches the leader's column one step per call,
     * facing right or left, then steps up (action 1) while it is more than Config.spacing below.
     * With spacing 20 and step 4, a leader at (100,100) and a follower at (96,140): this call
     * moves the follower to x 100; on the next call 140 > 120, so it steps to y 136.
     */
    private void followUp(Sprite leader, Sprite follower, boolean allowMove) {
        if (follower.getX() < leader.getX()) {
            follower.move(Config.currentStep, 0);
            if (follower.getAction() != 3) {
                follower.setAnim(3);
            }
        } else if (follower.getX() > leader.getX()) {
            follower.move(-Config.currentStep, 0);
            if (follower.getAction() != 2) {
                follower.setAnim(2);
            }
        } else if ((follower.getY() + game.mapScreen.camera.y) > (leader.getY() + Config.spacing) + game.mapScreen.camera.y && allowMove) {
            if (follower.getAction() != 1) {
                follower.setAnim(1);
            }
            follower.move(0, -Config.currentStep);
        } else if (leader.getY() <= follower.getY() - Config.spacing && follower.getAction() != 1) {
            follower.setAnim(1);
        }
    }

    /**
     * Same as followUp, but the follower trails above the leader and steps down (action 0) while
     * its y is less than the leader's y minus Config.spacing.
     */
    private void followDown(Sprite leader, Sprite follower, boolean allowMove) {
        if (follower.getX() < leader.getX()) {
            follower.move(Config.currentStep, 0);
            if (follower.getAction() != 3) {
                follower.setAnim(3);
            }
        } else if (follower.getX() > leader.getX()) {
            follower.move(-Config.currentStep, 0);
            if (follower.getAction() != 2) {
                follower.setAnim(2);
            }
        } else if (follower.getY() < leader.getY() - Config.spacing && allowMove) {
            if (follower.getAction() != 0) {
                follower.setAnim(0);
            }
            follower.move(0, Config.currentStep);
        } else if (leader.getY() >= follower.getY() + Config.spacing && follower.getAction() != 0) {
            follower.setAnim(0);
        }
    }

    /**
     * Runs after update in each paint, and only while no map transition is running. When a release
     * or a blocked move is pending, it switches direction to the matching standing pose. The
     * leader takes that pose one frame later: its action (say 0) then differs from direction (4),
     * so setDirection runs. The followers get setStandingPose at once.
     */
    private void updateIdleState() {
        if (game.mapScreen.transition == null && leader != null) {
            // A turn applies the new direction to the leader and clears any pending stop request.
            // A start from a standing pose (4 to 7) keeps it, so a press released within the same
            // frame stops the party after one step.
            if (leader.getAction() != direction) {
                if (leader.getAction() < 4) {
                    moveRequested = false;
                }
                setDirection(direction);
                if (skillActive && skillEffect != null) {
                    skillEffect.setAnim(direction);
                }
            }
            // stuck stays set until the next updateMovement clears it, so this block can run again
            // on later frames. The switch and setStandingPose leave values 4 to 7 as they are, so
            // a repeat changes nothing.
            if (moveRequested || stuck) {
                hasInput = false;
                moveRequested = false;
                switch (direction) {
                    case 0:
                        direction = 4;
                        break;
                    case 1:
                        direction = 5;
                        break;
                    case 2:
                        direction = 6;
                        break;
                    case 3:
                        direction = 7;
                        break;
                }
                if (follower1 != null) {
                    setStandingPose(follower1);
                }
                if (follower2 != null) {
                    setStandingPose(follower2);
                }
            }
        }
    }

    /**
     * Touch handler. A hit on one of the four pad areas, tested in the order up, down, left,
     * right, records the direction and sets hasInput; movement follows on the next paint. A hit on
     * the menu button toggles the skill under the same rules as key 9 in onKeyPressed.
     */
    public void onPress(int x, int y) {
        if (disabled) {
            return;
        }
        if (RenderUtil.checkMenuHit(x, y, Config.touchUp,true)) {
            hasInput = true;
            if (direction != 1) {
                direction = 1;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchDown,true)) {
            hasInput = true;
            if (direction != 0) {
                direction = 0;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchLeft,true)) {
            hasInput = true;
            if (direction != 2) {
                direction = 2;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.touchRight,true)) {
            hasInput = true;
            if (direction != 3) {
                direction = 3;
            }
        } else if (RenderUtil.checkMenuHit(x, y, Config.menuButton,true)) {
            // Acts only while the game menu flag is set and no prompt is showing. When billing is
            // enabled, no dialog is open and GameState.progress exceeds Config.skillCostThreshold,
            // the press opens the prompt instead of toggling. Otherwise the skill is turned off
            // only where isPathClear allows, or turned on.
            if (game.menuOpen && !game.mapScreen.promptOpen) {
                if (!game.dialogOpen && Config.billingEnabled && !game.mapScreen.promptOpen && GameState.progress > Config.skillCostThreshold) {
                    game.mapScreen.promptOpen = true;
                } else if (skillActive) {
                    if (isPathClear()) {
                        skillActive = false;
                        setSkillActive(skillActive);
                    } else {
                        // The map shows "cannot land here".
                        game.mapScreen.showHint(2);
                    }
                } else {
                    skillActive = true;
                    setSkillActive(skillActive);
                }
            }

        }
    }

    /**
     * A release with x at zero or more requests a stop, which updateIdleState applies unless a
     * turn clears it first; a negative x is ignored.
     */
    public void onRelease(int x, int y) {
        if (disabled || x < 0) {
            return;
        }
        if (!moveRequested) {
            moveRequested = true;
        }
    }

    /**
     * Enabling loads the effect sprite for the current leaderIndex if none exists, puts it on the
     * leader with the leader's action, switches to probe row 1 and Config.skillStep, and hides the
     * party. Disabling drops the effect's texture and reference, restores row 0 and
     * Config.MOVE_STEP, and shows the followers stacked on the leader with its action. They then
     * spread out again through the follow methods. Both branches expect a non-null leader.
     */
    public void setSkillActive(boolean skillActive) {
        if (skillActive) {
            speedOffset = Config.skillDuration;
            if (skillEffect == null) {
                skillEffect = new Sprite("/other/che" + leaderIndex + ".sprite", "/other/che" + leaderIndex + ".png");
            }
            frameIndex = 1;
            skillEffect.setPosition(leader.getX(), leader.getY());
            skillEffect.setAnim(leader.getAction());
            Config.currentStep = Config.skillStep;
            this.skillActive = true;
            leader.setVisible(false);
            if (follower1 != null) {
                follower1.setVisible(false);
            }
            if (follower2 != null) {
                follower2.setVisible(false);
            }
        } else {
            speedOffset = 0;
            frameIndex = 0;
            if (skillEffect != null) {
                skillEffect.texture = null;
                skillEffect = null;
                System.gc();
            }
            Config.currentStep = Config.MOVE_STEP;
            this.skillActive = false;
            leader.setVisible(true);
            if (follower1 != null) {
                follower1.setVisible(true);
                follower1.setAnim(leader.getAction());
                follower1.setPosition(leader.getX(), leader.getY());
            }
            if (follower2 != null) {
                follower2.setVisible(true);
                follower2.setAnim(leader.getAction());
                follower2.setPosition(leader.getX(), leader.getY());
            }
        }
    }

    /**
     * Type 1 replaces the leader and keeps the old leader's position and action, or (0,0) and
     * action 0 when there was none. Types 2 and 3 replace follower1 or follower2 and place it on
     * the leader with the leader's action, so a leader must already exist. Any other type does
     * nothing.
     */
    public void setPartyMember(int type, int index) {
        if (type == 1) {
            int x = 0, y = 0, dir = 0;
            if (leader != null) {
                x = leader.getX();
                y = leader.getY();
                dir = leader.getAction();
                leader.texture = null;
                leader = null;
            }
            leader = new Sprite(Config.characterTable[index][0], Config.characterTable[index][1]);
            leader.setPosition(x, y);
            leader.setAnim(dir);
            leaderIndex = index;
        } else if (type == 2) {
            if (follower1 != null) {
                follower1.texture = null;
                follower1 = null;
            }
            follower1 = new Sprite(Config.characterTable[index][0], Config.characterTable[index][1]);
            follower1.setPosition(leader.getX(), leader.getY());
            follower1.setAnim(leader.getAction());
            follower1Index = index;
        } else if (type == 3) {
            if (follower2 != null) {
                follower2.texture = null;
                follower2 = null;
            }
            follower2 = new Sprite(Config.characterTable[index][0], Config.characterTable[index][1]);
            follower2.setPosition(leader.getX(), leader.getY());
            follower2.setAnim(leader.getAction());
            follower2Index = index;
        }
    }

    /**
     * Key counterpart of onPress: the arrow keys or 2, 8, 4, 6 set up, down, left or right and
     * hasInput. Key 9 runs the same skill toggle as the menu button.
     */
    public void onKeyPressed(int keyCode) {
        if (disabled) {
            return;
        }
        if ((keyCode == Config.KEY_UP) || (keyCode == Config.KEY_NUM2)) {
            hasInput = true;
            if (direction != 1) {
                direction = 1;
            }
        } else if ((keyCode == Config.KEY_DOWN) || (keyCode == Config.KEY_NUM8)) {
            hasInput = true;
            if (direction != 0) {
                direction = 0;
            }
        } else if ((keyCode == Config.KEY_LEFT) || (keyCode == Config.KEY_NUM4)) {
            hasInput = true;
            if (direction != 2) {
                direction = 2;
            }
        } else if ((keyCode == Config.KEY_RIGHT) || (keyCode == Config.KEY_NUM6)) {
            hasInput = true;
            if (direction != 3) {
                direction = 3;
            }
        } else if (keyCode == Config.KEY_NUM9) {
            if (game.menuOpen && !game.mapScreen.promptOpen) {
                if (!game.dialogOpen && Config.billingEnabled && !game.mapScreen.promptOpen && GameState.progress > Config.skillCostThreshold) {
                    game.mapScreen.promptOpen = true;
                } else if (skillActive) {
                    if (isPathClear()) {
                        skillActive = false;
                        setSkillActive(skillActive);
                    } else {
                        // The map shows "cannot land here".
                        game.mapScreen.showHint(2);
                    }
                } else {
                    skillActive = true;
                    setSkillActive(skillActive);
                }
            }

        }
    }

    /**
     * Only releases of the eight direction keys request a stop, so releasing 9 or any other key
     * leaves the party moving.
     */
    public void onKeyReleased(int keyCode) {
        if (disabled) {
            return;
        }
        if ((keyCode == Config.KEY_UP || keyCode == Config.KEY_DOWN
                || keyCode == Config.KEY_LEFT || keyCode == Config.KEY_RIGHT)
                || (keyCode == Config.KEY_NUM2 || keyCode == Config.KEY_NUM4
                || keyCode == Config.KEY_NUM6 || keyCode == Config.KEY_NUM8)) {
            if (!moveRequested) {
                moveRequested = true;
            }
        }
    }

    /**
     * Maps a walking action from 0 to 3 onto its standing pose from 4 to 7. Any other action,
     * including one already standing, is left unchanged.
     */
    public void setStandingPose(Sprite sprite) {
        switch (sprite.getAction()) {
            case 0:
                sprite.setAnim(4);
                break;
            case 1:
                sprite.setAnim(5);
                break;
            case 2:
                sprite.setAnim(6);
                break;
            case 3:
                sprite.setAnim(7);
                break;
        }
    }

    /**
     * Only followers can be removed here: type 2 clears follower1, type 3 clears follower2, and
     * any other value, including 1, does nothing.
     */
    public void removePartyMember(int type) {
        if (type == 2) {
            if (follower1 != null) {
                follower1.texture = null;
                follower1 = null;
            }
        } else if (type == 3) {
            if (follower2 != null) {
                follower2.texture = null;
                follower2 = null;
            }
        }
    }

    /**
     * Changes only the leader's animation; the direction field is not touched.
     */
    public void setDirection(int direction) {
        if (leader != null) {
            leader.setAnim(direction);
        }
    }

    public void release() {
        if (leader != null) {
            leader.texture = null;
            leader = null;
        }
        if (follower1 != null) {
            follower1.texture = null;
            follower1 = null;
        }
        if (follower2 != null) {
            follower2.texture = null;
            follower2 = null;
        }
        if (game != null) {
            game = null;
        }
        if (skillEffect != null) {
            skillEffect.texture = null;
            skillEffect = null;
        }
    }

    /**
     * Direction -1 freezes the party, with no animation ticks and no movement. Otherwise every
     * present sprite advances its animation each frame (a leader is expected), and the party moves
     * only while hasInput is set.
     */
    public void update() {
        if (direction != -1) {
            leader.tick();
            if (follower1 != null) {
                follower1.tick();
            }
            if (follower2 != null) {
                follower2.tick();
            }
            if (this.hasInput && leader != null) {
                updateMovement();
            }
        }
    }

    /**
     * Every current party member must have full HP and full MP. Follower
     * indices are only checked when the party count includes them.
     */
    public boolean isPartyFullyRestored() {
        // result starts from the leader's HP test, and each later check can only clear it.
        boolean result = Balance.currentHp[leaderIndex] >= Balance.maxHpOf(leaderIndex);
        if (Balance.mp[leaderIndex] < Balance.getMaxMp(leaderIndex)) {
            result = false;
        }
        if (getPartyCount() > 1) {
            if (Balance.currentHp[follower1Index] < Balance.maxHpOf(follower1Index)) {
                result = false;
            }
            if (Balance.mp[follower1Index] < Balance.getMaxMp(follower1Index)) {
                result = false;
            }
        }
        if (getPartyCount() > 2) {
            if (Balance.currentHp[follower2Index] < Balance.maxHpOf(follower2Index)) {
                result = false;
            }
            if (Balance.mp[follower2Index] < Balance.getMaxMp(follower2Index)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The leader adds one and each non-null follower adds one more, so an empty controller gives
     * 0.
     */
    public int getPartyCount() {
        int count = 0;
        if (leader != null) {
            count = 1;
        }
        if (follower1 != null) {
            count++;
        }
        if (follower2 != null) {
            count++;
        }
        return count;
    }

    /**
     * Averages Balance.levels over the members counted by getPartyCount; returns 0 with no
     * members.
     */
    public int getAverageStat() {
        int avg = 0;
        if (getPartyCount() == 1) {
            avg = Balance.levels[leaderIndex];
        } else if (getPartyCount() == 2) {
            // Integer average that truncates: levels 7 and 8 give 15 >> 1 = 7.
            avg = (Balance.levels[leaderIndex] + Balance.levels[follower1Index]) >> 1;
        } else if (getPartyCount() == 3) {
            // Truncating division: levels 5, 6 and 8 sum to 19, and 19 / 3 = 6.
            avg = (Balance.levels[leaderIndex] + Balance.levels[follower1Index] + Balance.levels[follower2Index]) / 3;
        }
        return avg;
    }

    /**
     * Highest Balance.levels value among the current members, or 0 with none.
     */
    public int getTopStat() {
        int top = 0;
        if (getPartyCount() == 1) {
            top = Balance.levels[leaderIndex];
        } else if (getPartyCount() == 2) {
            top = Balance.levels[leaderIndex] >= Balance.levels[follower1Index] ? Balance.levels[leaderIndex] : Balance.levels[follower1Index];
        } else if (getPartyCount() == 3) {
            // Sorts the three levels in descending order by swapping any larger later value
            // forward, then takes the first. Levels 4, 9, 7 become 9, 4, 7 after i = 0 and 9, 7, 4
            // after i = 1, giving 9.
            int[] values = new int[]{Balance.levels[leaderIndex], Balance.levels[follower1Index], Balance.levels[follower2Index]};
            for (int i = 0; i < values.length; i++) {
                for (int j = i + 1; j < values.length; j++) {
                    if (values[j] > values[i]) {
                        int tmp = values[j];
                        values[j] = values[i];
                        values[i] = tmp;
                    }
                }
            }
            top = values[0];
        }
        return top;
    }

    // 用技能状态的探测框（索引 1）检查四个方向是否都无阻挡
    boolean isPathClear() {
        // Each rectangle is a probe offset added to the leader's position minus the camera offset,
        // with probe entries 2 and 3 passed as given. camera.isBlocked and mapScreen.hitsWall must
        // both be false in all four directions. A false result keeps the skill on and shows hint
        // 2.
        return !game.mapScreen.camera.isBlocked(leader.getX() + Config.probeRight[1][0] - game.mapScreen.camera.x,
                leader.getY() + Config.probeRight[1][1] - game.mapScreen.camera.y, Config.probeRight[1][2], Config.probeRight[1][3])
                && !game.mapScreen.camera.isBlocked(leader.getX() + Config.probeLeft[1][0] - game.mapScreen.camera.x,
                leader.getY() + Config.probeLeft[1][1] - game.mapScreen.camera.y, Config.probeLeft[1][2], Config.probeLeft[1][3])
                && !game.mapScreen.camera.isBlocked(leader.getX() + Config.probeDown[1][0] - game.mapScreen.camera.x,
                leader.getY() + Config.probeDown[1][1] - game.mapScreen.camera.y, Config.probeDown[1][2], Config.probeDown[1][3])
                && !game.mapScreen.camera.isBlocked(leader.getX() + Config.probeUp[1][0] - game.mapScreen.camera.x,
                leader.getY() + Config.probeUp[1][1] - game.mapScreen.camera.y, Config.probeUp[1][2], Config.probeUp[1][3])
                && !game.mapScreen.hitsWall(Config.probeRight[1])
                && !game.mapScreen.hitsWall(Config.probeLeft[1])
                && !game.mapScreen.hitsWall(Config.probeDown[1])
                && !game.mapScreen.hitsWall(Config.probeUp[1]);
    }

    /**
     * Advances one step in direction 0 to 3; directions 4 to 7 match no case and do nothing. Each
     * case first tests the edge ahead: in skill mode the effect sprite against the screen edge,
     * otherwise the frameIndex probe against camera.isBlocked. A block sets moveRequested and
     * stuck, so updateIdleState stops the party in this same paint.
     */
    public void updateMovement() {
        if (Config.paused || leader == null) {
            return;
        }
        // Every movement attempt resets highlightTicker and ticks the other three, even when the
        // step is then blocked.
        if (game.mapScreen.highlightTicker != null) {
            game.mapScreen.highlightTicker.reset();
        }
        if(game.mapScreen.exitTicker != null) {
            game.mapScreen.exitTicker.tick();
        }
        if(game.mapScreen.glowTicker != null) {
            game.mapScreen.glowTicker.tick();
        }
        if(game.mapScreen.monsterTicker != null) {
            game.mapScreen.monsterTicker.tick();
        }
        // Cleared before each attempt so that only this frame's collision result reaches
        // updateIdleState.
        stuck = false;
        switch (direction) {
            case 0:
                this.wasBlocked = false;
                if (skillActive && skillEffect != null) {
                    // In skill mode camera.isBlocked is not consulted and only the screen edge
                    // stops the effect, which is why turning the skill off checks isPathClear
                    // first.
                    if ((skillEffect.getY()) > Config.screenHeight) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                } else {
                    // Subtracting the camera offset moves the leader-relative probe from screen
                    // position into the camera's coordinate space.
                    if (game.mapScreen.camera.isBlocked(leader.getX() + Config.probeDown[frameIndex][0] - game.mapScreen.camera.x,
                            leader.getY() + Config.probeDown[frameIndex][1] - game.mapScreen.camera.y, Config.probeDown[frameIndex][2], Config.probeDown[frameIndex][3])) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                }
                // A hit here breaks without setting stuck, so the party keeps its walking pose and
                // hasInput, and retries the step next frame.
                if (game.mapScreen.hitsObstacle(Config.probeDown[frameIndex])) {
                    break;
                }
                // Below the screen middle (with speedOffset added in skill mode) the map scrolls
                // while it still extends past the bottom. Once camera.y plus camera.height is at
                // most screenHeight, the leader walks instead.
                if (leader.getY() + speedOffset > Config.screenHeight / 2) {
                    if (game.mapScreen.camera.y + game.mapScreen.camera.height <= Config.screenHeight) {
                        leader.move(0, Config.currentStep);
                        if (follower1 != null) {
                            followDown(leader, follower1, true);
                        }
                        if (follower2 != null) {
                            followDown(follower1, follower2, true);
                        }
                        break;
                    }
                    // The world scrolls up one step while the leader keeps its screen spot.
                    // Followers get allowMove false, so they only align and turn. A follower
                    // closer than spacing to the sprite ahead is moved up a step, which holds its
                    // map position and lets the gap grow. One already at spacing keeps its screen
                    // spot and so advances with the leader.
                    game.mapScreen.camera.scrollVertical(-Config.currentStep);
                    game.mapScreen.scrollMapY(-Config.currentStep);
                    if (follower1 != null) {
                        followDown(leader, follower1, false);
                        if (follower1.getY() > leader.getY() - Config.spacing) {
                            follower1.move(0, -Config.currentStep);
                        }
                    }
                    if (follower2 != null) {
                        followDown(follower1, follower2, false);
                        if (follower2.getY() > follower1.getY() - Config.spacing) {
                            follower2.move(0, -Config.currentStep);
                        }
                    }
                } else {
                    leader.move(0, Config.currentStep);
                    if (follower1 != null) {
                        followDown(leader, follower1, true);
                    }
                    if (follower2 != null) {
                        followDown(follower1, follower2, true);
                    }
                }
                break;
            case 1:
                if (skillActive && skillEffect != null) {
                    // y minus the full height below 0 counts as the effect reaching the top of the
                    // screen.
                    if ((skillEffect.getY() - skillEffect.getHeight()) < 0) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                } else {
                    if (game.mapScreen.camera.isBlocked(leader.getX() + Config.probeUp[frameIndex][0] - game.mapScreen.camera.x,
                            leader.getY() + Config.probeUp[frameIndex][1] - game.mapScreen.camera.y, Config.probeUp[frameIndex][2], Config.probeUp[frameIndex][3])) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                }
                if (game.mapScreen.hitsObstacle(Config.probeUp[frameIndex])) {
                    break;
                }
                // Above the middle the map scrolls down while camera.y is at most -currentStep,
                // that is, while at least one full step of map is hidden above; otherwise the
                // leader walks.
                if (leader.getY() + speedOffset < Config.screenHeight / 2) {
                    if (game.mapScreen.camera.y <= -Config.currentStep) {
                        game.mapScreen.camera.scrollVertical(Config.currentStep);
                        game.mapScreen.scrollMapY(Config.currentStep);
                        if (follower1 != null) {
                            followUp(leader, follower1, false);
                            if (follower1.getY() < leader.getY() + Config.spacing) {
                                follower1.move(0, Config.currentStep);
                            }
                        }
                        if (follower2 != null) {
                            followUp(follower1, follower2, false);
                            if (follower2.getY() < follower1.getY() + Config.spacing) {
                                follower2.move(0, Config.currentStep);
                            }
                        }
                    } else {
                        leader.move(0, -Config.currentStep);
                        if (follower1 != null) {
                            followUp(leader, follower1, true);
                        }
                        if (follower2 != null) {
                            followUp(follower1, follower2, true);
                        }
                    }
                } else {
                    leader.move(0, -Config.currentStep);
                    if (follower1 != null) {
                        followUp(leader, follower1, true);
                    }
                    if (follower2 != null) {
                        followUp(follower1, follower2, true);
                    }
                }
                break;
            case 2:
                if (skillActive && skillEffect != null) {
                    // The left test subtracts half the effect's width, so the effect's x is
                    // treated as its centre.
                    if ((skillEffect.getX() - (skillEffect.getWidth() >> 1)) < 0) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                } else {
                    if (game.mapScreen.camera.isBlocked(leader.getX() + Config.probeLeft[frameIndex][0] - game.mapScreen.camera.x,
                            leader.getY() + Config.probeLeft[frameIndex][1] - game.mapScreen.camera.y, Config.probeLeft[frameIndex][2], Config.probeLeft[frameIndex][3])) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                }
                if (game.mapScreen.hitsObstacle(Config.probeLeft[frameIndex])) {
                    break;
                }
                // Horizontal thresholds do not add speedOffset. Left of the middle the map scrolls
                // while camera.x is at most -currentStep. With camera.x at -2 and a step of 4, -2
                // > -4, so the leader walks instead.
                if (leader.getX() < Config.screenWidth / 2) {
                    if (game.mapScreen.camera.x > -Config.currentStep) {
                        leader.move(-Config.currentStep, 0);
                        if (follower1 != null) {
                            followLeft(leader, follower1, true);
                        }
                        if (follower2 != null) {
                            followLeft(follower1, follower2, true);
                        }
                    } else {
                        // Same follower handling as the vertical scroll, mirrored: a follower
                        // within spacing of the sprite ahead moves right on screen so it holds its
                        // map position.
                        game.mapScreen.camera.scrollHorizontal(Config.currentStep);
                        game.mapScreen.scrollMapX(Config.currentStep);
                        if (follower1 != null) {
                            followLeft(leader, follower1, false);
                            if (follower1.getX() < leader.getX() + Config.spacing) {
                                follower1.move(Config.currentStep, 0);
                            }
                        }
                        if (follower2 != null) {
                            followLeft(follower1, follower2, false);
                            if (follower2.getX() < follower1.getX() + Config.spacing) {
                                follower2.move(Config.currentStep, 0);
                            }
                        }
                    }
                } else {
                    leader.move(-Config.currentStep, 0);
                    if (follower1 != null) {
                        followLeft(leader, follower1, true);
                    }
                    if (follower2 != null) {
                        followLeft(follower1, follower2, true);
                    }
                }
                break;
            case 3:
                if (skillActive && skillEffect != null) {
                    if ((skillEffect.getX() + (skillEffect.getWidth() >> 1)) > Config.screenWidth) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                } else {
                    if (game.mapScreen.camera.isBlocked(leader.getX() + Config.probeRight[frameIndex][0] - game.mapScreen.camera.x,
                            leader.getY() + Config.probeRight[frameIndex][1] - game.mapScreen.camera.y, Config.probeRight[frameIndex][2], Config.probeRight[frameIndex][3])) {
                        moveRequested = true;
                        stuck = true;
                        break;
                    }
                }
                if (game.mapScreen.hitsObstacle(Config.probeRight[frameIndex])) {
                    break;
                }
                // Right of the middle the map scrolls while its right edge, camera.x plus
                // camera.width, still lies past screenWidth.
                if (leader.getX() > Config.screenWidth / 2) {
                    if (game.mapScreen.camera.x + game.mapScreen.camera.width <= Config.screenWidth) {
                        leader.move(Config.currentStep, 0);
                        if (follower1 != null) {
                            followRight(leader, follower1, true);
                        }
                        if (follower2 != null) {
                            followRight(follower1, follower2, true);
                        }
                    } else {
                        game.mapScreen.camera.scrollHorizontal(-Config.currentStep);
                        game.mapScreen.scrollMapX(-Config.currentStep);
                        if (follower1 != null) {
                            followRight(leader, follower1, false);
                            if (follower1.getX() > leader.getX() - Config.spacing) {
                                follower1.move(-Config.currentStep, 0);
                            }
                        }
                        if (follower2 != null) {
                            followRight(follower1, follower2, false);
                            if (follower2.getX() > follower1.getX() - Config.spacing) {
                                follower2.move(-Config.currentStep, 0);
                            }
                        }
                    }
                } else {
                    leader.move(Config.currentStep, 0);
                    if (follower1 != null) {
                        followRight(leader, follower1, true);
                    }
                    if (follower2 != null) {
                        followRight(follower1, follower2, true);
                    }
                }
                break;
        }
    }

    /**
     * Drives one frame. The effect is first placed at the leader's position left by the previous
     * frame and ticked; then update moves the party, and updateIdleState settles the facing and
     * any stop.
     */
    public void paint(Graphics graphics) {
        if (skillActive && skillEffect != null) {
            skillEffect.setPosition(leader.getX(), leader.getY());
            skillEffect.tick();
        }
        update();
        updateIdleState();
    }

    /**
     * Places only the leader; the followers catch up through the follow methods once it moves.
     */
    public void setPosition(int x, int y) {
        if (leader != null) {
            leader.setPosition(x, y);
        }
    }

    /**
     * Unlike updateIdleState, this sets the leader's standing pose at once and leaves hasInput and
     * moveRequested unchanged. A direction already from 4 to 7 is kept and reapplied, and
     * updateMovement then does nothing until a new direction arrives.
     */
    public void stop() {
        switch (direction) {
            case 0:
                direction = 4;
                break;
            case 1:
                direction = 5;
                break;
            case 2:
                direction = 6;
                break;
            case 3:
                direction = 7;
                break;
        }
        leader.setAnim(direction);
        if (follower1 != null) {
            setStandingPose(follower1);
        }

        if (follower2 != null) {
            setStandingPose(follower2);
        }
    }
}
