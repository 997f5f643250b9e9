/*
 * Shows a row of fixed colour swatches; tapping one sets both the background and the primary
 * colour in ThemeColors to that colour.
 */
package wizard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.format.WidgetUtils;
import app.ui.ThemeColors;

import fensano.application.nursing.R;

/**
 * Wizard page ("ChangeColor") to choose the app's main colour, for day and night alike.
 */
public class ThemeWizardFragment extends WizardFragment {
    private static final int[] COLORS = {
            Color.parseColor("#3F51B5"), Color.parseColor("#009688"), Color.parseColor("#E91E63"),
            Color.parseColor("#FF9800"), Color.parseColor("#795548"), Color.parseColor("#607D8B")};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_page_theme, container, false);
        LinearLayout colorPanel = view.findViewById(R.id.ColorPanel);
        // Each swatch's listener captures its own final colour value.
        for (final int color : COLORS) {
            View button = new View(getContext());
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both setters get the same value, so the background follows the chosen main
                    // colour.
                    ThemeColors.getInstance().setBackgroundColor(color);
                    ThemeColors.getInstance().setPrimaryColor(color);
                }
            });
            // Swatches are 40 dp squares with a margin of one eighth of the side on each edge. If
            // the side comes to 80 px, each margin is 10 px, and integer division drops any
            // remainder.
            int size = WidgetUtils.dpToPx(40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            colorPanel.addView(button, params);
        }
        return view;
    }
}
