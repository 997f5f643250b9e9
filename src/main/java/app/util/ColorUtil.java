/*
 * Static colour helpers built on android.graphics.Color.
 */
package app.util;

import android.graphics.Color;

/**
 * Colour arithmetic for the theme: readable text on a colour, and darker shades of it.
 */
public class ColorUtil {

    /**
     * Black or white, whichever reads better on the given colour (by its perceived brightness).
     */
    public static int contrastColor(int color) {
        // A weighted sum of the channels scaled to 0..1. Pure yellow gives 0.299 plus 0.587, about
        // 0.886, so it gets black text.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The colour at 80 % brightness, as a status bar over a bar of that colour.
     */
    public static int darkerShade(int color) {
        return scale(color, 0.8f);
    }

    /**
     * The colour at 60 % brightness, for shadows.
     */
    public static int darken(int color) {
        return scale(color, 0.6f);
    }

    public static int ensureOpaque(int color) {
        // Forces full alpha and keeps the RGB.
        return color | 0xFF000000;
    }

    private static int scale(int color, float factor) {
        // Alpha is kept and channels are truncated, so 255 at factor 0.8 becomes 204.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }
}
