/*
 * Activity with no UI that turns a widget intent's action string into an app action and then
 * closes. Each open action first sets the intent's profile as current, then starts the app in day
 * view for the matching session type. AddEvent records an event through EventWidget. Unknown
 * actions just close.
 */
package fensano.application.nursing.widget.event;

import android.os.Bundle;

import app.tracking.DataHub;

import app.res2.ViewMode;

import app.widget.IntentActions;

import ui.DatabaseActivity;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.SessionListener;

public class HandleEventActions extends DatabaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String actionString=getIntent().getAction();
		// The profile id and extra id come out of the action string itself, not out of intent
		// extras.
		final IntentActions action=new IntentActions(actionString);
		if(action.isAction("OpenAppEvent")) {
			// The profile is set as current before launch, so the app opens on the widget's
			// profile.
			DataHub.getInstance().setCurrentProfile(DataHub.getInstance().getProfileStore().getProfile(action.getProfileId()));
			ApplicationInititalizeActivity.launch(SessionListener.SessionType.Event, ViewMode.DayView);
		} else if(action.isAction("OpenAppNursing")) {
			DataHub.getInstance().setCurrentProfile(DataHub.getInstance().getProfileStore().getProfile(action.getProfileId()));
			ApplicationInititalizeActivity.launch(SessionListener.SessionType.Nursing, ViewMode.DayView);
		} else if(action.isAction("OpenAppPumping")) {
			DataHub.getInstance().setCurrentProfile(DataHub.getInstance().getProfileStore().getProfile(action.getProfileId()));
			ApplicationInititalizeActivity.launch(SessionListener.SessionType.Pumping, ViewMode.DayView);
		} else if(action.isAction("OpenAppSleeping")) {
			DataHub.getInstance().setCurrentProfile(DataHub.getInstance().getProfileStore().getProfile(action.getProfileId()));
			ApplicationInititalizeActivity.launch(SessionListener.SessionType.Sleeping, ViewMode.DayView);
		} else if(action.isAction("AddEvent")) {
			EventWidget.addEventAndRefreshWidget(action.getProfileId(),action.getExtraId());
		}
		// Runs for every action, matched or not, so the activity never stays visible.
		finish();
	}
}
