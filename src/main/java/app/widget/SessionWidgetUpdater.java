/*
 * Draws session timers for one category on the home widget and in per-profile notifications.
 * buildWidgetViews follows the current profile's live entry, while buildStateViews follows the
 * cached state in BaseWidget's lists. Both choose a stopped, running or paused layout and pass it
 * to the subclass fill methods, then add the last result or a start prompt along with the profile
 * name.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.FormatUtils;
import app.format.WidgetUtils;
import app.tracking.DataHub;
import app.ui.ThemeColors;

import app.data.SessionEntry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

public abstract class SessionWidgetUpdater extends BaseWidget {
	public SessionWidgetUpdater(EntryCategory dataModel) {
		super(dataModel);
	}

	/**
	 * Returns null when there is no current profile. No entry selects the stopped layout, an
	 * unpaused entry the running layout, and a paused entry the paused layout. These cases cover
	 * every entry, so updateViews is always set before the profile switcher is bound.
	 */
	RemoteViews buildWidgetViews(Context context, boolean containsButton, String action, int runningLayout, int stoppedLayout, int pausedLayout) {
		Picture profile = DataHub.getInstance().getCurrentProfile();
		if(profile == null){
			return null;
		}

		RemoteViews updateViews = null;
		SessionEntry dataObject = DataHub.getInstance().getHandler(dataModel).getEntry(profile.getEntryId());

		Resources res = context.getResources();

		// Detail text is size 16 when the layout has a button and 12 otherwise.
		int detailsFontSize = 12;
		if( containsButton ) {
			detailsFontSize = 16;
		}

		if( dataObject == null )
		{
			updateViews = new RemoteViews( context.getPackageName(), stoppedLayout );
			// Shows the last result from the profile's result map. When there is none, it shows a
			// start prompt with empty title, type and duration.
			app.entry.Entry lastObject = this.profileStates.getResultMap(profile.getEntryId()).getLeftPumping();
			if( lastObject == null ) {
				FormatUtils.setHeadlineWithInfo( updateViews, res.getString( R.string.label_ok_startTimer ), "", false );

				WidgetUtils.setText2(updateViews, R.id.Widget_Title, "");
				WidgetUtils.setText2(updateViews, R.id.Widget_Type, "");
				WidgetUtils.setText2(updateViews, R.id.Widget_Duration, "");
			} else {
				fillTimerTitle(updateViews, lastObject, false);
				fillTimerDetails( updateViews, res, lastObject, false, false, false );
			}

			fillStoppedViews( updateViews, detailsFontSize, profile, false );

		}
		else if( !dataObject.isPaused() )
		{
			updateViews = new RemoteViews( context.getPackageName(), runningLayout );
			fillRunningViews( updateViews, dataObject, profile, false );
		}
		else if( dataObject.isPaused() )
		{
			updateViews = new RemoteViews( context.getPackageName(), pausedLayout );
			fillPausedViews( updateViews, detailsFontSize, profile, false );
		}

		// Each helper gets its own base intent, because both overwrite the intent's action with
		// their own encoded action.
		bindProfileSwitcher(updateViews, containsButton, createBaseIntent(), profile.getEntryId(), false);
		setClickAction(updateViews, createBaseIntent(), R.id.Widget_Main, action, profile.getEntryId());

		return updateViews;
	}

	@Override
	protected RemoteViews buildStateViews(SessionEntry entry, Context context, int stoppedLayout, int runningLayout, int pausedLayout, Picture profile, boolean isNotification) {
		Resources res = context.getResources();
		RemoteViews updateViews = null;

		// Notifications always use detail size 12.
		int detailsFontSize = 12;

		ProfileState state = getState(profile);
		if ( state == ProfileState.Stopped ) {
			updateViews = new RemoteViews(context.getPackageName(), stoppedLayout);
			WidgetUtils.setText2(updateViews, R.id.HeadLine, "");
			fillStoppedViews( updateViews, detailsFontSize, profile, true);

		} else if ( state == ProfileState.Running ) {
			if( entry == null ) {
				return null;
			}

			updateViews = new RemoteViews( context.getPackageName(), runningLayout );
			fillRunningViews( updateViews, entry, profile, true);

		} else if ( state == ProfileState.Pause ) {
			updateViews = new RemoteViews( context.getPackageName(), pausedLayout);
			fillPausedViews( updateViews, detailsFontSize, profile, true);
		}

		if( updateViews == null ) {
			return null;
		}

		// fill in date result map
		app.entry.Entry lastObject = profileStates.getResultMap(profile.getEntryId()).getLeftPumping();
		if( lastObject == null ) {
			FormatUtils.setHeadline( updateViews, MyApplication.getAppContext().getString( R.string.label_ok_startTimer ), "" );
		}
		else
		{
			// Unlike the home widget, the last result here is highlighted and bold. isNotification
			// is passed along so the subclass can tell the two apart.
			fillTimerDetails( updateViews, context.getResources(), lastObject, true, true, isNotification );
		}

		WidgetUtils.bindProfile(updateViews, profile, true);
		return updateViews;
	}

	protected abstract void fillStoppedViews(RemoteViews updateViews, int detailsFontSize, Picture profile, boolean isNotification);
	protected abstract void fillRunningViews(RemoteViews updateViews, SessionEntry dataObject, Picture profile, boolean isNotification);
	protected abstract void fillPausedViews(RemoteViews updateViews, int detailsFontSize, Picture profile, boolean isNotification);
	protected abstract void fillTimerDetails(RemoteViews updateViews, Resources res, app.entry.Entry lastObject, boolean highlight, boolean boldText, boolean isNotification);
	protected abstract void fillTimerTitle(RemoteViews updateViews, app.entry.Entry lastObject, boolean highlight);

	protected void setBackgroundColor(RemoteViews updateViews, int viewId, EntryType type )
	{
		// Calls View.setBackgroundColor on the remote view by name, with the theme color for the
		// entry type.
		updateViews.setInt(viewId, "setBackgroundColor", ThemeColors.getInstance().getColor(type));
	}
}
