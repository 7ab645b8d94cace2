/*
 * Runs one enemy in a turn-based battle as a per-frame state machine: paint calls update, ticks
 * and draws the sprite, then finishes states that wait on a marker, a floating label or the exit
 * animation. The integer state, together with attackPhase, comboStep and waitTicks, carries
 * progress from frame to frame. A state of -1 matches no case, so the monster does nothing until
 * other code sets its state. Attacks write damage into role or monster fields, hand off through
 * slotKinds, hitResults and the battle's flags, and set battle.turnDone when the turn ends. Stats
 * come from a config table read in the constructor, after the subclass init.
 */
package com.game.core.battle;

import com.game.core.config.Config;
import javax.microedition.lcdui.Graphics;
import com.game.engine.tables.FormationTable;
import com.game.player.Sprite;
import com.game.core.data.Balance;
import com.game.engine.util.RenderUtil;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Subclasses supply init, which this constructor calls before loadConfig. Because the call happens
 * inside the superclass constructor, subclass field initializers have not yet run when init
 * executes.
 */
public abstract class MonsterBase
{
  public final int DIR_DOWN;
  public final int DIR_LEFT;
  public final int DIR_RIGHT;
  /**
   * The update and paint switches test the literal values of these STATE_ constants, while some
   * transitions assign the fields, so changing a value here would make the two disagree.
   */
  public final int STATE_IDLE;
  public final int STATE_WALK;
  public final int STATE_ATTACK;
  public final int STATE_CAST;
  public final int STATE_HURT;
  public final int STATE_PREPARE;
  public final int STATE_WIN;
  public final int STATE_DIE;
  public final int STATE_SKILL;
  public final int STATE_RUN;
  public final int STATE_GUARD;
  public final int STATE_CHARGE;
  public final int STATE_RECOVER;
  public final int STATE_STAND;
  public final int STATE_FLEE;
  public final int STATE_SUMMON;
  public final int STATE_COUNTER;
  public final int STATE_BLOCK;
  public final int STATE_DODGE;
  public final int STATE_TAUNT;
  public final int ANIM_HIT;
  public final int ANIM_DEATH;
  public final int ANIM_ATTACK;
  public final int ANIM_IDLE;
  public final int LAYER_TOP;
  /**
   * The effect arrays are indexed by slot 0 to 4, in step with hitResults and damageList. effectX
   * and effectY hold the label's offset from its base, effectBaseX and effectBaseY the base
   * captured on the first frame (0 means not yet captured), effectFrame the bounce count, and
   * effectDone whether the label is falling.
   */
  int[] effectY;
  int[] effectX;
  boolean[] effectDone;
  int[] effectFrame;
  int[] effectBaseX;
  int[] effectBaseY;
  /**
   * Slot of the most recent hit taken in the hurt state, where -1 means none. Each hit advances it
   * before use, so at most five hits fit before something resets it to -1.
   */
  int lastTarget;
  /**
   * Per slot, what paintEffects draws: 0 nothing, 1 a damage number, 4 a critical number, 6 a
   * number taken from damageList[0], and 2, 3, 5 or 7 a row of the miss strip. Painting sets a
   * slot back to 0 when its animation ends, and several states wait for that.
   */
  int[] hitResults;
  int[] damageList;
  public Battle battle;
  public Sprite sprite;
  public String name;
  public int state;
  /**
   * Strikes landed in the current action. It scales skill damage and drives the combo counter,
   * which is drawn once it exceeds 1.
   */
  int hitCount;
  public int x;
  public int y;
  public boolean exiting;
  public boolean canMove;
  public boolean canSkill;
  boolean dead;
  public int maxHp;
  public int hp;
  int attackPhase;
  /**
   * Indices set by pickTargets (into battle.roles) or by pickRandomTargets (into battle.monsters);
   * each call replaces the array.
   */
  int[] targets;
  public int attack;
  public int defense;
  public int speed;
  public int evadeChance;
  public int skillChance;
  public int moveChance;
  public int maxCombo;
  public int critChance;
  public int expReward;
  public int soulReward;
  public int silverReward;
  public int skillType;
  public int stunTurns;
  public int poisonDamage;
  int[] skills;
  public int offsetX;
  public int offsetY;
  int skillIndex;
  /**
   * Rows parsed from battle.readConfig, ten integer columns each, and read by loadConfig.
   */
  int[][] configTable;
  int nextState;
  /**
   * Role index for attacks on roles, or monster index once pickRandomTarget's 100 offset has been
   * removed.
   */
  int targetIndex;
  boolean finished;
  boolean exitPainted;
  int attackMode;
  int attackPower;
  /**
   * 0 while the prepare strike waits for battle.hasArrived; while it is 0, hideSprite stays true
   * and the sprite's frames do not advance.
   */
  int chargeStep;
  boolean hideSprite;
  public int monsterId;
  public int kind;
  boolean showHit;
  int hitType;
  public boolean hasSkill;
  boolean exitFlag;
  boolean rollHit;
  boolean skipped;
  boolean pendingSummon;
  boolean canBlock;
  public boolean hasAura;
  boolean isBoss;
  /**
   * Index into the role's damages and slotKinds for the current melee strike; it rises with
   * attackPhase and is reset in the run state.
   */
  int comboStep;
  /**
   * Frame counter for the fixed waits in the cast and guard states; it is reset to 0 after each
   * wait.
   */
  int waitTicks;

  /**
   * The arrays are allocated before init and loadConfig run, so both can use them. battle must be
   * non-null, because loadConfig reads its config.
   */
  public MonsterBase(Battle battle, int monsterId, int x, int y)
  {
    this.DIR_DOWN = 0;
    this.DIR_LEFT = 1;
    this.DIR_RIGHT = 2;

    this.STATE_IDLE = 100;
    this.STATE_WALK = 0;
    this.STATE_ATTACK = 1;
    this.STATE_CAST = 2;
    this.STATE_HURT = 5;
    this.STATE_PREPARE = 3;
    this.STATE_WIN = 9;
    this.STATE_DIE = 4;
    this.STATE_SKILL = 6;
    this.STATE_RUN = 8;
    this.STATE_GUARD = 7;
    this.STATE_CHARGE = 10;
    this.STATE_RECOVER = 11;
    this.STATE_STAND = 12;
    this.STATE_FLEE = 13;
    this.STATE_SUMMON = 14;
    this.STATE_COUNTER = 15;
    this.STATE_BLOCK = 16;
    this.STATE_DODGE = 17;
    this.STATE_TAUNT = 18;

    this.ANIM_HIT = 4;
    this.ANIM_DEATH = 5;
    this.ANIM_ATTACK = 6;
    this.ANIM_IDLE = 7;

    this.LAYER_TOP = 2;

    this.effectY = new int[5];
    this.effectX = new int[5];
    this.effectDone = new boolean[5];
    this.effectFrame = new int[5];
    this.effectBaseX = new int[5];
    this.effectBaseY = new int[5];

    this.lastTarget = -1;

    this.hitResults = new int[5];
    this.damageList = new int[5];

    this.battle = battle;
    this.monsterId = monsterId;
    this.x = x;
    this.y = y;
    // init runs first, so any attack, hp, speed, evade, crit, reward or aura values it sets are
    // replaced when loadConfig finds a matching row.
    init();
    loadConfig();
  }

  /**
   * Sets X to the target's X minus half of each sprite's width, at the target's Y. For example, a
   * 40-wide target at X 100 and a 30-wide sprite give 100 - 20 - 15 = 65.
   */
  private void centerOn(Sprite target)
  {
    this.sprite.setPosition(target.getX() - (target.getWidth() >> 1) - (this.sprite.getWidth() >> 1), target.getY());
  }

  public void setOffset(int offsetX, int offsetY)
  {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  /**
   * Draws the shared group effect over every target role whose sprite Y equals rowY, so a caller
   * that paints row by row can place the effect on the rows that addYs reported.
   */
  public void paintAt(int rowY, Graphics g)
  {
    for (int i = 0; i < this.targets.length; i++)
    {
      if (rowY == this.battle.roles[this.targets[i]].sprite.getY())
      {
        // Column 1 of the skill's FormationTable.steps row acts as a flag: -1 anchors the effect
        // at the sprite position, and any other value lifts it by half the target's height.
        if (FormationTable.steps[this.battle.formation.rowOf(this.skills[this.skillIndex])][1] == -1)
          this.battle.groupEffect.setPosition(this.battle.roles[this.targets[i]].sprite.getX(), this.battle.roles[this.targets[i]].sprite.getY());
        else
          this.battle.groupEffect.setPosition(this.battle.roles[this.targets[i]].sprite.getX(), this.battle.roles[this.targets[i]].sprite.getY() - (this.battle.roles[this.targets[i]].sprite.getHeight() >> 1));
        this.battle.groupEffect.paint(g);
      }
    }
  }

  /**
   * Loads the sprite data and image from /monster/<spriteName>.sprite and .png, so both resources
   * must exist under that path.
   */
  public void load(String spriteName, String name, int kind, int[] skills, boolean isBoss)
  {
    this.sprite = new Sprite("/monster/" + spriteName + ".sprite", "/monster/" + spriteName + ".png");
    this.sprite.setPosition(this.x, this.y);
    this.name = name;
    this.kind = kind;

    // A null skills array leaves this.skills null, and the guard state then chooses only plain
    // attacks.
    if (skills != null)
    {
      this.skills = new int[skills.length];
      for (int i = 0; i < this.skills.length; i++)
        this.skills[i] = skills[i];
    }

    this.isBoss = isBoss;
  }

  /**
   * Adds each target role's sprite Y as a string and advances the group effect by one tick. The
   * effect therefore moves once per addYs call, however many rows paintAt draws.
   */
  public void addYs(Vector ys)
  {
    for (int i = 0; i < this.targets.length; i++)
      ys.addElement(String.valueOf(this.battle.roles[this.targets[i]].sprite.getY()));
    this.battle.groupEffect.tick();
  }

  // Floats a number or text label above the anchor; returns false once the animation has finished.
  public boolean paintHit(Graphics g, int value, Sprite anchor, int slot, boolean numeric, boolean critical, boolean fixedX)
  {
    // Each call moves the label 4 pixels: up until it passes the current bounce height, then down
    // until it drops below the base, twice in all. Traced with heights 12 and 4, Y reaches -16 on
    // call 4, falls to 4 on call 9, rises to -8 on call 12 and falls to 4 on call 15, which clears
    // the slot and returns false.
    int[] bounceHeights = { 12, 4 };

    // A zero base marks an unused slot, so the anchor position is captured on the first call only
    // and the label does not follow the anchor afterwards.
    if (this.effectBaseX[slot] == 0)
    {
      if (fixedX)
        this.effectBaseX[slot] = anchor.getX();
      else
        this.effectBaseX[slot] = anchor.getX() + 10 + this.offsetX;
      this.effectBaseY[slot] = (anchor.getY() - anchor.getHeight() - 10 + this.offsetY);
    }

    int baseX = this.effectBaseX[slot];
    int baseY = this.effectBaseY[slot];

    if (this.effectDone[slot])
    {
      // Unless fixedX is set, the label also drifts 4 pixels left on every call, rising or
      // falling.
      if (!fixedX)
        this.effectX[slot] -= 4;
      this.effectY[slot] += 4;
      if (this.effectY[slot] > 0)
      {
        this.effectDone[slot] = false;
        // effectFrame counts finished bounces. After the last one, every array for the slot is
        // reset, so the slot can be reused.
        if (this.effectFrame[slot] >= bounceHeights.length - 1)
        {
          this.effectX[slot] = 0;
          this.effectY[slot] = 0;
          this.effectDone[slot] = false;
          this.effectFrame[slot] = 0;
          this.effectBaseX[slot] = 0;
          this.effectBaseY[slot] = 0;
          return false;
        }
        this.effectFrame[slot] += 1;
      }
    }
    else
    {
      if (!fixedX)
        this.effectX[slot] -= 4;
      this.effectY[slot] -= 4;
      if (this.effectY[slot] < -bounceHeights[this.effectFrame[slot]])
        this.effectDone[slot] = true;
    }

    if (numeric)
    {
      if (critical)
      {
        // The full-screen clip clears any clip left by the miss strip. The banner is drawn
        // directly above the critical digits, and anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.drawImage(this.battle.bannerImage, baseX + this.effectX[slot], baseY + this.effectY[slot] - this.battle.critDigits.getHeight(), 20);
        RenderUtil.drawNumber(this.battle.critDigits, g, value, baseX + this.effectX[slot], baseY + this.effectY[slot], this.battle.critDigits.getWidth() / 11, this.battle.critDigits.getHeight(), 0);
      }
      else
      {
        // The number sheets hold 11 glyph columns. hitDigits has five equal rows and hitType picks
        // the row, so hitType must stay within 0 to 4.
        RenderUtil.drawNumber(this.battle.hitDigits, g, value, baseX + this.effectX[slot], baseY + this.effectY[slot], this.battle.hitDigits.getWidth() / 11, this.battle.hitDigits.getHeight() / 5, this.hitType * (this.battle.hitDigits.getHeight() / 5));
      }
    }
    else
    {
      // missImage is a vertical strip of 13-pixel rows, and value selects the row. The clip shows a
      // single 31x13 row and is reset to the full screen afterwards.
      g.setClip(baseX + this.effectX[slot], baseY + this.effectY[slot], 31, 13);
      g.drawImage(this.battle.missImage, baseX + this.effectX[slot], baseY + this.effectY[slot] - value * 13, 20);
      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    return true;
  }

  /**
   * Sets hp but not maxHp; loadConfig copies hp into maxHp afterwards, and healing is capped at
   * maxHp.
   */
  public void setStats(int attack, int hp, int speed, int evadeChance, int critChance, int expReward, int soulReward, int silverReward)
  {
    this.attack = attack;
    this.hp = hp;
    this.speed = speed;
    this.evadeChance = evadeChance;
    this.critChance = critChance;
    this.expReward = expReward;
    this.soulReward = soulReward;
    this.silverReward = silverReward;
  }

  /**
   * Same as paintAt, but for monster targets chosen by pickRandomTargets, and the effect is always
   * lifted by half the target's height.
   */
  public void paintBelow(int rowY, Graphics g)
  {
    for (int i = 0; i < this.targets.length; i++)
    {
      if (rowY == this.battle.monsters[this.targets[i]].sprite.getY())
      {
        this.battle.groupEffect.setPosition(this.battle.monsters[this.targets[i]].sprite.getX(), this.battle.monsters[this.targets[i]].sprite.getY() - (this.battle.monsters[this.targets[i]].sprite.getHeight() >> 1));
        this.battle.groupEffect.paint(g);
      }
    }
  }

  /**
   * Monster-side counterpart of addYs; it likewise ticks the group effect once per call.
   */
  public void addYsBelow(Vector ys)
  {
    for (int i = 0; i < this.targets.length; i++)
      ys.addElement(String.valueOf(this.battle.monsters[this.targets[i]].sprite.getY()));
    this.battle.groupEffect.tick();
  }

  /**
   * Moves the shared marker above the anchor's mid-height and returns true once battle.markerShown
   * has been cleared, which tells states that the hit marker has finished. It does not draw the
   * marker; paintBanner does.
   */
  public boolean paintMarker(Graphics g, Sprite anchor)
  {
    this.battle.marker.setPosition(anchor.getX(), anchor.getY() - (anchor.getHeight() >> 1));
    return !this.battle.markerShown;
  }

  /**
   * Collects living roles in index order and picks from them. With one living role, that role is
   * chosen whatever count is. With two or three, any count other than those handled below takes
   * all of them in index order.
   */
  public void pickTargets(int count)
  {
    Vector candidates = new Vector();

    for (int i = 0; i < this.battle.roles.length; i++)
      if (!this.battle.roles[i].dead)
        candidates.addElement(String.valueOf(i));

    int[] picked = null;

    if (candidates.size() == 1)
    {
      picked = new int[1];
      picked[0] = Integer.parseInt(candidates.elementAt(RenderUtil.randomInt(0, candidates.size())).toString());
    }
    else if (candidates.size() == 2)
    {
      if (count == 1)
      {
        picked = new int[1];
        picked[0] = Integer.parseInt(candidates.elementAt(RenderUtil.randomInt(0, candidates.size())).toString());
      }
      else
      {
        picked = new int[2];
        picked[0] = Integer.parseInt(candidates.elementAt(0).toString());
        picked[1] = Integer.parseInt(candidates.elementAt(1).toString());
      }
    }
    else if (candidates.size() == 3)
    {
      if (count == 1)
      {
        picked = new int[1];
        picked[0] = Integer.parseInt(candidates.elementAt(RenderUtil.randomInt(0, candidates.size())).toString());
      }
      else if (count == 2)
      {
        picked = new int[2];
        // Each case picks one pair of the three living roles: 0 the first two, 1 the first and
        // third, 2 the last two.
        switch (RenderUtil.randomInt(0, 3))
        {
        case 0:
          picked[0] = Integer.parseInt(candidates.elementAt(0).toString());
          picked[1] = Integer.parseInt(candidates.elementAt(1).toString());
          break;
        case 1:
          picked[0] = Integer.parseInt(candidates.elementAt(0).toString());
          picked[1] = Integer.parseInt(candidates.elementAt(2).toString());
          break;
        case 2:
          picked[0] = Integer.parseInt(candidates.elementAt(1).toString());
          picked[1] = Integer.parseInt(candidates.elementAt(2).toString());
          break;
        default:
          break;
        }
      }
      else
      {
        picked = new int[3];
        picked[0] = Integer.parseInt(candidates.elementAt(0).toString());
        picked[1] = Integer.parseInt(candidates.elementAt(1).toString());
        picked[2] = Integer.parseInt(candidates.elementAt(2).toString());
      }

    }

    this.targets = null;
    this.targets = new int[picked.length];
    for (int i = 0; i < this.targets.length; i++)
      this.targets[i] = picked[i];
  }

  /**
   * Chooses among monsters that are not finished, which can include this one. If count covers all
   * of them, they are taken in index order. Otherwise count distinct ones are drawn, each pick
   * removed from the list. For example, with monsters 0, 2 and 3 left and count 2, two of those
   * three come back in draw order.
   */
  public void pickRandomTargets(int count)
  {
    Vector candidates = new Vector();

    for (int i = 0; i < this.battle.monsters.length; i++)
      if (!this.battle.monsters[i].finished)
        candidates.addElement(String.valueOf(i));

    int[] picked = null;

    if (count >= candidates.size())
    {
      picked = new int[candidates.size()];
      for (int i = 0; i < picked.length; i++)
        picked[i] = Integer.parseInt(candidates.elementAt(i).toString());
    }
    else
    {
      picked = new int[count];
      for (int i = 0; i < picked.length; i++)
      {
        int j = RenderUtil.randomInt(0, candidates.size());
        picked[i] = Integer.parseInt(candidates.elementAt(j).toString());
        candidates.removeElementAt(j);
      }
    }

    this.targets = null;
    this.targets = new int[picked.length];
    for (int i = 0; i < this.targets.length; i++)
      this.targets[i] = picked[i];
  }

  /**
   * Builds a rows.length by 10 int table. Each row needs at least ten numeric strings, because
   * Integer.parseInt throws NumberFormatException otherwise; extra columns are ignored.
   */
  public void parseConfig(String[][] rows)
  {
    this.configTable = ((int[][])Array.newInstance(Integer.TYPE, new int[] { rows.length, 10 }));

    for (int i = 0; i < this.configTable.length; i++)
      for (int j = 0; j < this.configTable[i].length; j++)
        this.configTable[i][j] = Integer.parseInt(rows[i][j]);
  }

  /**
   * Drops the references to the battle, the sprite texture, the name and every array. Any later
   * update or paint on this monster would then reach null fields.
   */
  public void releaseResources()
  {
    if (this.battle != null)
      this.battle = null;
    if (this.sprite != null)
    {
      this.sprite.texture = null;
      this.sprite = null;
    }
    if (this.name != null)
      this.name = null;
    if (this.effectY != null)
      this.effectY = null;
    if (this.effectX != null)
      this.effectX = null;
    if (this.effectDone != null)
      this.effectDone = null;
    if (this.effectFrame != null)
      this.effectFrame = null;
    if (this.effectBaseX != null)
      this.effectBaseX = null;
    if (this.effectBaseY != null)
      this.effectBaseY = null;
    if (this.targets != null)
      this.targets = null;
    if (this.hitResults != null)
      this.hitResults = null;
    if (this.skills != null)
      this.skills = null;
    if (this.damageList != null)
      this.damageList = null;

    if (this.configTable != null)
    {
      for (int i = 0; i < this.configTable.length; i++)
        this.configTable[i] = null;
      this.configTable = null;
    }
  }

  /**
   * Draws the shared exit sprite only while this monster started the exit effect and the battle
   * still shows it.
   */
  public void paintAura(Graphics g)
  {
    if ((this.exitPainted) && (this.battle.exitShown))
      this.battle.exitSprite.paint(g);
  }

  public void loadConfig()
  {
    parseConfig(this.battle.readConfig());

    for (int i = 0; i < this.configTable.length; i++)
    {
      if (this.monsterId != this.configTable[i][0])
        continue;
      // Row layout is [0] monster id, [1] attack, [2] hp, [3] speed, [4] evadeChance, [5] critChance,
      // [6] expReward, [7] soulReward, [8] silverReward and [9] aura flag, where 1 sets hasAura. If
      // several rows match, the last one wins. If none match, the stats keep their defaults.
      setStats(this.configTable[i][1], this.configTable[i][2], this.configTable[i][3], this.configTable[i][4], this.configTable[i][5], this.configTable[i][6], this.configTable[i][7], this.configTable[i][8]);
      if (this.configTable[i][9] == 1)
        this.hasAura = true;
      else
        this.hasAura = false;
    }

    // maxHp takes the final hp, so the hp from init becomes the maximum when no config row
    // matches.
    this.maxHp = this.hp;
  }

  public abstract void init();

  // Returns a living role index, or a living monster index offset by 100.
  public int pickRandomTarget()
  {
    Vector candidates = new Vector();

    for (int i = 0; i < this.battle.roles.length; i++)
      if (!this.battle.roles[i].dead)
        candidates.addElement(String.valueOf(i));

    // Finished monsters and battle.currentIndex are skipped; this monster itself is a candidate unless
    // it is battle.currentIndex.
    for (int i = 0; i < this.battle.monsters.length; i++)
      if ((this.battle.monsters[i].finished) || (i == this.battle.currentIndex))
        continue;
      else
        candidates.addElement(String.valueOf(i + 100));

    // Needs at least one candidate. For example, with role 1 alive and monsters 0 and 2 eligible,
    // the result is 1, 100 or 102.
    return Integer.parseInt(candidates.elementAt(RenderUtil.randomInt(0, candidates.size())).toString());
  }

  /**
   * Advances the current state by one frame. paint calls this before ticking the sprite, so frame
   * checks here see the frame drawn last time. Several states begin here and finish in paint.
   */
  public void update()
  {
    if (this.finished)
      return;

    switch (this.state)
    {
    // Resting state: snaps the sprite back to its home position and the idle animation.
    case 0:
      this.sprite.setPosition(this.x, this.y);
      if (this.sprite.getAction() != 0)
        this.sprite.setAnim(0);
      break;
    case 1:
      // melee combo against a role
      if (this.sprite.getAction() != 0)
      {
        // Frame 3 of each strike applies its damage. With base = attack minus the role's defense,
        // strike comboStep deals base + (base >> 2) * comboStep, so attack 40 against defense 20
        // gives 20, 25 and 30 over three strikes. A result of 0 or less becomes randomInt(1, 12).
        if (this.sprite.getAnimFrame() == 3)
        {
          this.hitCount += 1;
          this.battle.roles[this.targetIndex].state = 3;

          this.battle.roles[this.targetIndex].damages[this.comboStep] = (this.attack - Balance.defenseOf(this.battle.roles[this.targetIndex].roleId) + (this.attack - Balance.defenseOf(this.battle.roles[this.targetIndex].roleId) >> 2) * this.comboStep);

          if (this.battle.roles[this.targetIndex].damages[this.comboStep] <= 0)
            this.battle.roles[this.targetIndex].damages[this.comboStep] = RenderUtil.randomInt(1, 12);
        }
        // Near the end of each strike, the combo continues only if rollMove passes, the role is
        // alive and attackPhase is below maxCombo - 1, so maxCombo 3 allows at most three strikes.
        // Otherwise phase 5 ends the combo.
        if (this.sprite.getAnimFrame() == this.sprite.getAnimLength() - 2)
        {
          if ((rollMove()) && (!this.battle.roles[this.targetIndex].dead) && (this.attackPhase < this.maxCombo - 1))
          {
            this.attackPhase += 1;
            this.comboStep += 1;
          }
          else
          {
            this.attackPhase = 5;
          }
        }
      }
      // attackPhase 0 to 4 selects animations 2, 4, 5, 6 and 7. setAnim is called only when the
      // action differs, so an animation is not restarted every frame.
      if (this.attackPhase == 0)
      {
        if (this.isBoss)
        {
          if (this.sprite.getAction() != 2)
          {
            this.battle.setPhase(6);
            this.sprite.setAnim(2);
            this.battle.actionLocked = false;
          }
        }
        else if (this.sprite.getAction() != 2)
        {
          this.battle.setPhase(6);
          this.sprite.setAnim(2);
          this.battle.actionLocked = false;
        }
      }
      else if (this.attackPhase == 1)
      {
        if (this.sprite.getAction() != 4)
          this.sprite.setAnim(4);
      }
      else if (this.attackPhase == 2)
      {
        if (this.sprite.getAction() != 5)
          this.sprite.setAnim(5);
      }
      else if (this.attackPhase == 3)
      {
        if (this.sprite.getAction() != 6)
          this.sprite.setAnim(6);
      }
      else if (this.attackPhase == 4)
      {
        if (this.sprite.getAction() != 7)
          this.sprite.setAnim(7);
      }
      else if (this.attackPhase == 5)
      {
        // Ends the combo in the run state, which then waits for the label of the last strike.
        this.attackPhase = 0;
        this.state = this.STATE_RUN;
      }
      break;
    case 2:
      // skill against the roles: -1 settles status effects, -2 waits for the hit labels
      if (this.attackPhase == -1)
      {
        // Because of waitTicks++ > 20, 21 calls pass before the status step runs on the 22nd.
        if (this.waitTicks++ > 20)
        {
          this.hitCount = 0;
          this.waitTicks = 0;
          for (int i = 0; i < this.targets.length; i++)
            this.battle.roles[this.targets[i]].currentSlot = -1;
          // Mode 1 rolls a status effect for each living target that is not counterImmune and
          // copies the skill's poison, type and stun values into that role. Other modes end the
          // turn here.
          if (this.attackMode == 1)
          {
            for (int i = 0; i < this.targets.length; i++)
            {
              if (this.battle.roles[this.targets[i]].dead)
                continue;
              // Every living target enters state 18 whether or not the roll succeeds; immune
              // targets skip only the roll.
              this.battle.roles[this.targets[i]].state = 18;

              if (Balance.counterImmune[this.battle.roles[this.targets[i]].roleId])
                continue;
              if (RenderUtil.randomInt(1, 100) <= this.battle.formation.statusChanceOf(this.skills[this.skillIndex]))
                this.rollHit = true;
              else
                this.rollHit = false;
              if (this.rollHit)
              {
                this.battle.roles[this.targets[i]].counterMode = true;

                this.battle.roles[this.targets[i]].bonusDamage = this.battle.formation.poisonOf(this.skills[this.skillIndex]);
                this.battle.roles[this.targets[i]].actionCode = this.battle.formation.skillTypeOf(this.skills[this.skillIndex]);
                this.battle.roles[this.targets[i]].pendingActions = this.battle.formation.stunOf(this.skills[this.skillIndex]);
              }
              else {
                this.battle.roles[this.targets[i]].counterMode = false;
              }
            }
            this.attackPhase = -2;
          }
          else
          {
            this.state = this.STATE_WALK;
            this.battle.turnDone = true;
            this.attackPhase = 0; }
        }
      }
      else
      {
        if (this.attackPhase == -2)
        {
          // allCleared stays 1 only when every target's first label slot has cleared, so the skill ends
          // after all labels finish.
          int allCleared = 1;
          for (int j = 0; j < this.targets.length; j++)
            if (this.battle.roles[this.targets[j]].slotKinds[0] == 0)
              continue;
            else
              allCleared = 0;
          if (allCleared != 0)
          {
            for (int j = 0; j < this.targets.length; j++)
              this.battle.roles[this.targets[j]].currentSlot = -1;
            this.state = this.STATE_WALK;
            this.battle.turnDone = true;
            this.attackPhase = 0;
          }
        }
        else if (this.attackPhase == 0)
        {
          // Phase 0 runs once: it picks targets, sets the formation row and computes attackPower
          // as attack * power / 100 for modes 1 and 2. For example, attack 50 and power 120 give
          // 60.
          this.attackPhase += 1;
          pickTargets(this.battle.formation.targetCountOf(this.skills[this.skillIndex]));

          this.battle.setFormationRow(this.battle.formation.rowOf(this.skills[this.skillIndex]));
          this.attackMode = this.battle.formation.attackModeOf(this.skills[this.skillIndex]);

          if (this.attackMode == 1)
            this.attackPower = (this.attack * this.battle.formation.powerOf(this.skills[this.skillIndex]) / 100);
          else if (this.attackMode == 2)
            this.attackPower = (this.attack * this.battle.formation.powerOf(this.skills[this.skillIndex]) / 100);

          this.battle.setPhase(3);

          this.battle.showSkillEffect(this.battle.formation.rowOf(this.skills[this.skillIndex]));

          if (this.sprite.getAction() != 2)
          {
            if (!this.battle.windingUp)
              this.battle.windingUp = true;
            this.sprite.setAnim(2);
          }
        }
        else if (this.attackPhase == 1)
        {
          // Phase 1 waits for the cast animation to near its end, then hands over to the group
          // effect.
          if (this.sprite.getAnimFrame() != this.sprite.getAnimLength() - 2)
            break;
          if (this.battle.windingUp)
            this.battle.windingUp = false;
          this.attackPhase = 2;
          if (this.sprite.getAction() != 0)
            this.sprite.setAnim(0);
        }
        else
        {
          // From phase 2 on, a hit lands when the group effect reaches the frame stored in
          // steps[row][attackPhase]; phase 2 reads column 2 and writes damages[0]. With p =
          // attackPower minus defense, hit n deals p + (p >> 1) * (n - 1), so p = 40 gives 40,
          // then 60.
          if (this.battle.groupEffect.getAnimFrame() == FormationTable.steps[this.battle.formation.rowOf(this.skills[this.skillIndex])][this.attackPhase])
          {
            this.hitCount += 1;
            for (int i = 0; i < this.targets.length; i++)
            {
              if (this.battle.roles[this.targets[i]].dead)
                continue;
              this.battle.roles[this.targets[i]].damages[(this.attackPhase - 2)] = (this.attackPower - Balance.defenseOf(this.battle.roles[this.targets[i]].roleId) + (this.attackPower - Balance.defenseOf(this.battle.roles[this.targets[i]].roleId) >> 1) * (this.hitCount - 1));

              if (this.battle.roles[this.targets[i]].damages[(this.attackPhase - 2)] <= 0)
                this.battle.roles[this.targets[i]].damages[(this.attackPhase - 2)] = RenderUtil.randomInt(1, 12);
              this.battle.roles[this.targets[i]].state = 3;
            }
          }

          // At the end of each group-effect action, the skill stops if every target is down or
          // that was the last action. Otherwise it moves to the next action only when rollMove
          // passes.
          if (this.battle.groupEffect.getAnimFrame() != this.battle.groupEffect.getAnimLength() - 2)
            break;
          // stays 1 only when every target is down
          int allDown = 1;
          for (int j = 0; j < this.targets.length; j++)
            if (!this.battle.roles[this.targets[j]].dead)
              allDown = 0;
          if (allDown != 0)
          {
            this.attackPhase = -1;
          }
          else
          {
            if (this.battle.groupEffect.getAction() == this.battle.groupEffect.getActionCount() - 1)
            {
              this.attackPhase = -1;
              break;
            }
            if (rollMove())
            {
              this.battle.groupEffect.setAnim(this.battle.groupEffect.getAction() + 1);
              this.attackPhase += 1;
            }
            else {
              this.attackPhase = -1;
            }
          }
        }
      }
      break;
    case 3:
      // Prepare state: a single strike on battle.activeRole. While chargeStep is 0 the sprite does
      // not tick, so its frames hold until paint sees battle.hasArrived.
      if (this.isBoss)
      {
        if (this.sprite.getAction() != 2)
        {
          this.sprite.setAnim(2);
          this.battle.actionLocked = false;
        }

      }
      else if (this.sprite.getAction() != 2)
      {
        this.sprite.setAnim(2);
        this.battle.actionLocked = false;
      }

      if (this.chargeStep == 0)
        this.hideSprite = true;
      if (this.sprite.getAnimFrame() == 3)
      {
        this.battle.roles[this.battle.activeRole].state = 3;
        // Damage is attack minus the role's defense, with the same random fallback when the result
        // is not positive.
        this.battle.roles[this.battle.activeRole].damages[0] = (this.attack - Balance.defenseOf(this.battle.roles[this.battle.activeRole].roleId));

        if (this.battle.roles[this.battle.activeRole].damages[0] <= 0)
          this.battle.roles[this.battle.activeRole].damages[0] = RenderUtil.randomInt(1, 12);
      }
      // The win state then waits for the role's damage label.
      if (this.sprite.getAnimFrame() == this.sprite.getAnimLength() - 2)
      {
        this.state = this.STATE_WIN;
        this.chargeStep = 0;
      }
      break;
    case 5:
      // being hit by the active role
      if (this.sprite.getAction() != 1)
      {
        // Runs once per incoming hit; checking for action 1 stops the roll from repeating while
        // the hurt animation plays. The checks go miss, evade, critical, then normal, and a
        // critical doubles the damage already stored in damageList for this slot.
        this.lastTarget += 1;

        if (this.battle.roles[this.battle.activeRole].rollMiss())
        {
          this.hitResults[this.lastTarget] = 2;
        }
        else if (this.battle.formation.rollChance(this.evadeChance))
        {
          this.hitResults[this.lastTarget] = 3;
        }
        else if (this.battle.roles[this.battle.activeRole].rollCrit())
        {
          this.battle.markerShown = true;
          this.showHit = true;
          this.hitResults[this.lastTarget] = 4;
          this.damageList[this.lastTarget] *= 2;
        }
        else
        {
          this.battle.markerShown = true;
          this.showHit = true;
          this.hitType = 0;

          this.hitResults[this.lastTarget] = 1;
        }

        // Misses and evades go straight to -1 with no hp loss. Hits subtract hp, mark the monster
        // dead at 0 or below, and leave paint to wait for the marker.
        if ((this.hitResults[this.lastTarget] == 2) || (this.hitResults[this.lastTarget] == 3))
        {
          this.state = -1;
        }
        else
        {
          this.hp -= this.damageList[this.lastTarget];

          if (this.hp <= 0)
            this.dead = true;

          if (!this.battle.showEffects)
            this.battle.showEffects = true;

          this.sprite.setAnim(1);
        }
      }
      break;
    case 6:
      // Skill state sets up a plain attack on targetIndex. A boss first moves next to the target;
      // if that role is ready to move, the boss passes control to phase 5 with the role in state 4
      // instead of attacking.
      this.nextState = 1;
      if (this.isBoss)
        centerOn(this.battle.roles[this.targetIndex].sprite);
      if ((!this.battle.roles[this.targetIndex].isReadyToMove()) || (!this.isBoss))
      {
        this.state = this.STATE_ATTACK;
      }
      else
      {
        this.battle.setPhase(5);
        this.battle.roles[this.targetIndex].state = 4;
        this.state = -1;
      }
      break;
    case 7:
      // decide the next action after a short wait
      this.battle.setPhase(10);
      // Waits 11 calls, then decides on the 12th.
      if (this.waitTicks++ <= 10)
        break;
      this.waitTicks = 0;

      // A pending stun first goes through one charge and recover cycle. skipped records that this
      // ran, so the next guard pass chooses a real action.
      if ((this.stunTurns != 0) && (!this.skipped))
      {
        this.state = this.STATE_CHARGE;
        if (this.skillType != 102)
        {
          this.battle.markerShown = true;
          this.showHit = true;
        }
        this.skipped = true;
      }
      else
      {
        this.skipped = false;

        // After skillType 103, the next action targets a random living role or another monster,
        // told apart by pickRandomTarget's 100 offset.
        if (this.pendingSummon)
        {
          this.pendingSummon = false;
          this.targetIndex = pickRandomTarget();

          if (this.targetIndex < 100)
          {
            this.battle.activeRole = this.targetIndex;
            this.state = this.STATE_SKILL;
          }
          else {
            this.targetIndex -= 100;
            this.state = this.STATE_BLOCK;
          }
        }
        else
        {
          if (this.skills == null)
          {
            this.targetIndex = this.battle.formation.pickRoleIndex();

            this.battle.activeRole = this.targetIndex;
            this.state = this.STATE_SKILL;
          }
          else
          {
            // choice == 0 chooses a plain attack on a role; any other value uses a random skill. Skills
            // whose attackModeOf is 4 go to the monster-side heal.
            int choice = RenderUtil.randomInt(0, 2);

            // a monster with hasSkill always casts
            if (this.hasSkill)
              choice = 1;

            if (choice == 0)
            {
              this.targetIndex = this.battle.formation.pickRoleIndex();

              this.battle.activeRole = this.targetIndex;
              this.state = this.STATE_SKILL;
            }
            else
            {
              this.skillIndex = RenderUtil.randomInt(0, this.skills.length);

              if (this.battle.formation.attackModeOf(this.skills[this.skillIndex]) == 4)
              {
                this.state = this.STATE_TAUNT;
              }
              else {
                this.state = this.STATE_CAST; }
            }
          }
        }
      }
      break;
    case 8:
      if (this.sprite.getAction() != 0)
        this.sprite.setAnim(0);
      // Run state: waits until the role's label for the last combo strike clears. A boss facing a
      // living role that is ready to attack passes control through phase 4 instead of ending the
      // turn.
      if (this.battle.roles[this.targetIndex].slotKinds[this.comboStep] == 0)
      {
        this.hitCount = 0;
        if ((!this.battle.roles[this.targetIndex].isReadyToAttack()) || (this.battle.roles[this.targetIndex].dead) || (!this.isBoss))
        {
          this.comboStep = 0;
          this.state = this.STATE_WALK;
          this.battle.roles[this.targetIndex].state = 0;
          this.battle.roles[this.targetIndex].currentSlot = -1;
          this.battle.turnDone = true;
        }
        else
        {
          this.battle.setPhase(4);

          this.comboStep = 0;
          this.nextState = 0;
          this.battle.roles[this.targetIndex].state = 4;
          this.state = -1;
          this.battle.roles[this.targetIndex].currentSlot = -1;
        }
      }
      break;
    case 9:
      if (this.sprite.getAction() != 0)
        this.sprite.setAnim(0);
      // Win state: once the role's first label clears, the role resumes its nextState, or state 0
      // if dead. The turn ends only if that leaves the role in state 0.
      if (this.battle.roles[this.battle.activeRole].slotKinds[0] == 0)
      {
        this.lastTarget = -1;
        this.state = this.STATE_WALK;
        this.battle.roles[this.battle.activeRole].currentSlot = -1;
        if (!this.battle.roles[this.battle.activeRole].dead)
          this.battle.roles[this.battle.activeRole].state = this.battle.roles[this.battle.activeRole].nextState;
        else
          this.battle.roles[this.battle.activeRole].state = 0;
        if (this.battle.roles[this.battle.activeRole].state == 0)
          this.battle.turnDone = true;
      }
      break;
    case 10:
      // Charge state shows label 5, drawn from strip row poisonDamage + 6, and plays the hurt
      // animation. skillType 102 skips this and is handled in paint instead.
      if ((this.sprite.getAction() != 1) && (this.skillType != 102))
      {
        this.hitResults[0] = 5;

        if (!this.battle.showEffects)
          this.battle.showEffects = true;

        this.sprite.setAnim(1);
      }
      break;
    case 12:
      // Stand state: with an aura it shows label 7, without canBlock label 2, and both go straight
      // to flee. Otherwise the marker and label 5 play first.
      if (this.sprite.getAction() != 1)
      {
        if (this.hasAura)
        {
          this.hitResults[0] = 7;

          this.state = this.STATE_FLEE;
        }
        else if (!this.canBlock)
        {
          this.hitResults[0] = 2;

          this.state = this.STATE_FLEE;
        }
        else
        {
          this.battle.markerShown = true;
          this.showHit = true;
          this.hitResults[0] = 5;

          if (!this.battle.showEffects)
            this.battle.showEffects = true;

          this.sprite.setAnim(1);
        }
      }
      break;
    case 14:
      // Summon state shows the self-damage set in paint as a number in slot 1, and the counter
      // state waits for it.
      if (this.sprite.getAction() != 1)
      {
        this.battle.markerShown = true;
        this.showHit = true;

        if (!this.battle.showEffects)
          this.battle.showEffects = true;

        this.sprite.setAnim(1);
        this.hitResults[1] = 1;
      }
      break;
    case 16:
      // plain attack against another monster
      if (this.attackPhase == 0)
      {
        if (this.isBoss)
        {
          if (this.sprite.getAction() != 2)
            this.sprite.setAnim(2);
        }
        else if (this.sprite.getAction() != 2)
        {
          this.sprite.setAnim(2);
        }

        if (this.sprite.getAnimFrame() == 3)
        {
          this.battle.monsters[this.targetIndex].state = this.battle.monsters[this.targetIndex].STATE_DODGE;
          this.battle.monsters[this.targetIndex].damageList[0] = (this.attack - this.battle.monsters[this.targetIndex].defense);
          if (this.battle.monsters[this.targetIndex].damageList[0] <= 0)
            this.battle.monsters[this.targetIndex].damageList[0] = 1;
        }
        else if (this.sprite.getAnimFrame() == this.sprite.getAnimLength() - 2)
          this.attackPhase = 1;
      }
      else if (this.attackPhase == 1)
      {
        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
        // Once the target's label clears, a dead target is sent to the die state, and the attacker
        // waits for it to finish before ending the turn.
        if (this.battle.monsters[this.targetIndex].hitResults[0] == 0)
        {
          this.battle.monsters[this.targetIndex].lastTarget = -1;

          if (this.battle.monsters[this.targetIndex].dead)
          {
            this.battle.monsters[this.targetIndex].state = this.battle.monsters[this.targetIndex].STATE_DIE;
            this.attackPhase = 2;
          }
          else
          {
            this.attackPhase = 0;
            this.state = this.STATE_WALK;
            this.battle.turnDone = true;
            this.battle.monsters[this.targetIndex].state = this.battle.monsters[this.targetIndex].STATE_WALK;
          }
        }
      }
      else if ((this.attackPhase == 2) && 
        (this.battle.monsters[this.targetIndex].finished))
      {
        this.attackPhase = 0;
        this.state = this.STATE_WALK;
        this.battle.turnDone = true;
      }

      break;
    case 17:
      // Dodge state puts a damage number in slot 0 and plays the hurt animation; paint subtracts
      // the hp once the marker clears.
      if (this.sprite.getAction() != 1)
      {
        this.hitResults[0] = 1;

        if ((this.hitResults[0] != 2) && (this.hitResults[0] != 3))
        {
          this.battle.markerShown = true;
          this.showHit = true;

          if (!this.battle.showEffects)
            this.battle.showEffects = true;

          this.sprite.setAnim(1);
        }
        else
        {
          this.state = -1;
        }
      }
      break;
    case 18:
      // healing skill on the monster side
      if (this.attackPhase == 0)
      {

        // Heal skill: the targets are monsters that are not finished, which can include this one,
        // and attackPower is the skill's power alone, not scaled by attack.
        this.attackPhase += 1;
        pickRandomTargets(this.battle.formation.targetCountOf(this.skills[this.skillIndex]));

        this.battle.setFormationRow(0);
        this.attackPower = (this.battle.formation.powerOf(this.skills[this.skillIndex]));

        this.battle.setPhase(3);

        this.battle.showSkillEffect(this.battle.formation.rowOf(this.skills[this.skillIndex]));

        if (this.sprite.getAction() != 2)
          this.sprite.setAnim(2);
      }
      else
      {
        if (this.attackPhase == 1)
        {
          if (this.sprite.getAnimFrame() == this.sprite.getAnimLength() - 2)
          {
            this.attackPhase = 2;
            if (this.sprite.getAction() != 0)
              this.sprite.setAnim(0);
          }
        }
        else if (this.attackPhase == 2)
        {
          if (this.battle.groupEffect.getAnimFrame() == this.battle.groupEffect.getAnimLength() - 2)
          {
            // At the effect's end, each target gains attackPower hp, capped at maxHp, and shows it
            // as label 6 in hitDigits row 3. For example, hp 250 of 300 healed by 80 ends at 300,
            // while the label still shows 80.
            for (int i = 0; i < this.targets.length; i++)
            {
              this.battle.monsters[this.targets[i]].hitResults[0] = 6;
              this.battle.monsters[this.targets[i]].damageList[0] = this.attackPower;
              this.battle.monsters[this.targets[i]].hitType = 3;

              this.battle.monsters[this.targets[i]].hp += this.attackPower;

              if (this.battle.monsters[this.targets[i]].hp > this.battle.monsters[this.targets[i]].maxHp)
                this.battle.monsters[this.targets[i]].hp = this.battle.monsters[this.targets[i]].maxHp;
            }
            this.attackPhase = 3;
          }
        }
        else if ((this.attackPhase == 3) && (this.battle.monsters[this.targets[0]].hitResults[0] == 0))
        {
          this.battle.monsters[this.targets[0]].lastTarget = -1;
          this.state = this.STATE_WALK;
          this.attackPhase = 0;
          this.battle.turnDone = true;
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Passes when a roll from randomInt(1, 100) is at or below skillChance and canSkill is set; with
   * canSkill false it always fails.
   */
  public boolean rollSkill()
  {
    return (RenderUtil.randomInt(1, 100) <= skillChance) && (canSkill);
  }

  public boolean rollCounter()
  {
    return (RenderUtil.randomInt(1, 100) <= skillChance) && (canSkill);
  }

  /**
   * Gates continuing a melee combo and moving on to the next group-effect action in update; with
   * canMove false it always fails.
   */
  public boolean rollMove()
  {
    return (RenderUtil.randomInt(1, 100) <= moveChance) && (canMove);
  }

  /**
   * Places the shared exit sprite one pixel below this monster, draws it through paintAura, and
   * returns true once battle.exitShown has been cleared.
   */
  public boolean paintExit(Graphics g)
  {
    this.battle.exitSprite.setPosition(this.sprite.getX(), this.sprite.getY() + 1);

    paintAura(g);

    return !this.battle.exitShown;
  }

  /**
   * Draws the marker placed by paintMarker while showHit is set.
   */
  public void paintBanner(Graphics g)
  {
    if (this.showHit)
      this.battle.marker.paint(g);
  }

  /**
   * Draws one floating item for each busy slot and frees the slot when paintHit reports the end.
   * Label values pick rows of the miss strip: 2 shows row 3, 3 row 4, 7 row 5, and 5 row
   * poisonDamage + 6.
   */
  public void paintEffects(Graphics g)
  {
    for (int i = 0; i < this.hitResults.length; i++)
    {
      if (this.hitResults[i] == 1)
      {
        if (!paintHit(g, this.damageList[i], this.sprite, i, true, false, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 2)
      {
        if (!paintHit(g, 3, this.sprite, i, false, false, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 3)
      {
        if (!paintHit(g, 4, this.sprite, i, false, false, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 4)
      {
        if (!paintHit(g, this.damageList[i], this.sprite, i, true, true, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 5)
      {
        if (!paintHit(g, this.poisonDamage + 6, this.sprite, i, false, false, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 6)
      {
        if (!paintHit(g, this.damageList[0], this.sprite, i, true, false, false))
          this.hitResults[i] = 0;
      }
      else if (this.hitResults[i] == 7)
        if (!paintHit(g, 5, this.sprite, i, false, false, false))
          this.hitResults[i] = 0;
    }
  }

  public void paint(Graphics g)
  {
    if (this.finished)
      return;

    // Update runs before the sprite ticks, and the switch below finishes states that depend on
    // what was just drawn.
    update();

    // the sprite holds its frame while a strike effect is shown
    if (!this.hideSprite)
      this.sprite.tick();

    this.sprite.paint(g);

    switch (this.state)
    {
    case 1:
    case 2:
    case 8:
      // The combo counter appears from the second strike on, during the attack, cast and run
      // states.
      if (this.hitCount > 1)
      {
        RenderUtil.drawText(g, String.valueOf(this.hitCount) + this.battle.comboText + "!", 1, Config.font.getHeight() + 3 + 6, 20, 16711680, 0);
      }

      break;
    case 10:
      // skillType 102 skips the marker and goes to recover with label 5 set directly.
      if (this.skillType == 102)
      {
        this.hitResults[0] = 5;

        this.state = this.STATE_RECOVER;
      }
      else if (paintMarker(g, this.sprite))
      {
        this.state = this.STATE_RECOVER;
        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
      }

      break;
    case 17:
      // Dodge damage is applied only after the marker clears, whereas the hurt state subtracts hp
      // in update.
      if (((this.hitResults[0] == 1) || (this.hitResults[0] == 4)) && 
        (paintMarker(g, this.sprite)))
      {
        this.hp -= this.damageList[0];

        if (this.hp <= 0)
          this.dead = true;

        this.state = -1;

        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
      }
      break;
    case 11:
      // Recover state waits for slot 0's label, then uses up one stun turn, never going below 0.
      // It then branches on skillType: 101 ends the turn, 102 costs maxHp / 10 hp (maxHp 250 gives
      // 25) shown through the summon state, and 103 returns to guard with pendingSummon set.
      if (this.hitResults[0] == 0)
      {
        this.stunTurns -= 1;
        if (this.stunTurns < 0)
          this.stunTurns = 0;

        switch (this.skillType)
        {
        case 101:
          this.state = this.STATE_WALK;
          this.battle.turnDone = true;
          this.skipped = false;
          break;
        case 102:
          this.hitType = 1;

          this.damageList[1] = (this.maxHp / 10);
          this.hp -= this.damageList[1];

          // hp is floored at 0 here; the counter state decides whether the monster dies.
          if (this.hp <= 0)
            this.hp = 0;
          this.state = this.STATE_SUMMON;
          break;
        case 103:
          this.state = this.STATE_GUARD;
          this.pendingSummon = true;
          break;
        default:
          break;
        }

      }

      break;
    case 5:
      if (((this.hitResults[this.lastTarget] == 1) || (this.hitResults[this.lastTarget] == 4)) && 
        (paintMarker(g, this.sprite)))
      {
        this.state = -1;

        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
      }

      break;
    case 4:
      // Die state: the sprite is hidden once its animation finishes. The first pass starts the
      // shared exit effect. When the battle clears exitShown, the monster is marked finished, so
      // update and paint stop. exiting, set after a death from self-damage, also ends the turn.
      if (this.sprite.isFinished())
        this.sprite.setVisible(false);
      if (!this.exitPainted)
      {
        this.exitFlag = true;
        this.battle.exitShown = true;

        this.exitPainted = true;
      }

      if (paintExit(g))
      {
        this.state = this.STATE_WALK;
        this.finished = true;

        if (this.exiting)
        {
          this.exiting = false;
          this.battle.turnDone = true;
        }
      }
      break;
    case 12:
      if (paintMarker(g, this.sprite))
      {
        this.state = this.STATE_FLEE;
        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
      }
      break;
    case 13:
      // Flee state returns to rest once slot 0's label clears.
      if (this.hitResults[0] == 0)
        this.state = this.STATE_WALK;
      break;
    case 14:
      if (paintMarker(g, this.sprite))
      {
        this.state = this.STATE_COUNTER;
        if (this.sprite.getAction() != 0)
          this.sprite.setAnim(0);
      }
      break;
    case 15:
      // Counter state waits for the self-damage label, then dies if hp reached 0, or returns to
      // guard to act.
      if (this.hitResults[1] == 0)
      {
        if (this.hp <= 0)
        {
          this.state = this.STATE_DIE;

          this.exiting = true;
        }
        else
        {
          this.state = this.STATE_GUARD;
        }
      }
      break;
    case 3:
      // Ends the prepare freeze once battle.hasArrived reports true, so the strike animation can
      // run.
      if ((this.chargeStep == 0) && (this.battle.hasArrived(g, this.sprite)))
      {
        this.chargeStep = 1;
        this.hideSprite = false;
      }
      break;
    default:
      break;
    }
  }
}
