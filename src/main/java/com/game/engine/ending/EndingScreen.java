/*
 * Shows the closing text as a typewriter animation, then hands control back to the game. paint()
 * steps through four phases: clear the screen black, call typeText() each frame until it reports
 * completion, run RenderUtil.fadeIn until it returns true, then set the shared GameScreen's paused
 * flag and state. typeText() keeps its cursor and counters in fields, so its progress carries
 * across frames, and a full page sends paint() back to the clearing phase.
 */
package com.game.engine.ending;

import com.game.core.config.Config;
import javax.microedition.lcdui.Graphics;
import com.game.engine.util.RenderUtil;
import com.game.core.loading.LoadingScreen;
import zenmeRix.main.GameScreen;

public class EndingScreen extends LoadingScreen {
   /**
    * Counts frames of the pause after a full page or the end of the text; the post-increment test
    * ends the pause on the call where it already holds 51.
    */
   int pauseTimer;
   boolean textDone;
   int phase;
   int charIndex;
   boolean waiting;
   boolean pageBreak;
   int frameCounter;
   final int marginX = 3;
   final int marginY = 5;
   String endText = "***游戏结束***";
   int cursorX = marginX;
   int cursorY = marginY;
   GameScreen game;

   public EndingScreen(GameScreen gameScreen) {
      super(gameScreen);
      gameScreen.midlet.playSound("bei", true);
      this.game = gameScreen;
   }

   // Types the text one character every few frames; '/' starts a new line.
   // Returns true once the whole text is shown and the closing pause has passed.
   public boolean typeText(Graphics g, String text) {
      boolean finished = false;
      g.setColor(16777215);
      // Post-increment test: starting from 0, a character is drawn on the fourth call. Only the
      // drawing branch resets this counter, so during a pause it keeps rising and the pause
      // advances every frame.
      if (this.frameCounter++ >= 3) {
         if (this.textDone) {
            if (this.pauseTimer++ > 50) {
               this.pauseTimer = 0;
               this.textDone = false;
               finished = true;
            }
         } else if (this.pageBreak) {
            if (this.pauseTimer++ > 50) {
               this.pauseTimer = 0;
               this.pageBreak = false;
               this.cursorX = marginX;
               this.cursorY = marginY;
               this.phase = 0;
            }
         } else {
            this.frameCounter = 0;
            // '/' is a line-break marker. It is not drawn, but its width is still added before the
            // wrap check.
            if (text.charAt(this.charIndex) != '/') {
               g.drawChar(text.charAt(this.charIndex), this.cursorX, this.cursorY, 20);
            }

            this.cursorX += Config.font.charWidth(text.charAt(this.charIndex));
            // Wraps 30 pixels short of the right edge, or on '/' unless already at the line start,
            // so a '/' right after a wrap adds no empty line.
            if (this.cursorX > Config.screenWidth - 30 || text.charAt(this.charIndex) == '/' && this.cursorX != marginX) {
               this.cursorY += Config.font.getHeight() + 2;
               this.cursorX = marginX;
            }

            // Once the pause ends, phase 0 makes paint() clear the screen, and typing resumes at
            // the margin on a fresh page.
            if (this.cursorY > Config.screenHeight - Config.font.getHeight() - 10) {
               this.pageBreak = true;
            }

            // The index is clamped to the last character, so a later call cannot read past the
            // end; for example, length 10 stays at index 9.
            if (this.charIndex++ == text.length() - 1) {
               this.charIndex = text.length() - 1;
               this.textDone = true;
            }
         }
      }

      return finished;
   }

   @Override
   public void releaseResources() {
      if (this.endText != null) {
         this.endText = null;
      }

      if (this.game != null) {
         this.game = null;
      }

   }

   @Override
   public void paint(Graphics g) {
      switch(this.phase) {
      case 0:
         g.setColor(0);
         g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
         this.phase = 1;
         break;
      case 1:
         if (this.typeText(g, this.endText)) {
            this.phase = 2;
         }
         break;
      case 2:
         if (RenderUtil.fadeIn(g)) {
            this.phase = 3;
         }
         break;
      case 3:
         this.game.paused = true;
         this.game.state = 11;
      }

   }
}
