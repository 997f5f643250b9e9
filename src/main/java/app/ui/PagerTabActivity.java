/*
 * Base activity for full-screen tabbed pages. Subclasses fill tabs and call initViews, which
 * themes the layout and builds one button per tab when there are at least two. It also wires the
 * ViewPager so that swiping and tapping keep the highlighted button in step with the page.
 * setupPager initialises every tab with the given id before the adapter asks for fragments.
 * Activity results are forwarded to every tab's fragment, the activity registers with
 * ActivityStack for its lifetime, and canClose lets subclasses veto the close button.
 */
package app.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.icon.ThemeManager;
import app.activity.ActivityStack;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.TabControlViewPager;

import java.util.List;

import ui.LanguageManager;

public class PagerTabActivity extends FragmentActivity {

    protected TabControlViewPager pager;
    protected FragmentStatePagerAdapter adapter;
    /**
     * Null until a subclass sets it. initViews and setupPager dereference it, so it must be filled
     * before initViews runs; onActivityResult checks for null.
     */
    protected List<ListItem> tabs = null;

    /**
     * The click only changes the page. The highlight then follows through the page-change listener
     * that initViews installs.
     */
    private View createTabButton(final String text, ViewGroup parent, final int position) {
        View button = ThemeManager.getInstance().inflateLayout(R.layout.page_tabs_menubutton, parent, false);
        button.setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        button.findViewById(R.id.TextView).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        button.findViewById(R.id.HighlightLine).setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pager.setCurrentItem(position);
            }
        });
        TextView textView = (TextView) button.findViewById(R.id.TextView);
        textView.setText(text);
        return button;
    }

    /**
     * Assumes the child at index i is the button for page i. This holds because initViews clears
     * the layout and then adds buttons in tabs order.
     */
    private void highlightTab(int position) {
        LinearLayout buttons = (LinearLayout) findViewById(R.id.ButtonsLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            View current = button.findViewById(R.id.HighlightLine);
            current.setVisibility((position == i) ? View.VISIBLE : View.GONE);
            TextView view = (TextView) button.findViewById(R.id.TextView);
            view.setTextColor((position == i)?
                    getResources().getColor(R.color.TextColor_Primary_Dark) :
                    getResources().getColor(R.color.Color_Secondary));
        }
    }
    /**
     * Must run after setContentView, since every view here is looked up by id. pager is assigned
     * here and is null before this call.
     */
    protected void initViews(int initialPage, final long id) {
        findViewById(R.id.ViewLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        findViewById(R.id.OuterLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
        ThemeColors.getInstance().applyStatusBar(this, false);
        findViewById(R.id.Button_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClose())
                    finish();
            }
        });
        // With a single tab no button row is built.
        if (tabs.size() > 1) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ButtonsLayout);
            // Cleared first so a second initViews call does not duplicate buttons and break the
            // index-to-page match that highlightTab relies on.
            layout.removeAllViews();
            layout.setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
            for (int i = 0; i < tabs.size(); i++) {
                layout.addView(createTabButton(tabs.get(i).getTitle(), layout, i));
            }
        }
        pager = (TabControlViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentPage) {
                highlightTab(currentPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Called last because setupPager uses the pager assigned just above.
        setupPager(initialPage, id);
    }

    /**
     * Hook for subclasses: returning false keeps the close button from finishing the activity.
     */
    protected boolean canClose() {
        return true;
    }

    /**
     * Every tab's init(id) runs before the adapter is created, so each fragment is prepared before
     * the pager first requests it.
     */
    protected void setupPager(int initialPage, long id) {
        for (ListItem f : tabs) {
            f.init(id);
        }
        // FragmentStatePagerAdapter can destroy off-screen fragments and call getItem again later.
        // Each call returns whatever the tab's getFragment gives at that moment.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return tabs.get(i).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        };
        pager.setAdapter(adapter);
        // A negative initialPage leaves the pager on its default page, and no button is
        // highlighted until the page changes. Otherwise the highlight is set directly as well as
        // through the listener.
        if (initialPage >= 0) {
            pager.setCurrentItem(initialPage);
            highlightTab(initialPage);
        }
        pager.invalidate();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabs != null) {
            for (ListItem f : tabs) {
                f.getFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the activity's views are created with it.
        ThemeManager.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);
        LanguageManager.applyStoredLanguage(getResources());
        ActionBar bar = getActionBar();
        if (bar != null)
            bar.hide();
        // Paired with the unregister in onDestroy.
        ActivityStack.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().unregister(this);
        super.onDestroy();
    }
}
