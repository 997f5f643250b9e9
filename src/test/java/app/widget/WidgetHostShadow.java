/*
 * Lets widget updates addressed to a provider reach the widgets Robolectric records, in tests that
 * register this shadow.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's AppWidgetManager shadow leaves out updateAppWidget(ComponentName, RemoteViews);
 * as on a device, it updates every widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The ids of every widget bound to the provider are passed to the array overload, which
        // the base shadow implements.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
