/*
 * Runs a menu-driven map screen as an integer state machine: an intro menu leads to a party
 * restore service (free or paid), a save, or paying to raise a party member's level, and walking
 * the leader into map buttons marks them selected. Key and pointer events only update menus and
 * set the state, while paint draws the current state and also carries out the transition once a
 * message finishes or a menu choice is confirmed. Leaving the screen is signalled by setting
 * owner.redrawRequested. setup must run before init or any other call, and gc clears every
 * reference, including owner.
 */
package com.game.app.scene;

import com.game.core.config.Config;
import com.game.core.data.Balance;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.save.SaveManager;
import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.engine.util.RenderUtil;
import java.lang.reflect.Array;
import java.util.Vector;

public class MapScreen
{
  /**
   * State codes. The methods below compare and assign the matching integer literals, not these
   * names, so renumbering one means updating every switch and assignment that uses its value.
   */
  final int STATE_INTRO = 0;
  final int STATE_MENU = 1;
  final int STATE_SERVICE_NOT_NEEDED = 2;
  final int STATE_SERVICE_FREE = 3;
  final int STATE_SERVICE_COST = 4;
  final int STATE_SERVICE_DONE = 5;
  final int STATE_SERVICE_CONFIRM = 6;
  final int STATE_NO_MONEY = 7;
  final int STATE_SAVED = 8;
  final int STATE_SELECT_LEVEL = 9;
  final int STATE_UNLOCK_PROMPT = 10;
  final int STATE_UNLOCK_CONFIRM = 11;
  final int STATE_UNLOCKED = 12;
  final int STATE_UNLOCK_NO_MONEY = 13;
  final int STATE_UNLOCK_LOCKED = 14;
  final int STATE_UNLOCK_MAX = 15;
  Game owner;
  int state;
  InputDelegate textPanel;
  /**
   * Set by paintUnlockPrompt on each frame of state 10. The unlock handlers read it in state 11,
   * which only that prompt can enter, so it always holds the amount that was shown.
   */
  int unlockCost;
  /**
   * Holds a party member index taken from battleScreen, used to index heroNames and Balance.
   */
  int selectedLevel;
  ChoiceMenu mainMenu;
  ChoiceMenu levelMenu;
  Image spriteStrip;
  /**
   * Per-button animation state, one slot per button, passed to owner.drawAnimation along with
   * frameTicks.
   */
  private int[] frames;
  private int[] frameTicks;
  /**
   * One {x, y} row per button in map coordinates, copied in setup. buttonSelected is the parallel
   * flag array.
   */
  public int[][] buttonPositions;
  public boolean[] buttonSelected;

  public MapScreen(Game owner)
  {
    this.owner = owner;
  }

  private void paintUnlockPrompt(Graphics g)
  {
    // The cost is recomputed every frame from the current level, e.g. level 3 with a factor of 100
    // gives 300.
    this.unlockCost = (Balance.getLevel(this.selectedLevel) * Config.unlockCostFactor);
    // Once the message reports true, the panel and main menu are reset and state 11 shows the
    // yes/no choice.
    if (this.textPanel.showMessage(Config.heroNames[this.selectedLevel] + Config.mapTexts[7] + this.unlockCost + Config.mapTexts[8], g))
    {
      this.textPanel.init();
      this.state = 11;
      this.mainMenu.init();
    }
  }

  private void paintUnlockConfirm(Graphics g)
  {
    // Index 0 is handled as accept and index 1 as decline by the unlock handlers.
    String[] choices = new String[2];
    choices[0] = Config.mapTexts[4];
    choices[1] = Config.mapTexts[5];
    this.mainMenu.draw(g, choices);
  }

  private void handleIntroPointer(int widgetX, int widgetY)
  {
    // The menu gets the press first, so its selection is current before the hit tests run.
    this.mainMenu.pointerPressed(widgetX, widgetY);
    if (RenderUtil.isInArea(widgetX, widgetY, Config.backKeyArea))
      this.owner.redrawRequested = true;
    else if ((RenderUtil.isInArea(widgetX, widgetY, Config.okKeyArea)) || (RenderUtil.checkMenuHit(widgetX, widgetY, Config.touchFire, true)))
      this.state = 1;
  }

  private void handleCostPointer(int widgetX, int widgetY)
  {
    // The cost menu sees the press before the confirm test, so a tap on a row selects it and can
    // confirm it in the same event.
    this.mainMenu.pointerPressed(widgetX, widgetY);
    if ((RenderUtil.isInArea(widgetX, widgetY, Config.okKeyArea)) || (RenderUtil.checkMenuHit(widgetX, widgetY, Config.touchFire, true)))
      switch (this.mainMenu.getSelectedIndex())
      {
      case 0:
        // Integer division happens before the multiply: a top stat of 57 with a factor of 20 costs
        // 5 * 20 = 100, and any top stat below 10 costs 0. The deduction repeats the same
        // expression.
        if (Balance.money >= this.owner.gameScreen.battleScreen.getTopStat() / 10 * Config.serviceCostFactor)
        {
          this.state = 5;
          Balance.money -= this.owner.gameScreen.battleScreen.getTopStat() / 10 * Config.serviceCostFactor;
        }
        else
        {
          this.state = 7;
        }
        break;
      case 1:
        this.owner.redrawRequested = true;
      }
    else if (RenderUtil.isInArea(widgetX, widgetY, Config.backKeyArea))
      this.owner.redrawRequested = true;
  }

  private void handleLevelPointer(int widgetX, int widgetY)
  {
    this.levelMenu.pointerPressed(widgetX, widgetY);
    if ((RenderUtil.isInArea(widgetX, widgetY, Config.okKeyArea)) || (RenderUtil.checkMenuHit(widgetX, widgetY, Config.touchFire, true)))
    {
      // Rows 0 to 2 map to leader, first and second follower. Any other index leaves the previous
      // selectedLevel in place.
      if (this.levelMenu.getSelectedIndex() == 0)
        this.selectedLevel = this.owner.gameScreen.battleScreen.leaderIndex;
      else if (this.levelMenu.getSelectedIndex() == 1)
        this.selectedLevel = this.owner.gameScreen.battleScreen.follower1Index;
      else if (this.levelMenu.getSelectedIndex() == 2)
        this.selectedLevel = this.owner.gameScreen.battleScreen.follower2Index;
      // The order of tests matters: the billing lock (state 14) wins over the max-level notice
      // (15). With billing off, a level at lockedLevelCap but below maxLevel falls through to the
      // prompt (10).
      if ((Balance.getLevel(this.selectedLevel) >= Balance.lockedLevelCap) && (!this.owner.gameScreen.confirmOpen) && (Config.billingEnabled))
        this.state = 14;
      else if (Balance.getLevel(this.selectedLevel) >= Balance.maxLevel)
        this.state = 15;
      else
        this.state = 10;
    }
    else if (RenderUtil.isInArea(widgetX, widgetY, Config.backKeyArea))
    {
      this.owner.redrawRequested = true;
    }
  }

  private void handleUnlockPointer(int widgetX, int widgetY)
  {
    this.mainMenu.pointerPressed(widgetX, widgetY);
    if ((RenderUtil.isInArea(widgetX, widgetY, Config.okKeyArea)) || (RenderUtil.checkMenuHit(widgetX, widgetY, Config.touchFire, true)))
    {
      if (this.mainMenu.getSelectedIndex() == 0)
      {
        // The charge and the level-up happen together only when money covers unlockCost. Otherwise
        // nothing changes and state 13 shows the no-money message.
        if (Balance.money >= this.unlockCost)
        {
          Balance.money -= this.unlockCost;
          Balance.levelUp(this.selectedLevel);
          this.state = 12;
        }
        else
        {
          this.state = 13;
        }
      }
      else if (this.mainMenu.getSelectedIndex() == 1)
        this.owner.redrawRequested = true;
    }
    else if (RenderUtil.isInArea(widgetX, widgetY, Config.backKeyArea))
      this.owner.redrawRequested = true;
  }

  private void handleIntroKey(int keyCode)
  {
    // Right soft key leaves the screen. Left soft key, fire or 5 move to state 1, which
    // paintMainMenu acts on.
    this.mainMenu.keyPressed(keyCode);
    if (keyCode == Config.KEY_SOFT_RIGHT)
      this.owner.redrawRequested = true;
    else if ((keyCode == Config.KEY_SOFT_LEFT) || (keyCode == Config.KEY_FIRE) || (keyCode == Config.KEY_NUM5))
      this.state = 1;
  }

  /**
   * Key version of handleCostPointer with the same cost formula and outcomes. The right soft key
   * leaves the screen.
   */
  private void handleCostKey(int keyCode)
  {
    this.mainMenu.keyPressed(keyCode);
    if ((keyCode == Config.KEY_SOFT_LEFT) || (keyCode == Config.KEY_FIRE) || (keyCode == Config.KEY_NUM5))
      switch (this.mainMenu.getSelectedIndex())
      {
      case 0:
        if (Balance.money >= this.owner.gameScreen.battleScreen.getTopStat() / 10 * Config.serviceCostFactor)
        {
          this.state = 5;
          Balance.money -= this.owner.gameScreen.battleScreen.getTopStat() / 10 * Config.serviceCostFactor;
        }
        else
        {
          this.state = 7;
        }
        break;
      case 1:
        this.owner.redrawRequested = true;
      }
    else if (keyCode == Config.KEY_SOFT_RIGHT)
      this.owner.redrawRequested = true;
  }

  /**
   * Key version of handleLevelPointer. It uses the same row-to-member mapping and the same order
   * of state checks.
   */
  private void handleLevelKey(int keyCode)
  {
    this.levelMenu.keyPressed(keyCode);
    if ((keyCode == Config.KEY_SOFT_LEFT) || (keyCode == Config.KEY_FIRE) || (keyCode == Config.KEY_NUM5))
    {
      if (this.levelMenu.getSelectedIndex() == 0)
        this.selectedLevel = this.owner.gameScreen.battleScreen.leaderIndex;
      else if (this.levelMenu.getSelectedIndex() == 1)
        this.selectedLevel = this.owner.gameScreen.battleScreen.follower1Index;
      else if (this.levelMenu.getSelectedIndex() == 2)
        this.selectedLevel = this.owner.gameScreen.battleScreen.follower2Index;
      if ((Balance.getLevel(this.selectedLevel) >= Balance.lockedLevelCap) && (!this.owner.gameScreen.confirmOpen) && (Config.billingEnabled))
        this.state = 14;
      else if (Balance.getLevel(this.selectedLevel) >= Balance.maxLevel)
        this.state = 15;
      else
        this.state = 10;
    }
    else if (keyCode == Config.KEY_SOFT_RIGHT)
      this.owner.redrawRequested = true;
  }

  /**
   * Key version of handleUnlockPointer. It charges unlockCost and raises the level on accept.
   */
  private void handleUnlockKey(int keyCode)
  {
    this.mainMenu.keyPressed(keyCode);
    if ((keyCode == Config.KEY_SOFT_LEFT) || (keyCode == Config.KEY_FIRE) || (keyCode == Config.KEY_NUM5))
    {
      if (this.mainMenu.getSelectedIndex() == 0)
      {
        if (Balance.money >= this.unlockCost)
        {
          Balance.money -= this.unlockCost;
          Balance.levelUp(this.selectedLevel);
          this.state = 12;
        }
        else
        {
          this.state = 13;
        }
      }
      else if (this.mainMenu.getSelectedIndex() == 1)
        this.owner.redrawRequested = true;
    }
    else if (keyCode == Config.KEY_SOFT_RIGHT)
      this.owner.redrawRequested = true;
  }

  private void paintMainMenu(Graphics g)
  {
    String[] choices;
    // The third choice, level raising, is offered only when upgradeMenuEnabled is set.
    if (Config.upgradeMenuEnabled)
    {
      choices = new String[3];
      choices[0] = Config.mapTexts[1];
      choices[1] = Config.mapTexts[2];
      choices[2] = Config.mapTexts[3];
    }
    else
    {
      choices = new String[2];
      choices[0] = Config.mapTexts[1];
      choices[1] = Config.mapTexts[2];
    }
    this.mainMenu.draw(g, choices);
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    // Actions run here, during paint: state 0 only draws the menu, and input sets state 1 so the
    // next paint acts on the current selection.
    if (this.state == 1)
      switch (this.mainMenu.getSelectedIndex())
      {
      case 0:
        // A fully restored party gets the not-needed message. Otherwise an average stat below
        // freeServiceStage makes the service free (3), and anything else is paid (4).
        if (this.owner.gameScreen.battleScreen.isPartyFullyRestored())
        {
          this.state = 2;
        }
        else if (this.owner.gameScreen.battleScreen.getAverageStat() < Config.freeServiceStage)
          this.state = 3;
        else
          this.state = 4;
        break;
      case 1:
        // The save runs synchronously inside this paint call, followed by a garbage collection
        // request.
        new SaveManager(this.owner.gameScreen).save(false, null, null);
        System.gc();
        this.state = 8;
        break;
      case 2:
        // Resets the main menu before entering level selection. The level menu keeps its previous
        // selection.
        this.mainMenu.init();
        this.state = 9;
      }
  }

  /**
   * Member counts other than 3 or 2, including 0, fall through to the single-member branch and
   * restore only the leader.
   */
  private void restoreParty()
  {
    // With three members, the leader and both followers get currentHp set to maxHpOf and mp set to
    // getMaxMp.
    if (this.owner.gameScreen.battleScreen.getPartyCount() == 3)
    {
      Balance.currentHp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.leaderIndex);
      Balance.currentHp[this.owner.gameScreen.battleScreen.follower1Index] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.follower1Index);
      Balance.currentHp[this.owner.gameScreen.battleScreen.follower2Index] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.follower2Index);
      Balance.mp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.leaderIndex);
      Balance.mp[this.owner.gameScreen.battleScreen.follower1Index] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.follower1Index);
      Balance.mp[this.owner.gameScreen.battleScreen.follower2Index] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.follower2Index);
    }
    else if (this.owner.gameScreen.battleScreen.getPartyCount() == 2)
    {
      Balance.currentHp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.leaderIndex);
      Balance.currentHp[this.owner.gameScreen.battleScreen.follower1Index] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.follower1Index);
      Balance.mp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.leaderIndex);
      Balance.mp[this.owner.gameScreen.battleScreen.follower1Index] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.follower1Index);
    }
    else
    {
      Balance.currentHp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.maxHpOf(this.owner.gameScreen.battleScreen.leaderIndex);
      Balance.mp[this.owner.gameScreen.battleScreen.leaderIndex] = Balance.getMaxMp(this.owner.gameScreen.battleScreen.leaderIndex);
    }
  }

  /**
   * Setting this flag is how every exit path in this class hands control back to the owner.
   */
  private void requestRedraw()
  {
    this.owner.redrawRequested = true;
  }

  /**
   * Shows the same accept/decline pair as the unlock confirm. The clip is then reset to the full
   * screen so later drawing is not confined.
   */
  private void paintServiceConfirm(Graphics g)
  {
    String[] choices = new String[2];
    choices[0] = Config.mapTexts[4];
    choices[1] = Config.mapTexts[5];
    this.mainMenu.draw(g, choices);
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
  }

  private void paintLevelLabels(Graphics g)
  {
    // The array is sized by party count, and labels are filled only for members that exist. Each
    // label is name, "-", level and a suffix, e.g. level 4 gives "<name>-4<suffix>".
    String[] labels = new String[this.owner.gameScreen.battleScreen.getPartyCount()];
    labels[0] = (Config.heroNames[this.owner.gameScreen.battleScreen.leaderIndex] + "-" + Balance.getLevel(this.owner.gameScreen.battleScreen.leaderIndex) + Config.mapTexts[6]);
    if (this.owner.gameScreen.battleScreen.getPartyCount() > 1)
      labels[1] = (Config.heroNames[this.owner.gameScreen.battleScreen.follower1Index] + "-" + Balance.getLevel(this.owner.gameScreen.battleScreen.follower1Index) + Config.mapTexts[6]);
    if (this.owner.gameScreen.battleScreen.getPartyCount() > 2)
      labels[2] = (Config.heroNames[this.owner.gameScreen.battleScreen.follower2Index] + "-" + Balance.getLevel(this.owner.gameScreen.battleScreen.follower2Index) + Config.mapTexts[6]);
    this.levelMenu.draw(g, labels);
  }

  public void onPointerEvent(int widgetX, int widgetY)
  {
    // State 1 ignores input because paint is acting on it. Every message state forwards the event
    // to the text panel.
    switch (this.state)
    {
    default:
      break;
    case 0:
      handleIntroPointer(widgetX, widgetY);
      break;
    case 1:
      break;
    case 11:
      handleUnlockPointer(widgetX, widgetY);
      break;
    case 9:
      handleLevelPointer(widgetX, widgetY);
      break;
    case 6:
      handleCostPointer(widgetX, widgetY);
      break;
    case 2:
    case 3:
    case 10:
    case 12:
    case 13:
    case 14:
    case 15:
    case 4:
    case 5:
    case 7:
    case 8:
      this.textPanel.handleTouch(widgetX, widgetY);
    }
  }

  // Draws the highlight over every selected button and returns the index of the last one, or -1
  public int paintSelectedButton(Graphics g, Image highlight)
  {
    int i = -1;
    for (int j = 0; j < this.buttonSelected.length; j++)
    {
      if (!this.buttonSelected[j])
        continue;
      // The highlight sits at the button position plus highlightOffset, the camera offset and a
      // fixed shift of 5, 3. The hint text is drawn only while no overlay is open.
      this.owner.drawHighlight(highlight, this.buttonPositions[j][0] + Config.highlightOffset[0] + this.owner.camera.x + 5, this.buttonPositions[j][1] + Config.highlightOffset[1] + this.owner.camera.y + 3, Config.highlightFrame[0], Config.highlightFrame[1], g, Config.highlightFrame[2], 6);
      if (this.owner.overlay == null)
        this.owner.hintBar.drawHint(Config.mapTexts[0], g);
      // Overwritten on each match, so the last selected index is the one returned.
      i = j;
    }
    return i;
  }

  /**
   * Draws every button whose computed y equals ys[index]; several buttons may share one y.
   */
  public void paintButtonsAtY(Graphics g, int[] ys, int index)
  {
    for (int i = 0; i < this.buttonPositions.length; i++)
    {
      // Matches a button by its computed y. This must be the same expression collectButtonYs
      // stores as text, or no button will match.
      if (ys[index] != this.buttonPositions[i][1] + Config.buttonLayout[1] + this.owner.camera.y)
        continue;
      // Passes the button index i so drawAnimation can use that button's slots in frames and
      // frameTicks.
      this.owner.drawAnimation(this.spriteStrip, i, this.buttonPositions[i][0], this.buttonPositions[i][1], Config.buttonLayout[0], Config.buttonLayout[1], g, Config.buttonLayout[2], this.frameTicks, this.frames);
    }
  }

  /**
   * Appends one string per button, in index order, of y + buttonLayout[1] + camera.y, e.g. y 40,
   * layout 8 and camera -10 give "38". The camera is part of the value, so collecting and painting
   * must happen with the same camera position.
   */
  public void collectButtonYs(Vector ys)
  {
    for (int i = 0; i < this.buttonPositions.length; i++)
      ys.addElement(String.valueOf(this.buttonPositions[i][1] + Config.buttonLayout[1] + this.owner.camera.y));
  }

  public void onKeyEvent(int keyCode)
  {
    // Uses the same dispatch as onPointerEvent, with keys instead of touches.
    switch (this.state)
    {
    default:
      break;
    case 0:
      handleIntroKey(keyCode);
      break;
    case 1:
      break;
    case 11:
      handleUnlockKey(keyCode);
      break;
    case 9:
      handleLevelKey(keyCode);
      break;
    case 6:
      handleCostKey(keyCode);
      break;
    case 2:
    case 3:
    case 10:
    case 12:
    case 13:
    case 14:
    case 15:
    case 4:
    case 5:
    case 7:
    case 8:
      this.textPanel.handleKey(keyCode);
    }
  }

  public void setup(int[][] positions, String path)
  {
    // Every per-button array is sized to positions.length, and only the first two values of each
    // row are copied.
    this.spriteStrip = RenderUtil.loadImage(path);
    this.frames = new int[positions.length];
    this.frameTicks = new int[positions.length];
    // Creates an n-by-2 int array, the same shape as new int[n][2].
    this.buttonPositions = ((int[][])Array.newInstance(Integer.TYPE, new int[] { positions.length, 2 }));
    this.buttonSelected = new boolean[positions.length];
    for (int i = 0; i < positions.length; i++)
    {
      this.buttonPositions[i][0] = positions[i][0];
      this.buttonPositions[i][1] = positions[i][1];
    }
    this.mainMenu = new ChoiceMenu();
    this.levelMenu = new ChoiceMenu();
    this.textPanel = new InputDelegate();
  }

  /**
   * Nulls every reference, including owner, which setup does not restore. Any later call that
   * touches owner or the menus throws a NullPointerException, so the instance cannot be reused.
   */
  public void gc()
  {
    if (this.frames != null)
      this.frames = null;
    if (this.frameTicks != null)
      this.frameTicks = null;
    if (this.buttonPositions != null)
    {
      for (int i = 0; i < this.buttonPositions.length; i++)
      {
        this.buttonPositions[i] = null;
      }
      this.buttonPositions = null;
    }
    if (this.buttonSelected != null)
      this.buttonSelected = null;
    if (this.spriteStrip != null)
      this.spriteStrip = null;
    if (this.mainMenu != null)
      this.mainMenu = null;
    if (this.levelMenu != null)
      this.levelMenu = null;
    if (this.textPanel != null)
      this.textPanel = null;
    if (this.owner != null)
      this.owner = null;
  }

  /**
   * Needs setup first, since the menus and panel are created there. It resets all three and
   * returns to the intro state.
   */
  public void init()
  {
    this.levelMenu.init();
    this.mainMenu.init();
    this.textPanel.init();
    this.state = 0;
  }

  /**
   * Tests the leader's probe box, offset from the leader by probe[0], probe[1] and sized probe[2]
   * by probe[3], against each button box at position plus buttonLayout[3], [4] plus camera, sized
   * buttonLayout[5] by [6]. Returns false when there is no leader.
   */
  public boolean checkAndSelectHit(int[] probe)
  {
    boolean hit = false;
    if (this.owner.gameScreen.battleScreen.leader != null)
    {
      hit = false;
      for (int i = 0; i < this.buttonPositions.length; i++)
        if (RenderUtil.overlaps(this.owner.gameScreen.battleScreen.leader.getX() + probe[0], this.owner.gameScreen.battleScreen.leader.getY() + probe[1], probe[2], probe[3], this.buttonPositions[i][0] + Config.buttonLayout[3] + this.owner.camera.x, this.buttonPositions[i][1] + Config.buttonLayout[4] + this.owner.camera.y, Config.buttonLayout[5], Config.buttonLayout[6]))
        {
          // Every overlapping button is marked, not only the first. Only when no skill is active
          // does a hit also set moveRequested and stuck and make the method return true.
          if (!this.owner.gameScreen.battleScreen.skillActive)
          {
            this.owner.gameScreen.battleScreen.moveRequested = true;
            this.owner.gameScreen.battleScreen.stuck = true;
            this.buttonSelected[i] = true;
            hit = true;
          }
          else
          {
            this.buttonSelected[i] = true;
          }
        }
    }
    return hit;
  }

  /**
   * Uses the same overlap test as checkAndSelectHit but changes nothing and returns whether any
   * button overlaps.
   */
  public boolean isHit(int[] probe)
  {
    boolean hit = false;
    if (this.owner.gameScreen.battleScreen.leader != null)
    {
      hit = false;
      for (int i = 0; i < this.buttonPositions.length; i++)
        hit |= RenderUtil.overlaps(this.owner.gameScreen.battleScreen.leader.getX() + probe[0], this.owner.gameScreen.battleScreen.leader.getY() + probe[1], probe[2], probe[3], this.buttonPositions[i][0] + Config.buttonLayout[3] + this.owner.camera.x, this.buttonPositions[i][1] + Config.buttonLayout[4] + this.owner.camera.y, Config.buttonLayout[5], Config.buttonLayout[6]);
    }
    return hit;
  }

  public void clearSelection()
  {
    // Selections are kept while an overlay is open and cleared only once it is null.
    if (this.owner.overlay == null)
      for (int i = 0; i < this.buttonSelected.length; i++)
        this.buttonSelected[i] = false;
  }

  public void paint(Graphics g)
  {
    // Font and color are reapplied every frame before any state draws.
    DrawUtil.applyFont(g, 4);
    DrawUtil.applyColor(g, 0);
    switch (this.state)
    {
    default:
      break;
    case 0:
    case 1:
      paintMainMenu(g);
      break;
    case 11:
      paintUnlockConfirm(g);
      break;
    case 2:
      if (this.textPanel.showMessage(Config.mapTexts[9], g))
        requestRedraw();
      break;
    case 3:
      // The free service jumps straight to the done state (5), so no money is charged.
      if (this.textPanel.showMessage(Config.mapTexts[10], g))
      {
        this.textPanel.init();
        this.state = 5;
      }
      break;
    case 4:
      // The displayed price uses the same expression as the deduction, so it matches the charge as
      // long as getTopStat does not change between the two.
      if (this.textPanel.showMessage(Config.mapTexts[11] + this.owner.gameScreen.battleScreen.getTopStat() / 10 * Config.serviceCostFactor + Config.mapTexts[12], g))
      {
        this.textPanel.init();
        this.state = 6;
        this.mainMenu.init();
      }
      break;
    case 5:
      if (this.textPanel.showMessage(Config.mapTexts[13], g))
      {
        // Restores the HP and MP of the current members after the service completes, then
        // leaves.
        restoreParty();
        requestRedraw();
      }
      break;
    case 6:
      paintServiceConfirm(g);
      break;
    case 7:
    // Both the service and the unlock shortages share this message. The coin shop opens only when
    // billing is enabled and gameScreen.alertOpen is set.
    case 13:
      if (this.textPanel.showMessage(Config.mapTexts[14], g))
      {
        requestRedraw();
        if ((Config.billingEnabled) && (this.owner.gameScreen.alertOpen))
          this.owner.gameScreen.startTransition(Config.coinShopScreen, 0, 0, false);
      }
      break;
    case 14:
      // Entered only when billing is enabled, so the unlock shop transition normally follows
      // dismissal.
      if (this.textPanel.showMessage(Config.heroNames[this.selectedLevel] + Config.mapTexts[17], g))
      {
        requestRedraw();
        if (Config.billingEnabled)
          this.owner.gameScreen.startTransition(Config.unlockShopScreen, 0, 0, false);
      }
      break;
    case 8:
      if (this.textPanel.showMessage(Config.mapTexts[15], g))
        requestRedraw();
      break;
    case 9:
      paintLevelLabels(g);
      break;
    case 10:
      paintUnlockPrompt(g);
      break;
    case 12:
      // Shows the raised level, then returns to level selection instead of leaving, so another
      // member can be raised.
      if (this.textPanel.showMessage(Config.heroNames[this.selectedLevel] + Config.mapTexts[16] + Balance.getLevel(this.selectedLevel) + Config.mapTexts[6] + "!", g))
      {
        this.state = 9;
        this.textPanel.init();
      }
      break;
    case 15:
      if (this.textPanel.showMessage(Config.heroNames[this.selectedLevel] + Config.mapTexts[18], g))
        requestRedraw();
    }
  }
}
