/*
 * Draws one image at several positions through the game's drawAnimation. setup loads the image,
 * copies the x,y pairs, stores step sizes and speed, and allocates zeroed per-position index and
 * offset arrays; drawAnimation receives these on every paint. Call setup before paint. After
 * release, every reference including the game is null.
 */
package com.game.app.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.RenderUtil;

public class LoopAnimation {
  private Image loopImage;

  private int[] indices;

  private int[] offsets;

  private int[][] frameCoords;

  private int stepX;

  private int stepY;

  private int speed;

  Game screen;

  public LoopAnimation(Game game) {
    screen = game;
  }





  public void setup(int[][] ids, String path, int x, int y, int s) {
    loopImage = RenderUtil.loadImage(path);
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
    if(loopImage != null) {
      loopImage = null;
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
    // Positions are drawn in the order they were given to setup.
    for(int i = 0; i < indices.length; i++) {
      screen.drawAnimation(loopImage, i, frameCoords[i][0],
          frameCoords[i][1], stepX, stepY, g, speed, offsets, indices);
    }
  }
}
