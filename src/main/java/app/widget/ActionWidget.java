/*
 * Maps four configurable broadcast action names for one data category onto that category's
 * tracking handler from DataHub. There are two start actions, each with its own start value and
 * license gate, plus a stop and a pause action, and each one applies to the profile id carried in
 * the incoming action. Unmatched actions fall through to the profile toggle and app-opening
 * handling of BaseWidget2. Subclasses decide what happens when a gated start is refused.
 */
package app.widget;

import android.content.Intent;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.license.Feature;
import app.license.LicenseManager;
import app.tracking.DataHub;

import java.util.Date;

public abstract class ActionWidget extends BaseWidget2 {
	private final EntryCategory dataModel;
	/**
	 * These names are compared against only the name part of each incoming IntentActions. The
	 * profile id used for the handler call comes from the encoded suffix.
	 */
	private final String firstStartAction, secondStartAction, stopAction, pauseAction;
	private final EntryType firstStartValue;
	private final EntryType secondStartValue;

	private final Feature startCondition;
	private final Feature stopCondition;


	public ActionWidget(EntryCategory dataModel, String firstStartAction, EntryType firstStartValue, Feature startCondition,
						String secondStartAction, EntryType secondStartValue, Feature stopCondition,
						String stopAction, String pauseAction) {
		this.dataModel = dataModel;
		this.firstStartAction = firstStartAction;
		this.firstStartValue = firstStartValue;
		this.startCondition = startCondition;
		this.secondStartAction = secondStartAction;
		this.secondStartValue = secondStartValue;
		this.stopCondition = stopCondition;
		this.stopAction = stopAction;
		this.pauseAction = pauseAction;
	}

	/**
	 * Both starts are gated by their license feature (startCondition for the first, stopCondition
	 * for the second), where null means ungated. When blocked, onProfileInactive runs instead.
	 * Stop and pause are never gated. A matched action always returns true, and anything else
	 * falls back to toggling the profile or opening the app.
	 */
	@Override
	protected synchronized boolean handleAction(IntentActions action, Intent intent) {
		if (action.isAction(firstStartAction)) {
			if (startCondition == null || LicenseManager.getInstance().isEnabledForFeatureGroup(startCondition)) {
				// The start time is the moment the broadcast is handled, taken from a new Date.
				DataHub.getInstance().getHandler(dataModel).start(new Date(), firstStartValue, action.getProfileId());
			} else {
				onProfileInactive();
			}

			return true;
		}
		if (action.isAction(secondStartAction)) {
			if (stopCondition == null || LicenseManager.getInstance().isEnabledForFeatureGroup(stopCondition)) {
				DataHub.getInstance().getHandler(dataModel).start(new Date(), secondStartValue, action.getProfileId());
			} else {
				onProfileInactive();
			}

			return true;
		}
		if (action.isAction(stopAction)) {
			DataHub.getInstance().getHandler(dataModel).stop(action.getProfileId());
			return true;
		}
		if (action.isAction(pauseAction)) {
			DataHub.getInstance().getHandler(dataModel).pause(action.getProfileId());
			return true;
		}

		// Actions that match none of the four names reach the base handling, which returns false
		// for names it does not know.
		return super.handleAction(action, intent);
	}

	@Override
	protected boolean isOwnAction(IntentActions action) {
		// Listing ToggleProfile here makes the EULA check in dispatchAction cover profile
		// switching as well as the four configured actions.
		return action.isAction(firstStartAction) || action.isAction(secondStartAction) || action.isAction(stopAction)
				|| action.isAction(pauseAction) || action.isAction("ToggleProfile");
	}

	protected abstract void onProfileInactive();
}
