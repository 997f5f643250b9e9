/*
 * Turns a reminder's entry id into a notification id: entry 0 gives -1, and entry 5 gives -6.
 */
package app.notification;

import app.entry.TrackingEntry;

/**
 * Notification ids of the reminders. They are negative, so they never meet the ids of the status
 * notifications, which WidgetUtils.buildId builds as positive numbers.
 */
public class NotificationIds {
	public static int forAlarm(TrackingEntry alarm) {
		return -1 - (int) alarm.getEntryId();
	}
}
