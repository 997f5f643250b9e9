/*
 * Supplies suggestion strings for an entry type. MODE_ALL loads entry names from the food database
 * and MODE_CUSTOM loads the category's cached comments. Filtering keeps case-insensitive substring
 * matches and puts prefix matches first. getCount reports no rows, so the results reach callers
 * through ItemsListener, which also gets the full list after each reload.
 */
package ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.data.tracking.FoodDatabase;

import app.entry.Comment;
import app.entry.EntryType;

import app.format.WidgetUtils;

import app.tracker.EntryManager;

public class FilterableStringAdapter extends ArrayAdapter<String> {

	/**
	 * MODE_SELECTED has no branch in reloadItems, so allItems stays as it was, initially empty.
	 */
	public static int MODE_ALL = 0;
	public static int MODE_SELECTED = 1;
	public static int MODE_CUSTOM = 2;
	
	private List<String> allItems = new ArrayList<String>();
	/**
	 * Written by publishResults and read by getItem and getView.
	 */
	private String[] visibleItems = new String[] {};
	private Activity context;
	private ItemsListener listener;
	private final int mode;
	private EntryType profile;
	
	public FilterableStringAdapter (Activity context, EntryType profile, int mode, String emptyActionName, ItemsListener listener)
	{
		super(context, R.layout.dialog_about);
		this.context = context;
		// Assigned before reloadItems runs below, because reloadItems calls the listener.
		this.listener = listener;
		this.mode = mode;
		this.profile = profile;
		reloadItems();
	}
	
	public void setProfile (EntryType profile)
	{
		this.profile = profile;
		reloadItems();
	}
	
	public int getCount() {
		return 0;
	}
	
	public Filter getFilter() 
	{
		Filter filter = new Filter() 
		{
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				FilterResults results = new FilterResults();
				// A null constraint leaves the count at 0, so publishResults clears the visible
				// items and reports the full list.
				if (constraint != null) 
				{
					List<String> tempList=new ArrayList<String>();
					//constraint is the result from text you want to filter against.
					for (String user: allItems) 
					{
						if (user.toLowerCase().contains(constraint.toString().toLowerCase())) 
						{
							tempList.add(user);
						}
					}
					
					String constraintString = constraint.toString().toLowerCase();
					String[] sortArray = tempList.toArray(new String[] {});
					
					// matches starting with the constraint come first, then alphabetical
					java.util.Arrays.sort(sortArray, new Comparator<String> ()
					{
						@Override
						public int compare(String arg0, String arg1) 
						{
							boolean l0 = arg0.toLowerCase().startsWith(constraintString);
							boolean l1 = arg1.toLowerCase().startsWith(constraintString);
							
							if(l0 && !l1)
								return -1;
							else if(!l0 && l1)
								return 1;
							else
								return arg0.compareTo(arg1);
						}
					});
					
					results.values = sortArray;
					results.count = sortArray.length;
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) 
			{
				// An empty result clears the visible items and invalidates the data set instead of
				// just notifying a change.
				if (results != null && results.count > 0) 
				{
					visibleItems = (String[]) results.values;
					notifyDataSetChanged();
				}
				else 
				{
					visibleItems = new String[] {};
					notifyDataSetInvalidated();
				}
				
				// A non-empty constraint reports the filtered items, possibly none; an empty or
				// null one reports every item.
				if(constraint != null && constraint.length() != 0){
					listener.onItemsChanged(visibleItems);
				} else {
					listener.onItemsChanged(allItems.toArray(new String[] {}));
				}
				
			}
		};
		return filter;
	}
	
	/**
	 * MODE_ALL replaces the list with the database's result, while MODE_CUSTOM refills the current
	 * list in place. In MODE_CUSTOM profile must be non-null for the category lookup.
	 */
	public void reloadItems ()
	{
		if(mode == MODE_ALL)
			allItems = FoodDatabase.getInstance().getEntryNames(profile);
		else if(mode == MODE_CUSTOM)
		{
			List<Comment> itemList = EntryManager.getInstance().getCache(profile.getCategory()).getCache().getEntries(true);

			allItems.clear();
			for(Comment item : itemList)
				allItems.add(item.getText());
		}
		listener.onItemsChanged(allItems.toArray(new String[] {}));
	}
	
	
	public String getItem(int position) {
		// Reads the filtered array, not the ArrayAdapter's own storage.
		return visibleItems[position];
	}

	public long getItemId(int arg0) {
		// The id is simply the position.
		return arg0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new view is built on every call instead of reusing convertView: 36dp minimum height
		// and 4dp horizontal padding.
		TextView text = new TextView(context);
		text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		text.setMinHeight(WidgetUtils.dpToPx(36));
		text.setText(visibleItems[position]);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setMaxLines(1000);
		text.setPadding(WidgetUtils.dpToPx(4), 0, WidgetUtils.dpToPx(4), 0);
		return text;
	}
	
	
}
