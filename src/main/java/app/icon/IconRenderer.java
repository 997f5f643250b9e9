/*
 * Draws small circular badges and sets them as ImageView backgrounds: one to three colored
 * segments with a letter each, a pie of event counts, a cached default image badge, and image
 * buttons that change with state. Several public methods turn types, entries or event types into
 * parallel lists of letters and colors; applyIcon then picks the outlined or filled drawer from
 * the freeze flag and the icon style. Each drawer paints an ARGB bitmap at scaleDp sizes, resizes
 * it to a dpToPx(SIZE) square and sets it as the background. The static fillPaint and shaderPaint
 * keep their settings between calls. createLayerIcon supplies the per-state layers that
 * setStateBackground combines.
 */
package app.icon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.ImageView;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EventEntryBase;
import app.entry.EventType2;
import app.format.FormatUtils;
import app.format.WidgetUtils;
import app.settings.AppSettings;
import app.settings.EventCounts;
import app.ui.ThemeColors;

/**
 * Renders backgrounds and icons onto ImageView widgets.
 */
public class IconRenderer {

    /**
     * Fetched once, when the class loads, from MyApplication's app context, so that context must
     * exist before any method here is first used.
     */
    private static final Resources resources;

    static {
        resources = MyApplication.getAppContext().getResources();
    }

    /**
     * Shared by every bitmap drawer; the color, text size and stroke width set by one call stay
     * for the next, so each drawing step sets what it needs first.
     */
    private static final Paint fillPaint = new Paint();
    /**
     * Used only by createLayerIcon; its shader, color filter and anti-alias setting persist
     * between calls just like fillPaint's values.
     */
    private static final Paint shaderPaint = new Paint();
    /**
     * Built lazily by setDefaultBackground and then reused for every view.
     */
    private static BitmapDrawable defaultIcon = null;

    /**
     * Wraps one letter and one color into the modifiable parallel lists that applyIcon expects,
     * giving a single-segment badge.
     */
    public static void showSingleText(boolean freeze, ImageView view, String letter,
                                      int color) {
        List<Integer> colors = new ArrayList<>();
        colors.add(color);
        List<String> letters = new ArrayList<>();
        letters.add(letter);
        applyIcon(freeze, view, letters, colors);
    }

    /**
     * Used to do pie color view.
     */
    public static void drawPieChart(boolean freeze, ImageView view, String letter,
                                    EventCounts counts, int SIZE) {
        // Draws one equal slice for each type from EventCounts.getAllTypes, using the int from
        // counts.getCount(type) as the slice's ARGB color, inside a rectangle inset by scaleDp(1).
        int width = scaleDp(SIZE);
        int height = scaleDp(SIZE);
        scaleDp(SIZE / 2);
        Bitmap bitmap = Bitmap.createBitmap(scaleDp(2) + width, scaleDp(2) + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        RectF rectF = new RectF(scaleDp(1), scaleDp(1), (width - scaleDp(1)), (height - scaleDp(1)));

        // draw pie
        List<EntryType> types = EventCounts.getAllTypes();
        // An empty type list gives 360.0 / 0, which is Infinity for a double; the loop then draws
        // nothing and the view gets a transparent bitmap. Four types give 90 degrees each,
        // starting at -180, -90, 0 and 90.
        float sweepAngle = (float) (360.0 / types.size());
        // start angle is truncated to whole degrees after each slice
        int start = -180;
        for (EntryType type : types) {
            fillPaint.setColor(counts.getCount(type));
            canvas.drawArc(rectF, start, sweepAngle, true, fillPaint);
            // With seven types (about 51.43 degrees): -180 + 51.43 = -128.57 truncates toward zero
            // to -128, leaving a thin unpainted gap; later 78 + 51.43 = 129.43 truncates to 129,
            // so that slice overlaps the previous one by 0.43 degree.
            start = (int) (start + sweepAngle);
        }

        // apply to view
        if (bitmap != null) {
            int px = WidgetUtils.dpToPx(SIZE);
            if (px > 0) {
                // The filtered resize shrinks or grows the canvas of scaleDp(2) + scaleDp(SIZE)
                // pixels to a px square; when dpToPx yields zero or less, the view keeps its old
                // background.
                bitmap = Bitmap.createScaledBitmap(bitmap, px, px, true);
                view.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
            }
        }
    }

    /**
     * Keeps each distinct type once, in first-seen order, then sends their initials and theme
     * colors to applyIcon as parallel lists. The drawers lay out only one to three segments, so
     * four or more distinct types, or none, produce no segments or letters.
     */
    public static void setTypeIcons(boolean freeze, ImageView view, List<EntryType> events) {
        List<EntryType> types = new ArrayList<>();
        for (EntryType type : events) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }

        List<Integer> colors = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (EntryType type : types) {
            letters.add(WidgetUtils.getEntryInitial(type));
            colors.add(getTypeColor(type));
        }
        applyIcon(freeze, view, letters, colors);
    }

    /**
     * Without freeze, the filled standard badge is always drawn. With freeze, STYLE_THREE and
     * STYLE_COLORED first recolor every segment; STYLE_THREE and OPTION_TWO then get the outlined
     * light badge, and every other style gets the standard one.
     */
    private static void applyIcon(boolean freeze, ImageView view, List<String> letters,
                                  List<Integer> colors) {
        int iconStyle = ThemeManager.getInstance().getIconStyle();
        if (!freeze) {
            drawStandardIcon(view, letters, colors);
            return;
        }
        if (iconStyle == AppSettings.STYLE_THREE || iconStyle == AppSettings.STYLE_COLORED) {
            // Every color is replaced by Color_Function_Button while the count stays the same, so
            // letters and colors keep equal lengths; this changes the caller's list, which must
            // therefore be modifiable, as the ArrayLists built by the callers here are.
            int count = colors.size();
            colors.clear();
            for (int index = 0; index < count; index++) {
                colors.add(view.getResources().getColor(R.color.Color_Function_Button));
            }
        }

        if (iconStyle == AppSettings.STYLE_THREE) {
            drawLightIcon(view, letters, colors);
        } else if (iconStyle == AppSettings.OPTION_TWO) {
            drawLightIcon(view, letters, colors);
        } else {
            drawStandardIcon(view, letters, colors);
        }
    }

    /**
     * Builds one segment for each distinct entry type, taking its label and color from the first
     * entry of that type; two Event entries with different names show only the first one's initial
     * and color.
     */
    public static void showRecordBadges(boolean freeze, ImageView view, List<Entry> entries) {
        List<EntryType> types = new ArrayList<>();
        List<String> letter = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (Entry entry : entries) {
            EntryType type = entry.getType();
            if (!types.contains(type)) {
                types.add(type);
                letter.add(getRecordLabel(entry));
                colors.add(getRecordColor(entry));
            }
        }

        // Let Mixed types to list as Feeding.
        if (types.size() > 3) {
            // More than three distinct types cannot be laid out, so the lists are rebuilt with the
            // three feeding subtypes folded into Feeding_Food; for example, Event, Temperature,
            // Feeding_Water and Feeding_Formula become Event, Temperature and Feeding_Food. Even
            // after folding, more than three may remain.
            types.clear();
            letter.clear();
            colors.clear();
            for (Entry entry : entries) {
                EntryType type = entry.getType();
                if (type == EntryType.Feeding_Mothermilk ||
                        type == EntryType.Feeding_Water ||
                        type == EntryType.Feeding_Formula) {
                    type = EntryType.Feeding_Food;
                    // The type change is made on the object that entry.copy() returns rather than
                    // on the loop's entry, and getRecordLabel and getRecordColor then see
                    // Feeding_Food.
                    entry = entry.copy();
                    entry.setType(type);
                }
                if (!types.contains(type)) {
                    types.add(type);
                    letter.add(getRecordLabel(entry));
                    colors.add(getRecordColor(entry));
                }
            }
        }

        applyIcon(freeze, view, letter, colors);
    }

    /**
     * Show initial character.
     */
    public static void showInitialIcon(boolean freeze, ImageView view, EventType2 eventType) {
        List<Integer> colors = new ArrayList<>();
        // Uses the event type's getColor2 value; an empty name passes an empty letter, so no text
        // is drawn.
        int color = eventType.getColor2();
        colors.add(color);
        String name = eventType.getName();
        String letter = name.length() > 0 ? name.substring(0, 1) : name;
        List<String> letters = new ArrayList<>();
        letters.add(letter);
        applyIcon(freeze, view, letters, colors);
    }


    /**
     * Outlined badge: each segment is a ring scaleDp(2) wide in its color, filled with the theme's
     * Color_Background, with each letter in its segment color. colors must hold at least as many
     * entries as letters.
     */
    private static void drawLightIcon(ImageView view, List<String> letters, List<Integer> colors) {
        //Make more size for border line.
        final int SIZE = 42;
        int width = scaleDp(SIZE);
        int height = scaleDp(SIZE);
        int centerX = scaleDp(SIZE / 2);
        int centerY = scaleDp(SIZE / 2);
        int radius = scaleDp(SIZE / 2);
        Bitmap bitmap = Bitmap.createBitmap(scaleDp(2) + width, scaleDp(2) + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Resolved against the view's own context, so the inner fill follows that view's theme.
        int color_background = WidgetUtils.resolveThemeColor(R.attr.Color_Background, view.getContext());
        if (letters.size() == 1) {
            // draw background
            fillPaint.setColor(colors.get(0));
            // A full circle in the segment color, covered by a background circle smaller by
            // scaleDp(2), leaves a ring of that width.
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawCircle(centerX, centerY, radius - scaleDp(2), fillPaint);

            // draw char
            String letter = letters.get(0);
            fillPaint.setColor(colors.get(0));
            fillPaint.setTextSize(scaleDp(30));
            // Centers the text horizontally on centerX; the baseline sits a quarter of the badge
            // height below the center.
            int x = centerX - FormatUtils.measureTextWidth(letter, fillPaint) / 2;
            int y = centerY + (height / 4);
            canvas.drawText(letter, x, y, fillPaint);
        } else if (letters.size() == 2) {
            // rectF1 bounds the full circle and rectF2 is inset by scaleDp(2); painting each half
            // in its color and then the same half of rectF2 in the background color leaves two
            // colored half-rings.
            RectF rectF1 = new RectF(0, 0, width, height);
            RectF rectF2 = new RectF(scaleDp(2), scaleDp(2), (width - scaleDp(2)), (height - scaleDp(2)));
            fillPaint.setColor(colors.get(0));
            // Arc angles start at 3 o'clock and run clockwise, so starting at 90 for 180 degrees
            // covers the left half, and starting at 270 covers the right half.
            canvas.drawArc(rectF1, 90, 180, true, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawArc(rectF2, 90, 180, true, fillPaint);
            fillPaint.setColor(colors.get(1));
            canvas.drawArc(rectF1, 270, 180, true, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawArc(rectF2, 270, 180, true, fillPaint);

            //Draw divider lines.
            fillPaint.setStrokeWidth(scaleDp(2));
            fillPaint.setColor(colors.get(0));
            // The two lines scaleDp(2) wide, offset by scaleDp(1) on each side of the center,
            // close each half-ring in its own color; the thinner background line drawn last over
            // the center separates them.
            canvas.drawLine(centerX - scaleDp(1), 0, centerX - scaleDp(1), height, fillPaint);
            fillPaint.setColor(colors.get(1));
            canvas.drawLine(centerX + scaleDp(1), 0, centerX + scaleDp(1), height, fillPaint);
            fillPaint.setColor(color_background);
            fillPaint.setStrokeWidth(scaleDp(1));
            canvas.drawLine(centerX, 0, centerX, height, fillPaint);


            // draw char
            fillPaint.setTextSize(scaleDp(19));
            fillPaint.setColor(colors.get(0));
            String String1 = letters.get(0);
            // Each letter is centered on the middle of its half, at centerX / 2 on the left and
            // centerX * 3 / 2 on the right, and nudged scaleDp(1) toward the divider; both
            // baselines sit scaleDp(6) below the center.
            int x1 = centerX / 2 - FormatUtils.measureTextWidth(String1, fillPaint) / 2 + scaleDp(1);
            int y1 = centerY + (scaleDp(6));
            canvas.drawText(String1, x1, y1, fillPaint);

            fillPaint.setColor(colors.get(1));
            String String2 = letters.get(1);
            int x2 = centerX + centerX / 2 - FormatUtils.measureTextWidth(String2, fillPaint) / 2 - scaleDp(1);
            int y2 = centerY + scaleDp(6);
            canvas.drawText(String2, x2, y2, fillPaint);
        } else if (letters.size() == 3) {
            RectF rectF1 = new RectF(0, 0, width, height);
            RectF rectF2 = new RectF(scaleDp(2), scaleDp(2), (width - scaleDp(2)), (height - scaleDp(2)));
            fillPaint.setColor(colors.get(0));
            // Three 120-degree sectors: 150 to 270 is upper left (colors[0]), 270 to 390 is upper
            // right (colors[1]) and 30 to 150 is the bottom (colors[2]), each hollowed by the
            // matching background sector in rectF2.
            canvas.drawArc(rectF1, 150, 120, true, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawArc(rectF2, 150, 120, true, fillPaint);
            fillPaint.setColor(colors.get(1));
            canvas.drawArc(rectF1, 270, 120, true, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawArc(rectF2, 270, 120, true, fillPaint);
            fillPaint.setColor(colors.get(2));
            canvas.drawArc(rectF1, 30, 120, true, fillPaint);
            fillPaint.setColor(color_background);
            canvas.drawArc(rectF2, 30, 120, true, fillPaint);

            //Draw line along center.
            fillPaint.setStrokeWidth(scaleDp(2));
            //Draw first
            fillPaint.setColor(colors.get(0));
            canvas.drawLine(centerX - scaleDp(1), 0, centerX - scaleDp(1), centerY, fillPaint);
            //Then the second
            fillPaint.setColor(colors.get(1));
            canvas.drawLine(centerX + scaleDp(1), 0, centerX + scaleDp(1), centerY, fillPaint);

            //Then decide the third
            int x1 = (int) (centerX + radius * Math.cos(Math.PI / 6));
            // (x1, y1) is the point on the circle 30 degrees clockwise from 3 o'clock, below and
            // to the right of the center, where the colors[1] and colors[2] sectors meet; the
            // paired offset lines edge that boundary in both colors.
            int y1 = (int) (centerY + radius * Math.sin(Math.PI / 6));
            fillPaint.setStrokeWidth(scaleDp(2));
            fillPaint.setColor(colors.get(1));
            canvas.drawLine(x1 + scaleDp(1), y1 - scaleDp(1), centerX + scaleDp(1), centerY - scaleDp(1), fillPaint);
            fillPaint.setColor(colors.get(2));
            canvas.drawLine(x1 - scaleDp(1), y1 + scaleDp(1), centerX - scaleDp(1), centerY + scaleDp(1), fillPaint);

            //Last is the first
            int x2 = (int) (centerX + radius * Math.cos(2.6179938779914944));
            // (x2, y2) is the point on the circle at the angle in the literal; the lines toward it
            // are edged in colors[2] and colors[0].
            int y2 = (int) (centerY + radius * Math.sin(2.6179938779914944));
            fillPaint.setColor(colors.get(2));
            canvas.drawLine(x2 + scaleDp(1), y2 + scaleDp(1), centerX + scaleDp(1), centerY + scaleDp(1), fillPaint);
            fillPaint.setColor(colors.get(0));
            canvas.drawLine(x2 + scaleDp(1), y2 - scaleDp(2), centerX + scaleDp(1), centerY - scaleDp(2), fillPaint);
            fillPaint.setStrokeWidth(scaleDp(1));
            // The background lines, scaleDp(1) wide and drawn last from the center to the top and
            // to both boundary points, split each pair of colored edge lines.
            fillPaint.setColor(color_background);
            //Draw line.
            canvas.drawLine(centerX, 0, centerX, centerY, fillPaint);
            canvas.drawLine(x1, y1, centerX, centerY, fillPaint);
            canvas.drawLine(x2, y2, centerX, centerY, fillPaint);

            // draw char
            fillPaint.setTextSize(scaleDp(14));
            String String1 = letters.get(0);
            fillPaint.setColor(colors.get(0));
            // Letter 0 ends scaleDp(6) left of the center and letter 1 starts scaleDp(6) right of
            // it, both just above the center in the upper sectors; letter 2 is centered with its
            // baseline scaleDp(16) below the center, in the bottom sector.
            int Sx1 = centerX - FormatUtils.measureTextWidth(String1, fillPaint) - scaleDp(6);
            int Sy1 = centerY - scaleDp(1);
            canvas.drawText(String1, Sx1, Sy1, fillPaint);

            String String2 = letters.get(1);
            fillPaint.setColor(colors.get(1));
            int Sx2 = centerX + scaleDp(6);
            int Sy2L = centerY - scaleDp(1);
            canvas.drawText(String2, Sx2, Sy2L, fillPaint);

            String String3 = letters.get(2);
            fillPaint.setColor(colors.get(2));
            int Sx3 = centerX - FormatUtils.measureTextWidth(String3, fillPaint) / 2;
            int Sy3 = centerY + scaleDp(16);
            canvas.drawText(String3, Sx3, Sy3, fillPaint);
        }

        // apply to view
        if (bitmap != null) {
            // The drawing made for SIZE 42 is resized to a dpToPx(42) square and replaces the
            // view's background.
            int px = WidgetUtils.dpToPx(SIZE);
            if (px > 0) {
                view.setBackgroundDrawable(new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, px, px, true)));
            }
        }
    }

    private static void drawStandardIcon(ImageView view, List<String> letters, List<Integer> colors) {
        // Filled badge at the fixed SIZE of 42.
        drawIcon(view, letters, colors, 42);
    }

    /**
     * Filled badge: a TextColor_Primary_Dark circle, with colored segments inset by scaleDp(1) on
     * top so that a thin dark rim shows, and dividers and letters in the same dark color. SIZE
     * sets both the drawing size and the final pixel size; for letter counts outside one to three,
     * only the dark circle is drawn.
     */
    private static void drawIcon(ImageView view, List<String> letters, List<Integer> colors, int SIZE) {
        int width = scaleDp(SIZE);
        int height = scaleDp(SIZE);
        int centerX = scaleDp(SIZE / 2);
        int centerY = scaleDp(SIZE / 2);
        int radius = scaleDp(SIZE / 2);
        Bitmap bitmap = Bitmap.createBitmap(scaleDp(2) + width, scaleDp(2) + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // draw background
        fillPaint.setColor(resources.getColor(R.color.TextColor_Primary_Dark));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (letters.size() == 1) {
            // draw background
            fillPaint.setColor(colors.get(0));
            canvas.drawCircle(centerX, centerY, radius - scaleDp(1), fillPaint);

            // draw char
            String letter = letters.get(0);
            // Same placement as the single letter in drawLightIcon, but with dark text on the
            // colored fill.
            fillPaint.setColor(resources.getColor(R.color.TextColor_Primary_Dark));
            fillPaint.setTextSize(scaleDp(30));
            int x = centerX - FormatUtils.measureTextWidth(letter, fillPaint) / 2;
            int y = centerY + (height / 4);
            canvas.drawText(letter, x, y, fillPaint);
        } else if (letters.size() == 2) {
            RectF rectF = new RectF(scaleDp(1), scaleDp(1), (width - scaleDp(1)), (height - scaleDp(1)));
            fillPaint.setColor(colors.get(0));
            canvas.drawArc(rectF, 90, 180, true, fillPaint);
            fillPaint.setColor(colors.get(1));
            canvas.drawArc(rectF, 270, 180, true, fillPaint);

            // draw char
            fillPaint.setColor(resources.getColor(R.color.TextColor_Primary_Dark));
            fillPaint.setTextSize(scaleDp(19));
            // The stroke width is set here because an earlier call may have left a different width
            // on the shared paint.
            fillPaint.setStrokeWidth(scaleDp(1));
            canvas.drawLine(centerX, scaleDp(1), centerX, height - scaleDp(1), fillPaint);

            String String1 = letters.get(0);
            int x1 = centerX / 2 - FormatUtils.measureTextWidth(String1, fillPaint) / 2 + scaleDp(1);
            int y1 = centerY + (scaleDp(6));
            canvas.drawText(String1, x1, y1, fillPaint);

            String String2 = letters.get(1);
            int x2 = centerX + centerX / 2 - FormatUtils.measureTextWidth(String2, fillPaint) / 2 - scaleDp(1);
            int y2 = centerY + scaleDp(6);
            canvas.drawText(String2, x2, y2, fillPaint);
        } else if (letters.size() == 3) {
            RectF rectF = new RectF(scaleDp(1), scaleDp(1), (width - scaleDp(1)), (height - scaleDp(1)));
            fillPaint.setColor(colors.get(0));
            canvas.drawArc(rectF, 150, 120, true, fillPaint);
            fillPaint.setColor(colors.get(1));
            canvas.drawArc(rectF, 270, 120, true, fillPaint);
            fillPaint.setColor(colors.get(2));
            canvas.drawArc(rectF, 30, 120, true, fillPaint);

            // draw char
            fillPaint.setColor(resources.getColor(R.color.TextColor_Primary_Dark));
            fillPaint.setTextSize(scaleDp(14));
            fillPaint.setStrokeWidth(scaleDp(1));
            canvas.drawLine(centerX, 0, centerX, centerY, fillPaint);
            // The lower dividers end at fixed points rather than at points computed from radius.
            // For SIZE 42 the center is 21; the 30-degree boundary is at 21 + 21·cos30 ≈ 39.2, 21
            // + 21·sin30 = 31.5, and the 150-degree one is near 2.8, 31.5, which these scaled
            // points approximate.
            canvas.drawLine(scaleDp(39), scaleDp(31), centerX, centerY, fillPaint);
            canvas.drawLine(scaleDp(3), scaleDp(31), centerX, centerY, fillPaint);

            String String1 = letters.get(0);
            int Sx1 = centerX - FormatUtils.measureTextWidth(String1, fillPaint) - scaleDp(6);
            int Sy1 = centerY - scaleDp(1);
            canvas.drawText(String1, Sx1, Sy1, fillPaint);

            String String2 = letters.get(1);
            int Sx2 = centerX + scaleDp(6);
            int Sy2 = centerY - scaleDp(1);
            canvas.drawText(String2, Sx2, Sy2, fillPaint);

            String String3 = letters.get(2);
            int Sx3 = centerX - FormatUtils.measureTextWidth(String3, fillPaint) / 2;
            int Sy3 = centerY + scaleDp(16);
            canvas.drawText(String3, Sx3, Sy3, fillPaint);
        }

        // apply to view
        if (bitmap != null) {
            int px = WidgetUtils.dpToPx(SIZE);
            if (px > 0) {
                view.setBackgroundDrawable(new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, px, px, true)));
            }
        }
    }

    public static void applyStateBackground(ImageView view, int src) {
        // Accent-colored background; a border of -1 sends createLayerIcon down the oval-plus-image
        // path, with the image at its own size.
        setThemedBackground(view, src, false, -1);
    }

    public static void setStateBackground(ImageView view, int src,
                                          int color, int border, boolean stroke) {
        // StateListDrawable uses the first state set that matches, so the disabled
        // (Color_LightGray) and pressed (Color_DarkGray) states are added before the empty set,
        // which matches every state and would hide them if added first.
        StateListDrawable drawable = new StateListDrawable();

        Drawable stateDisabled = createLayerIcon(-android.R.attr.state_enabled, resources, src,
                resources.getColor(R.color.Color_LightGray), border, stroke);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, stateDisabled);
        Drawable statePressed = createLayerIcon(android.R.attr.state_pressed, resources, src,
                resources.getColor(R.color.Color_DarkGray), border, stroke);
        drawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
        Drawable stateDefault = createLayerIcon(null, resources, src,
                color, border, stroke);
        drawable.addState(new int[0], stateDefault);
        view.setBackgroundDrawable(drawable);
    }

    public static void setThemedBackground(ImageView view, int src,
                                           boolean bSecondary, int border) {
        // Chooses the theme's secondary or accent color; stroke is always false here, so
        // createLayerIcon builds an oval with the image above it.
        if (bSecondary)
            IconRenderer.setStateBackground(view, src, ThemeColors.getInstance().getSecondaryColor(), border, false);
        else
            IconRenderer.setStateBackground(view, src, ThemeColors.getInstance().getAccentColor(), border, false);
    }

    public static void setDefaultBackground(ImageView view) {
        // On the first call, builds a dark-rimmed circle filled with the Color_Selected_Item color
        // from that first view's theme, with icon1 centered at two thirds of the width; every
        // later call reuses that drawable, whatever the theme of its view.
        if (defaultIcon == null) {
            //Make more size for border line.
            final int SIZE = 42;
            final int Width = scaleDp(SIZE);
            final int Height = scaleDp(SIZE);
            final int CenterX = scaleDp(SIZE / 2);
            final int CenterY = scaleDp(SIZE / 2);
            final int Radius = scaleDp(SIZE / 2);
            Bitmap bitmap = Bitmap.createBitmap(scaleDp(2) + Width, scaleDp(2) + Height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            // draw background
            fillPaint.setColor(resources.getColor(R.color.TextColor_Primary_Dark));
            canvas.drawCircle(CenterX, CenterY, Radius, fillPaint);
            fillPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.Color_Selected_Item, view.getContext()));
            canvas.drawCircle(CenterX, CenterY, Radius - scaleDp(1), fillPaint);

            // draw image
            Bitmap imgBmp = ((BitmapDrawable) resources.getDrawable(R.drawable.icon1)).getBitmap();
            // Left is Width / 2 - Width / 3, which centers an image two thirds as wide: for a
            // Width of 84 pixels that gives 42 - 28 = 14 and an image 56 wide.
            int Left = Width / 2 - 2 * Width / 6;
            int Top = Height / 2 - 2 * Height / 6;
            imgBmp = Bitmap.createScaledBitmap(imgBmp, 2 * Width / 3, 2 * Height / 3, false);
            canvas.drawBitmap(imgBmp, Left, Top, fillPaint);

            // apply to view
            if (bitmap != null) {
                int pixel = WidgetUtils.dpToPx((double) SIZE);
                defaultIcon = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, pixel, pixel, true));
            }
        }
        view.setBackgroundDrawable(defaultIcon);
    }

    /**
     * Two-segment filled badge with empty letters, so only the halves and the dark divider show;
     * the fixed-size Arrays.asList lists are fine here because drawIcon never modifies them.
     */
    public static void showDualColorIcon(ImageView view, int primary, int second, int size) {
        String pText = "";
        String sText = "";
        List<String> letter = Arrays.asList(pText, sText);
        List<Integer> colors = Arrays.asList(primary, second);
        drawIcon(view, letter, colors, size);
    }

    private static int getRecordColor(Entry entry) {
        EntryType type = entry.getType();
        int color;
        // Event and Temperature entries carry their own color, so they must be EventEntryBase
        // instances for the cast to succeed; other types use their type's theme color.
        if (type == EntryType.Event || type == EntryType.Temperature) {
            EventEntryBase event = (EventEntryBase) entry;
            color = event.getEventColor();
        } else {
            color = getTypeColor(type);
        }
        return color;
    }

    private static int getTypeColor(EntryType type) {
        return ThemeColors.getInstance().getColor(type);
    }

    /**
     * With a positive border and stroke set, builds a single bitmap layer scaleDp(border) pixels
     * wide with the image clipped to a circle; otherwise it builds an oval in color with the image
     * layered above it.
     */
    public static LayerDrawable createLayerIcon(Integer state, Resources res, int src,
                                                int color, int border, boolean stroke) {
        Drawable[] layers;
        if (border > 0 && stroke) {
            layers = new Drawable[1];
            int size = scaleDp(border);
            // src must decode as a bitmap; scaling it to the full square lets the shader below
            // cover the canvas one pixel for one pixel.
            Bitmap srcBmp = BitmapFactory.decodeResource(res, src);
            srcBmp = Bitmap.createScaledBitmap(srcBmp, size, size, true);
            Bitmap newBackground = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBackground);
            int icon_style = ThemeManager.getInstance().getIconStyle();
            if (icon_style == AppSettings.STYLE_THREE || icon_style == AppSettings.STYLE_COLORED) {
                //These styles use the function color.
                color = res.getColor(R.color.Color_Function_Button);
            }

            // Outlined look: a circle in color, a white circle scaleDp(1) smaller in diameter on
            // top, then the image drawn through a circular shader. With a size of 40 and a
            // scaleDp(1) of 4, the inner radius is 18, leaving a 2-pixel ring.
            if (icon_style == AppSettings.OPTION_TWO||icon_style==AppSettings.STYLE_THREE) {
                shaderPaint.setColor(color);
                canvas.drawCircle(size / 2, size / 2, size / 2, shaderPaint);
                shaderPaint.setColor(res.getColor(R.color.Color_White));
                canvas.drawCircle(size / 2, size / 2, (size - scaleDp(1)) / 2, shaderPaint);
                BitmapShader bitmapShader = new BitmapShader(srcBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderPaint.setAntiAlias(true);
                shaderPaint.setShader(bitmapShader);
                shaderPaint.setStyle(Paint.Style.FILL);
                // LightingColorFilter multiplies RGB by 0 and adds color, so every image pixel
                // takes color's RGB while keeping its own alpha, which tints the icon to the ring
                // color.
                shaderPaint.setColorFilter(new LightingColorFilter(0, color));
                canvas.drawCircle(size / 2, size / 2, (size - scaleDp(1)) / 2, shaderPaint);
                // Clearing the filter and shader stops the next solid circles drawn with
                // shaderPaint from being tinted or textured.
                shaderPaint.setColorFilter(null);
                shaderPaint.setShader(null);
                layers[0] = new BitmapDrawable(res, newBackground);
            } else {
                // Filled look: a white outer circle, a colored inner circle, then the untinted
                // image through the shader; the shader is cleared first because this branch leaves
                // it set after drawing.
                shaderPaint.setShader(null);
                shaderPaint.setColor(res.getColor(R.color.Color_White));
                canvas.drawCircle(size / 2, size / 2, size / 2, shaderPaint);
                shaderPaint.setColor(color);
                canvas.drawCircle(size / 2, size / 2, (size - scaleDp(1)) / 2, shaderPaint);
                BitmapShader bitmapShader = new BitmapShader(srcBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderPaint.setAntiAlias(true);
                shaderPaint.setShader(bitmapShader);
                shaderPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(size / 2, size / 2, (size - scaleDp(1)) / 2, shaderPaint);
                layers[0] = new BitmapDrawable(res, newBackground);
            }
        } else {
            layers = new Drawable[2];
            layers[0] = createOvalDrawable(state, res, color);

            BitmapDrawable imgDrawable;
            if (border > 0) {
                Bitmap srcBmp = BitmapFactory.decodeResource(res, src);
                // Scaled with dpToPx(border), unlike the scaleDp(border) used in the stroke
                // branch.
                int size = WidgetUtils.dpToPx((double) border);
                srcBmp = Bitmap.createScaledBitmap(srcBmp, size, size, true);
                imgDrawable = new BitmapDrawable(res, srcBmp);
            } else {
                // Without a border the resource is used as it is, so src must load as a
                // BitmapDrawable.
                imgDrawable = (BitmapDrawable) res.getDrawable(src);
            }
            // Setting a gravity keeps the bitmap at its own size, centered vertically, instead of
            // stretching it to fill the layer; LayerDrawable insets this layer by the oval's
            // horizontal padding.
            imgDrawable.setGravity(Gravity.CENTER_VERTICAL);
            layers[1] = imgDrawable;
        }
        return new LayerDrawable(layers);
    }

    private static ShapeDrawable createOvalDrawable(Integer state, Resources res, int color) {
        // Oval filled with color, padded by dpToPx(2) on the left and right only.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        double dp = 2;
        int padding = WidgetUtils.dpToPx(dp);
        shapeDrawable.setPadding(padding, 0, padding, 0);
        return shapeDrawable;
    }

    private static String getRecordLabel(Entry entry) {
        String text;
        EntryType type = entry.getType();
        // Event and Temperature entries show the first character of their event name, or an empty
        // label for an empty name, so they must be EventEntryBase instances; other types use the
        // initial for their type.
        if (type == EntryType.Event || type == EntryType.Temperature) {
            EventEntryBase event = (EventEntryBase) entry;
            text = event.getEventName();
            text = text.length() > 0 ? text.substring(0, 1) : text;
        } else {
            text = WidgetUtils.getEntryInitial(type);
        }
        return text;
    }

    private static int scaleDp(int dp) {
        // Every drawing size passes through here as dpToPx of twice the value, so scaleDp(1) is
        // dpToPx(2); each finished drawing is then resized to dpToPx(SIZE).
        return WidgetUtils.dpToPx(2 * dp);
    }
}
