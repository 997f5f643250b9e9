/*
 * Shows a dialog of twelve colored circles on a ring and returns the tapped color to the caller.
 * launch starts it through BaseActivity.startActivityFor, and onCreate builds every circle once,
 * placing it by angle and filling it with the color from wheelColor. Each circle's click handler
 * puts its color int under the "Color" extra and finishes with Ok_Pressed.
 */
package fensano.application.nursing.layout;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fensano.application.nursing.R;

import app.activity.BaseActivity;
import app.format.WidgetUtils;
import app.icon.IconRenderer;
import ui.ActivityEvent;
import ui.UiAction;

public class ColorWheelDialog extends BaseActivity {

    /**
     * Builds the intent on the application context and passes the given UiAction to
     * startActivityFor, so the caller can tell this dialog's result apart from others.
     */
    public static void launch(BaseActivity activity, UiAction result) {
        Intent intent = new Intent(activity.getApplicationContext(), ColorWheelDialog.class);
        activity.startActivityFor(intent, result);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    /**
     * Maps a circle index to a color resource with an offset of six: index i uses
     * Color_Wheel_Color_((i + 6) mod 12), so index 0 takes color 6 and index 6 takes color 0. Any
     * index outside 0..11 falls back to Color_Wheel_Color_1.
     */
    private int wheelColor(int index) {

        Resources resources = getResources();
        switch (index) {
            case 0:
                return resources.getColor(R.color.Color_Wheel_Color_6);
            case 1:
                return resources.getColor(R.color.Color_Wheel_Color_7);
            case 2:
                return resources.getColor(R.color.Color_Wheel_Color_8);
            case 3:
                return resources.getColor(R.color.Color_Wheel_Color_9);
            case 4:
                return resources.getColor(R.color.Color_Wheel_Color_10);
            case 5:
                return resources.getColor(R.color.Color_Wheel_Color_11);
            case 6:
                return resources.getColor(R.color.Color_Wheel_Color_0);
            case 7:
                return resources.getColor(R.color.Color_Wheel_Color_1);
            case 8:
                return resources.getColor(R.color.Color_Wheel_Color_2);
            case 9:
                return resources.getColor(R.color.Color_Wheel_Color_3);
            case 10:
                return resources.getColor(R.color.Color_Wheel_Color_4);
            case 11:
                return resources.getColor(R.color.Color_Wheel_Color_5);
            default:
                return resources.getColor(R.color.Color_Wheel_Color_1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_color_wheel);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.MainLayout);

        // containing wheel
        int radius = WidgetUtils.dpToPx(120.0);
        int positionX = WidgetUtils.dpToPx(130.0);
        int positionY = WidgetUtils.dpToPx(130.0);

        // sub wheel positions calculation
        final double angle = Math.PI * 2;
        int numOfSubViews = 12;
        for (int i = 0; i < numOfSubViews; i++) {
            ImageView subView = new ImageView(layout.getContext());

            int color = wheelColor(i);
            IconRenderer.showSingleText(false, subView, "", color);

            // The full turn of 2π split over twelve views gives a step of π/6 (30 degrees). The
            // angle grows with the index and screen y points down, so the circles run clockwise
            // from the right-hand side. Example: i = 3 gives π/2, cos ≈ 0 and sin = 1, so that
            // circle sits at x ≈ 130 dp and y = 120 + 130 = 250 dp.
            double angleI = i * (angle / numOfSubViews);
            double subViewPositionX = Math.cos(angleI);
            int subViewPositionY = (int) (Math.sin(angleI)*radius + positionY);

            // set click action for each subelement
            final int finalColor = color;
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The ARGB int read from resources is returned as the result, and the caller
                    // reads it from the "Color" extra.
                    intent.putExtra("Color", finalColor);
                    finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
                    finish();
                }
            });

            // add circle
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(WidgetUtils.dpToPx(60.0), WidgetUtils.dpToPx(60.0));
            // The margins place the top-left corner of the 60 dp square, so each circle's center
            // lies 30 dp right of and below the computed ring point. The int casts truncate toward
            // zero.
            params.leftMargin = (int)(subViewPositionX*radius+positionX);
            params.topMargin = subViewPositionY;
            layout.addView(subView, params);
        }

    }


}
