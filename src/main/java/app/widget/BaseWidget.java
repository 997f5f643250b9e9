/*
 * Base for one data category's home-screen widget and per-profile notifications. It keeps
 * enabledProfiles, the profiles whose notifications may be shown, and three lists that sort them
 * into running, paused and stopped by the handler's live entry. updateWidgets and
 * updateRunningNotifications first resync those lists through updateProfileSets, then ask the
 * subclass to redraw each notification and the home widget. Notifications are built here but
 * posted later by a NotificationUpdater thread, and channel and priority come from per-profile
 * settings keys. A null enabledProfiles marks the state before the first build, and the first
 * update then runs resetAllWidgets to fill it.
 */
package app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.SyncLogger;
import app.format.WidgetUtils;
import app.refresh.WidgetRefresher;
import app.settings.AppSettings;
import app.tracking.DataHandlerBase;
import app.tracking.DataHub;

import app.data.SessionEntry;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.widget.NotificationDeleteBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class BaseWidget {
	/**
	 * getNotificationPriority returns this marker for a channel type that hides the notification.
	 * It lies far outside the real Notification priority constants, which run from -2 to 2.
	 */
	public static int hiddenPriority = -56895;
	/**
	 * getState returns only Running, Stopped, Pause or Undefined.
	 */
	protected enum ProfileState {Running, Pause, Undefined, Running_Left, Running_Right, Stopped};

	protected final NotificationUpdater notificationUpdater;
	protected final DataHandlerBase profileStates;
	protected final EntryCategory dataModel;
	private final NotificationChannels channels;

	/**
	 * Stays null until refreshNotifications first runs. The update entry points treat null as the
	 * cue to call resetAllWidgets.
	 */
	protected Set<Picture> enabledProfiles = null;
	/**
	 * updateProfileSets moves a profile between these lists so that each enabled profile sits in
	 * one of them. getState checks the lists in the order running, stopped, paused.
	 */
	protected List<Picture> runningProfiles = new ArrayList<>();
	protected List<Picture> stoppedProfiles = new ArrayList<>();
	protected List<Picture> pausedProfiles = new ArrayList<>();

	/**
	 * volatile, so a lock set on one thread is seen by isLocked on any other thread.
	 */
	private static volatile boolean locked = false;

	/**
	 * Holds back the drawing of all widgets and notifications, e.g. while a sync replaces the data.
	 * With redraw they are drawn once more before.
	 */
	public static void lock(boolean redraw, String reason) {
		SyncLogger.logDebug("lock widgets: " + reason);
		if (redraw) {
			// The redraw is requested while the flag is still unset, before it flips.
			WidgetRefresher.getInstance().refreshData();
		}
		locked = true;
	}

	/**
	 * Releases the lock and draws everything again from the current data.
	 */
	public static void unlock(String reason) {
		SyncLogger.logDebug("unlock widgets: " + reason);
		locked = false;
		WidgetRefresher.getInstance().refresh();
	}

	public static boolean isLocked() {
		return locked;
	}

	public BaseWidget(EntryCategory dataModel) {
		this.dataModel = dataModel;
		profileStates = DataHub.getInstance().getHandler(dataModel);
		notificationUpdater = new NotificationUpdater();
		channels = new NotificationChannels();

		// Apply the language chosen in the settings
		Context context = MyApplication.getAppContext();
		String lang = AppSettings.getInstance().getString(AppSettings.ACTIVE_LANGUAGE_KEY);
		// A null or empty language setting leaves the device locale in place. Otherwise the app
		// context's resources are switched, which affects every later string lookup through them.
		if(lang != null && lang.length() > 0)
		{
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			// The code is lower-cased before building the Locale, so a stored "DE" becomes the
			// locale "de".
			conf.locale = new Locale(lang.toLowerCase());
			res.updateConfiguration(conf, dm);
		}
	}


	/**
	 * Rebuilds enabledProfiles from settings and cancels the notifications of profiles that drop
	 * out. A profile stays enabled when either its stopped or its running channel type is not 2.
	 * Only when both are 2 is its notification cancelled right away. Example: the old set is {A,
	 * B} and now only A qualifies, so the leftover list becomes [B] and B's notification id is
	 * cancelled.
	 */
	private void refreshNotifications() {
		List<Picture> oldNotifications = null;
		if(enabledProfiles != null) {
			oldNotifications = new ArrayList<>();
			oldNotifications.addAll(enabledProfiles);
		}

		// Always a fresh set. When the visibility setting is off it ends empty, and every
		// previously enabled profile is cancelled below.
		enabledProfiles = new HashSet<Picture>();
		if(AppSettings.getInstance().getBoolean(getVisibilityKey())) {
			for(Picture profile: DataHub.getInstance().getProfiles()) {
				long profileId = profile.getEntryId();
				// Channel type 2 means the notification is not shown
				int value = AppSettings.getInstance().getInt(getStoppedKeyPrefix() + profileId);
				if(value != 2) {
					enabledProfiles.add(profile);

				} else {
					value = AppSettings.getInstance().getInt(getRunningKeyPrefix() + profileId);
					if(value != 2) {
						enabledProfiles.add(profile);

					} else {
						// Notification ids combine the subclass's base id with the profile id, so
						// each profile gets its own notification.
						int id = WidgetUtils.buildId(getNotificationId(), profileId);
						notificationUpdater.cancelNotification(id);
					}
				}
			}
		} else {
			SyncLogger.logWithClass(this, "not visible -> hide notfications");
		}

		if(oldNotifications != null) {
			oldNotifications.removeAll(enabledProfiles);
			for(Picture profile: oldNotifications) {
				int id = WidgetUtils.buildId(getNotificationId(), profile.getEntryId());
				notificationUpdater.cancelNotification(id);
			}
		}

		SyncLogger.logWithClass(this, "enabledProfiles: count: " + enabledProfiles.size());
	}

	/**
	 * The profile id travels inside the intent's action string. PendingIntents compare intent
	 * actions, so each action and profile pair gets its own PendingIntent despite the shared
	 * request code 0.
	 */
	protected void setClickAction(RemoteViews updateViews, Intent intent, int elementId, String action, long profileId) {
		Context context = MyApplication.getAppContext();
		IntentActions.putProfileAction(intent, action, profileId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		updateViews.setOnClickPendingIntent(elementId, pendingIntent);
	}

	protected void bindProfileSwitcher(RemoteViews views, boolean containsLayout,
									   Intent intent, long activeProfileId,
									   boolean backgroundIsWhite) {
		int visibility;
		java.util.Collection<Picture> profiles = DataHub.getInstance().getProfileStore().getProfiles();
		// The switcher appears only with two or more profiles. With one profile, ProfileName is
		// hidden, and so is ProfileLayout when the layout contains it.
		if (profiles.size() >= 2) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		views.setViewVisibility(R.id.ProfileName, visibility);
		if (containsLayout) {
			views.setViewVisibility(R.id.ProfileLayout, visibility);
		}
		// A single profile needs no switcher
		if (visibility == View.GONE) {
			return;
		}

		Picture profile = DataHub.getInstance().getProfileStore().getProfile(activeProfileId);
		WidgetUtils.bindProfile(views, profile, backgroundIsWhite);

		Context context = MyApplication.getAppContext();
		// The passed intent's action is overwritten here, so the same intent must not be shared
		// with another click target.
		IntentActions.putProfileAction(intent, "ToggleProfile", activeProfileId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.ProfileName, pendingIntent);
	}

	protected abstract Intent createBaseIntent();

	/**
	 * Returns null when the profile is not enabled or its channel type maps to hiddenPriority. In
	 * the hidden case, any notification posted under notificationId is cancelled as well.
	 * Otherwise the subclass draws from the profile's live entry, which may be null.
	 */
	protected RemoteViews buildEnabledViews(Context context, int stoppedViewLayout, int runningViewLayout, int pauseViewLayout, int notificationId, Picture profile, boolean isNotification) {
		if(enabledProfiles == null || profile == null || !enabledProfiles.contains(profile)) {
			return null;
		}

		int priority = getNotificationPriority(profile);
		if(priority == hiddenPriority) {
			notificationUpdater.cancelNotification(notificationId);
			return null;
		}

		SessionEntry entry = profileStates.getEntry(profile.getEntryId());
		return buildStateViews(entry, context, stoppedViewLayout, runningViewLayout, pauseViewLayout, profile, isNotification);
	}

	protected RemoteViews createViews(Context context, int stoppedViewLayout, int runningViewLayout, int pauseViewLayout, int notificationId, Picture profile, boolean isNotification) {
		return buildEnabledViews(context, stoppedViewLayout, runningViewLayout, pauseViewLayout, notificationId, profile, isNotification);
	}

	protected abstract RemoteViews buildStateViews(SessionEntry entry, Context context, int stoppedViewLayout, int runningViewLayout, int pauseViewLayout, Picture profile, boolean isNotification);

	/**
	 * Channel type 1 selects the minimal status-bar channel; any other type, including 0, uses the
	 * lock-screen channel. isRunningNotification makes the notification ongoing, so the user
	 * cannot swipe it away.
	 */
	protected androidx.core.app.NotificationCompat.Builder buildNotification(Picture profile, boolean isRunningNotification, RemoteViews smallViews, RemoteViews bigViews) {
		ProfileState state = getState(profile);

		NotificationChannel channel;
		int channelType = getChannelType(profile);
		if(channelType == 1) {
			channel = channels.getStatusBarChannel();

		} else {
			channel = channels.getLockScreenChannel();
		}


		androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(MyApplication.getAppContext(), channel.getId());
		builder.setSmallIcon(getIconResource());

		androidx.core.app.NotificationCompat.DecoratedCustomViewStyle notificationStyle = new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle();
		builder.setStyle(notificationStyle);
		builder.setPriority(getNotificationPriority(profile));
		builder.setOngoing(isRunningNotification);
		builder.setCustomBigContentView(bigViews);
		if (smallViews != null) {
			builder.setCustomContentView(smallViews);
		}

		Intent deleteIntent = new Intent(MyApplication.getAppContext(), NotificationDeleteBroadcastReceiver.class);
		deleteIntent.putExtra("MainType", dataModel.getCode());
		deleteIntent.putExtra("ProfileId", profile.getEntryId());
		// The delete intent's request code is derived from the data model code and the profile id.
		// Without it, otherwise equal intents would share one PendingIntent along with its extras.
		int id = WidgetUtils.buildId(dataModel.getCode(), profile.getEntryId());
		builder.setDeleteIntent(PendingIntent.getBroadcast(MyApplication.getAppContext(), id, deleteIntent, PendingIntent.FLAG_IMMUTABLE));
		
		return builder;
	}

	protected void bindNotificationViews(RemoteViews smallViews, RemoteViews bigViews, Context context, int notificationId, Picture profile, SessionType sessionType) {
		SessionEntry entry = profileStates.getEntry(profile.getEntryId());

		// Whether the notification is ongoing comes from settings and depends on whether a session
		// entry exists for the profile.
		androidx.core.app.NotificationCompat.Builder builder = buildNotification(profile, AppSettings.getInstance().isNotificationShown(dataModel, entry != null, profile.getEntryId()), smallViews, bigViews);
		WidgetUtils.bindProfile(bigViews, profile, true);

		Intent intent = new Intent(context, ApplicationInititalizeActivity.class);
		intent.putExtra("SessionType", sessionType.ordinal());
		intent.putExtra("ProfileId", profile.getEntryId());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(ApplicationInititalizeActivity.class);
		stackBuilder.addNextIntent(intent);
		int id = WidgetUtils.buildId(getNotificationId(), profile.getEntryId());
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with this request
		// code, so the session type and profile it opens stay current.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		bigViews.setOnClickPendingIntent(R.id.ImagePanel, resultPendingIntent);
		
		// The notification is queued rather than posted. NotificationUpdater posts it on a later
		// pass while the screen is on, and a newer queue call for the same id replaces it before
		// then.
		notificationUpdater.queueNotification(notificationId, builder.build());
	}

	protected abstract int getNotificationId();

	protected abstract String getRunningKeyPrefix();
	protected abstract String getStoppedKeyPrefix();

	/**
	 * A stopped profile reads its stopped-channel setting. Running, paused and undefined profiles
	 * all read the running-channel setting. Each falls back to the WidgetUtils default.
	 */
	public int getChannelType(Picture profile) {
		int channelType;
		if(getState(profile) == ProfileState.Stopped) {
			channelType = AppSettings.getInstance().getIntOrDefault(getStoppedKeyPrefix() + profile.getEntryId(), WidgetUtils.getDefaultStoppedChannelType());

		} else {
			channelType = AppSettings.getInstance().getIntOrDefault(getRunningKeyPrefix() + profile.getEntryId(), WidgetUtils.getDefaultRunningChannelType());
		}
		return channelType;
	}

	/**
	 * Example: type 0 gives PRIORITY_HIGH, 1 gives PRIORITY_MIN, and 2 gives hiddenPriority, which
	 * buildEnabledViews treats as hidden.
	 */
	protected int getNotificationPriority(Picture profile) {
		int type = getChannelType(profile);
		// Other channel types keep the marker value, which hides the notification
		int priority = hiddenPriority;
		if(type == 0) {
			priority = Notification.PRIORITY_HIGH;

		} else if(type == 1) {
			priority = Notification.PRIORITY_MIN;
		}

		return priority;
	}

	/******************************************************
	 * 
	 *  helper functions
	 * 
	 ******************************************************
	 */

	protected ProfileState getState(Picture profile) {
		// Running takes precedence over Stopped and Pause if a profile appears in more than one
		// list.
		if (runningProfiles.contains(profile)) {
			return ProfileState.Running;
		}
		if (stoppedProfiles.contains(profile)) {
			return ProfileState.Stopped;
		}
		if (pausedProfiles.contains(profile)) {
			return ProfileState.Pause;
		}
		return ProfileState.Undefined;
	}

	/**
	 * Notifies the subclass for the current enabled profiles, or for all profiles before the first
	 * build. It then clears every state so the next updateProfileSets re-sorts from scratch.
	 * refreshWidgets here sees a non-null enabledProfiles, so the update does not recurse back
	 * into this reset.
	 */
	public void resetAllWidgets() {
		SyncLogger.logWithClass(this, "resetAllNotificationWidgets");

		Set<Picture> profiles = enabledProfiles;
		if(profiles == null){
			profiles = new HashSet<Picture>(DataHub.getInstance().getProfiles());
		}

		updateNotifications(profiles);
		stoppedProfiles.clear();
		runningProfiles.clear();
		pausedProfiles.clear();

		refreshNotifications();
		refreshWidgets();
	}

	protected abstract void updateHomeWidget(Context context);
	protected abstract void updateProfileNotification(Context context, Picture profile, boolean scaleToFit);

	protected abstract int getIconResource();
	protected abstract String getVisibilityKey();

	public abstract void updateNotifications(Set<Picture> profiles);

	public void forceWidgetUpdate() {
		updateWidgets(true);
	}

	public boolean refreshWidgets() {
		return updateWidgets(false);
	}

	public boolean updateWidgets(boolean scaleToFit) {
		// While the session manager is busy, nothing is drawn and the caller gets false.
		if(SessionManager.getInstance().isBusy()) {
			return false;
		}

		if(enabledProfiles == null) {
			// resetAllWidgets ends with refreshWidgets, so the drawing happens inside that call
			// and this path reports false.
			resetAllWidgets();
			return false;
		}

		Context context = MyApplication.getAppContext();
		updateProfileSets();

		SyncLogger.logDebug(this + ": updateWidget" +" with notification id: " + getNotificationId() + " and enabledProfiles.size() == " + (enabledProfiles == null ? "null" : enabledProfiles.size()));
		for(Picture profile : enabledProfiles) {
			// A notification id below 0 skips per-profile notifications, while the home widget
			// below is still updated.
			if(getNotificationId() > -1 ) {
				SyncLogger.logWithClass(this, "update notification widget for: " + profile.getName());
				updateProfileNotification(context, profile, scaleToFit);
			}
		}
		updateHomeWidget(context);
		// Returns true while any enabled profile is running or paused; for example, one paused
		// profile and none running still gives true.
		return !runningProfiles.isEmpty() || !pausedProfiles.isEmpty();
	}

	/**
	 * Sorts each enabled profile by its live entry: no entry means stopped, a paused entry means
	 * paused, and anything else means running. A list changes only when a profile's state changed,
	 * so an unchanged profile keeps its position.
	 */
	protected void updateProfileSets() {
		if(enabledProfiles == null) {
			SyncLogger.logErrorMessage(this.getClass().getName(), "updateProfiles was called with allEnabledProfiles==null");
			return;
		}

		for (Picture profile : enabledProfiles) {
			SessionEntry dataObject = profileStates.getEntry(profile.getEntryId());
			if (dataObject == null) {
				if(!stoppedProfiles.contains(profile)){
					runningProfiles.remove(profile);
					pausedProfiles.remove(profile);
					stoppedProfiles.add(profile);
				}
			} else if (dataObject.isPaused()) {
				if(!pausedProfiles.contains(profile)) {
					runningProfiles.remove(profile);
					stoppedProfiles.remove(profile);
					pausedProfiles.add(profile);
				}

			} else {
				if(!runningProfiles.contains(profile)) {
					stoppedProfiles.remove(profile);
					pausedProfiles.remove(profile);
					runningProfiles.add(profile);
				}
			}
		}
	}

	public boolean updateRunningNotifications() {
		if(SessionManager.getInstance().isBusy()) {
			return false;
		}

		if (enabledProfiles == null) {
			resetAllWidgets();
			return false;
		}

		Context context = MyApplication.getAppContext();
		updateProfileSets();

		boolean running = false;
		// Only running and paused profiles are redrawn here; stopped profiles are left as they
		// are.
		for(Picture profile : runningProfiles) {
			running = true;
			if(getNotificationId() > -1 ) {
				SyncLogger.logWithClass(this, "update running notification widget for: " + profile.getName());
				updateProfileNotification(context, profile, false);
			}
		}

		for(Picture profile : pausedProfiles) {
			running = true;
			if(getNotificationId() > -1 ) {
				SyncLogger.logWithClass(this, "update pause notification widget for: " + profile.getName());
				updateProfileNotification(context, profile, false);
			}
		}

		SyncLogger.logWithClass(this, "update running homescreen widget");
		updateHomeWidget(context);

		return running;
	}
}
