/*
 * Drives one party member through a battle. Each frame, paint first runs updateState, which
 * advances a state machine held in the int state. It then ticks and draws the sprite and does the
 * per-state work that needs Graphics or the marker. Attacks write damage and state codes into
 * battle.monsters or battle.roles entries, and hits on this role fill up to five floating-label
 * slots that paintSlots animates and frees. HP and MP are read and written in the shared Balance
 * arrays, indexed by roleId. Most transitions wait for flags to clear (battle.markerShown via
 * placeEffect, monster hitResults and finished, slot kinds returning to 0).
 */
package com.game.core.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.tables.FormationTable;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.engine.util.RenderUtil;
import com.game.player.Sprite;

import java.util.Vector;

public abstract class FightRole {
    /**
     * Every slot array has five entries, so at most five labels can be in flight and currentSlot
     * must stay within 0..4. currentSlot starts at -1 so that the first takeHit uses slot 0. The
     * sprite is loaded from resources named by the numeric id, and updateAnimByHp then puts it at
     * its home x, y with the pose for its current HP.
     */
    public FightRole(Battle battle, int id, int x, int y){
        damages = new int[5];
        currentSlot = -1;
        slotKinds = new int[5];
        slotY = new int[5];
        slotX = new int[5];
        slotRising = new boolean[5];
        slotFrame = new int[5];
        slotBaseX = new int[5];
        slotBaseY = new int[5];
        this.battle = battle;
        this.x = x;
        this.y = y;
        roleId = id;
        sprite = new Sprite("/fightRole/" + id + ".sprite", "/fightRole/" + id + ".png");
        updateAnimByHp();
    }
    
    /**
     * Places this sprite one own-width to the right of target at the same Y; for example, a target
     * at x 60 and a 24 px wide sprite give x 84.
     */
    private void alignTo(Sprite target) {
        sprite.setPosition(target.getX() + sprite.getWidth(), target.getY());
    }
   
    /**
     * State 5, approaching the monster at battle.currentIndex. rollSkill on that monster is
     * evaluated on every call, even when inactive, because it comes first in the condition. When
     * it succeeds, the monster takes state 3, the battle enters phase 8 and this role parks in
     * state -1 with nextState 2 recorded. Otherwise the combo in state 2 starts on the next tick.
     */
    private void updateEnter() {
        if(sprite.getAction() != 0)
            sprite.setAnim(0);
        if(!inactive)
        alignTo(battle.monsters[battle.currentIndex].sprite);
        if(battle.monsters[battle.currentIndex].rollSkill() && !inactive) {
            battle.setPhase(8);
            nextState = 2;
            battle.monsters[battle.currentIndex].state = 3;
            state = -1;
            return;
        } else {
            state = 2;
            return;
        }
    }

    /**
     * State 2, a chained melee combo in which subStep 0 to 4 select animations 6 to 10, and step 0
     * also sets battle phase 2 and locks battle actions. On the hit frame the current monster
     * takes state 5 and damage attack + (attack>>2)*subStep - defense, at least 1. With attack 40
     * and defense 15, steps 0..4 deal 25, 35, 45, 55 and 65. At the second-to-last frame, a
     * successful canChainStrike on a live monster advances the step; otherwise subStep jumps to 5.
     */
    private void updateCombo() {
        if(subStep == 0) {
            if(sprite.getAction() != 6) {
                battle.setPhase(2);
                battle.actionLocked = true;
                sprite.setAnim(6);
            }
        } else
        if(subStep == 1) {
            if(sprite.getAction() != 7)
                sprite.setAnim(7);
        } else
        if(subStep == 2) {
            if(sprite.getAction() != 8)
                sprite.setAnim(8);
        } else
        if(subStep == 3) {
            if(sprite.getAction() != 9)
                sprite.setAnim(9);
        } else
        if(subStep == 4) {
            if(sprite.getAction() != 10)
                sprite.setAnim(10);
        } else
        if (subStep == 5) {
            subStep = 0;
            state = MODE_DEFEND;
        }
        // The hit frame comes from Config.actionFrames per role and step, and damageList is
        // indexed by subStep, so both are read at indices up to 4.
        if (sprite.getAnimFrame() == Config.actionFrames[roleId][subStep]) {
            comboCount++;
            battle.monsters[battle.currentIndex].state = 5;
            battle.monsters[battle.currentIndex].damageList[subStep] = Balance.attackOf(roleId) + (Balance.attackOf(roleId) >> 2) * subStep - battle.monsters[battle.currentIndex].defense;
            if (battle.monsters[battle.currentIndex].damageList[subStep] <= 0)
                battle.monsters[battle.currentIndex].damageList[subStep] = 1;
        }
        if(sprite.getAnimFrame() == sprite.getAnimLength() - 2 ){
            if(canChainStrike() && !battle.monsters[battle.currentIndex].dead)
                subStep++;
            else
                subStep = 5;
        }
    }

    /**
     * State 6, after the combo. It waits until the monster's hitResults entry at lastTarget reads
     * 0, so lastTarget must be a valid index on entry; it is set to -1 only on the paths that
     * return to idle. comboCount then resets and one of three outcomes follows: a counter, a dead
     * monster, or a plain end of turn with the monster back in state 0.
     */
    private void updateRetaliate() {
        if(sprite.getAction() != 0)
            sprite.setAnim(0);
        if(battle.monsters[battle.currentIndex].hitResults[battle.monsters[battle.currentIndex].lastTarget] == 0) {
            comboCount = 0;
            // The counter needs a live monster, an active role and a successful rollCounter. The
            // monster takes state 3, the battle enters phase 7 and this role parks in -1 with
            // nextState 0.
            if(battle.monsters[battle.currentIndex].rollCounter() && !battle.monsters[battle.currentIndex].dead && !inactive) {
                battle.setPhase(7);
                nextState = MODE_IDLE;
                battle.monsters[battle.currentIndex].state = 3;
                state = -1;
            } else if(battle.monsters[battle.currentIndex].dead) {
                battle.monsters[battle.currentIndex].state = 4;
                // A dead monster is set to state 4 on every tick, and the turn is released only
                // once it reports finished.
                if(battle.monsters[battle.currentIndex].finished) {
                    battle.turnDone = true;
                    battle.monsters[battle.currentIndex].lastTarget = -1;
                    state = MODE_IDLE;
                }
            } else {
                battle.monsters[battle.currentIndex].state = 0;
                battle.turnDone = true;
                battle.monsters[battle.currentIndex].lastTarget = -1;
                state = MODE_IDLE;
            }
        }
    }

    /**
     * State 4, a single strike. While stepIndex is 0 the role sets paused so that paint stops
     * ticking the sprite; paint's state-4 branch unpauses it and sets stepIndex to 1 once
     * battle.hasArrived returns true. On the hit frame the monster takes state 5 and attack minus
     * defense, at least 1, so 20 against 30 still deals 1. At the second-to-last frame the role
     * moves to state 7 and stepIndex resets to 0.
     */
    private void updateStrike() {
        if(sprite.getAction() != 6) {
            sprite.setAnim(6);
            battle.actionLocked = true;
        }
        if(stepIndex == 0)
            paused = true;
        if(sprite.getAnimFrame() == Config.actionFrames[roleId][0]) {
            battle.monsters[battle.currentIndex].state = 5;
            battle.monsters[battle.currentIndex].damageList[0] = Balance.attackOf(roleId) - battle.monsters[battle.currentIndex].defense;
            if(battle.monsters[battle.currentIndex].damageList[0] <= 0)
                battle.monsters[battle.currentIndex].damageList[0] = 1;
        }
        if(sprite.getAnimFrame() == sprite.getAnimLength() - 2) {
            state = MODE_ESCAPE;
            stepIndex = 0;
        }
    }

    /**
     * State 7, the wrap-up after a strike. subStep 0 restores the home pose and waits for the
     * monster's hitResults[lastTarget] to reach 0. A dead monster is set to state 4 and subStep 1
     * then waits for its finished flag; a live monster takes its own nextState. Either way the
     * role returns to idle and clears currentSlot and lastTarget, and turnDone is set only if the
     * monster's state is 0 at that moment.
     */
    private void updateFollowUp() {
        if(subStep == 0) {
            updateAnimByHp();
            if(battle.monsters[battle.currentIndex].hitResults[battle.monsters[battle.currentIndex].lastTarget] == 0) {
                if(battle.monsters[battle.currentIndex].dead){
                    battle.monsters[battle.currentIndex].state = 4;
                    subStep = 1;
                } else{
                    battle.monsters[battle.currentIndex].state = battle.monsters[battle.currentIndex].nextState;
                }
                // Tested again because the dead branch has just set subStep to 1, which defers the
                // wrap-up to the branch below.
                if(subStep == 0) {
                    state = MODE_IDLE;
                    currentSlot = -1;
                    if(battle.monsters[battle.currentIndex].state == 0)
                    battle.turnDone = true;
                    battle.monsters[battle.currentIndex].lastTarget = -1;
                }
            }
        } else
        if(subStep == 1 && battle.monsters[battle.currentIndex].finished){
            state = MODE_IDLE;
            currentSlot = -1;
            if(battle.monsters[battle.currentIndex].state == 0)
            battle.turnDone = true;
            battle.monsters[battle.currentIndex].lastTarget = -1;
            subStep = 0;
        }
    }

    /**
     * State 3, this role being hit by the current monster, with damages[currentSlot] already
     * holding the incoming amount. The body runs only while the sprite is not in animation 1, and
     * setAnim(1) at the end keeps one hit from being processed twice. Outcomes are tried in order:
     * rollPercent(100) gives kind 2, rollDodge kind 3, the monster's critChance kind 4 with
     * doubled damage (14 becomes 28), and otherwise kind 1 with digit row 0.
     */
    private void takeHit() {
        if(sprite.getAction() != 1) {
            // Each hit takes the next slot, and currentSlot returns to -1 only in the reset paths
            // of this class, so at most five hits fit between resets.
            currentSlot++;
            if(battle.formation.rollPercent(100))
                slotKinds[currentSlot] = 2;
            else
            if(rollDodge())
            slotKinds[currentSlot] = 3;
            else
            if(battle.formation.rollChance(battle.monsters[battle.currentIndex].critChance)) {
                battle.markerShown = true;
                effectVisible = true;
                slotKinds[currentSlot] = 4;
                damages[currentSlot] *= 2;
            } else {
                battle.markerShown = true;
                effectVisible = true;
                slotKinds[currentSlot] = 1;
                attackKind = 0;
            }
            // Kinds 2 and 3 cost no HP, start no hit animation and raise no marker. The role parks
            // in -1 while paintSlots still shows the label.
            if(slotKinds[currentSlot] == 2 || slotKinds[currentSlot] == 3) {
                state = -1;
                return;
            }
            // HP is clamped at 0 and dead is raised in the same step, so the next pose choice
            // switches to animation 3.
            Balance.currentHp[roleId] -= damages[currentSlot];
            if(Balance.currentHp[roleId] <= 0) {
                Balance.currentHp[roleId] = 0;
                dead = true;
            }
            if(!battle.showEffects)
                battle.showEffects = true;
            sprite.setAnim(1);
        }
    }

    /**
     * State 8, a skill hitting every monster listed in battle.groupIndices, sequenced by
     * attackPhase. Phase 0 plays the wind-up and pays battle.mpCost. Phases 1 and above follow
     * battle.groupEffect, one phase per effect action. Phase -1 waits for hit reactions and may
     * apply a status, and phase -2 waits for the status reaction. flag and anyDead act as 0/1
     * booleans, and every finishing path resets attackPhase to 0, ends the turn and sets
     * battle.mode back to 0.
     */
    private void updateGroupAttack () {
        int flag =  1;
        int anyDead =  0;
        int index =  0;
        // Phase -2 reads hitResults[0] for each grouped monster; on the status path lastTarget has
        // already been set to -1 for all of them.
        if( attackPhase == - 2) {
            flag =  1;
            for( int i =  0; i < battle.groupIndices.length;  i++) {
                if( battle.monsters[battle.groupIndices[i]].hitResults[0] !=  0) {
                    flag =  0;
                }
            }
            if( flag == 1) {
                state = MODE_IDLE;
                attackPhase =  0;
                battle.turnDone = true;
                battle.mode = 0;
            }
            return;
        }

        if( attackPhase == - 1) {
            flag =  1;
            for( int i =  0; i < battle.groupIndices.length;  i++) {
                if( battle.monsters[battle.groupIndices[i]].hitResults[battle.monsters[battle.groupIndices[i]].lastTarget] !=  0) {
                    flag =  0;
                }
            }

            if( flag == 1) {
                anyDead =  0;
                // With several dead monsters, index ends at the last dead one in groupIndices
                // order, and only that monster's finished flag gates the end of the turn. The
                // check repeats each tick until then.
                for( int i =  0; i < battle.groupIndices.length;  i++) {
                    if( battle.monsters[battle.groupIndices[i]].dead) {
                       battle.monsters[battle.groupIndices[i]].state = 4;
                        anyDead =  1;
                        index = i;
                    }
                }

                if( anyDead == 1) {
                    if( battle.monsters[battle.groupIndices[index]].finished) {
                        for(  int i =  0; i < battle.groupIndices.length;  i++) {
                           battle.monsters[battle.groupIndices[i]].lastTarget =  - 1;
                        }
                        state = MODE_IDLE;
                        attackPhase =  0;
                        battle.turnDone = true;
                        battle.mode = 0;
                    }
                }
                else {
                     for(  int i =  0; i < battle.groupIndices.length;  i++) {
                       battle.monsters[battle.groupIndices[i]].lastTarget =  - 1;
                    }
                    // In battle.mode 1 every grouped monster is put into state 12. A monster with
                    // hasAura skips the roll and gets canBlock false; any other monster draws
                    // against battle.statusChance and, below it, receives the battle's status
                    // code, turns and damage with canBlock true.
                    if( battle.mode == 1) {
                        for( int i =  0; i < battle.groupIndices.length;  i++) {
                            battle.monsters[battle.groupIndices[i]].state = 12;
                            if( battle.monsters[battle.groupIndices[i]].hasAura) {
                               battle.monsters[battle.groupIndices[i]].canBlock = false;
                            }
                            else if( RenderUtil.randomInt(0, 100) < battle.statusChance) {
                               battle.monsters[battle.groupIndices[i]].skillType = battle.statusCode;
                               battle.monsters[battle.groupIndices[i]].stunTurns = battle.statusTurns;
                               battle.monsters[battle.groupIndices[i]].poisonDamage = battle.statusDamage;
                               battle.monsters[battle.groupIndices[i]].canBlock = true;
                            }
                            else {
                               battle.monsters[battle.groupIndices[i]].canBlock = false;
                            }
                        }
                        attackPhase =  - 2;
                    }
                    else {
                        state = MODE_IDLE;
                        attackPhase =  0;
                       battle.turnDone = true;
                       battle.mode = 0;
                    }
                }
            }
        } else
        if( attackPhase ==  0) {
            // The wind-up uses animation 6. MP is taken only once, when the wind-up reaches its
            // second-to-last frame and attackPhase moves to 1.
            if( sprite.getAction() != 6) {
                // windingUp stays set for the whole wind-up and is cleared on its second-to-last
                // frame.
                if(! battle.windingUp) {
                   battle.windingUp = true;
                }
                sprite.setAnim(6);
            }
            if( sprite.getAnimFrame() == sprite.getAnimLength() -  2) {
                if( battle.windingUp) {
                   battle.windingUp = false;
                }
                updateAnimByHp();
                attackPhase++;
                Balance.mp[roleId] -= battle.mpCost;
            }
        } else {
            // Effect phase p strikes on frame FormationTable.steps[battle.formationIndex][p + 1]
            // and writes damageList[p - 1] = groupDamage + (groupDamage>>2)*(p - 1) - defense, at
            // least 1, for living monsters only. With groupDamage 32 and defense 10, phase 1 deals
            // 22 and phase 3 deals 38.
            if( battle.groupEffect.getAnimFrame() == FormationTable.steps[battle.formationIndex][attackPhase + 1]) {
                for(  int j =  0; j < battle.groupIndices.length;  j++) {
                    if( !battle.monsters[battle.groupIndices[j]].dead) {
                       battle.monsters[battle.groupIndices[j]].damageList[attackPhase - 1] =  battle.groupDamage + (battle.groupDamage >> 2) * (attackPhase - 1) - battle.monsters[battle.groupIndices[j]].defense;
                        if( battle.monsters[battle.groupIndices[j]].damageList[attackPhase - 1] <=  0) {
                           battle.monsters[battle.groupIndices[j]].damageList[attackPhase - 1] = 1;
                        }
                    }
                    if( !battle.monsters[battle.groupIndices[j]].dead) {
                       battle.monsters[battle.groupIndices[j]].state = 5;
                    }
                }
                // comboCount rises once per strike frame, not once per monster, so the combo text
                // counts effect phases.
                comboCount++;
            }
            // At the effect's last frame one of four branches runs. If all grouped monsters are
            // dead, the effect is hidden and phase -2 starts only once every one reports finished.
            // The effect's last action leads to phase -1, a successful canChainStrike plays the
            // next effect action as the next phase, and otherwise the chain stops at phase -1.
            if( battle.groupEffect.getAnimFrame() == battle.groupEffect.getAnimLength() - 1) {
                flag =  1;
                for(  int j =  0; j < battle.groupIndices.length;  j++) {
                    if( !battle.monsters[battle.groupIndices[j]].dead) {
                        flag =  0;
                    }

                }

                if( flag == 1) {
                   battle.groupEffect.setVisible(false);
                    for(  int j =  0; j < battle.groupIndices.length;  j++) {
                        if( battle.monsters[battle.groupIndices[j]].dead) {
                           battle.monsters[battle.groupIndices[j]].state = 4;
                        }
                    }
                    comboCount = 0;
                    for( int j =  0; j < battle.groupIndices.length;  j++) {
                        if( !battle.monsters[battle.groupIndices[j]].finished) {
                            flag =  0;
                        }
                    }
                    if( flag == 1) {
                    	attackPhase =  - 2;
                    }
                } else
                if( battle.groupEffect.getAction() == battle.groupEffect.getActionCount() -  1) {
                    comboCount = 0;
                    for( int j =  0; j <  battle.groupIndices.length;  j++) {
                        if( battle.monsters[battle.groupIndices[j]].dead) {
                           battle.monsters[battle.groupIndices[j]].state = 4;
                        }
                    }
                    attackPhase =  - 1;
                }
                else if( canChainStrike()) { 
                   battle.groupEffect.setAnim( battle.groupEffect.getAction() + 1);
                   attackPhase++;
                } 
                else {
                    for( int j =  0; j < battle.groupIndices.length;  j++) {
                        if( battle.monsters[battle.groupIndices[j]].dead) {
                           battle.monsters[battle.groupIndices[j]].state = 4;
                        }
                    }
                    comboCount = 0;
                    attackPhase =  - 1;
                }
            }
        }
    }
    
    /**
     * State 9, an item or supportive skill applied to the roles in battle.groupIndices. Phase 0
     * plays animation 4 and charges MP only when battle.useSkill is set. Phase 1 waits for
     * battle.groupEffect to reach its second-to-last frame. Phase 2 applies the effect to each
     * target once and queues a kind-5 label in its slot 0, and phase 3 waits for that label.
     */
    private void updateGroupStrike() {
        if(attackPhase == 0) {
            if(sprite.getAction() != 4)
                sprite.setAnim(4);
            if(sprite.getAnimFrame() == sprite.getAnimLength() - 2) {
                updateAnimByHp();
                attackPhase++;
                if(battle.useSkill)
                    Balance.mp[roleId] -= battle.mpCost;
            }
        } else
        if(attackPhase == 1) {
            if(battle.groupEffect.getAnimFrame() == battle.groupEffect.getAnimLength() - 2)
                attackPhase++;
        } else
        if(attackPhase == 2) {
            // attackKind selects the label's digit row: 3 for a skill or item kind 1, 2 for item
            // kind 2 and 4 for item kind 3. Any other item kind leaves the target's previous
            // attackKind in place.
            for(int i = 0; i < battle.groupIndices.length; i++) {
                battle.roles[battle.groupIndices[i]].slotKinds[0] = 5;
                if(battle.useSkill) {
                    battle.roles[battle.groupIndices[i]].attackKind = 3;
                    Balance.applyEffect(battle.roles[battle.groupIndices[i]].roleId, battle.groupDamage);
                    battle.roles[battle.groupIndices[i]].updateAnimByHp();
                } else {
                    if(ConfigLoader.itemKind(battle.itemId) == 1)
                        battle.roles[battle.groupIndices[i]].attackKind = 3;
                    else
                    if(ConfigLoader.itemKind(battle.itemId) == 2)
                        battle.roles[battle.groupIndices[i]].attackKind = 2;
                    else
                    if(ConfigLoader.itemKind(battle.itemId) == 3)
                        battle.roles[battle.groupIndices[i]].attackKind = 4;
                    ConfigLoader.useItem(battle.roles[battle.groupIndices[i]].roleId, battle.itemId);
                    battle.roles[battle.groupIndices[i]].updateAnimByHp();
                }
            }

            attackPhase++;
        } else
        if(attackPhase == 3 && battle.roles[battle.groupIndices[0]].slotKinds[0] == 0) {
            // Only the first grouped role's slot 0 is checked, so the finish follows that role's
            // label. An item with a follow-up returns the role to state 1 with actionBusy already
            // set; state 1 then skips queued actions on that pass and clears the flag.
            state = MODE_IDLE;
            attackPhase = 0;
            battle.mode = 0;
            if(battle.useSkill) {
                battle.turnDone = true;
            } else
            if(ConfigLoader.hasFollowUp(battle.itemId)) {
                actionBusy = true;
                state = MODE_SELECT;
            } else {
                battle.turnDone = true;
            }
        }
    }

    /**
     * A draw between 1 and 230 is compared with the role's dodge value, so a larger dodgeOf dodges
     * more often. rollMiss and rollCrit below use ranges of 80 and 150 in the same way.
     */
    private boolean rollDodge() {
        return RenderUtil.randomInt(1, 230) <= Balance.dodgeOf(roleId);
    }

    /**
     * Both the per-role canCounter flag and a draw against counterOf must pass. This test extends
     * combos in state 2 and effect chains in state 8.
     */
    private boolean canChainStrike() {
        return Balance.canCounter[roleId] && RenderUtil.randomInt(1, 100) <= Balance.counterOf(roleId);
    }

    /**
     * Moves the sprite back to the home x, y and then chooses the pose: 3 when dead, 2 when HP is
     * below a quarter of max by integer division (a max of 99 gives a threshold of 24, so 23 or
     * less), otherwise 0.
     */
    private void updateAnimByHp(){
        sprite.setPosition(x, y);
        if(dead) {
            if(sprite.getAction() != 3)
                sprite.setAnim(3);
        } else if(Balance.currentHp[roleId] < Balance.maxHpOf(roleId) / 4) {
            if(sprite.getAction() != 2)
                sprite.setAnim(2);
        } else if(sprite.getAction() != 0)
            sprite.setAnim(0);
    }

    public void setOffset(int offsetX, int offsetY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Paints the group effect on every monster whose sprite Y equals rowY. A stepTable entry of -1
     * anchors the effect at the sprite position; otherwise it is raised by half the sprite height.
     */
    public void paintEffectOnEnemies(int rowY, Graphics g) {
        for(int j = 0; j < battle.groupIndices.length; j++) {
            if(rowY != battle.monsters[battle.groupIndices[j]].sprite.getY())
                continue;
            if(FormationTable.steps[battle.formationIndex][1] == -1)
                battle.groupEffect.setPosition(battle.monsters[battle.groupIndices[j]].sprite.getX(), battle.monsters[battle.groupIndices[j]].sprite.getY());
            else
            battle.groupEffect.setPosition(battle.monsters[battle.groupIndices[j]].sprite.getX(), battle.monsters[battle.groupIndices[j]].sprite.getY() - (battle.monsters[battle.groupIndices[j]].sprite.getHeight() >> 1));
            battle.groupEffect.paint(g);
        }
    }

    /**
     * Appends each grouped monster's sprite Y as a decimal string, one per monster with duplicates
     * kept, then advances battle.groupEffect by one tick. paintEffectOnEnemies and
     * paintEffectOnAllies only position and paint that effect.
     */
    public void collectEnemyPositions(Vector vec) {
        for(int i = 0; i < battle.groupIndices.length; i++)
            vec.addElement((new StringBuilder()).append(battle.monsters[battle.groupIndices[i]].sprite.getY()).toString());
        battle.groupEffect.tick();
    }

    /**
     * Drops the battle and sprite references and every per-slot array, clearing the sprite's
     * texture first and letting the subclass free its own data through releaseResources. Paint,
     * updateState and the rest dereference these fields, so this must be the last call on the
     * object.
     */
    public void release() {
        if(battle != null)
            battle = null;
        if(sprite != null) {
            sprite.texture = null;
            sprite = null;
        }
        releaseResources();
        if(damages != null)
            damages = null;
        if(slotKinds != null)
            slotKinds = null;
        if(slotY != null)
            slotY = null;
        if(slotX != null)
            slotX = null;
        if(slotRising != null)
            slotRising = null;
        if(slotFrame != null)
            slotFrame = null;
        if(slotBaseX != null)
            slotBaseX = null;
        if(slotBaseY != null)
            slotBaseY = null;
    }

    public abstract void paintSkill(Graphics g, int x, int y, int frame, Image image);

    public abstract void releaseResources();


     /**
      * True when a draw between 1 and 80 exceeds hitOf, so a larger hit value means fewer misses.
      */
     public boolean rollMiss() {
        return RenderUtil.randomInt(1, 80) > Balance.hitOf(roleId);
    }

    public boolean rollCrit() {
        return RenderUtil.randomInt(1, 150) <= Balance.critOf(roleId);
    }

    /**
     * Candidates are living roles other than battle.activeRole, stored by index, and monsters not
     * yet finished; for example, 2 picks battle.roles[2] and 103 picks battle.monsters[3]. The
     * list must not be empty, since elementAt on an empty Vector throws.
     */
    public int pickTarget() {
        Vector v = new Vector();
        for(int i = 0; i < battle.roles.length; i++) {
            if(!battle.roles[i].dead && i != battle.activeRole )
                v.addElement((new StringBuilder()).append(i).toString());
        }

        // monster targets are offset by 100 to tell them apart from roles
        for(int j = 0; j < battle.monsters.length; j++){
            if(!battle.monsters[j].finished)
                v.addElement((new StringBuilder()).append(j + 100).toString());
        }

        // randomInt's result is used directly as a Vector index, so it has to fall below v.size().
        int k = RenderUtil.randomInt(0, v.size());
        return Integer.parseInt(v.elementAt(k).toString());
    }

    /**
     * Both readiness checks return false in this class.
     */
    public boolean isReadyToMove() {
        return false;
    }

    public boolean isReadyToAttack() {
        return false;
    }

    /**
     * Refills HP and MP from the Balance maxima, clears queued actions, bonus damage, counter and
     * target flags, combo step and slot index, and returns the role to idle at home. attackPhase,
     * stepIndex, paused, comboCount and the slot arrays are left as they are.
     */
    public void resetForBattle(){
        Balance.currentHp[roleId] = Balance.maxHpOf(roleId);
        Balance.mp[roleId] = Balance.getMaxMp(roleId);
        actionCode = 0;
        pendingActions = 0;
        bonusDamage = 0;
        targetPending = false;
        counterMode= false;
        subStep = 0;
        dead = false;
        currentSlot = -1;
        updateAnimByHp();
        state = MODE_IDLE;
    }

    /**
     * The per-frame logic step, run at the start of paint. State -1, state 15 and any value
     * without a case do nothing, which is how the role waits until something assigns it a new
     * state.
     */
    public void updateState() {
        switch (state) {
            default:
                break;

            case MODE_IDLE:
                updateAnimByHp();
                break;

            case 5:
                updateEnter();
                break;

            case 2:
                updateCombo();
                break;

            case 6:
                updateRetaliate();
                break;

            case 7:
                updateFollowUp();
                break;

            case 4:
                updateStrike();
                break;

            case 3:
                takeHit();
                break;

            case 8:
                updateGroupAttack();
                break;

            case 9:
                updateGroupStrike();
                break;

            // State 10 holds the role at home in animation 5, and paint stops ticking it at the
            // second-to-last frame so the pose stays. subStep 1 then counts idleTicks with a
            // post-increment: values 0 through 18 fail and 19 passes, so idleDone is raised on the
            // 20th tick and subStep 2 ends the count.
            case 10:
                sprite.setPosition(x, y);
                if(sprite.getAction() != 5) {
                    subStep = 0;
                    sprite.setAnim(5);
                }
                if(subStep == 0) {
                    if(sprite.getAnimFrame() == sprite.getAnimLength() - 2)
                        subStep = 1;
                    break;
                }
                if(subStep == 1 && idleTicks++ > 18) {
                    idleTicks = 0;
                    idleDone = true;
                    subStep = 2;
                }
                break;

            // State 1, choosing what to do. A nonzero pendingActions runs first through state 11
            // with counterMode on, and the still-set actionBusy keeps the next visit from starting
            // another queued action; that visit clears the flag instead. A pending target choice
            // picks one at random: a role index leads to state 16, and a monster index of 100 or
            // more becomes battle.currentIndex and leads to state 5. With nothing pending, the
            // battle goes to state 1 and this role to 15.
            case MODE_SELECT:
                battle.setPhase(0);
                if(pendingActions != 0 && !actionBusy) {
                    actionBusy = true;
                    state = 11;
                    counterMode = true;
                    break;
                }
                actionBusy = false;
                if(targetPending) {
                    targetPending = false;
                    targetIndex = pickTarget();
                    if(targetIndex < 100) {
                         state = 16;
                        break;
                    }
                    targetIndex -= 100;
                    battle.currentIndex = targetIndex;
                    state = 5;
                } else {
                    battle.state = 1;
                    state = 15;
                }
                break;

            // State 13 shows the self-inflicted damage from action code 102 in slot 1; paint then
            // waits on placeEffect before moving to state 14.
            case 13:
                if(sprite.getAction() != 1) {
                    battle.markerShown = true;
                    effectVisible = true;
                    if(!battle.showEffects)
                        battle.showEffects = true;
                    sprite.setAnim(1);
                    slotKinds[1] = 1;
                }
                break;

            // State 16, attacking another role. On the hit frame the target is put into state 17
            // and given attack minus its defense, and a result of 0 or less is replaced by
            // RenderUtil.randomInt(1, 12). subStep 1 waits for the target's slot-0 label to clear,
            // resets the target's slot index and ends the turn.
            case 16:
                if(subStep == 0) {
                    if(sprite.getAction() != 6)
                        sprite.setAnim(6);
                    if(sprite.getAnimFrame() == Config.actionFrames[roleId][0]) {
                        battle.roles[targetIndex].state = 17;
                        battle.roles[targetIndex].damages[0] = Balance.attackOf(roleId) - Balance.defenseOf(battle.roles[targetIndex].roleId);
                        if(battle.roles[targetIndex].damages[0] <= 0)
                            battle.roles[targetIndex].damages[0] = RenderUtil.randomInt(1, 12);
                    } else
                    if(sprite.getAnimFrame() == sprite.getAnimLength() - 2)
                        subStep = 1;
                } else
                if(subStep == 1) {
                    updateAnimByHp();
                    if(battle.roles[targetIndex].slotKinds[0] == 0) {
                        battle.roles[targetIndex].currentSlot = -1;
                        subStep = 0;
                        state = MODE_IDLE;
                        battle.turnDone = true;
                    }
                }
                break;

            // State 17, this role hit by battle.activeRole. The label kind is tried in the order
            // dodge (3), the attacker's rollMiss (2), the attacker's rollCrit (4), else 1, and
            // kind 4 changes only the label style because damages[0] is not doubled here. Misses
            // and dodges park the role in -1; hits raise the marker and play animation 1, and
            // paint subtracts the HP once placeEffect reports the marker cleared.
            case 17:
                if(sprite.getAction() != 1) {
                    attackKind = 0;
                    slotKinds[0] = 1;
                    if(rollDodge())
                        slotKinds[0] = 3;
                    else
                    if(battle.roles[battle.activeRole].rollMiss())
                        slotKinds[0] = 2;
                    else
                    if(battle.roles[battle.activeRole].rollCrit())
                        slotKinds[0] = 4;
                    else
                        slotKinds[0] = 1;
                    if(slotKinds[0] == 2 || slotKinds[0] == 3) {
                        state = -1;
                        break;
                    }
                    battle.markerShown = true;
                    effectVisible = true;
                    if(!battle.showEffects)
                        battle.showEffects = true;
                    sprite.setAnim(1);
                }
                break;

            // State 18 runs only while the sprite is not in animation 1, with the else bound to
            // the canSpecial test. With canSpecial the role moves to 19 with a kind-7 label.
            // Otherwise it takes a kind-6 label and, in counterMode, also raises the marker and
            // plays the hit animation.
            case 18:
                if(sprite.getAction() != 1)
                    if(Balance.canSpecial[roleId]) {
                        state = 19;
                        slotKinds[0] = 7;
                    } else {
                        if(counterMode) {
                            battle.markerShown = true;
                            effectVisible = true;
                            if(!battle.showEffects)
                                battle.showEffects = true;
                            sprite.setAnim(1);
                        }
                        slotKinds[0] = 6;
                    }
                break;

            // Waits for the slot-0 label to finish, then returns to idle with counterMode set.
            case 19:
                if(slotKinds[0] == 0) {
                    state = MODE_IDLE;
                    counterMode = true;
                }
                break;
        }
    }

    public void paintEffectIfShown(Graphics g){
        if(effectVisible) {
            battle.marker.paint(g);
        }
    }

    /**
     * Draws each active slot and sets its kind back to 0 once animateDamageText returns false;
     * states 12, 14, 16, 19 and updateGroupStrike wait for that 0. Kinds 1 and 4 show damages[i],
     * kind 4 in crit style, and kind 5 shows battle.groupDamage. Kinds 2, 3, 6 and 7 show rows of
     * the miss image, with kind 6 in counterMode using row bonusDamage + 6, so bonusDamage 2 gives
     * row 8.
     */
    public void paintSlots(Graphics g) {
        for(int i = 0; i < slotKinds.length; i++) {
            if(slotKinds[i] == 1) {
                if(!animateDamageText(g, damages[i], sprite, i, true, false, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 2) {
                if(!animateDamageText(g, 3, sprite, i, false, false, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 3) {
                if(!animateDamageText(g, 4, sprite, i, false, false, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 4) {
                if(!animateDamageText(g, damages[i], sprite, i, true, true, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 5) {
                if(!animateDamageText(g, battle.groupDamage, sprite, i, true, false, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 6) {
                if(counterMode) {
                    if(!animateDamageText(g, bonusDamage + 6, sprite, i, false, false, true))
                        slotKinds[i] = 0;
                } else
                if(!animateDamageText(g, 3, sprite, i, false, false, true))
                    slotKinds[i] = 0;
            } else
            if(slotKinds[i] == 7)
                if(!animateDamageText(g, 5, sprite, i, false, false, true))
                    slotKinds[i] = 0;
        }
    }

    /**
     * updateState runs first, so a state it sets is already seen by the switch below. The sprite
     * then ticks unless paused (in state 10 only until its second-to-last frame) and is painted.
     * The switch handles work that needs Graphics or the marker: combo text, waits on placeEffect,
     * the arrival check for state 4, and the queued-action states 11 and 12.
     */
    public void paint(Graphics g) {
        updateState();
        if(!paused)
            if(state == 10) {
                if(sprite.getAnimFrame() < sprite.getAnimLength() - 2)
                    sprite.tick();
            } else {
                sprite.tick();
            }
        sprite.paint(g);
        switch(state) {
        default:
            break;

        case 2:
        case 6:
        case 8:
            // From the second strike on, the count, battle.comboText and "!" are drawn in red at
            // the top right, with anchor 24 being TOP|RIGHT.
            if(comboCount > 1) {
                RenderUtil.drawText(g, (new StringBuilder()).append(comboCount).append(battle.comboText).append("!").toString(), Config.screenWidth - 1, Config.font.getHeight() + 3 + 6, 24, 0xff0000, 0);
            }
            break;

        case 3:
            // Reached only after takeHit has moved currentSlot to 0 or higher.
            if(slotKinds[currentSlot] == 1 || slotKinds[currentSlot] == 4)
                if(placeEffect(g, sprite)) {
                    // Once the marker clears, the role leaves state 3 for -1 and picks a pose: the
                    // dead animation, animation 0 while away from home, the low-HP pose, or the
                    // normal one.
                    if(dead) {
                        state = -1;
                        if(sprite.getAction() != 3)
                            sprite.setAnim(3);
                    } else {
                        state = -1;
                        if(sprite.getX() != x) {
                            if(sprite.getAction() != 0)
                                sprite.setAnim(0);
                        } else
                        if(Balance.currentHp[roleId] < Balance.maxHpOf(roleId) / 4) {
                            if(sprite.getAction() != 2)
                                sprite.setAnim(2);
                        } else
                        if(sprite.getAction() != 0)
                            sprite.setAnim(0);
                    }
                }
            break;

        // g is passed to battle.hasArrived, and the strike animation is unpaused on the first call
        // that returns true.
        case 4:
            if(stepIndex == 0 && battle.hasArrived(g, sprite)) {
                stepIndex = 1;
                paused = false;
            }
            break;

        case 13:
            if(placeEffect(g, sprite)) {
                state = 14;
                updateAnimByHp();
            }
            break;

        case 14:
            // Slot 1 holds the self-damage label from state 13. When it ends, the turn closes if
            // that damage killed the role; otherwise the role returns to state 1 for its next
            // choice.
            if(slotKinds[1] == 0) {
                currentSlot = -1;
                if(dead) {
                    state = MODE_IDLE;
                    battle.turnDone = true;
                } else {
                    state = MODE_SELECT;
                }
            }
            break;

        case 17:
            if((slotKinds[0] == 1 || slotKinds[0] == 4) && placeEffect(g, sprite)) {
                // HP is taken off only once placeEffect reports that battle.markerShown has been
                // cleared.
                Balance.currentHp[roleId] -= damages[0];
                if(Balance.currentHp[roleId] <= 0) {
                    Balance.currentHp[roleId] = 0;
                    dead = true;
                    state = -1;
                    if(sprite.getAction() != 3)
                        sprite.setAnim(3);
                } else {
                    state = -1;
                    updateAnimByHp();
                }
            }
            break;

        // State 11 starts a queued action. Code 102 skips the marker and goes straight to 12 with
        // a kind-6 label. Any other code raises the marker, sets a kind-6 label and plays
        // animation 1, then moves to 12 once placeEffect reports the marker cleared, restoring the
        // pose without moving the sprite home.
        case 11:
            if(sprite.getAction() != 1 && actionCode != 102) {
                slotKinds[0] = 6;
                battle.markerShown = true;
                effectVisible = true;
                if(!battle.showEffects)
                    battle.showEffects = true;
                sprite.setAnim(1);
            }
            if(actionCode == 102) {
                slotKinds[0] = 6;
                state = 12;
                break;
            }
            if(placeEffect(g, sprite)) {
                state = 12;
                if(Balance.currentHp[roleId] < Balance.maxHpOf(roleId) / 4) {
                    if(sprite.getAction() != 2)
                        sprite.setAnim(2);
                } else
                if(sprite.getAction() != 0)
                    sprite.setAnim(0);
            }
            break;

        // Once the slot-0 label finishes, one queued action is consumed, never going below 0, and
        // actionCode picks the result. 101 ends the turn, 102 costs a tenth of max HP by integer
        // division (max 250 loses 25, max 9 loses 0) and shows it through state 13, and 103
        // returns to state 1 to pick a random target. Any other code leaves the state at 12, so
        // this runs again on the next frame.
        case 12:
            if(slotKinds[0] == 0) {
                pendingActions--;
                if(pendingActions < 0) {
                    pendingActions = 0;
                }
                switch(actionCode) {
                case 101:
                    state = MODE_IDLE;
                    battle.turnDone = true;
                    currentSlot = -1;
                    actionBusy = false;
                    break;

                case 102:
                    attackKind = 1;
                    damages[1] = Balance.maxHpOf(roleId) / 10;
                    Balance.currentHp[roleId] -= damages[1];
                    if(Balance.currentHp[roleId] <= 0) {
                        Balance.currentHp[roleId] = 0;
                        dead = true;
                    }
                    state = 13;
                    break;

                case 103:
                    state = MODE_SELECT;
                    targetPending = true;
                    break;

                 default:
                    break;
                }
            }
            break;

        // Without counterMode the role goes straight to 19. With it, the move to 19 and the pose
        // refresh wait until placeEffect reports the marker cleared.
        case 18:
            if(counterMode) {
                if(placeEffect(g, sprite)) {
                    state = 19;
                    if(Balance.currentHp[roleId] < Balance.maxHpOf(roleId) / 4) {
                        if(sprite.getAction() != 2)
                            sprite.setAnim(2);
                    } else
                    if(sprite.getAction() != 0)
                        sprite.setAnim(0);
                }
                break;
            }
            state = 19;
            break;
        }
    }

    /**
     * Draws one floating damage or status label for slot j and returns false once its bounce has
     * finished. The anchor is captured on the first call while slotBaseX[j] is 0, so an anchor
     * that works out to exactly 0 is captured again on the next call. slotY drops by 4 each tick
     * until it passes -bounceHeights[slotFrame], then climbs until it is above 0. With bounceHeights = {12, 4} it falls
     * to -16, returns to 4, falls to -8, returns to 4, then every slot field is zeroed. driftRight
     * moves the label 4 px right per tick, otherwise 1 px left.
     */
    public boolean animateDamageText(Graphics g, int value, Sprite anchor, int j, boolean numeric, boolean critical, boolean driftRight) {
        int bounceHeights[] = { 12, 4 };
        if(slotBaseX[j] == 0) {
            if(driftRight)
                slotBaseX[j] = anchor.getX() - (anchor.getWidth() >> 1);
            else
                slotBaseX[j] = anchor.getX();
            slotBaseY[j] = anchor.getY() - anchor.getHeight() - 5;
        }
        int baseX = slotBaseX[j];
        int baseY = slotBaseY[j];
        if(slotRising[j]) {
            if(driftRight)
                slotX[j] += 4;
            else
            slotX[j]--;
            slotY[j] += 4;
            if(slotY[j] > 0) {
                slotRising[j] = false;
                if(slotFrame[j] >= bounceHeights.length - 1) {
                    slotX[j] = 0;
                    slotY[j] = 0;
                    slotRising[j] = false;
                    slotFrame[j] = 0;
                    slotBaseX[j] = 0;
                    slotBaseY[j] = 0;
                    return false;
                }
                slotFrame[j]++;
            }
        } else {
            if(driftRight)
                slotX[j] += 4;
            else
            slotX[j]--;
            slotY[j] -= 4;
            if(slotY[j] < -bounceHeights[slotFrame[j]])
                slotRising[j] = true;
        }
        // Critical numbers draw battle.bannerImage just above the digits, cutting critDigits into
        // 11 full-height columns, after widening the clip to the whole screen.
        if(numeric) {
            if(critical) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.drawImage(battle.bannerImage, slotX[j] + baseX, (slotY[j] + baseY) - battle.critDigits.getHeight(), 20);
                RenderUtil.drawNumber(battle.critDigits, g, value, slotX[j] + baseX, baseY + slotY[j], battle.critDigits.getWidth() / 11, battle.critDigits.getHeight(), 0);
            } else {
                // hitDigits holds 11 glyph columns and 5 rows. attackKind chooses the row, so it
                // must stay within 0..4.
                RenderUtil.drawNumber(battle.hitDigits, g, value, slotX[j] + baseX, baseY + slotY[j], battle.hitDigits.getWidth() / 11, battle.hitDigits.getHeight() / 5, attackKind * (battle.hitDigits.getHeight() / 5));
            }
        } else {
            // Non-numeric labels come from missImage cut into 13 px rows inside a 31x13 clip. Here
            // value is a row index, not an amount; for example value = 3 shifts the image up by 39 px. The
            // clip is restored afterwards so later drawing is not cut off.
            g.setClip(slotX[j] + baseX, slotY[j] + baseY, 31, 13);
            g.drawImage(battle.missImage, baseX + slotX[j], (baseY + slotY[j]) - value * 13, 20);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        return true;
    }

    /**
     * Centres the aura at half the sprite height, and reports true only after battle.markerShown
     * has gone false.
     */
    public boolean placeEffect(Graphics g, Sprite anchor) {
        battle.marker.setPosition(anchor.getX(), anchor.getY() - (anchor.getHeight() >> 1));
        return !battle.markerShown;
    }

    /**
     * Mirrors paintEffectOnEnemies over battle.roles, for effects cast on the party.
     */
    public void paintEffectOnAllies(int rowY, Graphics g) {
        for(int j = 0; j < battle.groupIndices.length; j++)
            if(rowY == battle.roles[battle.groupIndices[j]].sprite.getY()) {
                if(FormationTable.steps[battle.formationIndex][1] == -1) {
                    battle.groupEffect.setPosition(battle.roles[battle.groupIndices[j]].sprite.getX(), battle.roles[battle.groupIndices[j]].sprite.getY());
                } else {
                    battle.groupEffect.setPosition(battle.roles[battle.groupIndices[j]].sprite.getX(), battle.roles[battle.groupIndices[j]].sprite.getY() - (battle.roles[battle.groupIndices[j]].sprite.getHeight() >> 1));
                }
                battle.groupEffect.paint(g);
            }
    }

    /**
     * Counterpart of collectEnemyPositions for roles; it also ticks battle.groupEffect, so calling
     * both in one frame advances the effect twice.
     */
    public void collectAllyPositions(Vector vec) {
        for(int i = 0; i < battle.groupIndices.length; i++) {
            vec.addElement((new StringBuilder()).append(battle.roles[battle.groupIndices[i]].sprite.getY()).toString());
        }
        battle.groupEffect.tick();
    }
    
    public Battle battle;
    /**
     * The state code read by updateState and paint. Values without a case, such as -1 and 15,
     * leave the role waiting.
     */
    public int state;
    public int roleId;
    public int actionCode;
    public int pendingActions;
    public int bonusDamage;
    public boolean dead;
    public boolean counterMode;
    public int offsetX;
    public int offsetY;
    public boolean inactive;
    public final int ANIM_IDLE = 0;
    public final int ANIM_ATTACK = 1;
    public final int ANIM_ENTER=5;
    public final int ANIM_WOUNDED = 2;
    public final int ANIM_WINDUP=6;
    public final int ANIM_CAST=4;
    public final int ANIM_STRIKE_1=7;
    public final int ANIM_DEAD = 3;
    public final int ANIM_STRIKE_2=8;
    public final int ANIM_STRIKE_3=9;
    public final int ANIM_STRIKE_4=10;
    public final int ANIM_SKILL_A=11;
    public final int ANIM_SKILL_B=12;
    public final int ANIM_SKILL_C=13;
    public final int ANIM_SKILL_D=14;
    public final int ANIM_SKILL_E=15;
    public final int ANIM_SKILL_F=16;
    public final int ANIM_SKILL_G=17;
    public final int ANIM_SKILL_H=18;
    public final int ANIM_SKILL_I=19;
    /**
     * The state values are matched as plain numbers, so behaviour follows the case each number
     * selects; for example, MODE_DEFEND (6) runs updateRetaliate and MODE_ESCAPE (7) runs
     * updateFollowUp.
     */
    public final int MODE_IDLE = 0;
    public final int MODE_SELECT = 1;
    public final int MODE_MOVE = 2;
    public final int MODE_ATTACK = 3;
    public final int MODE_SKILL = 4;
    public final int MODE_HURT = 5;
    public final int MODE_DEFEND = 6;
    public final int MODE_ESCAPE = 7;
    public final int MODE_ITEM = 8;
    public final int MODE_WAIT = 9;
    public final int MODE_RETREAT = 10;
    /**
     * The home position, which updateAnimByHp and state 10 move the sprite back to.
     */
    private int x;
    private int y;
    /**
     * The row of battle.hitDigits used for numeric labels, set by the last hit or item applied; it
     * must stay within 0..4.
     */
    int attackKind;
    boolean actionBusy;
    boolean targetPending;
    int idleTicks;
    boolean idleDone;
    /**
     * Strikes landed in the current combo or group effect, drawn in states 2, 6 and 8 when above
     * 1.
     */
    int comboCount;
    int subStep;
    /**
     * Phase counter shared by states 8 and 9, with 0 meaning not started; state 8 also uses -1 and
     * -2.
     */
    int attackPhase;
    /**
     * 0 until battle.hasArrived releases a strike in state 4, after which it is 1; paused holds
     * the sprite still in the meantime.
     */
    int stepIndex;
    int nextState;
    boolean paused;
    /**
     * Incoming damage per slot, filled before a hit and subtracted by takeHit, state 17 and action
     * code 102.
     */
    int damages[];
    public int currentSlot;
    boolean effectVisible;
    /**
     * Parallel per-slot label state, five entries each: the kind (0 means free), vertical and
     * horizontal drift, the rising flag, the bounce index and the captured anchor.
     */
    int slotKinds[];
    int slotY[];
    int slotX[];
    boolean slotRising[];
    int slotFrame[];
    int slotBaseX[];
    int slotBaseY[];
    int targetIndex;
     Sprite sprite;
}
