/*
 * Lists one row per cached temperature day and draws that day's readings in a TemperatureDayView.
 * The adapter keeps no copy of the data: every count, item and row reads the temperature
 * DiaryCache anew, so a refresh needs only a notifyDataSetChanged after the cache changes. While
 * tracking runs, the page listens to DiaryDataManager and asks the temperature manager to refresh.
 * It redraws when a load for temperature, or for every category, is reported.
 */
package temperature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.diary.DiaryCache;
import app.diary.DiaryDataListener;
import app.diary.DiaryDataManager;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.format.DateHelper;
import app.res2.ViewMode;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.temperature.view.TemperatureDayView;

import ui3.BaseListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Temperature graph page: for each day with readings, newest first, the day's graph with its
 * threshold bands (TemperatureDayView). Days come from the diary cache as they are loaded.
 */
public class TemperatureGraphFragment extends BaseListFragment implements DiaryDataListener {

	private final DayGraphAdapter adapter = new DayGraphAdapter();

	/**
	 * Looked up on every call rather than kept, so the adapter works on the manager's current
	 * cache.
	 */
	private static DiaryCache cache() {
		return DiaryDataManager.getInstance().getManager(EntryCategory.Temperature).getCache();
	}

	private class DayGraphAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cache().getDates().size();
		}

		@Override
		public Object getItem(int position) {
			return cache().getDates().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view each time: a day view's value range only ever widens
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_temperature_day, parent, false);
			Date date = (Date) getItem(position);
			((TextView) row.findViewById(R.id.Date)).setText(DateHelper.getInstance().formatDate(date));
			// Each CompositeEntry holds several entries; the day view gets them as one flat list.
			List<Entry> entries = new ArrayList<Entry>();
			for (CompositeEntry composite : cache().getDayEntries(date)) {
				entries.addAll(composite.getEntries());
			}
			((TemperatureDayView) row.findViewById(R.id.TemperatureDayView)).setEntries(entries);
			return row;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_temperature_graph, null);
		((ListView) rootView.findViewById(R.id.TemperatureList)).setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onDataLoaded(EntryCategory entryType, List<Date> dates) {
		// A null type is handled like a temperature load.
		if (entryType == null || entryType == EntryCategory.Temperature) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public List<EntryCategory> getItems() {
		return Arrays.asList(EntryCategory.Temperature);
	}

	@Override
	public ViewMode getPageType() {
		return ViewMode.DayGraphView;
	}

	@Override
	protected void startTracking() {
		super.startTracking();
		// The listener is added before the refresh, so a load that the refresh completes is
		// reported here. The final notify shows days already in the cache at once.
		DiaryDataManager.getInstance().addListener(this);
		DiaryDataManager.getInstance().getManager(EntryCategory.Temperature).refresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void stopTracking() {
		// Removed before the base class stops tracking, the reverse of startTracking.
		DiaryDataManager.getInstance().removeListener(this);
		super.stopTracking();
	}
}
