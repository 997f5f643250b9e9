/*
 * Recolors a preview bitmap in place, using packed ARGB ints stored row by row. Pixels inside a
 * dp-based rectangle follow one set of color rules and pixels outside it follow another.
 * recolorPrimary and recolorAccent differ only in the rectangle and colors they pass to the shared
 * recolorPixels.
 */
package app.settings;

import android.graphics.Color;

import app.format.WidgetUtils;
import app.util.ColorUtil;

public class BitmapRecolorer {
    
    public static void recolorPrimary(
        int[] bitmapData,
        int width,
        int height,
        int primary,
        int secondary,
        int tertiary) {
        int grayHighlight = Color.argb(255, 155, 155, 155);
        
        // The rectangle spans 27 to 55 dp horizontally and 15 to 40 dp vertically, with every
        // bound exclusive; the highlight is a fixed gray of 155, and tertiary becomes the
        // secondary highlight.
        recolorPixels(bitmapData, width, height, primary, grayHighlight, secondary, tertiary, 27, 55, 15, 40);
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    private static void recolorPixels(int[] bitmapData, int width, int height, int primary, int grayHighlight, int
                                       secondary,
                                      int secondaryHighlight, int minLeft, int maxRight, int minTop, int maxTop) {
        int grayShadow = Color.argb(255, 130, 130, 130);
        int darkShadow = ColorUtil.darken(primary);
        int white = Color.argb(255, 255, 255, 255);
        
        // Only the top 90 dp of rows are processed, or fewer when the bitmap is shorter than
        // that.
        for (int y = 0; y < Math.min(height, WidgetUtils.dpToPx(90)); y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lives at x + width * y.
                int pos = x + width * y;
                
                // The bounds are converted with WidgetUtils.dpToPx for every pixel and compared
                // strictly, so pixels exactly on an edge count as outside.
                if (x > WidgetUtils.dpToPx(minLeft)
                    && x < WidgetUtils.dpToPx(maxRight)
                    && y > WidgetUtils.dpToPx(minTop)
                    && y < WidgetUtils.dpToPx(maxTop)) {
                    // non-primary
                    
                    if (bitmapData[pos] == grayHighlight) {
                        bitmapData[pos] = primary;
                    } else if (bitmapData[pos] != white) {
                        
                        // anything that isn't high light or white needs to be changed to the secondary color
                        bitmapData[pos] = secondary;
                    }
                } else { // primary
                    
                    // Outside the rectangle only three exact values change: gray shadow to
                    // darkened primary, gray highlight to primary, and secondaryHighlight to
                    // secondary. Every other pixel is left as is, and the comparisons include
                    // alpha.
                    if (bitmapData[pos] == grayShadow) {
                        bitmapData[pos] = darkShadow;
                    } else if (bitmapData[pos] == grayHighlight) {
                        bitmapData[pos] = primary;
                    } else if (bitmapData[pos] == secondaryHighlight) {
                        bitmapData[pos] = secondary;
                    }
                }
            }
        }
    }
    
    @SuppressWarnings("SameParameterValue")
    public static void recolorAccent(
        int[] bitmapData,
        int width,
        int height,
        int primary,
        int grayHighlight,
        int secondary,
        int secondaryHighlight) {
        // The accent variant moves the rectangle to 92 to 120 dp horizontally and keeps the same
        // vertical range.
        recolorPixels(bitmapData, width, height, primary, grayHighlight, secondary, secondaryHighlight, 92, 120, 15,
            40);
    }
}
