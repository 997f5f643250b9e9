/*
 * Base screen for the color options of one theme mode, which subclasses supply through
 * getThemeMode. It builds a primary-color button with a two-color icon of the mode's primary and
 * accent colors. The button opens a color picker, and the picker's result comes back in
 * onActivityResult, which stores accent colors and rebuilds the button. initContent watches the
 * width of the main panel and calls onColorsChanged whenever the usable width changes. setupRow
 * and addSettingRow build clickable rows with scaled images, highlighted when they match a stored
 * boolean setting.
 */
package app.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.OptionSelectColorBackground;
import fensano.application.nursing.navigation.options.OptionsBaseActivity;

import app.format.WidgetUtils;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.ui.ThemeColors;
import ui.ActivityEvent;
import ui.UiAction;

public abstract class ColorOptionsActivity extends OptionsBaseActivity {
    
    /**
     * Width of the main panel less 20 dp, updated on layout changes; it is 0 until the first
     * layout.
     */
    protected int contentWidth = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private int lastWidth = -1;
    
    private void addPrimaryColorOption(ViewGroup parent) {
        int primary = 0;
        int secondary = 0;
        
        // Any mode other than Day or Night leaves both colors at 0.
        if (getThemeMode() == ThemeMode.Day) {
            primary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_PRIMARY_KEY);
            secondary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_ACCENT_KEY);
        } else if (getThemeMode() == ThemeMode.Night) {
            primary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_PRIMARY_NIGHT_KEY);
            secondary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_ACCENT_NIGHT_KEY);
        }
        
        View optionView = ThemeManager.getInstance().inflateLayout(R.layout.part_button_color, parent, false);
        ImageView imageView = optionView.findViewById(R.id.ImageView);
        IconRenderer.showDualColorIcon(imageView, primary, secondary, 42);
        
        TextView label = optionView.findViewById(R.id.TextView);
        label.setText(R.string.label_primaryColor);
        
        parent.addView(optionView);
        
        optionView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The request code is the ordinal of ChangePrimaryColor, which onActivityResult
                // matches to refresh the button.
                OptionSelectColorBackground
                    .start(ColorOptionsActivity.this, getThemeMode(), UiAction.ChangePrimaryColor);
            }
        });
    }
    
    @SuppressWarnings("SameParameterValue")
    protected void refreshPrimaryColor() {
        LinearLayout primaryColor = findViewById(R.id.PrimaryColor);
        // The old views are removed first so that repeated refreshes do not stack duplicate
        // buttons.
        primaryColor.removeAllViews();
        
        addPrimaryColorOption(primaryColor);
    }
    
    protected abstract ThemeMode getThemeMode();
    
    protected abstract void onColorsChanged();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // For a primary-color result the button is only rebuilt; neither the result code nor the
        // data is read here.
        if (requestCode == UiAction.ChangePrimaryColor.ordinal()) {
            refreshPrimaryColor();
        } else if (requestCode == UiAction.ChangeAccentColor.ordinal()) {
            // Accent results are applied only on Ok_Pressed; a missing NewColor extra yields -1.
            // Day mode stores the color with setSecondaryColor and Night mode with setAccentColor.
            if (resultCode == ActivityEvent.Ok_Pressed.ordinal()) {
                int newColor = data.getIntExtra("NewColor", -1);
                
                if (getThemeMode() == ThemeMode.Day) {
                    ThemeColors.getInstance().setSecondaryColor(newColor);
                } else if (getThemeMode() == ThemeMode.Night) {
                    ThemeColors.getInstance().setAccentColor(newColor);
                }
                
                refreshPrimaryColor();
            }
        }
    }
    
    @Override
    protected void initContent(FrameLayout parent, TextView separator) {
        View main = findViewById(R.id.Panel_Main);
        main.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @SuppressWarnings("CodeBlock2Expr")
            @Override
            public void onLayoutChange(
                View v,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
                contentWidth = right - left - WidgetUtils.dpToPx(20);
                
                // No width change
                if (lastWidth == contentWidth) {
                    return;
                }
                
                lastWidth = contentWidth;
                
                onColorsChanged();
            }
        });
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    protected void addSettingRow(
        int imageView,
        int row,
        int image,
        int imageWidth,
        int imageHeight,
        String key,
        boolean isCurrentValue,
        boolean isEnabledRow) {
        setupRow(imageView, row, image, imageWidth, imageHeight, key, isCurrentValue, isEnabledRow,
                 new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         // Clicking stores this row's isEnabledRow as the key's value, so each row
                         // stands for one value of the boolean; onColorsChanged then redraws.
                         AppSettings.getInstance().setBoolean(key, isEnabledRow, true);
                         
                         onColorsChanged();
                     }
                 });
    }
    
    @SuppressWarnings("SameParameterValue")
    protected void setupRow(
        int imageView,
        int row,
        int image,
        int imageWidth,
        int imageHeight,
        String key,
        boolean isCurrentValue,
        boolean isEnabledRow,
        View.OnClickListener listener) {
        Resources res = getResources();
        
        // The image is decoded and scaled without filtering only when both sizes are positive;
        // otherwise the image view is left unchanged.
        if (imageWidth > 0 && imageHeight > 0) {
            Bitmap dimg = BitmapFactory.decodeResource(res, image);
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(dimg, imageWidth, imageHeight, false);
            ((ImageView) findViewById(imageView)).setImageBitmap(bitmapScaled);
        }
        
        View panel = findViewById(row);
        
        // The row is highlighted when the stored value equals the value the row stands for. For
        // example, with a stored true, the true row gets the secondary color and the false row for
        // the same key stays transparent.
        if (isCurrentValue == isEnabledRow) {
            panel.setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
        } else {
            panel.setBackgroundColor(panel.getResources().getColor(R.color.Background_Transparent));
        }
        
        panel.setOnClickListener(listener);
    }
}
