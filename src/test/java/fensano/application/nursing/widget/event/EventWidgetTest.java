/*
 * Drives the event home-screen widget from start to end under Robolectric. It creates the widget
 * through the shadow AppWidgetManager and gets the row factory straight from EventWidgetService.
 * It then inflates the first row into the host's ListView and taps it twice. The first tap must
 * stop at the upgrade screen. After that screen is closed, the second tap records an event, and
 * the reloaded row shows the day's count. The two static helpers do what a real widget host would
 * do: they mark factory rows as collection children and route a list click to the list's template.
 */
package fensano.application.nursing.widget.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.billing.activities.UpgradeEventActivity;
import app.license.Store;
import app.widget.WidgetHostShadow;

@Config(shadows = WidgetHostShadow.class)
public class EventWidgetTest extends AppTest {

    /** As the host's list adapter marks each row it gets from the factory. */
    static android.widget.RemoteViews collectionChild(android.widget.RemoteViews rv) {
        // Must be set before apply, so that the row's fill-in click intent is handled as a
        // collection item's click rather than as a standalone view click.
        rv.addFlags(2); // RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD
        return rv;
    }

    /** The host's list shows the row (in its frame) and a tap on it goes to the list's template. */
    static void tap(ListView list, View row) {
        // A one-row adapter that always returns the given view, so position 0 is exactly the row
        // under test.
        list.setAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View v, android.view.ViewGroup p) { return row; }
        });
        // Without measure and layout the ListView creates no children, and getChildAt(0) below
        // would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs whatever the click posted, such as the activity start behind the pending intent,
        // before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEventTypesWithTodaysCountsAndATapAddsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        acceptEula();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget calls the provider's update for the new id; idling lets the posted work
        // apply the layout that getViewFor returns.
        int id = host.createWidget(EventWidget.class, R.layout.widget_event);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = host.getViewFor(id).findViewById(R.id.Widget_ButtonListView);

        // The factory is built from the service directly instead of through the host, so the test
        // controls when onDataSetChanged runs.
        RemoteViewsFactory rows = Robolectric.buildService(EventWidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, EventWidgetService.class));
        rows.onCreate();
        rows.onDataSetChanged();
        // One row for each event type of the current profile.
        assertEquals(3, rows.getCount());
        FrameLayout row = new FrameLayout(app);
        // The row is applied with the list as parent and kept in a frame, which tap hands to the
        // adapter; its Button0 text is the label before any event exists.
        row.addView(collectionChild(rows.getViewAt(0)).apply(app, list));
        String name = ((TextView) row.findViewById(R.id.Button0)).getText().toString();

        // the row's tap (the list's click template with the row's fill-in), behind the Event gate
        tap(list, row);
        // The first tap does not record anything and only opens the upgrade activity.
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeEventActivity.class.getName(), upgrade.getComponent().getClassName());
        // Closing the upgrade screen is what lets the second tap through; the two taps must stay
        // in this order.
        Store.start(upgrade).findViewById(R.id.Button_Upgrade_Close).performClick();
        tap(list, row);
        // settle lets the background save finish, and onDataSetChanged then reloads the counts
        // that getViewAt reads.
        settle();
        rows.onDataSetChanged();
        // The stale row is removed so that findViewById reads the freshly applied one.
        row.removeAllViews();
        row.addView(collectionChild(rows.getViewAt(0)).apply(app, list));
        // One tap adds exactly one event, so the label gains a second line with a count of 1.
        assertEquals(name + "\n(1 today)", ((TextView) row.findViewById(R.id.Button0)).getText().toString());
    }
}
