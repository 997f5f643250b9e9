/*
 * Drives the home-screen event widget: updateHomeWidget collects every EventWidget instance,
 * builds one RemoteViews for all of them, pushes it and then asks the hosts to refresh the button
 * list. buildViews wires the list to EventWidgetService, sets a broadcast template for row taps,
 * shows the current profile's latest event in the header and binds the open-app and profile-switch
 * clicks. The notification hooks inherited from BaseWidget are empty or return empty prefixes, id
 * 0 or null, so this class builds no notification views. refreshWidgets is the entry point and
 * uses the application context.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.entry.EventEntry;
import app.entry.EventEntryBase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.DateHelper;
import app.format.SyncLogger;
import app.widget.BaseWidget;
import app.widget.IntentActions;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.widget.event.EventWidget;
import fensano.application.nursing.widget.event.EventWidgetService;

import java.util.Set;

import app.data.SessionEntry;

public class EventWidgetProvider extends BaseWidget
{
	public EventWidgetProvider()
	{
		// Registers this widget with BaseWidget for the Event category.
		super(EntryCategory.Event);
	}

	@Override
	protected String getRunningKeyPrefix()
	{
		return "";
	}

	@Override
	protected String getStoppedKeyPrefix()
	{
		return "";
	}

	@Override
	protected int getNotificationId()
	{
		return 0;
	}

	@Override
	protected String getVisibilityKey()
	{
		return "ShowEvent";
	}

	@Override
	protected int getIconResource()
	{
		return R.drawable.icon_event_white;
	}

	@Override
	public void updateNotifications(Set<Picture> profiles)
	{

	}

	protected Intent createBaseIntent()
	{
		// Calling this fails at runtime with AbstractMethodError, so no intent is ever returned
		// from it.
		throw new AbstractMethodError();
	}

	@Override
	protected RemoteViews buildStateViews(SessionEntry entry, Context context, int stoppedViewLayout, int runningViewLayout, int pauseViewLayout, Picture profile, boolean isNotification)
	{
		return null;
	}

	private RemoteViews buildViews(Context context, int[] widgetIds)
	{
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_event);

		Intent eventServiceIntent = new Intent(context, EventWidgetService.class);
		// makes the intent unique so the adapter intents are not treated as equal
		eventServiceIntent.setData(Uri.parse(eventServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));

		// Every current instance gets the same adapter intent, so all lists are fed by the same
		// service.
		for (int widgetId : widgetIds)
			view.setRemoteAdapter(widgetId, R.id.Widget_ButtonListView, eventServiceIntent);

		Intent eventIntentTemplate = new Intent(context, EventWidget.class);
		// Template action "EventClicked" with the session's profile id; each row's fill-in intent
		// adds its type "Id" to this.
		IntentActions.putProfileAction(eventIntentTemplate, "EventClicked", SessionManager.getInstance().getProfileId());

		// FLAG_MUTABLE lets the host merge each row's fill-in intent into this template when a row
		// is tapped.
		PendingIntent eventPendingIntent = PendingIntent.getBroadcast(context, 0, eventIntentTemplate, PendingIntent.FLAG_MUTABLE);

		view.setPendingIntentTemplate(R.id.Widget_ButtonListView, eventPendingIntent);

		// The header reads getLeftPumping from the current profile's state in the inherited
		// profileStates and casts it to EventEntry; when it is null the Color, DateTime and
		// TextView views keep their layout defaults.
		EventEntryBase latestEvent = (EventEntry) profileStates.getResultMap(SessionManager.getInstance().getProfileId()).getLeftPumping();
		if (latestEvent != null)
		{
			view.setInt(R.id.Color, "setBackgroundColor", latestEvent.getEventColor());
			view.setTextViewText(R.id.DateTime, DateHelper.getInstance().formatDateTime(latestEvent.getFirstTime()));
			view.setTextViewText(R.id.TextView, latestEvent.getEventName());
		}

		// Separate intents for the main click and the profile switcher, both aimed at EventWidget
		// with the session's profile id.
		Intent eventBIntent = new Intent(MyApplication.getAppContext(), EventWidget.class);
		setClickAction(view, eventBIntent, R.id.Widget_Main, "OpenAppEvent", SessionManager.getInstance().getProfileId());

		Intent eventBIntent2 = new Intent(MyApplication.getAppContext(), EventWidget.class);
		bindProfileSwitcher(view, true, eventBIntent2, SessionManager.getInstance().getProfileId(), false);
		
		return view;
	}

	@Override
	protected void updateProfileNotification(Context context, Picture profile, boolean reload)
	{

	}

	@Override
	protected void updateHomeWidget(Context context)
	{
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName eventWidget = new ComponentName(context, EventWidget.class);
		int[] widgetIds = widgetManager.getAppWidgetIds(eventWidget);

		// One view set is built for all instances, so every instance shows the same header and
		// profile.
		RemoteViews mainView = buildViews(context, widgetIds);

		// Updating by ComponentName applies the views to every instance of EventWidget.
		AppWidgetManager.getInstance(context).updateAppWidget(eventWidget, mainView);

		// The list refresh is sent only when at least one instance exists, making each list ask
		// its factory for rows again.
		if (widgetIds.length > 0)
			AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetIds, R.id.Widget_ButtonListView);
	}

	@Override
	public boolean refreshWidgets()
	{
		SyncLogger.logDebug(this + ": updateWidget: event");

		Context context = MyApplication.getAppContext();

		updateHomeWidget(context);

		// Returns false after the update.
		return false;
	}
}
