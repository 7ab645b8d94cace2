/*
 * Runs a paged dialogue. setLines supplies rows of text, speaker name, head index and head frame,
 * loadHeads loads the portraits those head indices refer to, and each drawStep call draws the
 * current row's name tag, frame, optional portrait and one two-line page of text. Key and pointer
 * handlers only set advanceRequested once a page has been drawn. The next drawText call turns that
 * into a page turn or, on the last page, into pageDone, and drawStep then moves to the next row.
 * drawPointer animates a marker over sprites through drawTile, using shared frame counters.
 */
package com.game.app.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.config.Config;
import com.game.player.Sprite;
import com.game.engine.util.RenderUtil;
import com.app.core.ui.DrawUtil;
import java.util.Vector;

public abstract class DialogBox {

  private static final int HEAD_OFFSET = 6;

  private static final int BOTTOM_SPACING = 3;

  /**
   * Negative codes passed to drawPointer select party members; codes at or above ENEMY_OFFSET
   * index roleGroup.roles[code - 100], and other non-negative codes index actors.sprites.
   */
  public static final int LEADER_POINTER = -1;
  public static final int FOLLOWER1_POINTER = -2;
  public static final int FOLLOWER2_POINTER = -3;
  public static final int CURRENT_CHAR_POINTER = -4;
  public static final int ENEMY_OFFSET = 100;
  /**
   * Pen position inside the current page, reset at the start of every drawText call.
   */
  private int charX = 0;

  private int lineY = 0;

  // Characters per text line, measured with a full-width glyph.
  final int charsPerLine = (Config.screenWidth -
      (Config.font.charWidth('\u56fd') << 1) -
      10) / Config.font.charWidth('\u56fd');

  /**
   * Index in the marker-stripped text of the first character on the current page; it grows by one
   * page per turn and is zeroed when drawStep moves to the next row.
   */
  private int textOffset;

  private boolean lastPage;

  /**
   * True only from the end of a drawText call until an advance is consumed, so input before a page
   * is drawn is ignored.
   */
  boolean ready;

  /**
   * Set by drawText when an advance arrives on the last page; drawStep consumes it to move to the
   * next row.
   */
  boolean pageDone;

  boolean advanceRequested;

  int animFrame;

  int animTick;

  public boolean optionChosen;

  /**
   * Row of lines being shown; drawStep returns true once it equals lines.length.
   */
  public int currentIndex;

  /**
   * Rows of six strings: text, speaker name, head index (or null, or "-1"), and head frame (or
   * "-1").
   */
  String[][] lines;

  /**
   * Indexed by position in the ids given to loadHeads, which is what column 2 of a row refers to.
   */
  Image[] headImages;

  /**
   * Nine numbers per head: [0],[1] clip size of the base portrait; [2],[3] overlay sheet offset;
   * [4],[5] overlay clip position; [6],[7] overlay frame size; [8] frames per column.
   */
  int[][] headRects;

  Game screen;

  public DialogBox(Game game) {
    screen = game;
  }

  // '+' starts highlighted text and '#' ends it; both markers are removed
  // and two lines of the remaining text are drawn from textOffset on.
  private void drawText(StringBuffer text, String name, int xStart, int yStart, Graphics g) {
    charX = 0;
    lineY = 0;
    ready = false;

    Vector highlightIndices = new Vector();
    Vector normalIndices = new Vector();
    boolean highlighted = false;
    // Markers are deleted in place, so recorded indices refer to the stripped text. For "a+bc#d"
    // the text becomes "abcd", highlighted indices are 1 and 2 and the normal index is 3.
    for(int i=0; i<text.length(); i++) {
      if(text.charAt(i)=='+') {
        text.deleteCharAt(i);
        highlighted = true;
      }
      if(text.charAt(i)=='#') {
        normalIndices.addElement(new StringBuilder(String.valueOf(i)).toString());
        text.deleteCharAt(i);
        highlighted = false;
      }
      if(highlighted) {
        highlightIndices.addElement(new StringBuilder(String.valueOf(i)).toString());
      }
    }
    // A page is two lines of charsPerLine cells. With a 240-pixel screen and 12-pixel glyphs,
    // charsPerLine is (240 - 24 - 10) / 12 = 17, so a page holds 34 characters.
    for(int i=0; i < (charsPerLine << 1); i++) {
      if(i==charsPerLine) {
        charX = 0;
        lineY += Config.font.getHeight() + 2;
      }
      // Colour changes only at recorded positions; elsewhere the colour g already has carries
      // over.
      for(int j=0; j < highlightIndices.size(); j++) {
        if(textOffset + i == Integer.parseInt(highlightIndices.elementAt(j).toString())){
          g.setColor(Config.highlightColor);
        }
      }
      for(int j=0; j < normalIndices.size(); j++) {
        if(textOffset + i == Integer.parseInt(normalIndices.elementAt(j).toString())){
          g.setColor(Config.normalColor);
        }
      }
      // Cells past the end draw nothing and mark the page as last.
      if(textOffset + i < text.length()) {
        g.drawChar(text.charAt(textOffset + i),
            xStart + charX, yStart +lineY, 20);
        charX += Config.font.charWidth(text.charAt(textOffset + i));
      } else {
        lastPage = true;
      }
      // Ending exactly on the final character also counts as the last page, so a 34-character text
      // fits on one page.
      if(textOffset + i + 1 == text.length()) {
        lastPage = true;
      }
    }
    screen.pageArrow.setPosition(Config.screenWidth -3,
        Config.font.getHeight() + yStart + 2 + Config.font.getHeight() + 3);
    screen.pageArrow.paint(g);
    screen.pageArrow.tick();
    ready = true;
    // On the last page an advance raises pageDone; otherwise it moves textOffset a page forward.
    // Either way the request is cleared, so one input turns at most one page.
    if(advanceRequested) {
      if(lastPage) {
        pageDone = true;
      } else {
        textOffset += charsPerLine << 1;
      }
      ready = false;
    }
    if(advanceRequested) {
      advanceRequested = false;
    }
  }





  /**
   * Centres the pointer horizontally by shifting half its frame width left of the sprite's x.
   */
  private int toScreenX(Sprite npc) {
    return ((npc.getX() - (Config.pointerFrame[0]>>1)));
  }





  /**
   * Puts the pointer's bottom edge at the sprite's y minus the sprite's frame height.
   */
  private int toScreenY(Sprite npc) {
    return ((npc.getY() - npc.getFrameHeight()) - Config.pointerFrame[1]);
  }





  /**
   * Any tap with positive coordinates counts as an advance while a page is ready.
   */
  public void onPointerEvent(int x, int y) {
    if (ready && x > 0 && y > 0) {
      if (!advanceRequested) {
        advanceRequested = true;
      }
    }
  }





  public abstract void onPointerDrag(int x, int y);





  /**
   * Clips to the w-by-h cell and shifts the strip left by animFrame widths and up by row pointer
   * heights. The frame advances every second call and wraps at numFrames: with 3 frames, calls
   * show 0,0,1,1,2,2,0. The full-screen clip is restored afterwards.
   */
  public void drawTile(Image image, int x, int y, int w, int h, Graphics g, int numFrames, int row) {
    g.setClip(x, y, w, h);
    g.drawImage(image, x - (animFrame * w), y - (row * Config.pointerFrame[1]), 20);
    animTick += 1;
    if(animTick%2==0) {
    animFrame = animFrame +1;
    }
    if(animFrame == numFrames) {
      animFrame = 0;
      animTick = 0;
    }
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
  }





  public void onKeyPress(int key) {
    if(ready && (key == Config.KEY_FIRE || key == Config.KEY_NUM5) &&
        (!advanceRequested)) {
      advanceRequested = true;
    }
  }





  /**
   * CURRENT_CHAR_POINTER draws nothing. With no NPC sprites, an NPC pointer is drawn at 0,0.
   * row is the frame row of the pointer strip.
   */
  public void drawPointer(Graphics g, int pn, int row) {
    int x = 0;
    int y = 0;
    if(pn == LEADER_POINTER) {
      x = toScreenX(screen.gameScreen.battleScreen.leader);
      y = toScreenY(screen.gameScreen.battleScreen.leader);
    } else {
      if(pn == FOLLOWER1_POINTER) {
        x = toScreenX(screen.gameScreen.battleScreen.follower1);
        y = toScreenY(screen.gameScreen.battleScreen.follower1);
      } else {
        if(pn == FOLLOWER2_POINTER) {
          x = toScreenX(screen.gameScreen.battleScreen.follower2);
          y = toScreenY(screen.gameScreen.battleScreen.follower2);
        } else if(pn == CURRENT_CHAR_POINTER) {
          return;
        } else if(pn >= ENEMY_OFFSET) {
          x = toScreenX(screen.roleGroup.roles[pn-ENEMY_OFFSET].sprite);
          y = toScreenY(screen.roleGroup.roles[pn-ENEMY_OFFSET].sprite);
        } else {
          if(screen.actors.sprites!=null) {
            x = toScreenX(screen.actors.sprites[pn]);
            y = toScreenY(screen.actors.sprites[pn]);
          }
        }
      }
    }
    drawTile(screen.scrollImage, x, y, Config.pointerFrame[0], Config.pointerFrame[1], g, Config.pointerFrame[2], row);
  }





  public void selectOption(int id) {
    optionChosen = true;
    screen.selectedOption = id;
  }





  /**
   * Copies the first six entries of each row into new arrays, so each row must hold at least six
   * entries; paging state is not reset here.
   */
  public void setLines(String[][] l) {
    if(lines != null) {
      lines = null;
    }
    lines = new String[l.length][6];
    for(int k = 0; k < lines.length; k++) {
      lines[k][0] = l[k][0];
      lines[k][1] = l[k][1];
      lines[k][2] = l[k][2];
      lines[k][3] = l[k][3];
      lines[k][4] = l[k][4];
      lines[k][5] = l[k][5];
    }
  }





  /**
   * Clears paging and drops portraits and lines, so setLines, and loadHeads when rows use
   * portraits, must run again before drawStep.
   */
  public void reset() {
    currentIndex = 0;
    charX = 0;
    lineY = 0;
    textOffset = 0;
    lastPage = false;
    pageDone = false;
    advanceRequested = false;
    if(headImages != null) {
      for(int i = 0; i < headImages.length; i++) {
        headImages[i] = null;
      }
      headImages = null;
    }
    if(headRects != null) {
      for(int i = 0; i < headRects.length; i++) {
        headRects[i] = null;
      }
      headRects = null;
    }
    if(lines != null) {
      for(int i = 0; i < lines.length; i++) {
        for(int j = 0; j < lines[i].length; j++) {
          lines[i][j] = null;
        }
        lines[i] = null;
      }
      lines = null;
    }
  }

 /**
  * Replaces any loaded portraits. Position i in ids becomes head index i, with image "/head/" +
  * ids[i] and layout from Config.headTable[ids[i]]; with ids {7, 3}, head index 1 means /head/3.
  */
 public void loadHeads(int[] ids) {
    if(headImages != null) {
      for(int i = 0; i < headImages.length; i++) {
        headImages[i] = null;
      }
      headImages = null;
    }
    if(headRects != null) {
      for(int i = 0; i < headRects.length; i++) {
        headRects[i] = null;
      }
      headRects = null;
    }
    headImages = new Image[ids.length];
    for(int i = 0; i < headImages.length; i++) {
      headImages[i] = RenderUtil.loadImage("/head/" + ids[i]);
    }
    headRects = new int[ids.length][9];
    for(int i = 0; i < headRects.length; i++) {
      headRects[i][0] = Config.headTable[ids[i]][0];
      headRects[i][1] = Config.headTable[ids[i]][1];
      headRects[i][2] = Config.headTable[ids[i]][2];
      headRects[i][3] = Config.headTable[ids[i]][3];
      headRects[i][4] = Config.headTable[ids[i]][4];
      headRects[i][5] = Config.headTable[ids[i]][5];
      headRects[i][6] = Config.headTable[ids[i]][6];
      headRects[i][7] = Config.headTable[ids[i]][7];
      headRects[i][8] = Config.headTable[ids[i]][8];
    }
  }





  /**
   * Draws one frame of the current row and returns true only once every row has been shown; lines
   * must be set first.
   */
  public boolean drawStep(Graphics g) {
    boolean done = true;
    if(currentIndex != lines.length) {
      // Column 2 picks the layout: null gives name tag style true and a plain bottom box, "-1"
      // gives no name tag and a centred box, and other values give style false, a portrait and a
      // box styled by that index.
      if(lines[currentIndex][2]==null) {
        DrawUtil.drawNameTag(g, lines[currentIndex][1], true);
      } else if(Integer.parseInt(lines[currentIndex][2])== -1) {
        ;
      } else
        DrawUtil.drawNameTag(g, lines[currentIndex][1], false);
      if(lines[currentIndex][2]!=null) {
        if(Integer.parseInt(lines[currentIndex][2]) == -1) {
          // Two font heights plus 14 pixels. With a 16-pixel font and a 320-pixel screen, the box
          // is 46 pixels high and starts at 160 - 23 = 137.
          int boxHeight = Config.font.getHeight() + HEAD_OFFSET + 2 + Config.font.getHeight() + BOTTOM_SPACING + 3;
          int yStart = (Config.screenHeight >> 1) - (boxHeight >> 1);
          DrawUtil.drawFrame(g, Integer.parseInt(lines[currentIndex][2]));
          drawText(new StringBuffer(lines[currentIndex][0]), lines[currentIndex][1],
              HEAD_OFFSET, yStart + HEAD_OFFSET, g);
        } else {
          if(lines[currentIndex][2]==null) {
            return false;
          }
          if(Integer.parseInt(lines[currentIndex][2]) == -1) {
            return false;
          }
          // The base portrait sits at the bottom-left corner, clipped to the head's first two
          // numbers.
          g.setClip(0, Config.screenHeight-
              headImages[Integer.parseInt(
                  lines[currentIndex][2])].getHeight(),
                  headRects[Integer.parseInt(
                      lines[currentIndex][2])][0],
                      headRects[Integer.parseInt(
                          lines[currentIndex][2])][1]);
          g.drawImage(headImages[Integer.parseInt(
              lines[currentIndex][2])], 0,
              Config.screenHeight-
              headImages[Integer.parseInt(
                  lines[currentIndex][2])].getHeight(), 20);
          g.setClip(0, 0,
              Config.screenWidth,
              Config.screenHeight);
          // The frame in column 3 selects sheet column frame / [8] and row frame % [8]; with [8] =
          // 4, frame 6 is column 1, row 2.
          if(Integer.parseInt(lines[currentIndex][3]) != -1) {
            g.setClip(0 + headRects[Integer.parseInt(
                lines[currentIndex][2])][4], 
                Config.screenHeight-headImages[Integer.parseInt(
                    lines[currentIndex][2])].getHeight()
                    +headRects[
                               Integer.parseInt(
                                   lines[currentIndex][2])][5],
                                   headRects
                                   [Integer.parseInt(
                                       lines[currentIndex][2])][6],
                                       headRects
                                       [Integer.parseInt(
                                           lines[currentIndex][2])][7]);
            g.drawImage(headImages[Integer.parseInt(
                lines[currentIndex][2])],
                0 + headRects[Integer.parseInt(
                    lines[currentIndex][2])][2] -
                    (Integer.parseInt(
                        lines[currentIndex][3]) /
                        headRects
                        [Integer.parseInt(
                            lines[currentIndex][2])][8]) *
                            headRects
                            [Integer.parseInt(
                                lines[currentIndex][2])][6],
                                Config.screenHeight-
                                headImages[Integer.parseInt(
                                    lines[currentIndex][2])].getHeight()
                                    +headRects[Integer.parseInt(
                                        lines[currentIndex][2])][3] -
                                        ((Integer.parseInt(
                                            lines[currentIndex][3]) %
                                            headRects[
                                                      Integer.parseInt(
                                                          lines[currentIndex][2])][8])
                                            * headRects
                                            [Integer.parseInt(
                                                lines[currentIndex][2])][7]),
                                                20);
          }
          // The clip is restored so the frame and text are not cut by the portrait clip.
          g.setClip(0, 0,

              (Config.screenWidth),
              (Config.screenHeight));
          int boxHeight = Config.font.getHeight() +	HEAD_OFFSET + 2 +
              Config.font.getHeight() + BOTTOM_SPACING + 3;
          DrawUtil.drawFrame(g, Integer.parseInt(lines[currentIndex][2]));
          drawText(new StringBuffer(lines[currentIndex][0]), lines[currentIndex][1],
              HEAD_OFFSET, (Config.screenHeight -boxHeight      )
              + HEAD_OFFSET, g);
        }
      } else {
        // Rows without a head use frame style 0.
        DrawUtil.drawFrame(g, 0);
        int boxHeight = Config.font.getHeight() +	HEAD_OFFSET + 2 +
            Config.font.getHeight() + BOTTOM_SPACING + 3;
        drawText(new StringBuffer(lines[currentIndex][0]), lines[currentIndex][1], HEAD_OFFSET,
            (Config.screenHeight- boxHeight ) + HEAD_OFFSET,
            g);
      }
      // Moving on clears page state for the next row; done stays false, so true comes only on a
      // later call after the last row.
      if(pageDone) {
        pageDone = false;
        currentIndex++;
        textOffset = 0;
        lastPage = false;
        done = false;
      } else {
        done = false;
      }
    }
    return done;
  }
}
