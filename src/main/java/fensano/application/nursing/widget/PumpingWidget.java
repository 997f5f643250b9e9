/*
 * Widget for pumping that turns left, right and both start actions into a pumping session, license
 * permitting. Stop actions open an amount dialog instead of stopping anything directly. The static
 * handler returns true for all six pumping actions and false otherwise, so the instance handler
 * can fall back to BaseWidget2.
 */
package fensano.application.nursing.widget;

import android.content.Intent;

import app.billing.ui.UpgradeBaseActivity;

import app.license.Feature;
import app.license.LicenseManager;

import app.tracking.DataHub;

import app.widget.BaseWidget2;
import app.widget.IntentActions;

import app.entry.EntryType;
import app.entry.EntryCategory;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.activities.dialogs.PumpingAmountDialog;

import java.util.Date;

public class PumpingWidget extends BaseWidget2 {
	public static boolean handlePumpingAction(IntentActions action,Intent intent) {
		long profileId=action.getProfileId();
		// entryType stays null while no start action matched, which sends control on to the stop
		// checks.
		EntryType entryType=null;
		if(action.isAction("StartPumpingLeft"))
			entryType=EntryType.Pumping_Left;
		else if(action.isAction("StartPumpingRight"))
			entryType=EntryType.Pumping_Right;
		else if(action.isAction("StartPumpingBoth"))
			entryType=EntryType.Pumping_Both;
		if(entryType!=null) {
			// Without the Pumping feature the upgrade screen opens for Pumping_Both whichever side
			// was pressed, and the action still counts as handled.
			if(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Pumping)) {
				DataHub.getInstance().getHandler(EntryCategory.Pumping).start(new Date(),entryType,profileId);
			}
			else
				UpgradeBaseActivity.startUpgrade(MyApplication.getAppContext(), EntryType.Pumping_Both);
			return true;
		}
		// entryType is still null here, because a matched start has already returned.
		if(action.isAction("StopPumpingLeft"))
			entryType=EntryType.Pumping_Left;
		else if(action.isAction("StopPumpingRight"))
			entryType=EntryType.Pumping_Right;
		else if(action.isAction("StopPumpingBoth"))
			entryType=EntryType.Pumping_Both;
		if(entryType!=null) {
			// The stop is left to the amount dialog, which receives the side and profile.
			PumpingAmountDialog.launch(MyApplication.getAppContext(),entryType,profileId);
			return true;
		}
		// False tells the caller the action was not a pumping action.
		return false;
	}

	@Override
	protected synchronized boolean handleAction(IntentActions action, Intent intent) {
		// Pumping actions never reach BaseWidget2; all other actions do.
		if(handlePumpingAction(action,intent))
			return true;
		else
			return super.handleAction(action, intent);
	}

	@Override
	protected boolean isOwnAction(IntentActions action) {
		return action.isAction("StartPumpingLeft")||action.isAction("StartPumpingRight")||action.isAction("StartPumpingBoth")||
				action.isAction("StopPumpingLeft")||action.isAction("StopPumpingRight")||action.isAction("StopPumpingBoth");
	}
}
