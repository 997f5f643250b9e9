/*
 * Keeps the visibility of event types, their alarm notifications and the event home-screen widget
 * in step. Both public methods write the visibility flag in CommentEventTable. refreshEventWidget
 * then asks every placed EventWidget to reload its button list, and uncheckEventType dismisses the
 * notifications of the type's alarms.
 */
package app.activity;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.alarm.AlarmScheduler;
import app.data.tracking.CommentEventTable;
import app.entry.EventType2;
import app.entry.TrackingEntry;
import app.format.SyncLogger;
import app.notification.NotificationIds;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.widget.event.EventWidget;

import java.util.Date;

public class EventNotifier {

    private static EventNotifier instance;

    private EventNotifier() {
    }

    public static synchronized EventNotifier getInstance() {

        if (instance == null) {
            instance = new EventNotifier();
        }

        return instance;
    }

    private void cancelNotifications(EventType2 type) {

        // Each alarm that AlarmScheduler holds for this type id maps to one notification id
        // through NotificationIds, and that notification is cancelled; a type without alarms
        // cancels nothing.
        for (TrackingEntry alarm : AlarmScheduler.getInstance().alarmsForEvent(type.getId())) {
            String ns = Context.NOTIFICATION_SERVICE;
            Context context = MyApplication.getAppContext();
            int notification = NotificationIds.forAlarm(alarm);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
            mNotificationManager.cancel(notification);

        }
    }


    public void refreshEventWidget(long eventId) {

        EventType2 type = CommentEventTable.getInstance().getEventTypeById(eventId);
        // An id with no matching type leaves both the table and the widgets untouched.
        if (type == null) return;

        CommentEventTable.getInstance().setVisible(eventId, true);
        Context context = MyApplication.getAppContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, EventWidget.class);

        int[] ids = manager.getAppWidgetIds(name);

        // Skipped when no widget of this provider is placed; the notify makes each placed widget
        // query its list view data again.
        if (ids.length > 0)
            manager.notifyAppWidgetViewDataChanged(ids, R.id.Widget_ButtonListView);

    }


    public void uncheckEventType(EventType2 type, Date date) {

        SyncLogger.logWithClass(this, "setEventTypeChecked: " + type.getName());
        type.setHidden(false);
        CommentEventTable.getInstance().setVisible(type.getId(), false);
        cancelNotifications(type);
    }
}
