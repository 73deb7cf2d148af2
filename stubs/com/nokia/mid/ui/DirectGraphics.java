/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: a small working
 * replacement with only what RanMinCanvas calls, built on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Pixel access and rotated drawing on a Graphics. Only the ARGB 8888 format is supported.
 * Manipulations 90, 180 and 270 rotate counter-clockwise by that many degrees.
 */
public interface DirectGraphics {
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width,
            int height, int manipulation, int format);

    void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);
}
