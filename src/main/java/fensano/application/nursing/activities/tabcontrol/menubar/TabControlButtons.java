/*
 * Horizontal strip of view-mode tabs. When attached, it registers with SessionManager for
 * session-type and view-mode changes and with ThemeColors for theme changes, recreates eight tab
 * buttons and applies the current session type; when detached, it removes those registrations. The
 * session type decides which tabs are visible. Every view-mode or theme change restyles all eight
 * tabs so that only the current mode is highlighted. Clicking a tab passes its mode to
 * SessionManager.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.WidgetUtils;
import app.icon.ThemeManager;
import app.res2.ViewMode;
import app.res2.ViewModeListener;
import app.ui.ThemeChangeListener;
import app.ui.ThemeColors;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;

class TabControlButtons extends LinearLayout implements SessionListener, ViewModeListener, ThemeChangeListener {

    /**
     * The first four tabs serve the general session types.
     */
    private View dayButton = null;
    private View graphButton = null;
    private View dayGraphButton = null;
    private View overviewButton = null;

    /**
     * These four tabs appear only for the Measurement session type.
     */
    private View measurementListButton = null;
    private View weightButton = null;
    private View lengthButton = null;
    private View headButton = null;

    public TabControlButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The highlight frame is shown, and the text uses the primary dark color, only when the
     * button's mode equals the current mode; every other button hides the frame and uses the
     * secondary text color.
     */
    private void styleTabButton(View button, ViewMode mode, ViewMode current) {
        button.setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        button.findViewById(R.id.TextView).setBackgroundColor(ThemeColors.getInstance().getAccentColor());

        View highLight = button.findViewById(R.id.FrameLayout);
        highLight.setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
        TextView textView = button.findViewById(R.id.TextView);
        if(current == mode) {
            highLight.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.TextColor_Primary_Dark));
        } else {
            highLight.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.Color_Secondary));
        }
    }

    /**
     * Inflates without attaching and then adds the button, so the order of calls sets the
     * on-screen order. The label is the string resource in upper case.
     */
    private View createTabButton(final ViewMode mode, int stringId) {
        View button = ThemeManager.getInstance().inflateLayout(R.layout.actionbar_view_tab, this, false);
        button.setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        button.findViewById(R.id.TextView).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance().updateViewType(mode);
            }
        });
        ((TextView)button.findViewById(R.id.TextView)).setText(getResources().getString(stringId).toUpperCase());
        return button;
    }

    @Override
    public void onViewModeSelected(ViewMode mode) {
        final ViewMode current = SessionManager.getInstance().getViewType();

        styleTabButton(dayButton, ViewMode.DayView, current);
        styleTabButton(graphButton, ViewMode.GraphView, current);
        styleTabButton(dayGraphButton, ViewMode.DayGraphView, current);
        styleTabButton(overviewButton, ViewMode.Overview, current);

        styleTabButton(measurementListButton, ViewMode.Measurement_List, current);
        styleTabButton(weightButton, ViewMode.Measurement_Graph_Weight, current);
        styleTabButton(lengthButton, ViewMode.Measurement_Graph_Length, current);
        styleTabButton(headButton, ViewMode.Measurement_Graph_Head, current);
    }

    @Override
    public void onSessionTypeChanged(SessionType type) {
        if(type == SessionType.Nursing || type == SessionType.Pumping || type == SessionType.Sleeping ||
           type == SessionType.Event || type == SessionType.All  ) {
            WidgetUtils.showViews(dayButton, graphButton, dayGraphButton, overviewButton);
            WidgetUtils.hideViews(measurementListButton, weightButton, lengthButton, headButton);
        } else if (type == SessionType.Measurement){
            WidgetUtils.hideViews(dayButton, graphButton, dayGraphButton, overviewButton);
            WidgetUtils.showViews(measurementListButton, weightButton, lengthButton, headButton);
        } else if(type == SessionType.Temperature) {
            WidgetUtils.hideViews(dayButton, graphButton, dayGraphButton, overviewButton);
            WidgetUtils.hideViews(measurementListButton, weightButton, lengthButton, headButton);
            WidgetUtils.showViews(dayButton, dayGraphButton, overviewButton);
        }

        onViewModeSelected(SessionManager.getInstance().getViewType());
    }

    @Override
    public void onThemeChanged() {
        onViewModeSelected(SessionManager.getInstance().getViewType());
    }

    /**
     * Clearing first keeps repeated attaches from adding duplicate tabs; the fields then point to
     * the new views.
     */
    public void rebuildButtons() {
        removeAllViews();

        dayButton = createTabButton(ViewMode.DayView, R.string.label_view_day);
        graphButton = createTabButton(ViewMode.GraphView, R.string.label_view_graph);
        dayGraphButton = createTabButton(ViewMode.DayGraphView, R.string.label_view_daygraph);
        overviewButton = createTabButton(ViewMode.Overview, R.string.label_view_overview);

        measurementListButton = createTabButton(ViewMode.Measurement_List, R.string.label_view_data);
        weightButton= createTabButton(ViewMode.Measurement_Graph_Weight, R.string.label_weight);
        lengthButton= createTabButton(ViewMode.Measurement_Graph_Length, R.string.label_height);
        headButton= createTabButton(ViewMode.Measurement_Graph_Head, R.string.label_head);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
            // Session listener and view listener
            SessionManager.getInstance().addSessionListener(this);
            SessionManager.getInstance().addViewListener(this);
            ThemeColors.getInstance().addListener(this);

            // Rebuild buttons
            rebuildButtons();

            this.onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same three registrations made on attach, before the superclass detaches.
        SessionManager.getInstance().removeSessionListener(this);
        SessionManager.getInstance().removeViewListener(this);
        ThemeColors.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
