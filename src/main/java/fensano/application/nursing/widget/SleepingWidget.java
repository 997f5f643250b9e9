/*
 * Sleeping-category widget whose two starts, sleeping and crying, are both gated by the Sleeping
 * feature. Before either start it can stop a running food session. An inactive profile opens the
 * upgrade screen.
 */
package fensano.application.nursing.widget;

import android.content.Intent;

import app.billing.ui.UpgradeBaseActivity;

import app.license.Feature;

import app.tracking.DataHub;
import app.tracking.FoodDataHandler;

import app.settings.AppSettings;

import app.widget.ActionWidget;
import app.widget.IntentActions;

import app.entry.EntryType;
import app.entry.EntryCategory;

import fensano.application.nursing.MyApplication;

public class SleepingWidget extends ActionWidget {

	public SleepingWidget() {
		super(EntryCategory.Sleeping,"StartSleeping",EntryType.Sleeping,Feature.Sleeping,"StartCrying",EntryType.Crying,Feature.Sleeping,"StopSleepingCrying","PauseSleepingCrying");
	}

	@Override
	protected synchronized boolean handleAction(IntentActions action, Intent intent) {
		long profileId=action.getProfileId();
		// With StopNursingIfSleeping on, food is stopped before the base starts sleeping or
		// crying, so both never run at once.
		if(AppSettings.getInstance().getBoolean("StopNursingIfSleeping")&&(action.isAction("StartSleeping")||action.isAction("StartCrying")))
			((FoodDataHandler)DataHub.getInstance().getHandler(EntryCategory.Food)).stopFood(profileId);
		return super.handleAction(action, intent);
	}

	@Override
	protected void onProfileInactive() {
		UpgradeBaseActivity.startUpgrade(MyApplication.getAppContext(), EntryType.Sleeping);
	}
}
