/*
 * Batches notification posts on a background daemon thread. queueNotification stores the newest
 * Notification per id, and every 500 ms the loop posts whatever is pending. Posting happens only
 * while the screen is on, so updates queued with the screen off wait until it turns on.
 * cancelNotification removes the pending entry as well as cancelling the posted notification.
 */
package app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.format.SyncLogger;
import app.format.WidgetUtils;

import fensano.application.nursing.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class NotificationUpdater extends Thread {
	private final int UPDATE_INTERVAL_MS = 500;

	private final NotificationManager notificationManager;
	private final Context appContext = MyApplication.getAppContext();
	private final Map<Integer, Notification> pendingNotifications = new HashMap<>();
	
	private Object pendingLock = new Object();
	
	
	public NotificationUpdater() {
		Context context = MyApplication.getAppContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The thread starts here and loops while its application lives (until the process ends).
		// Interrupts are printed and ignored. As a daemon it does not keep the process alive.
		setDaemon(true);
		start();
	}
	
	public synchronized void cancelNotification(int id) {
		synchronized (pendingLock) {
			if(pendingNotifications.containsKey(id)) {
				pendingNotifications.remove(id);
			}
		}
		notificationManager.cancel(id);
	}
	
	public void queueNotification(int id, Notification notification) {
		synchronized (pendingLock) {
			pendingNotifications.put(id, notification);
		}
	}
	
	@Override
	public void run() {
		// The loop ends once the application context differs from the one captured at
		// construction.
		while(appContext == MyApplication.getAppContext()) {
			try {
				if(WidgetUtils.isScreenOn()) {
					Map<Integer, Notification> copy;
					synchronized (pendingLock) {
						// Copying and clearing under the lock lets posting run outside it, so
						// queueNotification callers never wait on the notification manager.
						copy = new HashMap<>(pendingNotifications);
						pendingNotifications.clear();
					}
					
					for(Integer id: copy.keySet()) {
						notificationManager.notify(id, copy.get(id));
						SyncLogger.logChannel(this, "Updating notification with id " + id);
					}
				}
				
				Thread.sleep(UPDATE_INTERVAL_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
