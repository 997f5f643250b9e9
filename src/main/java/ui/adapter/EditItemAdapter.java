/*
 * Lists the food database's visible feeding items, each row with a delete button and a visibility
 * toggle. Each button stores its row position in a view tag, and its click handler reads the tag
 * back to find the item. The handler changes the database and then reloads the whole list, which
 * refreshes the rows through notifyDataSetChanged.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;

import app.data.tracking.FoodDatabase;
import app.data.tracking.RepositoryBase;

import app.entry.FeedingItem;

import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;

public class EditItemAdapter extends BaseAdapter {

	/**
	 * Replaced with a new list on every reload; click handlers index into whatever list is
	 * current.
	 */
	private List<FeedingItem> items = new ArrayList<FeedingItem>();
	/**
	 * Activity used as the owner of the error dialog.
	 */
	private BaseActivity listener;
	
	public EditItemAdapter (BaseActivity listener)
	{
		this.listener = listener;
		reload();
	}
	
	public void reload(){
		items = FoodDatabase.getInstance().getVisibleItems();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return items.get(arg0).getItemId();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) 
	{
		if(convertView == null)
			convertView = ThemeManager.getInstance().inflateLayout(R.layout.listitem_edit_item, parent, false);
		
		ImageView deleteButton = (ImageView)convertView.findViewById(R.id.DeleteButton);
		// Set on every bind because convertView is reused for other positions; the click handler
		// reads the tag at click time.
		deleteButton.setTag(R.id.Key, position);
		BackgroundDrawables.setImageBackground(deleteButton, R.attr.icon_action_discard, true);
		
		deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
				int position = (Integer)v.getTag(R.id.Key); 
				FeedingItem item = items.get(position);
				
				String summary = FoodDatabase.getInstance().getFeedingSummary(item.getItemId());
				
				// An item used by feedings is kept and only an explanation is shown; an unused
				// one is deleted.
				if(summary.isEmpty() == false)
				{
					String message = parent.getResources().getString(R.string.label_error_delete_item);
					message = message.replace("{ItemName}", item.getName());
					message += summary;
					
					CustomAlertDialog.showErrorText(listener, message);
				}
				else
					FoodDatabase.getInstance().deleteItem(item.getItemId());
				
				// Reloads after either branch, so a deleted item disappears at once.
				reload();
			}
		});
		
		FeedingItem item = items.get(position);
		ImageView visibilityButton = (ImageView)convertView.findViewById(R.id.VisibilityButton);
		visibilityButton.setTag(R.id.Key, position);
		
		// Categories other than VISIBLE or HIDDEN hide the toggle button.
		if(item.getCategory() == RepositoryBase.VISIBLE)
			BackgroundDrawables.setImageBackground(visibilityButton, R.attr.icon_visible, true);
		else if(item.getCategory() == RepositoryBase.HIDDEN)
			BackgroundDrawables.setImageBackground(visibilityButton, R.attr.icon_invisible, true);
		else
			visibilityButton.setVisibility(View.GONE);
		
		visibilityButton.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View view) {
				int position = (Integer)view.getTag(R.id.Key);
				FeedingItem item = items.get(position);
				
				// VISIBLE becomes HIDDEN; any other category becomes VISIBLE.
				if(item.getCategory() == RepositoryBase.VISIBLE)
					FoodDatabase.getInstance().saveItem(item.getItemId(), item.getName(), RepositoryBase.HIDDEN);
				else
					FoodDatabase.getInstance().saveItem(item.getItemId(), item.getName(), RepositoryBase.VISIBLE);
				
				reload();
			}
		});
		
		TextView label = (TextView) convertView.findViewById(R.id.LabelView);
		label.setText(items.get(position).getName());
		return convertView;
	}

}
