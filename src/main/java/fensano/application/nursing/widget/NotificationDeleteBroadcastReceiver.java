/*
 * Handles a broadcast that names an entry category and a profile, and marks the notification for
 * that category, profile and running state as shown. Intents missing either extra are ignored. The
 * shown-flag is written only once per state, and each write is followed by a widget refresher log
 * entry.
 */
package fensano.application.nursing.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings;

import app.tracking.DataHub;

import app.refresh.WidgetRefresher;

import app.entry.EntryCategory;

import app.data.SessionEntry;

public class NotificationDeleteBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing MainType extra falls back to Undefined's ordinal, so such intents return just
		// below.
		EntryCategory mainType=EntryCategory.fromCode(intent.getIntExtra("MainType",EntryCategory.Undefined.ordinal()));
		long profileId=intent.getLongExtra("ProfileId",-1);
		
		if(mainType==EntryCategory.Undefined)
			return;
		if(profileId==-1)
			return;
		
		SessionEntry lastEntry=DataHub.getInstance().getHandler(mainType).getEntry(profileId);
		// Whether a session entry exists picks the notification state, so a running and an idle
		// notification are tracked apart under separate keys.
		boolean running=(lastEntry!=null);
		if(AppSettings.getInstance().isNotificationShown(mainType, running,profileId))
			return;
			
		AppSettings.getInstance().markNotificationShown(mainType, running,profileId);
		String key=AppSettings.getInstance().notificationKey(mainType, running, profileId);
		AppSettings.getInstance().setInt(key,2);
		WidgetRefresher.getInstance().log("NotificationDeleteBroadcastReceiver");
	}

}
