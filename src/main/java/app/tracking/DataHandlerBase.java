/*
 * Tracks one entry category's running session, a start record kept per profile, and tells
 * listeners when that category's data changes. Subclasses decide how a finished session is stored,
 * how a new start record is made and how per-profile results are built. Pause, start and stop read
 * the start record through getEntry, write it to the start-time store, then broadcast this
 * category's change type on the main database. onEntryChanged reacts to matching changes or a
 * finished sync by scheduling an UpdateTask. That task lists profiles in the background and then
 * notifies DataHub once per profile on the main thread.
 */
package app.tracking;

import app.alarm.AlarmScheduler;
import app.data.tracking.CompositeCommentRepository;
import app.data.tracking.EntryQuery;
import app.data.tracking.MainDatabase;
import app.data.tracking.StartTimeStore;
import app.entry.CompositeEntry;
import app.entry.EntryListener;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.DateHelper;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.settings.ColorSchemeListener;

import data.BackgroundTask;
import data.DatabaseRegistry;
import app.data.SessionEntry;
import data.MainThreadRunnable;

import java.util.Date;
import java.util.List;

public abstract class DataHandlerBase implements EntryListener, ColorSchemeListener {

	public enum UpdateType { Data, Options };
	
	/**
	 * Fixes which change types this handler sends in notifyEntryChanged and which ones it reacts
	 * to in onEntryChanged.
	 */
	final protected EntryCategory entryType;
	final protected StartTimeStore entryManager;
	/**
	 * Shared main database: change broadcasts go through it, and UpdateTask reads the profile list
	 * from it.
	 */
	protected MainDatabase store = DatabaseRegistry.getInstance().getDatabase();

	/**
	 * Registers this handler with the database and the settings right away, so every subclass
	 * instance receives change and settings callbacks from construction on.
	 */
	public DataHandlerBase(EntryCategory type) {
		this.entryType = type;
		this.entryManager = DatabaseRegistry.getInstance().getRecordDatabase(type);
		store.addListener(this);
		AppSettings.getInstance().addListener(this);
	}
	
	public void onInit() {}
	public void onPause() {}
	
	abstract protected void saveStartEntry(SessionEntry entry);
	abstract protected SessionEntry createEntry(long profileRef);
	abstract protected ProfileState buildResultMap(long profile);
	
	/**
	 * Maps the category to its change type. Measurement has no branch here, so a Measurement
	 * handler sends nothing from pause, start or stop.
	 */
	private void notifyEntryChanged(){
		if(entryType == EntryCategory.Food)
			store.notifyListeners(ChangeType.FoodEntryChanged);
		else if(entryType == EntryCategory.Sleeping)
			store.notifyListeners(ChangeType.SleepingEntryChanged);
		else if(entryType == EntryCategory.Pumping)
			store.notifyListeners(ChangeType.PumpingEntryChanged);
		else if(entryType == EntryCategory.Event)
			store.notifyListeners(ChangeType.EventEntryChanged);
		else if(entryType == EntryCategory.Temperature)
			store.notifyListeners(ChangeType.TemperatureEntryChanged);
	}

	public ProfileState getResultMap(long profile) {
		return buildResultMap(profile);
	}
	
	public SessionEntry getEntry(long profileId) {
		return entryManager.getStartTime(profileId);
	}
	
	@Override
	public void onSettingsChanged() {
		updateResults(UpdateType.Options);
	}
	
	@Override
	public void onEntryChanged(ChangeType type) 
	{
		// A finished sync refreshes every handler whatever its category.
		boolean changed = type == ChangeType.SyncFinished;
	
		// && binds tighter than ||, so !changed only guards the Food test. The outcome is the same
		// either way, because this branch can only set changed to true. Event handlers also
		// refresh on EventTypeChanged.
		if( !changed && (entryType == EntryCategory.Food && type == ChangeType.FoodEntryChanged) ||
				(entryType == EntryCategory.Sleeping && type == ChangeType.SleepingEntryChanged) ||
				(entryType == EntryCategory.Pumping && type == ChangeType.PumpingEntryChanged) ||
				(entryType == EntryCategory.Event && (type == ChangeType.EventEntryChanged || type == ChangeType.EventTypeChanged)) ||
				(entryType == EntryCategory.Measurement && type == ChangeType.MeasurementEntryChanged) ||
				(entryType == EntryCategory.Temperature && type == ChangeType.TemperatureEntryChanged))
			changed = true; 
		
		if(changed){
			
			SyncLogger.logWithClass(this, "DataHandlerBase=>updateResultMaps: type="+type);
			
			updateResults(UpdateType.Data);
		}
	}
	
	/**
	 * Does nothing but log when there is no start record or it is already paused. Otherwise it
	 * saves the paused record and then has the subclass store the session so far, before
	 * broadcasting.
	 */
	public void pause(long profileId) 
	{
		SyncLogger.logDebug("DataHandlerBase::pausePressed: "+profileId);
		
		SessionEntry start = getEntry(profileId);
		if(start == null || start.isPaused())
		{
			SyncLogger.logInfo("ACTION: Pause was pressed although no start object is existing or start object in pause mode");
		}
		else 
		{
			start.setPaused(true);
			entryManager.saveStartTime(start);
			saveStartEntry(start);
			notifyEntryChanged();
		}
		
	}
	
	/**
	 * Returns null without changes while a session is running. A paused record is reused and
	 * restarted at dateTime. Only when no record exists is createEntry asked for one, and its
	 * result is used without a null check.
	 */
	public SessionEntry start(Date dateTime, EntryType type, long profileId) 
	{
		SyncLogger.logDebug("DataHandlerBase::startPressed: startTime="+DateHelper.getInstance().formatDateTimeWithMillis(dateTime)+", type="+type);
		
		SessionEntry start = getEntry(profileId);
		if(start != null && start.isPaused() == false)
		{
			SyncLogger.logInfo("ACTION: Start was pressed although start object is existing and not in pause mode");
			return null;
		}

		if(start == null)
			start = createEntry(profileId);
		
		start.setTime(dateTime);
		start.setBreastType(type);
		start.setProfileRef(profileId);
		start.setPaused(false);
		entryManager.saveStartTime(start);
		notifyEntryChanged();
		
		// Any pending alarms for this category and profile are dropped once a session starts.
		AlarmScheduler.getInstance().cancelNotifications(entryType, profileId);
		
		return start;
	}

	/**
	 * getEntry must not return null here.
	 */
	public void addEntry(long time, int dataType, EntryType type, final long profileId)
	{
		SessionEntry entry = getEntry(profileId);
		entry.setTime(new Date(time));
		
		if(type != null)
			entry.setBreastType(type);
		
		// The save runs on a background task, while DataHub listeners are notified right away
		// without waiting for it.
		new BackgroundTask() 
		{
			@Override
			public void runTask()
			{
				entryManager.saveStartTime(entry);
			}
		}.execute();
		
		DataHub.getInstance().notifyListeners(profileId, entryType, UpdateType.Data);
	}

	/**
	 * Deletes the start record first. The session is stored only if it was still running, because
	 * pause already stored a paused one.
	 */
	public void stop(long profileId)
	{
		SyncLogger.logDebug("DataHandlerBase::stopPressed:"+profileId);
		
		SessionEntry start = getEntry(profileId);
		if(start == null)
		{
			SyncLogger.logInfo("ACTION: Stop was pressed although no start object is existing");
		}
		else 
		{
			entryManager.deleteStartTimes(start);
			if(!start.isPaused())
			{
				saveStartEntry(start);
			}
			
			notifyEntryChanged();
		}
		
	}
	
	/**
	 * When the list is empty, appends the composite of the profile's latest entry, marked locked.
	 * The parameter entryManager shadows the field of the same name. A missing composite is only
	 * logged and the list stays empty.
	 */
	protected void addLastComposite(List<CompositeEntry> composites, long profile, EntryQuery entryManager, CompositeCommentRepository commentStore)
	{
		if(composites.size() == 0)
		{
			app.entry.Entry last = entryManager.getLatest(profile);
			if(last != null)
			{
				CompositeEntry lastComposite = commentStore.loadComposite(last.getKey());	
					
				if(lastComposite != null){
					lastComposite.setLocked(true);
					composites.add(lastComposite);
				} else 
					SyncLogger.logErrorMessage("DayListAdapterBase", "Last Composite is null!!!");
			}
		}
	}
	
	/**
	 * Result building runs off the calling thread, and listeners are notified later on the main
	 * thread.
	 */
	public void updateResults (UpdateType type)
	{
		new UpdateTask(this, type).execute();
	}
	
	class UpdateTask extends BackgroundTask
	{		
		final DataHandlerBase handler;
		final UpdateType type;
		
		public UpdateTask (DataHandlerBase handler, UpdateType type)
		{
			this.handler = handler;
			this.type = type;
		}
		
		@Override
		public void runTask() 
		{
			SyncLogger.logWithClass(this, "DataHandlerBase=>updateResultMaps:");
			
			List<Picture> profiles = handler.store.listProfiles();
			
			SyncLogger.logWithClass(this, "DataHandlerBase=>finished, start main thread");
			
			// The profile list is read in the background and passed to the main thread for
			// notification.
			new MainThreadTask(this, profiles).postToMainThread();
		}
		
		class MainThreadTask extends MainThreadRunnable 
		{
			final List profiles;
			final UpdateTask updateTask;
			
			MainThreadTask (UpdateTask task, List profiles)
			{
				this.updateTask = task;
				this.profiles = profiles;
			}
			
			public void run() 
			{
				SyncLogger.logWithClass(this, "DataHandlerBase=>main thread started.");
				
				// One DataHub notification per profile, keyed by its entry id and carrying this
				// handler's category and the requested update type.
				for(int i = 0; i < profiles.size(); i++)
				{
					Picture results = (Picture) profiles.get(i);
					
					DataHub.getInstance().notifyListeners(results.getEntryId(), updateTask.handler.entryType, updateTask.type);
				}
				
				SyncLogger.logWithClass(this, "DataHandlerBase=>main thread finished.");
			}
		}
	}
}
