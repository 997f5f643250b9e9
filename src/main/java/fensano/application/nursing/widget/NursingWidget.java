/*
 * Food-category widget with left and right nursing buttons, plus stop and pause actions, built on
 * ActionWidget. handleAction deals with the feeding actions on its own and never passes them to
 * the base. It can also end a running sleep before a nursing start, then lets ActionWidget do the
 * start.
 */
package fensano.application.nursing.widget;

import android.content.Intent;

import app.billing.ui.UpgradeBaseActivity;

import app.data.tracking.FoodDatabase;

import app.license.LicenseManager;

import app.settings.AppSettings;

import app.tracking.DataHub;

import app.tracking.SleepingHandler;

import app.widget.ActionWidget;
import app.widget.IntentActions;

import app.entry.EntryType;
import app.entry.EntryCategory;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;

public class NursingWidget extends ActionWidget {

	public NursingWidget() {
		// The two nursing starts pass null where SleepingWidget passes a Feature for its starts.
		super(EntryCategory.Food,"StartLeftNursing",EntryType.Nursing_Left,null,"StartRightNursing",EntryType.Nursing_Right,null,"StopNursing","PauseNursing");
	}

	@Override
	protected boolean isOwnAction(IntentActions action) {
		if(super.isOwnAction(action))
			return true;
		// AddFeeding is claimed here on top of the base's own actions.
		if(action.isAction("AddFeeding"))
			return true;
		return false;
	}

	/**
	 * Does nothing on an inactive profile, where SleepingWidget opens the upgrade screen.
	 */
	@Override
	protected void onProfileInactive() {
	}
	
	@Override
	public synchronized boolean handleAction(IntentActions action, Intent intent) {
		if(action.isAction("AddFeeding")) {
			// Unlicensed users get the upgrade screen, and the action still counts as handled.
			if(!LicenseManager.getInstance().isEntryEnabled(EntryType.Feeding_Food)) {
				UpgradeBaseActivity.startUpgrade(MyApplication.getAppContext(), EntryType.Feeding_Food);
				return true;
			}
			// The setting decides between saving a default feeding at once and opening the editor;
			// the editor's last argument is false here and true for AddFeedingPause.
			if(AppSettings.getInstance().getBoolean(AppSettings.FEEDING_DEFAULT_ENTRY_KEY))
				FoodDatabase.getInstance().addDefaultEntry(action.getProfileId(),EntryType.Feeding_Food);
			else
				NewEntryActivity.start(MyApplication.getAppContext(),EntryType.Feeding_Food,action.getProfileId(),false);
			return true;
		}
		else if(action.isAction("AddFeedingPause")) {
			NewEntryActivity.start(MyApplication.getAppContext(),EntryType.Feeding_Food,action.getProfileId(),true);
			return true;
		}
		else if(AppSettings.getInstance().getBoolean("StopSleepingIfNursing")&&(action.isAction("StartLeftNursing")||action.isAction("StartRightNursing"))) {
			((SleepingHandler)DataHub.getInstance().getHandler(EntryCategory.Sleeping)).clearProfile(action.getProfileId());
		}
		return super.handleAction(action, intent);
	}
}
