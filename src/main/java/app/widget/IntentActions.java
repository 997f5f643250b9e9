/*
 * Packs an action name, a profile id and an extra id into one intent action string, and parses
 * such a string back into its three parts.
 */
package app.widget;

import android.content.Intent;

public class IntentActions {
	public static String SEPARATOR = "=";

	private String name = null;
	private long profileId = -1;
	private long extraId = -1;


	public IntentActions(String actionName) {
		if(actionName == null) {
			name = "";
			profileId = -1;
			extraId = -1;

		} else {
			// A name without the separator keeps both ids at -1. A name with it must carry two
			// numeric parts after the name, or parsing throws.
			if (actionName.contains(SEPARATOR)) {
				String[] splitArray = actionName.split(SEPARATOR);
				name = splitArray[0];
				profileId = Long.parseLong(splitArray[1]);
				extraId = Long.parseLong(splitArray[2]);

			} else {
				name = actionName;
			}
		}
	}

	/**
	 * Example: encode("Stop", 7, -1) gives "Stop=7=-1", which the constructor splits into name
	 * Stop, profile 7 and extra -1.
	 */
	public static String encode(String action, long profileId, long extraId) {
		return action + SEPARATOR + profileId + SEPARATOR + extraId;
	}

	public static void putProfileAction(Intent intent, String action, long profileId) {
		setActionWithIds(intent, action, profileId, -1);
	}

	public static void setActionWithIds(Intent intent, String action, long profileId, long extraId) {
		intent.setAction(encode(action, profileId, extraId));
	}


	public long getExtraId() {
		return extraId;
	}

	public long getProfileId() {
		return profileId;
	}

	/**
	 * Compares only the name, so the ids never affect matching.
	 */
	public boolean isAction(String actionToCompare) {
		return name.equals(actionToCompare);
	}

	@Override
	public String toString() {
		return name + ", profileId = " + profileId + ", extraId = " + extraId;
	}
}
