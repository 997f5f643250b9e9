/*
 * Widget listing event types. A click records an event of that type for the profile at the current
 * time. Recording saves the entry, unchecks the type in EventNotifier and tells every EventWidget
 * instance to reload its list. For types of level 1 it then opens a dialog to enter an amount for
 * the new entry. Unlicensed clicks open the upgrade screen instead.
 */
package fensano.application.nursing.widget.event;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.activity.EventNotifier;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;

import app.license.Feature;
import app.license.LicenseManager;

import app.widget.BaseWidget2;
import app.widget.IntentActions;

import ui.UiAction;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.dialogs.EventAmountDialog;
import fensano.application.nursing.billing.activities.UpgradeEventActivity;

import java.util.Date;

public class EventWidget extends BaseWidget2 {
	private final EventNotifier eventTimestamps=EventNotifier.getInstance();
	
	@Override
	protected boolean isOwnAction(IntentActions action) {
		return action.isAction("EventClicked");
	}

	/**
	 * Also called from HandleEventActions, so this does not depend on a widget instance.
	 */
	public static void addEventAndRefreshWidget(long profileId, long eventTypeId) {
		CommentEventTable commentEventRepository=CommentEventTable.getInstance();
		Date start=new Date();
		// Id -1 and amount 0.0 make a fresh entry; the amount is filled in later by the dialog for
		// level-1 types.
		EventEntry entry=new EventEntry(-1,profileId,start,eventTypeId,0.0);
		// The returned id is the one the amount dialog edits.
		long id=commentEventRepository.saveEntry(entry,true);
		EventNotifier.getInstance().uncheckEventType(commentEventRepository.getEventTypeById(eventTypeId),start);
		
		// Notify the event widgets that the data has been updated.
		final Context context=MyApplication.getAppContext();
		final AppWidgetManager gm=AppWidgetManager.getInstance(context);
		// Only ids of EventWidget itself are refreshed, and only the list view, through the
		// remote-views data-changed callback.
		final int[] appWidgetIds=gm.getAppWidgetIds(new ComponentName(context,EventWidget.class));
		gm.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.Widget_ButtonListView);
		// Types of other levels stop here with the entry already saved and no dialog.
		if(commentEventRepository.getEventTypeById(eventTypeId).getLevel()!=1)
			return;
		EventAmountDialog.launch(MyApplication.getAppContext(),UiAction.AddEvent,id);
	}

	@Override
	protected synchronized boolean handleAction(IntentActions action,Intent intent) {
		if(action.isAction("EventClicked")) {
			if(!LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Event)) {
				UpgradeEventActivity.launch(MyApplication.getAppContext());
			}
			else {
				long eventTypeId=intent.getLongExtra("Id",-1);
				// A missing Id extra yields -1, so nothing is recorded and only the base runs.
				if(eventTypeId<0)
					return super.handleAction(action, intent);
				addEventAndRefreshWidget(action.getProfileId(),eventTypeId);
			}
		}
		else if(action.isAction("AddEvent"))
			addEventAndRefreshWidget(action.getProfileId(),action.getExtraId());
		// Handled clicks still reach the base handler afterwards.
		return super.handleAction(action,intent);
	}
}
