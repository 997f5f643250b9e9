/*
 * Builds backgrounds for views and installs them: plain color rectangles, a color rectangle framed
 * by a second color, and icon bitmaps. Most of them are wrapped in a StateListDrawable so that the
 * pressed state shows a different color. Colors come either from the caller or from theme
 * attributes read through WidgetUtils.resolveThemeColor. createSolidDrawable is the shared
 * building block, and createColorLayer stacks a solid color under an icon. Each public setter
 * replaces the view's whole background, so a later call discards what an earlier one set. A
 * StateListDrawable uses the first state that matches, which is why the empty catch-all state is
 * always added after the pressed state.
 */
package app.icon;

import static app.format.WidgetUtils.dpToPx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.format.WidgetUtils;

public class BackgroundDrawables {

    /**
     * Sets the view's text to color, then uses the same color as a 2dp frame around the theme
     * background color. The frame takes the function-button pressed color while the view is
     * pressed.
     */
    public static void setButtonBackground(View view, int color) {
        setTextColorRecursive(view, color);
        StateListDrawable drawable = new StateListDrawable();
        Drawable statePressed = makeLayerDrawable(
                view.getResources().getColor(R.color.Color_Function_Button_Pressed),
                WidgetUtils.resolveThemeColor(R.attr.Color_Background, view.getContext())
        );
        drawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
        Drawable stateNormal = makeLayerDrawable(
                color,
                WidgetUtils.resolveThemeColor(R.attr.Color_Background, view.getContext())
        );
        // The empty state set matches every state, so it must come after the pressed entry or the
        // pressed look would never be chosen.
        drawable.addState(new int[]{}, stateNormal);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Colors the view itself if it is a TextView. For a ViewGroup, only the descendants with ids
     * Button_1 and Button_2 are colored, and only when they are TextViews. Other children keep
     * their color, and a view that is neither type is left untouched.
     */
    private static void setTextColorRecursive(View view, int color) {
        if (view instanceof TextView) {
            TextView tv = (TextView)view;
            tv.setTextColor(color);
        } else if (view instanceof ViewGroup) {
            // findViewById searches the whole subtree and returns null when the id is absent, so
            // either button may be missing.
            View buttonView = view.findViewById(R.id.Button_1);
            if(null != buttonView && buttonView instanceof TextView) {
                TextView tv = (TextView)buttonView;
                tv.setTextColor(color);
            }
            buttonView = view.findViewById(R.id.Button_2);
            if(null != buttonView && buttonView instanceof TextView) {
                TextView tv = (TextView)buttonView;
                tv.setTextColor(color);
            }
        }
    }

    /**
     * LayerDrawable insets each later layer by the padding of the layers below it. The 2dp padding
     * on layer 0 therefore lets color0 show only as a 2dp border around color1. For example, on a
     * 48x48dp view the inner color1 rectangle covers 44x44dp.
     */
    private static Drawable makeLayerDrawable(int color0, int color1)
    {
        Drawable [] drawables = new Drawable[2];
        ShapeDrawable rectBG = new ShapeDrawable(new RectShape());
        rectBG.getPaint().setColor(color0);
        rectBG.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        drawables[0] = rectBG;
        ShapeDrawable rectBG2 = new ShapeDrawable(new RectShape());
        rectBG2.getPaint().setColor(color1);
        drawables[1] = rectBG2;
        return new LayerDrawable(drawables);
    }

    /**
     * The text gets the fixed dark primary color whatever background color is passed. Because the
     * flag passed is true, the pressed state always shows the function-button pressed color.
     */
    public static void setDarkTextButton(View button, int color) {
        Resources resources = button.getResources();
        int textColor = resources.getColor(R.color.TextColor_Primary_Dark);
        setTextColorRecursive(button, textColor);
        setStateBackground(button, true, color, resources.getColor(R.color.Color_Function_Button_Pressed));
    }

    /**
     * Uses one solid drawable with no state list, so the view keeps the pressed color whether or
     * not it is touched.
     */
    public static void setPressedSolidBackground(View view) {
        view.setBackgroundDrawable(createSolidDrawable(
                WidgetUtils.resolveThemeColor(R.attr.Color_Button_Background_Pressed, view.getContext())));
    }

    /**
     * When useDefaultForPressed is false, only the catch-all state is added. Pressing then changes
     * nothing and pressedColor is ignored.
     */
    public static StateListDrawable createStateDrawable(boolean useDefaultForPressed, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        if (useDefaultForPressed) {
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    createSolidDrawable(pressedColor));
        }
        drawable.addState(new int[]{}, createSolidDrawable(color));
        return drawable;
    }

    public static void setThemedBackground(View view) {
        setThemedButtonBackground(view, true);
    }

    /**
     * The same iconDrawable instance is drawn on top of both state layers; only the color under it
     * changes between pressed and normal.
     */
    public static void setButtonBackgroundWithDrawable(View view, Drawable iconDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createColorLayer(R.attr.Color_Button_Background_Pressed, iconDrawable,
                        view.getContext(), view.getResources()));
        drawable.addState(new int[]{},
                createColorLayer(R.attr.Color_Button_Background, iconDrawable,
                        view.getContext(), view.getResources()));
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Layer 0 fills the bounds with the resolved theme color and the icon is drawn over it as
     * layer 1.
     */
    private static LayerDrawable createColorLayer(int colorAttr, Drawable iconDrawable, Context context, Resources resources) {
        Drawable[] layers = new Drawable[2];
        layers[0] = createSolidDrawable(WidgetUtils.resolveThemeColor(colorAttr, context));
        layers[1] = iconDrawable;
        return new LayerDrawable(layers);
    }

    private static ShapeDrawable createSolidDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Both theme colors are resolved from the view's context on every call, so the result follows
     * whichever theme that context has.
     */
    public static void setThemedButtonBackground(View view, boolean useDefaultForPressed) {
        setStateBackground(view, useDefaultForPressed,
                WidgetUtils.resolveThemeColor(R.attr.Color_Button_Background, view.getContext()),
                WidgetUtils.resolveThemeColor(R.attr.Color_Button_Background_Pressed, view.getContext()));
    }

    public static void setStateBackground(View view, boolean useDefaultForPressed, int normalColor,
                                          int pressedColor) {
        view.setBackgroundDrawable(createStateDrawable(useDefaultForPressed, normalColor, pressedColor));
    }

    /**
     *
     * @param view A TextView
     */
    public static void setBackgroundWithText(View view, int normalColor, Integer resourceId) {
        view.setBackgroundDrawable(createSolidDrawable(normalColor));
        // When resourceId is null the existing text stays. Otherwise the view is cast to TextView,
        // which throws ClassCastException for any other view type.
        if(resourceId != null) {
            ((TextView)view).setText((int)resourceId);
        }
    }

    public static void setPressedBackground(View view) {
        setPressedColorBackground(view, WidgetUtils.resolveThemeColor(
                R.attr.Color_Button_Background_Pressed, view.getContext()));
    }

    /**
     * Only a pressed entry is added, so when the view is not pressed no state matches and no
     * background is drawn.
     */
    public static void setPressedColorBackground(View view, int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createSolidDrawable(color));
        view.setBackgroundDrawable(drawable);
    }

    public static void setImageBackground(View view, int resource, boolean isTheme) {
        // A size of -1 skips scaling, so the bitmap keeps its own size.
        setIconBackground(view, resource, isTheme, -1);
    }

    /**
     * The resource must resolve to a BitmapDrawable, or the cast throws. A size above 0 is in dp
     * and scales the bitmap to a square with filtering, for example 32 gives dpToPx(32) on each
     * side.
     */
    public static void setIconBackground(View view, int resource, boolean isTheme, int size) {
        BitmapDrawable drawable;
        if(isTheme) {
            drawable = (BitmapDrawable)WidgetUtils.getThemeDrawable(view.getContext(), resource);
        } else {
            drawable = (BitmapDrawable)view.getResources().getDrawable(resource);
        }
        if(size > 0) {
            drawable = new BitmapDrawable(view.getResources(), Bitmap.createScaledBitmap(drawable.getBitmap(), dpToPx(size), dpToPx(size), true));
        }
        // With a gravity set, the bitmap is drawn at its own size and centered vertically instead
        // of being stretched to the view.
        drawable.setGravity(Gravity.CENTER_VERTICAL);
        setDrawableBackground(view, drawable);
    }

    public static void setIconBackgroundSize(View view, int resource, boolean isTheme, int width, int height) {
        BitmapDrawable bmap;
        if(isTheme) {
            bmap = (BitmapDrawable)WidgetUtils.getThemeDrawable(view.getContext(), resource);
        } else {
            bmap = (BitmapDrawable) view.getResources().getDrawable(resource);
        }
        // Scaling happens only when both dimensions are positive; otherwise the bitmap keeps its
        // own size, even if one of them is valid.
        if(width > 0 && height > 0) {
            bmap = new BitmapDrawable(view.getResources(),
                    Bitmap.createScaledBitmap(bmap.getBitmap(), dpToPx(width), dpToPx(height), true));
        }
        bmap.setGravity(Gravity.CENTER_VERTICAL);
        setDrawableBackground(view, bmap);
    }

    /**
     * When pressed, source is drawn over the pressed theme color. In the normal state source is
     * shown alone, with no color under it. Both states share the same source instance.
     */
    public static void setDrawableBackground(View view, Drawable source) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createColorLayer(R.attr.Color_Button_Background_Pressed, source, view.getContext(),
                view.getResources()));
        drawable.addState(new int[]{},
                source);
        view.setBackgroundDrawable(drawable);
    }

    public static void setImageResourceBackground(ImageView imageView, int resource) {
        // Sets the theme drawable directly, with no pressed state and no color layer.
        imageView.setBackgroundDrawable(WidgetUtils.getThemeDrawable(imageView.getContext(), resource));
    }
}
