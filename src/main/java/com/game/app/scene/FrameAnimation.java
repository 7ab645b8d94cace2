/*
 * Draws one image at several positions. setup loads the image, copies each x,y pair and stores the
 * shared step sizes and speed; it also allocates a zeroed index and offset slot per position.
 * paint hands each position to the game's drawAnimation together with those arrays. setup must
 * precede paint. release nulls the game too, so paint cannot follow it.
 */
package com.game.app.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.RenderUtil;

public class FrameAnimation {

  Image frameImage;

  private int[] indices;

  private int[] offsets;

  private int[][] frameCoords;

  private int stepX;

  private int stepY;

  private int speed;

  Game screen;

  public FrameAnimation(Game game) {
    screen = game;
  }





  public void setup(int[][] ids, String path, int x, int y, int s) {
    frameImage = RenderUtil.loadImage(path);
    indices = new int[ids.length];
    offsets = new int[ids.length];
    frameCoords = new int[ids.length][2];
    for(int k = 0; k < ids.length; k++) {
      frameCoords[k][0] = ids[k][0];
      frameCoords[k][1] = ids[k][1];
    }
    stepX = x;
    stepY = y;
    speed = s;
  }

  public void release() {
    if(frameImage != null) {
      frameImage = null;
    }
    if(indices != null) {
      indices = null;
    }
    if(offsets != null) {
      offsets = null;
    }
    if(frameCoords != null) {
      for(int i = 0; i < frameCoords.length; i++) {
        frameCoords[i] = null;
      }
      frameCoords = null;
    }
    if(screen != null) {
      screen = null;
    }
  }





  public void paint(Graphics g) {
    // One drawAnimation call per position copied in setup.
    for(int i = 0; i < indices.length; i++) {
      screen.drawAnimation(frameImage, i, frameCoords[i][0],
          frameCoords[i][1], stepX, stepY, g, speed, offsets, indices);
    }
  }
}
