/*
 * Sets up the shared sub-screen layout in onCreate, then hands its content frame and title view to
 * the subclass. The helpers inflate content or menu entries through ThemeManager and add icons to
 * the title bar. They need onCreate to have run, since the button row and frame exist only after
 * setContentView.
 */
package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.entry.Entry;
import app.icon.ThemeManager;
import fensano.application.nursing.R;

/**
 * A screen below the main screen: a title bar with a close button and room for action buttons,
 * above a content frame that the subclass fills in initContent.
 */
public abstract class SubActivity extends BaseActivity {

    private LinearLayout actionBarButtons;

    protected abstract void initContent(FrameLayout content, TextView title);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_sub_activity);
        // Stored before initContent runs, so subclasses may add action bar buttons from there.
        actionBarButtons = findViewById(R.id.ButtonsLayout);
        findViewById(R.id.Button_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, so the layout, title view and close button all exist when the subclass
        // fills the frame.
        initContent((FrameLayout) findViewById(R.id.ContentLayout), (TextView) findViewById(R.id.TextView_Title));
    }

    /**
     * Inflates the layout into the content frame, sets the title and returns the inflated view.
     */
    protected View inflateContent(FrameLayout content, TextView title, int layoutRes, int titleRes) {
        return inflateContentWithTitle(content, title, layoutRes, getString(titleRes));
    }

    protected View inflateContentWithTitle(FrameLayout content, TextView title, int layoutRes, String titleText) {
        title.setText(titleText);
        ThemeManager.getInstance().inflateLayout(layoutRes, content, true);
        // Inflating with attach set to true appends the layout to the frame, so its last child is
        // the view just added; for an empty frame that is the first child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Adds a one-line entry to a menu panel.
     */
    protected void addMenuEntry(LinearLayout menu, int textRes, View.OnClickListener listener) {
        addMenuEntryWithText(menu, getString(textRes), listener);
    }

    protected void addMenuEntryWithText(LinearLayout menu, String text, View.OnClickListener listener) {
        // Inflated without attaching so the menu's layout params apply, then added by hand. The
        // layout's root must be a TextView for the cast.
        TextView entry = (TextView) ThemeManager.getInstance().inflateLayout(R.layout.part_menu_entry, menu, false);
        entry.setText(text);
        entry.setOnClickListener(listener);
        menu.addView(entry);
    }

    /**
     * Adds an entry with a title and a smaller description below it.
     */
    protected void addMenuTwoLineItem(LinearLayout menu, String title, String description, View.OnClickListener listener) {
        // Same pattern as a single entry; the whole row takes the click.
        View entry = ThemeManager.getInstance().inflateLayout(R.layout.part_menu_two_line_entry, menu, false);
        ((TextView) entry.findViewById(R.id.TextView_Title)).setText(title);
        ((TextView) entry.findViewById(R.id.TextView_Description)).setText(description);
        entry.setOnClickListener(listener);
        menu.addView(entry);
    }

    /**
     * Adds an icon button to the title bar.
     */
    protected void addActionBarButton(int drawableRes, View.OnClickListener listener) {
        // The icon goes into the button row found in onCreate.
        ThemeManager.addIconToLayout(actionBarButtons, drawableRes, listener);
    }

    /**
     * Called by subclasses when the entry they show changed; nothing to do here.
     */
    protected void onEntryChanged(Entry entry) {
    }
}
