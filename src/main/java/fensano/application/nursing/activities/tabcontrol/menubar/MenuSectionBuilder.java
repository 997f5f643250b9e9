/*
 * Produces the ordered list of session types for the menu from per-type visibility settings, and
 * maps each type to its white menu icon. getSections rebuilds the list on every call.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;

import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class MenuSectionBuilder {
	/**
	 * Reused by every build, so a list that callers keep is cleared and refilled by later calls.
	 */
	private final List<SessionType> sections = new ArrayList<>();

	public MenuSectionBuilder() {
	}

	public List<SessionType> getSections() {
		this.buildSections();
		return sections;
	}

	public int iconFor(SessionType type) {
		switch (type) {
			case Nursing:
				return R.drawable.menu_nursing_white;
			case Pumping:
				return R.drawable.menu_pumping_white;
			case Sleeping:
				return R.drawable.menu_sleeping_white;
			case Event:
				return R.drawable.menu_event_white;
			case Measurement:
				return R.drawable.menu_measurement_white;
			case Temperature:
				return R.drawable.menu_temperature_white;
			case All:
				return R.drawable.menu_all_white;
		}
		// Fallback for any type not covered by the switch.
		return R.drawable.menu_nursing_white;
	}


	/**
	 * The order is fixed. Only Nursing, Pumping, Sleeping and Event count toward adding All; for
	 * example, Nursing plus Temperature gives [Nursing, Temperature], while Nursing plus Sleeping
	 * gives [Nursing, Sleeping, All].
	 */
	public void buildSections() {
		sections.clear();
		int nSections = 0;

		if(AppSettings.getInstance().getBoolean("ShowNursing")) {
			sections.add(SessionType.Nursing);
			nSections++;
		}
		if(AppSettings.getInstance().getBoolean("ShowPumping")) {
			sections.add(SessionType.Pumping);
			nSections++;
		}
		if(AppSettings.getInstance().getBoolean("ShowSleeping")) {
			sections.add(SessionType.Sleeping);
			nSections++;
		}
		if(AppSettings.getInstance().getBoolean("ShowEvent")) {
			sections.add(SessionType.Event);
			nSections++;
		}
		if(AppSettings.getInstance().getBoolean("ShowMeasurement")) {
			sections.add(SessionType.Measurement);
		}
		if(AppSettings.getInstance().getBoolean("ShowTemperature")) {
			sections.add(SessionType.Temperature);
		}
		if(nSections > 1) { // There is a choice
			sections.add(SessionType.All);
		}
	}
}
