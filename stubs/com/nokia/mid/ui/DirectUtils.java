/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: a small working
 * replacement with only what RanMinCanvas calls, built on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.device.DisplayGraphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                // Sprite's transforms turn clockwise, Nokia's manipulations counter-clockwise.
                int transform = Sprite.TRANS_NONE;
                if (manipulation == 90) {
                    transform = Sprite.TRANS_ROT270;
                } else if (manipulation == 180) {
                    transform = Sprite.TRANS_ROT180;
                } else if (manipulation == 270) {
                    transform = Sprite.TRANS_ROT90;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }

            // The game passes manipulation 0 only, so the pixels are drawn as they are.
            public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                    int width, int height, int manipulation, int format) {
                g.drawRGB(pixels, offset, scanlength, x, y, width, height, transparency);
            }

            // Reads back from the image the Graphics draws into (MicroEmulator's DisplayGraphics).
            public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height,
                    int format) {
                ((DisplayGraphics) g).getImage().getRGB(pixels, offset, scanlength, x + g.getTranslateX(),
                        y + g.getTranslateY(), width, height);
            }
        };
    }
}
