/*
 * Shows the current session's label and a collapsible menu that lists every section from
 * MenuSectionBuilder. The menu container is supplied from outside through populateMenu, which
 * stores and fills it; until then the toggles do nothing. Tapping the label or the expand or
 * collapse button flips the container's visibility. Choosing an item tells SessionManager and
 * collapses the menu. Listeners are registered on attach, and the label is refreshed on every
 * session-type or settings change.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;

import app.settings.AppSettings;
import app.settings.ColorSchemeListener;

import app.icon.ThemeManager;

import java.util.List;

/**
 * Implementation of the widget to select the session type
 */
class SessionSelectionDropdownWidget extends LinearLayout implements SessionListener, ColorSchemeListener {
    /**
     * Container passed to populateMenu, null before then. Its visibility is the open or closed
     * state, and the arrow buttons mirror it.
     */
    View dropDownContent;

    public SessionSelectionDropdownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Collapse the drop down menu
     */
    private void collapse() {
        // Called only from the toggle, after its null check, and from menu items, which exist only
        // after populateMenu, so dropDownContent is set here.
        View expandButton = findViewById(R.id.DropDown_Expand);
        View collapseButton = findViewById(R.id.DropDown_Collapse);

        dropDownContent.setVisibility(GONE);
        expandButton.setVisibility(VISIBLE);
        collapseButton.setVisibility(GONE);
    }

    /**
     * Set the listener to either open or close the menu
     *
     * @param id the target id
     */
    private void setupToggle(int id) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Taps before populateMenu are ignored.
                if (dropDownContent == null)
                    return;
                View expandButton = findViewById(R.id.DropDown_Expand);
                View collapseButton = findViewById(R.id.DropDown_Collapse);
                // The container's current visibility picks the direction, so the label and both
                // arrows share one toggle.
                if (dropDownContent.getVisibility() == GONE)
                    expand();
                else
                    collapse();
            }
        });
    }

    /**
     * Expand the drop down menu
     */
    private void expand() {
        View expandButton = findViewById(R.id.DropDown_Expand);
        View collapseButton = findViewById(R.id.DropDown_Collapse);

        dropDownContent.setVisibility(VISIBLE);
        expandButton.setVisibility(GONE);
        collapseButton.setVisibility(VISIBLE);
    }

    @Override
    public void onSettingsChanged() {
        onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    public void onSessionTypeChanged(SessionType type) {
        TextView sessionLabelView = (TextView) findViewById(R.id.DropDown_Text);
        sessionLabelView.setText(getSessionLabel(type));
    }

    /**
     * Maps a type to its label string resource. Any type not listed falls back to label_about.
     */
    public int getSessionLabel(SessionType type) {
        if (type == SessionType.Nursing)
            return R.string.label_breastfeeding;
        if (type == SessionType.Sleeping)
            return R.string.label_addon_sleeping;
        if (type == SessionType.Pumping)
            return R.string.label_pumping;
        if (type == SessionType.Event)
            return R.string.label_addon_event;
        if (type == SessionType.Measurement)
            return R.string.label_addon_measurement;
        if (type == SessionType.Temperature)
            return R.string.event_fever;
        if (type == SessionType.All)
            return R.string.label_sum;
        return R.string.label_about;
    }

    public void populateMenu(View menuContainer) {
        this.dropDownContent = menuContainer;
        LinearLayout items = (LinearLayout) menuContainer.findViewById(R.id.SessionButtonLayout);
        // Clearing first lets populateMenu be called again without repeating items.
        items.removeAllViews();

        final List<SessionType> values = new MenuSectionBuilder().getSections();
        for (final SessionType type : values) {
            View item = ThemeManager.getInstance().inflateLayout(R.layout.actionbar_session_item, items, false);

            TextView textView = (TextView) item.findViewById(R.id.TextView);
            textView.setText(getSessionLabel(type));
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    SessionManager.getInstance().updateSessionType(type);
                    // The menu closes after each choice.
                    collapse();
                }
            });
            items.addView(item);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppSettings.getInstance().addListener(this);
        SessionManager.getInstance().addSessionListener(this);
        // All three controls get the same toggle and are looked up among this view's own children,
        // unlike the menu container.
        setupToggle(R.id.DropDown_Text);
        setupToggle(R.id.DropDown_Expand);
        setupToggle(R.id.DropDown_Collapse);
        onSessionTypeChanged(SessionManager.getInstance().getSessionType());
    }

    @Override
    protected void onDetachedFromWindow() {
        SessionManager.getInstance().removeSessionListener(this);
        AppSettings.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
