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
	private final String startAction, stopAction, pauseAction, resumeAction;
	private final EntryType startValue;
	private final EntryType stopValue;

	private final Feature startCondition;
	private final Feature stopCondition;


	public ActionWidget(EntryCategory dataModel, String startAction, EntryType startValue, Feature startCondition,
						String stopAction, EntryType stopValue, Feature stopCondition,
						String pauseAction, String resumeAction) {
		this.dataModel = dataModel;
		this.startAction = startAction;
		this.startValue = startValue;
		this.startCondition = startCondition;
		this.stopAction = stopAction;
		this.stopValue = stopValue;
		this.stopCondition = stopCondition;
		this.pauseAction = pauseAction;
		this.resumeAction = resumeAction;
	}

	/**
	 * Start and stop are gated by their license feature, where null means ungated. When blocked,
	 * onProfileInactive runs instead. Pause and resume are never gated. A matched action always
	 * returns true, and anything else falls back to toggling the profile or opening the app.
	 */
	@Override
	protected synchronized boolean handleAction(IntentActions action, Intent intent) {
		if (action.isAction(startAction)) {
			if (startCondition == null || LicenseManager.getInstance().isEnabledForFeatureGroup(startCondition)) {
				DataHub.getInstance().getHandler(dataModel).start(new Date(), startValue, action.getProfileId());
			} else {
				onProfileInactive();
			}

			return true;
		}
		if (action.isAction(stopAction)) {
			if (stopCondition == null || LicenseManager.getInstance().isEnabledForFeatureGroup(stopCondition)) {
				DataHub.getInstance().getHandler(dataModel).start(new Date(), stopValue, action.getProfileId());
			} else {
				onProfileInactive();
			}

			return true;
		}
		if (action.isAction(pauseAction)) {
			DataHub.getInstance().getHandler(dataModel).stop(action.getProfileId());
			return true;
		}
		if (action.isAction(resumeAction)) {
			DataHub.getInstance().getHandler(dataModel).pause(action.getProfileId());
			return true;
		}

		return super.handleAction(action, intent);
	}

	@Override
	protected boolean isOwnAction(IntentActions action) {
		// Includes ToggleProfile so the EULA check also blocks profile switching from this widget.
		return action.isAction(startAction) || action.isAction(stopAction) || action.isAction(pauseAction)
				|| action.isAction(resumeAction) || action.isAction("ToggleProfile");
	}

	protected abstract void onProfileInactive();
}
