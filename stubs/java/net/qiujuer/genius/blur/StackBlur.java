// Replacement for Genius blur (net.qiujuer.genius.blur): a stack-style blur in plain Java, no native code.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

/**
 * Blurs with a triangle-weighted kernel of about the given radius, as stack blur does: two box
 * blurs of half the radius in each direction, edges repeating the border pixel.
 */
public final class StackBlur {
    private StackBlur() {
    }

    /**
     * @param canReuseInBitmap blur the given bitmap itself when it is mutable; otherwise a copy
     *                         is blurred and returned
     */
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable() && original.getConfig() == Bitmap.Config.ARGB_8888
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int box = (radius + 1) / 2;
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, buffer, y * w, 1, w, box);
            }
            for (int x = 0; x < w; x++) {
                blurLine(buffer, pixels, x, w, h, box);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** A box blur of one row or column: count pixels from start, step apart, radius r. */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int r) {
        int div = 2 * r + 1;
        int a = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        for (int i = -r; i <= r; i++) {
            int p = in[start + Math.max(0, Math.min(count - 1, i)) * step];
            a += p >>> 24;
            red += (p >> 16) & 0xff;
            green += (p >> 8) & 0xff;
            blue += p & 0xff;
        }
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | (blue / div);
            int add = in[start + Math.min(count - 1, i + r + 1) * step];
            int remove = in[start + Math.max(0, i - r) * step];
            a += (add >>> 24) - (remove >>> 24);
            red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
            green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
            blue += (add & 0xff) - (remove & 0xff);
        }
    }
}
