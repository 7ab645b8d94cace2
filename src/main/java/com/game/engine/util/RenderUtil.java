package com.game.engine.util;

import com.game.core.config.Config;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;
import java.util.Random;

public class RenderUtil {


    public static void fillBlock(Graphics g, int x, int y, int w, int h, int argb) {
        // The buffer is w * h pixels drawn with scanlength w and alpha processing on, so the alpha
        // byte of argb takes effect.
        int[] buf = new int[w * h];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = argb;
        }
        g.drawRGB(buf, 0, w, x, y, w, h, true);
    }

    public static int randomInt(int min, int range) {
        // The result lies in [min, min + |range| - 1], for example 5 to 7 for (5, 3). range must not be
        // zero, since the remainder by zero throws.
        return Math.abs(random.nextInt() % range) + min;
    }

    // Draws the strip cell at (u, v) into the clip rectangle x, y, w, h
    private static void drawDigitCell(Graphics g, Image img, int u, int v, int x, int y, int w, int h, int rowY) {
        g.setClip(x, y, w, h);
        // The strip is shifted so that the cell at (u, v + rowY) lands at (x, y), and the clip
        // limits drawing to that single cell.
        g.drawImage(img, x - u, y - v - rowY, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // Draws text with a one-pixel outline in outlineColor around it
    public static void drawText(Graphics g, String s, int x, int y, int anchor, int color, int outlineColor) {
        int tx;
        if (anchor == 24) {
            tx = x + 1;
        } else {
            tx = x - 1;
        }
        int ty = y - 1;
        g.setColor(outlineColor);
        g.drawString(s, tx - 1, ty, anchor);
        g.drawString(s, tx + 1, ty, anchor);
        g.drawString(s, tx, ty - 1, anchor);
        g.drawString(s, tx, ty + 1, anchor);
        g.setColor(color);
        g.drawString(s, tx, ty, anchor);
    }

    /**
     * Render the number digit by digit from an image strip of digit cells of width w,
     * with cell 10 of the strip drawn just before the digits
     * 
     * @param numberImg  Image containing the textures representing numbers 
     * @param dest Graphics object
     * @param n the number to draw
     * @param x left pixel boundary
     * @param y top pixel boundary
     */
    public static void drawNumber(Image numberImg, Graphics dest, int n, int x, int y, int w, int h, int rowY) {
        int digitCount = String.valueOf(n).length();

        dest.setClip(x - w * 1, y, w, h);
        // Placing the strip at x - 11w puts cell 10 at x - w, so the strip needs at least 11
        // cells.
        dest.drawImage(numberImg, x - w * 10 - w * 1, y - rowY, 20);

        if (n != 0) {
            // Digits are drawn from the units digit leftward, each step w - 1 wide so neighbours
            // overlap by one pixel. For 42 with w 10, shift is 9, the 2 goes at x + 9 and the 4 at
            // x.
            int shift = (digitCount - 1) * w - (digitCount - 1);
            for (int i = 0; i < digitCount; i++) {
                int u = n % 10 * w;
                n /= 10;
                drawDigitCell(dest, numberImg, u, 0, x - i * w + i + shift, y, w, h, rowY);
            }
        } else {
            dest.setClip(x, y, w, h);
            dest.drawImage(numberImg, x, y - rowY, 20);
        }

        dest.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    public static void drawNumberAligned(Image img, Graphics g, int n, int x, int y, int w, int h, boolean leftAligned, boolean withSuffix, int rowY) {
        int digitCount = String.valueOf(n).length();
        if (withSuffix) {   // draw cell 10 of the strip just after the digits
            // Cell 10 lands at x + digitCount * (w - 1), right after the last digit.
            g.setClip(x + digitCount * w - digitCount * 1, y, w, h);
            g.drawImage(img, x + digitCount * w - w * 10 - digitCount * 1, y, 20);
        }
        if (n != 0) {
            // Without leftAligned the units digit sits at x and the higher digits extend to the
            // left.
            int shift = leftAligned ? (digitCount - 1) * w - (digitCount - 1) : 0;
            for (int i = 0; i < digitCount; i++) {
                int u = n % 10 * w;
                n /= 10;
                drawDigitCell(g, img, u, 0, x - i * w + i + shift, y, w, h, rowY);
            }
        } else {
            g.setClip(x, y, w, h);
            g.drawImage(img, x, y - rowY, 20);
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // State of the column-wipe screen transition
    static boolean fadeActive;
    private static int fadeProgress = 0;
    /**
     * Columns are 20 pixels wide, and each column i starts growing i steps after the first. The
     * extra 21 lets the last column still reach 21 pixels; with a width of 240 the limit is 33.
     */
    private static int fadeLimit = Config.screenWidth / 20 + 21;
    public static boolean fadeIn(Graphics g) {
        // fadeIn and fadeOut share this state. A call made while no fade is running restarts from
        // its own end value.
        if (fadeProgress != 0 && !fadeActive) {
            fadeProgress = 0;
            fadeActive = true;
        }

        boolean finished = false;
        g.setColor(0);
        fadeProgress = fadeProgress + 2;  
        if (fadeProgress >= fadeLimit) {
            fadeProgress = fadeLimit;
            finished = true;
        }

        if (finished) fadeActive = false;

        for (int i = 0; i < Config.screenWidth / 20 + 1; i++) {
            g.fillRect(i * 20, 0, fadeProgress - i, Config.screenHeight);
        }

        return finished;
    }

    public static boolean fadeOut(Graphics g) {
        if (fadeProgress != fadeLimit && !fadeActive) {
            fadeProgress = fadeLimit;
            fadeActive = true;
        }
        boolean finished = false;
        g.setColor(0);
        fadeProgress = fadeProgress - 2;
        if (fadeProgress <= 0) {
            fadeProgress = 0;
            finished = true;
        }
        if (finished) fadeActive = false;

        for (int i = 0; i < Config.screenWidth / 20 + 1; i++) {
            g.fillRect(i * 20, 0, fadeProgress - i, Config.screenHeight);
        }
        return finished;
    }

    // Check if the given coordinates are inside the bounds of the requested menu item
    public static boolean checkMenuHit(int x, int y, int index, boolean select) {

        // menuBounds rows are x, y, width, height, and both edges count as hits.
        boolean hit = x >= Config.menuBounds[index][0] && x <= Config.menuBounds[index][0] + Config.menuBounds[index][2]
                && y >= Config.menuBounds[index][1] && y <= Config.menuBounds[index][1] + Config.menuBounds[index][3];

        if (hit) {
            if (select) Config.pressedButton = index;
            return true;
        }
        return false;
    }

    public static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // An edge touching on the low side counts as overlap; the far edges are exclusive.
        return y2 + h2 >= y && y2 < y + h && x2 + w2 >= x && x2 < x + w;
    }

    public static String numberToString(int n) {
        return "" + n;
    }

    public static Image loadImage(String path) {
        Image img = null;
        try {
            // The path is given without extension. On IOException this returns null.
            img = Image.createImage(path + ".png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return img;
    }

    public static boolean isInArea(int x, int y, int key) {
        // Each soft key area is 80 pixels wide along the bottom 60 pixels. Any other key returns
        // false.
        return key == Config.okKeyArea ? 
                x >= 0 && x <= 80 && y >= Config.screenHeight - 60 : key == Config.backKeyArea ?
                x >= Config.screenWidth - 80 && x <= Config.screenWidth && y >= Config.screenHeight - 60 : false;
    }

    public static boolean onScreen(int x1, int y1, int w1, int h1) {
        return x1 <= Config.screenWidth && y1 <= Config.screenHeight && x1 + w1 >= 0 && y1 + h1 >= 0;
    }

    public static final Random random = new Random();
}
