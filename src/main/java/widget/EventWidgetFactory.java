/*
 * Supplies the rows of a home-screen widget list, each a colored button showing an event type with
 * its count and carrying the type's id for clicks. Rows come from the current profile's event
 * state: loadData replaces the items list and counts map that getCount and getViewAt then read.
 * The factory listens to DataHub between onCreate and onDestroy, so event changes for the current
 * profile and profile switches trigger reloads.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.entry.EntryCategory;
import app.entry.EventType2;
import app.entry.Picture;
import app.format.FormatUtils;
import app.tracking.DataHub;
import app.tracking.DataListener;
import app.tracking.EventDataHandler;
import app.tracking.FoodState;
import app.ui.ThemeColors;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventWidgetFactory implements RemoteViewsService.RemoteViewsFactory, DataListener
{
	private Context context = null;

	/**
	 * Stays INVALID_APPWIDGET_ID if the launching intent lacks the extra, and loadData then
	 * notifies that id.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Looked up once per factory; the cast requires the Event handler to be an EventDataHandler.
	 */
	private final EventDataHandler eventRepository = (EventDataHandler) DataHub.getInstance().getHandler(EntryCategory.Event);

	/**
	 * Both start empty so getCount returns 0 before the first load, and loadData replaces them
	 * together so positions in items match the counts shown.
	 */
	private List<EventType2> items = new ArrayList<EventType2>();
	private Map<EventType2, Integer> counts = new HashMap<EventType2, Integer>();

	public EventWidgetFactory(Context context, Intent intent)
	{
		this.context = context;

		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	private void loadData()
	{
		// The Event handler's result for the current profile is read as a FoodState, and its food
		// list and amounts replace the previous references.
		FoodState data = (FoodState) eventRepository.getResultMap(DataHub.getInstance().getCurrentProfileId());

		items = data.getFoods();
		counts = data.getFoodAmounts();

		// Tells the host that this widget's button list changed so it requests the rows again.
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.Widget_ButtonListView);
	}

	@Override
	public void onCreate()
	{
		DataHub.getInstance().addListener(this);
	}

	@Override
	public void onDataSetChanged()
	{
		loadData();
	}

	@Override
	public void onDestroy()
	{
		DataHub.getInstance().removeListener(this);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public RemoteViews getViewAt(int position)
	{
		final EventType2 item = this.items.get(position);

		Resources r = MyApplication.getAppContext().getResources();

		// hidden items use the theme's secondary color
		int buttonColor=ThemeColors.getInstance().getSecondaryColor();

		// Only types that are not hidden get the function button color.
		if (!item.isHidden())
			buttonColor = r.getColor(R.color.Color_Function_Button);

		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.listitem_widget_event);

		view.setInt(R.id.Button, "setBackgroundColor", buttonColor);

		// The label is built from the whole counts map plus the item, so the count shown matches
		// the last load.
		view.setTextViewText(R.id.Button0,
				FormatUtils.buildEventCountText(counts, item,r));

		view.setInt(R.id.Color0, "setBackgroundColor", this.items.get(position).getColor2());

		// The fill-in carries only the type id under "Id"; the host merges it into the
		// pending-intent template EventWidgetProvider sets on the same list, so a tap sends that
		// broadcast with this id.
		Intent fillInIntent = new Intent();

		Bundle extras = new Bundle();
		extras.putLong("Id", item.getId());
		fillInIntent.putExtras(extras);

		view.setOnClickFillInIntent(R.id.MainView, fillInIntent);

		return view;
	}

	@Override
	public RemoteViews getLoadingView()
	{
		// Null lets the host show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void onUpdate()
	{
		loadData();
	}

	@Override
	public void onReload()
	{

	}

	@Override
	public void onDataChanged(Long profileId, EntryCategory entryType)
	{
		// Reloads only for Event changes that are global (null profile) or belong to the current
		// profile; other categories are ignored.
		if ((entryType == EntryCategory.Event) && ((profileId == null) || (profileId == DataHub.getInstance().getCurrentProfileId())))
			loadData();
	}

	@Override
	public void onProfileChanged(Picture profile)
	{
		// Any profile switch reloads, since the rows belong to the current profile.
		loadData();
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so one position keeps the same id across reloads even if a
		// different item now sits there.
		return position;
	}
}
