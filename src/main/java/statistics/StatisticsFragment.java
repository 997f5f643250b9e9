/*
 * Builds the overview list from the session type that is current when the view is created. The All
 * type gets a SummationAdapter over every kind; any other type gets a DayAdapter for its single
 * category. categoryOf maps session types to entry categories, and getItems reuses it to tell the
 * base list which categories the page shows. The adapter's listeners follow the base fragment's
 * tracking, so they are attached only while tracking runs.
 */
package statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dayview.DayAdapter;
import app.dayview.SummationAdapter;
import app.entry.EntryCategory;
import app.res2.ViewMode;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;

import ui3.BaseListFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Overview page: one card per day with the counts and totals of the section's kind, or of every
 * kind in the All section.
 */
public class StatisticsFragment extends BaseListFragment {

	private DayAdapter adapter = null;

	/**
	 * Nursing maps to Food; All and any type without a case give Undefined.
	 */
	private static EntryCategory categoryOf(SessionType sessionType) {
		switch (sessionType) {
			case Nursing:
				return EntryCategory.Food;
			case Sleeping:
				return EntryCategory.Sleeping;
			case Pumping:
				return EntryCategory.Pumping;
			case Event:
				return EntryCategory.Event;
			case Temperature:
				return EntryCategory.Temperature;
			default:
				return EntryCategory.Undefined;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_statistics, null);
		SessionType sessionType = SessionManager.getInstance().getSessionType();
		adapter = sessionType == SessionType.All ? new SummationAdapter(this) : new DayAdapter(this, sessionType, categoryOf(sessionType));
		RecyclerView list = (RecyclerView) rootView.findViewById(R.id.DayList);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.setAdapter(adapter);
		return rootView;
	}

	@Override
	public List<EntryCategory> getItems() {
		EntryCategory category = categoryOf(SessionManager.getInstance().getSessionType());
		// Undefined stands for the All section, so every category is listed; otherwise the list
		// holds only the section's own category.
		if (category == EntryCategory.Undefined) {
			return Arrays.asList(EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Temperature);
		}
		return Arrays.asList(category);
	}

	@Override
	public ViewMode getPageType() {
		return ViewMode.Overview;
	}

	@Override
	protected void startTracking() {
		super.startTracking();
		// Needs the adapter that onCreateView set; stopTracking undoes these steps in reverse
		// order.
		adapter.registerListeners();
	}

	@Override
	protected void stopTracking() {
		adapter.unregisterListeners();
		super.stopTracking();
	}
}
