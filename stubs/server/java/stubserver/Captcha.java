/*
 * Part of the stand-in server (see StubServer): the picture captcha, digits drawn with a 3x5 pixel font into a
 * PNG (no fonts needed).
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

class Captcha {
    /** Rows of each digit, 3 bits a row, top first. */
    private static final int[][] FONT = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private static final int SCALE = 6;

    static byte[] png(String digits) {
        int w = (digits.length() * 4 + 1) * SCALE;
        int h = 7 * SCALE;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            int[] rows = FONT[digits.charAt(i) - '0'];
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 3; c++) {
                    if ((rows[r] >> (2 - c) & 1) != 0) {
                        for (int dy = 0; dy < SCALE; dy++) {
                            for (int dx = 0; dx < SCALE; dx++) {
                                img.setRGB((1 + i * 4 + c) * SCALE + dx, (1 + r) * SCALE + dy, 0x203060);
                            }
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
