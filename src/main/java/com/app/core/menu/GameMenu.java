/*
 * Runs the in-game menu screen by screen: the main list opens a sub-screen whose number is the
 * chosen row index plus one, and each sub-screen's paint, key and pointer handler moves the shared
 * state field on to the next screen. Some paint cases also change state. State 4 checks for save
 * data and state 8 performs the save, and the message screens return home once the prompt reports
 * it is done. Input is ignored in states 4 and 8, so those states last only until the next paint.
 * The screens reuse one option list, one symbol pad and one text prompt, and the list and pad are
 * reset each time the main list opens a sub-screen. Control leaves the menu by setting
 * parent.state to 10 or by setting game.state to 6, 7, 11 or 13.
 */
package com.app.core.menu;

import com.game.core.config.Config;
import javax.microedition.lcdui.Graphics;
import com.game.engine.data.ButtonImages;
import com.game.engine.util.RenderUtil;
import com.game.core.save.SaveManager;
import com.game.core.data.GameState;
import com.app.core.ui.CharCodec;
import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import zenmeRix.main.GameScreen;

/**
 * Drives the in-game menu as a state machine on the int field state. The paint, pointer and key
 * dispatchers switch on case numbers, most of them literal, that must match the constants below,
 * so changing a constant's value alone breaks dispatch.
 */
public class GameMenu {
   /**
    * The owning menu. It supplies the text arrays, mapConfig and the game object, and its state is
    * set to 10 when the right soft key is used on the main list.
    */
   MainMenu parent;
   /**
    * Rows are drawn from parent.menuNames, and the chosen row index plus one becomes the next
    * state, so reordering the rows changes which screen each row opens.
    */
   ChoiceMenu mainMenu;
   /**
    * Shared by the options screen, the buy list and the help topics list. It is reset by init
    * whenever a sub-screen is entered from the main list, and the help page reads the topic index
    * it holds.
    */
   ChoiceMenu optionMenu;
   /**
    * Draws a title and body for the task hint and help page screens. Drag and key-release events
    * reach it only in states -6 and 1.
    */
   CharCodec symbolPad;
   /**
    * Shows the messages for states -3 and -4, and is re-initialised after each message completes
    * so the next one starts fresh.
    */
   InputDelegate textPrompt;
   /**
    * Starts at 0, the int default, which is stateHome, so a new menu opens on the main list.
    */
   int state;
   final int stateHome = 0;
   final int stateTaskHint = 1;
   final int stateShop = 2;
   final int stateConfirmSave = 3;
   final int stateSaving = 8;
   final int stateLoadCheck = 4;
   final int stateVolume = 5;
   final int stateHelpTopics = 6;
   final int stateConfirmQuit = 7;
   /**
    * Negative states are never picked by a main list row. They are reached only from another
    * sub-screen or from a paint case, for example -5 and -4 from the load check.
    */
   final int stateHelpPage = -6;
   final int stateNoSave = -4;
   final int stateConfirmLoad = -5;
   final int stateSavedMessage = -3;
   final int stateBuyList = -2;
   /**
    * Index of the mapHints row whose column 0 equals GameState.progress. It stays 0 when no row
    * matches, and paintTaskHint reads column 1 of that row.
    */
   int selectedIndex;

   /**
    * Builds the widgets and then resolves selectedIndex once, so a later change in
    * GameState.progress is not reflected until a new GameMenu is made.
    */
   public GameMenu(MainMenu owner) {
      this.parent = owner;
      this.mainMenu = new ChoiceMenu();
      this.optionMenu = new ChoiceMenu();
      this.symbolPad = new CharCodec('*', '+', '#');
      this.textPrompt = new InputDelegate();

      // remember the row whose id matches the current setting
      for (int i = 0; i < owner.mapConfig.mapHints.length; ++i) {
         // Integer.parseInt throws NumberFormatException if column 0 is not a decimal integer. The
         // break keeps the first row when several rows share the same id.
         if (Integer.parseInt(owner.mapConfig.mapHints[i][0]) == GameState.progress) {
            this.selectedIndex = i;
            break;
         }
      }
   }

   /**
    * Title and body come from rows 0 and 1 of ButtonImages.texts, at the topic index left in
    * optionMenu by the help topics screen. The x and y values are not used.
    */
   private void paintHelpPage(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      this.symbolPad.paint(g, ButtonImages.texts[0][this.optionMenu.getSelectedIndex()], ButtonImages.texts[1][this.optionMenu.getSelectedIndex()]);
   }

   private void paintConfirmQuit(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      // The panel starts one font line above the screen centre and is three lines tall, so the
      // text anchored at the centre sits on its middle line. For example, with a height of 320 and
      // a 16 px font, the panel spans 144 to 192 and the text top is at 160. Anchor 17 is
      // TOP|HCENTER and 16777215 is white.
      DrawUtil.drawPanel(g, x + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194, Config.font.getHeight() * 3, true);
      RenderUtil.drawText(g, this.parent.actionMessages[6], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
      DrawUtil.drawLeftSoftKey(g, 0);
      DrawUtil.drawRightSoftKey(g, 4);
   }

   /**
    * Handles taps on the buy list, state -2. The tap goes to optionMenu first so the selected row
    * is updated before getSelectedIndex is read. The left soft key or fire confirms, and the right
    * soft key goes home.
    */
   private void onPointerNumberEntry(int x, int y) {
      this.optionMenu.pointerPressed(x, y);
      if (!RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) && !RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
         if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = this.stateHome;
         }
      } else {
         // The chosen row maps to shopId = row + 2, so row 0 gives 2 and row 1 gives 3.
         this.parent.game.shopId = this.optionMenu.getSelectedIndex() + 2;
         this.parent.game.returnToMap = false;
         // Hands control to game state 6 and resets the menu to home, so returning from the game
         // lands on the main list.
         this.parent.game.state = 6;
         this.state = this.stateHome;
      }

   }

   /**
    * After the pad sees the tap, the right soft key goes straight to the main list, not back to
    * the help topics.
    */
   private void onPointerSymbolPad(int x, int y) {
      this.symbolPad.pointerPressed(x, y);
      if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.state = this.stateHome;
      }

   }

   /**
    * Handles taps on the quit confirmation, state 7. The left soft key goes back home, and the
    * right soft key pauses the game and moves it to state 11.
    */
   private void onPointerCancelPrompt(int x, int y) {
      if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
         this.state = this.stateHome;
      } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.parent.game.paused = true;
         this.parent.game.state = 11;
      }

   }

   /**
    * Handles taps on the main list. The tap is passed to the list first so that its selection is
    * current before the confirm check.
    */
   private void onPointerMainMenu(int x, int y) {
      this.mainMenu.pointerPressed(x, y);
      if (!RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) && !RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
         if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            // Only the parent's state changes here, so this menu is still at home when it is shown
            // again.
            this.parent.state = 10;
         }
      } else {
         // Resets the shared widgets so a selection from an earlier sub-screen does not carry
         // over. For example, row 2 gives state 3, the save confirmation.
         this.optionMenu.init();
         this.symbolPad.init();
         this.state = this.mainMenu.getSelectedIndex() + 1;
      }

   }

   /**
    * Handles taps on the task hint, state 1. It behaves the same as the help page handler: the pad
    * gets the tap, and the right soft key goes home.
    */
   private void onPointerSymbolEntry(int x, int y) {
      this.symbolPad.pointerPressed(x, y);
      if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.state = this.stateHome;
      }

   }

   /**
    * Handles taps on the options screen, state 2. On confirm, row 0 opens the buy list and any
    * other row hands control to game state 7.
    */
   private void onPointerOptions(int x, int y) {
      this.optionMenu.pointerPressed(x, y);
      if (!RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) && !RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
         if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = this.stateHome;
         }
      } else if (this.optionMenu.getSelectedIndex() == 0) {
         this.state = this.stateBuyList;
      } else {
         this.state = this.stateHome;
         this.parent.game.returnToMap = false;
         this.parent.game.state = 7;
      }

   }

   /**
    * Handles taps on the save confirmation, state 3. Only the two soft-key areas respond.
    */
   private void onPointerYesNo(int x, int y) {
      if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
         // Enters stateSaving, and the next paint performs the save.
         this.state = this.stateSaving;
      } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.state = this.stateHome;
      }

   }

   /**
    * Handles taps on the load confirmation, state -5. The left soft key pauses the game and sets
    * it to state 13 but leaves this menu at -5, while the right soft key goes home.
    */
   private void onPointerSave(int x, int y) {
      if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
         this.parent.game.paused = true;
         this.parent.game.state = 13;
      } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.state = this.stateHome;
      }

   }

   /**
    * Each tap on the left or right area steps volumeLevel by one, clamps it to 0..3 and calls
    * applyVolume. For example, at level 0 a left tap gives -1, which is clamped back to 0, and
    * applyVolume still runs.
    */
   private void onPointerVolume(int x, int y) {
      if (RenderUtil.checkMenuHit(x, y, Config.touchLeft, true)) {
         --this.parent.game.midlet.volumeLevel;
         if (this.parent.game.midlet.volumeLevel < 0) {
            this.parent.game.midlet.volumeLevel = 0;
         }

         this.parent.game.midlet.applyVolume();
      } else if (RenderUtil.checkMenuHit(x, y, Config.touchRight, true)) {
         ++this.parent.game.midlet.volumeLevel;
         if (this.parent.game.midlet.volumeLevel > 3) {
            this.parent.game.midlet.volumeLevel = 3;
         }

         this.parent.game.midlet.applyVolume();
      } else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
         this.state = this.stateHome;
      }

   }

   /**
    * Handles taps on the help topics list, state 6. On confirm it opens the help page for the
    * selected topic.
    */
   private void onPointerExit(int x, int y) {
      this.optionMenu.pointerPressed(x, y);
      if (!RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) && !RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
         if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
            this.state = this.stateHome;
         }
      } else {
         this.state = this.stateHelpPage;
      }

   }

   /**
    * Key version of onPointerExit. Fire, the left soft key and 5 all open the help page.
    */
   private void onKeyConfirmExit(int keyCode) {
      this.optionMenu.keyPressed(keyCode);
      if (keyCode != Config.KEY_FIRE && keyCode != Config.KEY_SOFT_LEFT && keyCode != Config.KEY_NUM5) {
         if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.state = this.stateHome;
         }
      } else {
         this.state = this.stateHelpPage;
      }

   }

   /**
    * Left, up, 4 and 2 lower the level, and right, down, 6 and 8 raise it, with the same 0..3
    * clamp as the pointer handler. The left soft key does nothing on this screen.
    */
   private void onKeyVolume(int keyCode) {
      if (keyCode == Config.KEY_LEFT || keyCode == Config.KEY_NUM4 || keyCode == Config.KEY_UP || keyCode == Config.KEY_NUM2) {
         --this.parent.game.midlet.volumeLevel;
         if (this.parent.game.midlet.volumeLevel < 0) {
            this.parent.game.midlet.volumeLevel = 0;
         }

         this.parent.game.midlet.applyVolume();
      } else if (keyCode == Config.KEY_RIGHT || keyCode == Config.KEY_NUM6 || keyCode == Config.KEY_DOWN || keyCode == Config.KEY_NUM8) {
         ++this.parent.game.midlet.volumeLevel;
         if (this.parent.game.midlet.volumeLevel > 3) {
            this.parent.game.midlet.volumeLevel = 3;
         }

         this.parent.game.midlet.applyVolume();
      } else if (keyCode == Config.KEY_SOFT_RIGHT || keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5) {
         this.state = this.stateHome;
      }

   }

   /**
    * Key version of onPointerNumberEntry for the buy list, using the same row + 2 shopId mapping.
    */
   private void onKeyOptionsConfirm(int keyCode) {
      this.optionMenu.keyPressed(keyCode);
      if (keyCode != Config.KEY_FIRE && keyCode != Config.KEY_SOFT_LEFT && keyCode != Config.KEY_NUM5) {
         if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.state = this.stateHome;
         }
      } else {
         this.parent.game.shopId = this.optionMenu.getSelectedIndex() + 2;
         this.parent.game.returnToMap = false;
         this.parent.game.state = 6;
         this.state = this.stateHome;
      }

   }

   /**
    * Key version of onPointerMainMenu. Fire, the left soft key and 5 open the chosen sub-screen.
    */
   private void onKeyMainMenu(int keyCode) {
      this.mainMenu.keyPressed(keyCode);
      if (keyCode != Config.KEY_FIRE && keyCode != Config.KEY_SOFT_LEFT && keyCode != Config.KEY_NUM5) {
         if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.parent.state = 10;
         }
      } else {
         this.optionMenu.init();
         this.symbolPad.init();
         this.state = this.mainMenu.getSelectedIndex() + 1;
      }

   }

   /**
    * The pad sees every key first, and fire, 5 or the right soft key then closes the task hint.
    */
   private void onKeySymbolEntry(int keyCode) {
      this.symbolPad.keyPressed(keyCode);
      if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_RIGHT) {
         this.state = this.stateHome;
      }

   }

   /**
    * Key version of onPointerOptions, with the same row 0 split.
    */
   private void onKeyOptions(int keyCode) {
      this.optionMenu.keyPressed(keyCode);
      if (keyCode != Config.KEY_FIRE && keyCode != Config.KEY_SOFT_LEFT && keyCode != Config.KEY_NUM5) {
         if (keyCode == Config.KEY_SOFT_RIGHT) {
            this.state = this.stateHome;
         }
      } else if (this.optionMenu.getSelectedIndex() == 0) {
         this.state = this.stateBuyList;
      } else {
         this.state = this.stateHome;
         this.parent.game.returnToMap = false;
         this.parent.game.state = 7;
      }

   }

   /**
    * Only the soft keys respond, so fire and 5 do not confirm the save.
    */
   private void onKeyYesNo(int keyCode) {
      if (keyCode == Config.KEY_SOFT_LEFT) {
         this.state = this.stateSaving;
      } else if (keyCode == Config.KEY_SOFT_RIGHT) {
         this.state = this.stateHome;
      }

   }

   /**
    * Key version of onPointerSave for the load confirmation.
    */
   private void onKeySave(int keyCode) {
      if (keyCode == Config.KEY_SOFT_LEFT) {
         this.parent.game.paused = true;
         this.parent.game.state = 13;
      } else if (keyCode == Config.KEY_SOFT_RIGHT) {
         this.state = this.stateHome;
      }

   }

   /**
    * Help page keys. The pad sees the key first, and fire, 5 or the right soft key then returns to
    * the main list.
    */
   private void onKeySymbolPad(int keyCode) {
      this.symbolPad.keyPressed(keyCode);
      if (keyCode == Config.KEY_SOFT_RIGHT || keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5) {
         this.state = this.stateHome;
      }

   }

   /**
    * Key version of onPointerCancelPrompt for the quit confirmation.
    */
   private void onKeyCancelPrompt(int keyCode) {
      if (keyCode == Config.KEY_SOFT_LEFT) {
         this.state = this.stateHome;
      } else if (keyCode == Config.KEY_SOFT_RIGHT) {
         this.parent.game.paused = true;
         this.parent.game.state = 11;
      }

   }

   /**
    * The list is drawn at x+23, y+75 and is 194 px wide, with one visible row for each menuNames
    * entry.
    */
   private void paintMainMenu(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      this.mainMenu.paint(g, this.parent.menuNames, x + 23, y + 75, 194, this.parent.menuNames.length);
      DrawUtil.drawLeftSoftKey(g, 4);
   }

   /**
    * The title is menuNames[0] and the body is the hint text in column 1 of the row chosen in the
    * constructor.
    */
   private void paintTaskHint(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      this.symbolPad.paint(g, this.parent.menuNames[0], this.parent.mapConfig.mapHints[this.selectedIndex][1]);
   }

   /**
    * The two labels are rebuilt on every frame from actionMessages 0 and 1, and row 0 is the one
    * that leads to the buy list.
    */
   private void paintOptions(Graphics g, int x, int y) {
      String[] labels = new String[]{this.parent.actionMessages[0], this.parent.actionMessages[1]};
      this.optionMenu.draw(g, labels);
   }

   /**
    * The row chosen here plus 2 becomes game.shopId when it is confirmed.
    */
   private void paintBuyList(Graphics g, int x, int y) {
      this.optionMenu.draw(g, this.parent.equipLabels);
   }

   /**
    * Makes a new SaveManager on each call. The state moves to -3 right after save returns, so the
    * save runs once per confirmation.
    */
   private void saveGame() {
      (new SaveManager(this.parent.game)).save(false, null, null);
      this.state = this.stateSavedMessage;
   }

   /**
    * Uses the same centred panel layout as the quit confirmation, with the actionMessages[7] text.
    */
   private void paintSaveTitle(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      DrawUtil.drawPanel(g, x + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194, Config.font.getHeight() * 3, true);
      RenderUtil.drawText(g, this.parent.actionMessages[7], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
      DrawUtil.drawLeftSoftKey(g, 4);
   }

   private void paintSaveProgress(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      // Stays in this state and repaints the message until showMessage returns true. The prompt
      // is then reset so it starts over next time.
      if (this.textPrompt.showMessage(this.parent.actionMessages[2], g)) {
         this.textPrompt.init();
         this.state = this.stateHome;
      }

   }

   /**
    * The Graphics and coordinates are not used here. This only asks SaveManager whether save data
    * exists.
    */
   private void checkSaveAvailable(Graphics g, int x, int y) {
      SaveManager saveManager = new SaveManager(this.parent.game);
      if (saveManager.hasSaveData()) {
         this.state = this.stateConfirmLoad;
      } else {
         this.state = this.stateNoSave;
      }

   }

   /**
    * Same centred panel layout, showing actionMessages[8]. Its keys are handled by onKeySave and
    * onPointerSave.
    */
   private void paintConfirmLoad(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      DrawUtil.drawPanel(g, x + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194, Config.font.getHeight() * 3, true);
      RenderUtil.drawText(g, this.parent.actionMessages[8], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
      DrawUtil.drawLeftSoftKey(g, 4);
   }

   /**
    * Draws no background before the prompt, unlike paintSaveProgress. It returns home once the
    * prompt reports it is finished.
    */
   private void paintNoSave(Graphics g, int x, int y) {
      if (this.textPrompt.showMessage(this.parent.actionMessages[3], g)) {
         this.textPrompt.init();
         this.state = this.stateHome;
      }

   }

   /**
    * The panel sits at y+120 and is four font lines tall. The first line shows the label, a
    * separator and the current level name in angle brackets, and the second line is two font lines
    * plus 5 px further down.
    */
   private void paintVolumeSlider(Graphics g, int x, int y) {
      DrawUtil.drawBackground(g);
      DrawUtil.drawPanel(g, x + 18 + 5, y + 120, 194, Config.font.getHeight() * 4, true);
      // volumeNames is indexed by volumeLevel, so it needs at least 4 entries to match the 0..3 clamp.
      RenderUtil.drawText(g, this.parent.actionMessages[4] + "\uff1a< " + this.parent.game.midlet.volumeNames[this.parent.game.midlet.volumeLevel] + " >", Config.screenWidth >> 1, y + 120 + 5, 17, 16777215, 0);
      RenderUtil.drawText(g, this.parent.actionMessages[5], Config.screenWidth >> 1, y + 120 + 10 + Config.font.getHeight() * 2, 17, 16777215, 0);
   }

   /**
    * Lists row 0 of ButtonImages.texts, and the index chosen here is the one paintHelpPage reads.
    */
   private void paintHelpTopics(Graphics g, int x, int y) {
      this.optionMenu.draw(g, ButtonImages.texts[0]);
   }

   /**
    * Dispatches taps by state and ignores them in states 8 and 4. Every other state has a case.
    * The labels mix literals and constants, so each literal must equal its constant.
    */
   public void onPointerPressed(int x, int y) {
      if (this.state != this.stateSaving && this.state != this.stateLoadCheck) {
         switch(this.state) {
         case -6:
            this.onPointerSymbolPad(x, y);
            break;
         case -5:
            this.onPointerSave(x, y);
            break;
         case -4:
         // Both message states pass taps to the prompt, and paint reads showMessage to decide when
         // to return home.
         case -3:
            this.textPrompt.handleTouch(x, y);
            break;
         case -2:
            this.onPointerNumberEntry(x, y);
            break;
         case stateHome:
            this.onPointerMainMenu(x, y);
            break;
         case 1:
            this.onPointerSymbolEntry(x, y);
            break;
         case 2:
            this.onPointerOptions(x, y);
            break;
         case 3:
            this.onPointerYesNo(x, y);
            break;
         case stateVolume:
            this.onPointerVolume(x, y);
            break;
         case 6:
            this.onPointerExit(x, y);
            break;
         case 7:
            this.onPointerCancelPrompt(x, y);
         }
      }

   }

   /**
    * Only the symbol pad screens, -6 and 1, use drags. Falling through from case 1 into the empty
    * default does nothing more.
    */
   public void onPointerDragged(int x, int y) {
      if (this.state != this.stateSaving && this.state != this.stateLoadCheck) {
         switch(this.state) {
         case -6:
         case 1:
            this.symbolPad.pointerDragged(x, y);
         default:
         }
      }
   }

   /**
    * Mirrors onPointerPressed state by state. In the key path, -2 uses onKeyOptionsConfirm and 6
    * uses onKeyConfirmExit.
    */
   public void onKeyPressed(int keyCode) {
      if (this.state != this.stateSaving && this.state != this.stateLoadCheck) {
         switch(this.state) {
         case -6:
            this.onKeySymbolPad(keyCode);
            break;
         case -5:
            this.onKeySave(keyCode);
            break;
         case -4:
         case -3:
            this.textPrompt.handleKey(keyCode);
            break;
         case -2:
            this.onKeyOptionsConfirm(keyCode);
            break;
         case stateHome:
            this.onKeyMainMenu(keyCode);
            break;
         case 1:
            this.onKeySymbolEntry(keyCode);
            break;
         case 2:
            this.onKeyOptions(keyCode);
            break;
         case 3:
            this.onKeyYesNo(keyCode);
            break;
         case stateVolume:
            this.onKeyVolume(keyCode);
            break;
         case 6:
            this.onKeyConfirmExit(keyCode);
            break;
         case 7:
            this.onKeyCancelPrompt(keyCode);
         }
      }

   }

   /**
    * Key releases reach the symbol pad only in states -6 and 1, the same states as drags.
    */
   public void onKeyReleased(int keyCode) {
      if (this.state != this.stateSaving && this.state != this.stateLoadCheck) {
         switch(this.state) {
         case -6:
         case 1:
            this.symbolPad.keyReleased(keyCode);
         default:
         }
      }
   }

   /**
    * After this call, paint would throw NullPointerException because it always reads
    * parent.tabNames, so the object must not be painted or given input afterwards.
    */
   public void release() {
      if (this.parent != null) {
         this.parent = null;
      }

      if (this.mainMenu != null) {
         this.mainMenu = null;
      }

      if (this.optionMenu != null) {
         this.optionMenu = null;
      }

      if (this.symbolPad != null) {
         this.symbolPad = null;
      }

      if (this.textPrompt != null) {
         this.textPrompt = null;
      }

   }

   /**
    * Draws the current screen and then the shared header and right soft key. Cases 4, 8 and the
    * message screens can change state during this call, so the next frame may show a different
    * screen.
    */
   public void paint(Graphics g, int x, int y) {
      switch(this.state) {
      case -6:
         this.paintHelpPage(g, x, y);
         break;
      case -5:
         this.paintConfirmLoad(g, x, y);
         break;
      case -4:
         this.paintNoSave(g, x, y);
         break;
      case -3:
         this.paintSaveProgress(g, x, y);
         break;
      case -2:
         this.paintBuyList(g, x, y);
         break;
      case stateHome:
         this.paintMainMenu(g, x, y);
         break;
      case 1:
         this.paintTaskHint(g, x, y);
         break;
      case 2:
         this.paintOptions(g, x, y);
         break;
      case 3:
         this.paintSaveTitle(g, x, y);
         break;
      case 4:
         // Makes no drawing call; it only picks stateConfirmLoad (-5) or stateNoSave (-4) for the
         // next frame.
         this.checkSaveAvailable(g, x, y);
         break;
      case stateVolume:
         this.paintVolumeSlider(g, x, y);
         break;
      case 6:
         this.paintHelpTopics(g, x, y);
         break;
      case 7:
         this.paintConfirmQuit(g, x, y);
         break;
      case 8:
         // Saves on the frame after the Yes/No screen accepts, then moves to stateSavedMessage (-3).
         // Input is ignored while state is 8 or 4.
         this.saveGame();
      }

      // The header text is tabNames[4] in angle brackets, centred at x+153, y+17. It is drawn in
      // every state, including 4 and 8, which draw nothing else.
      RenderUtil.drawText(g, "<" + this.parent.tabNames[4] + ">", x + 6 + 147, y + 17, 17, 16777215, 0);
      // stateConfirmQuit (7) draws its own right soft key with a different label, so the shared one is
      // skipped there.
      if (this.state != this.stateConfirmQuit) {
         DrawUtil.drawRightSoftKey(g, 0);
      }

   }
}
