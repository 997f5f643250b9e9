/*
 * Lays out one round icon per menu section, wraps the icons into rows and lets a tap switch the
 * session type. The icons are rebuilt from MenuSectionBuilder on every session-type or settings
 * change, with the current type highlighted. A tap only calls SessionManager, so the highlight
 * moves when onSessionTypeChanged is called back. Both listeners are registered on attach and
 * removed on detach.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;

import app.settings.AppSettings;
import app.settings.ColorSchemeListener;

import app.format.WidgetUtils;

import app.icon.IconRenderer;
import app.icon.ThemeManager;

import java.util.List;

/**
 * Implementation of the widget to select the session type
 */
public class SessionSelectionButtonsWidget extends LinearLayout implements SessionListener, ColorSchemeListener {
    private final MenuSectionBuilder sessionOrder = new MenuSectionBuilder();
    /**
     * Button diameter in dp, converted to pixels in onMeasure and onLayout.
     */
    private final int buttonSize = 40;

    public SessionSelectionButtonsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSettingsChanged() {
        onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    public void onSessionTypeChanged(final SessionType type) {
        // The views are rebuilt from scratch on each call, so the old ones are removed first to
        // avoid duplicates.
        removeAllViews();
        final List<SessionType> sessions = sessionOrder.getSections();
        for (SessionType t : sessions) {
            final ThemeManager themeManager = ThemeManager.getInstance();
            ImageView image = (ImageView) themeManager.inflateLayout(R.layout.part_image_view, this, false);
            final int icon = sessionOrder.iconFor(t);
            // Only the icon for the given type is drawn as selected.
            IconRenderer.setThemedBackground(image, icon, t == type, 21);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionManager.getInstance().updateSessionType(t);
                }
            });
            addView(image);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppSettings.getInstance().addListener(this);
        SessionManager.getInstance().addSessionListener(this);
        onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    protected void onDetachedFromWindow() {
        SessionManager.getInstance().removeSessionListener(this);
        AppSettings.getInstance().removeListener(this);
        super.onDetachedFromWindow();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int buttonDistance = WidgetUtils.dpToPx(1);
        final int buttonDiameter = WidgetUtils.dpToPx(buttonSize);
        int widthPixels = r - l;
        int imageHeight = buttonDiameter;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // A button that would cross the right edge starts a new row. With 130 px of width, 40
            // px buttons and no padding, buttons go at x 0, 40 and 80, and the fourth wraps
            // because 120 + 40 > 130.
            if (x + buttonDiameter > widthPixels) {
                x = getPaddingLeft();
                y += imageHeight;
            }
            // Each child fills its cell inset by 1 dp at the top and left and by 2 dp at the right
            // and bottom.
            child.layout(x + buttonDistance, y + buttonDistance, x + imageHeight - (2 * buttonDistance), y + imageHeight - (2 * buttonDistance));
            x += buttonDiameter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec
                .getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int buttonDiameter = WidgetUtils.dpToPx(buttonSize);
        // A width narrower than one button still puts one button on each line, as onLayout does.
        int buttonsPerLine = Math.max(1, width / buttonDiameter);
        // The height is a whole number of button rows. With 130 px width and 40 px buttons, 3 fit
        // per line, so 7 icons need ceil(7 / 3) = 3 rows, or 120 px.
        int rows = (int) Math.ceil(getChildCount() / (double) buttonsPerLine);
        setMeasuredDimension(widthMeasureSpec, rows * buttonDiameter);
    }
}
