/*
 * Food category handler. It stores finished sessions in the food database, either as feedings or
 * as timed entries, and builds DailyStats per profile. DailyStats holds composites sorted newest
 * first, per-side nursing minute totals, the earliest last time, side flags, and the last and next
 * composites. startFood opens or resumes a session with an amount, a name and a unit, then
 * broadcasts FoodEntryChanged.
 */
package app.tracking;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.data.tracking.FoodCompositeRepository;
import app.data.tracking.FoodDatabase;
import app.data.tracking.TimedEntry;

import app.entry.CompositeEntry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.NursingEntry;

import app.format.DateHelper;
import app.format.SyncLogger;

import app.settings.AppSettings;

import app.data.SessionEntry;
import app.data.FoodEntry;

import fensano.application.nursing.SessionManager;

public class FoodDataHandler extends DataHandlerBase {

	/**
	 * Accumulator for computeTotals. earliestTime starts at now, so only earlier entry times
	 * replace it.
	 */
	private class FoodTotals
	{
		public int rightTotal = 0;
		public int leftTotal = 0;
		public Date earliestTime = new Date();
	}

	private final FoodDatabase foodStore = FoodDatabase.getInstance();

	private final FoodCompositeRepository foodItemStore = FoodCompositeRepository.getInstance();

	public FoodDataHandler() {
		super(EntryCategory.Food);
	}

	/**
	 * Feeding types go through addFeeding with their amount, unit and name. Every other type is
	 * stored as a TimedEntry. Both record the start time, with the current time as the end.
	 */
	@Override
	protected void saveStartEntry(SessionEntry entry) 
	{
		FoodEntry start = (FoodEntry)entry;

		if(start.getBreastType().isFeeding()){
			foodStore.addFeeding(-1, start.getProfileRef(), start.getTime(), new Date(), start.getUnit(), start.getName(), start.getAmount(), start.getCompositeRef(), start.getBreastType(), false);
		}
		else {
			TimedEntry timedEntry = new TimedEntry(-1, start.getProfileRef(), start.getTime(), new Date(), start.getBreastType(), start.getCompositeRef());
			foodStore.saveEntry(timedEntry, true);
		}
	}

	/**
	 * Flags one side only when whole-history mode is on; in current-day mode both flags stay
	 * false. It reads every entry of the session manager's active profile and casts each to
	 * NursingEntry. Any type other than Nursing_Left counts as right.
	 */
	private boolean[] computeNursingSides ()
	{
		boolean isLeftSide = false;
		boolean isRightSide = false;
		
		if(AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY) == false)
		{
			long leftMinutes = 0;
			int leftStarts = 0;
			int rightStarts = 0;
			long rightMinutes = 0;
			
			for (app.entry.Entry entry : FoodDatabase.getInstance().getEntriesForProfile(SessionManager.getInstance().getProfileId()))
			{
				NursingEntry nursingEntry = (NursingEntry) entry;
				
				if(nursingEntry.getType() == EntryType.Nursing_Left)
				{
					leftMinutes += nursingEntry.getDurationMinutes();
					leftStarts++;
				}
				else 
				{
					rightMinutes += nursingEntry.getDurationMinutes();
					rightStarts++;
				}
				
			}
			
			// average of the left share of nursing time and of nursing count
			double leftWeighted = 0.5 * ((double)leftMinutes / (leftMinutes + rightMinutes) + (double)leftStarts /(double)(leftStarts+rightStarts));
			
			if(leftWeighted < 0.5)
				isLeftSide = true;
			else
				isRightSide = true;
		}
		return new boolean[] { isLeftSide, isRightSide };
	}

	/**
	 * Only NursingEntry items add minutes, and negative durations count as zero. Every entry,
	 * nursing or not, can lower earliestTime. Totals are taken from the EntryCopier copy, not from
	 * the stored entry.
	 */
	private FoodTotals computeTotals (boolean filterByDate, List<CompositeEntry> composites)
	{
		FoodTotals totals = new FoodTotals();

		for(CompositeEntry composite : composites){
			for(app.entry.Entry entry : composite.getEntries()){
				if(entry instanceof NursingEntry) {
					NursingEntry nursingEntry = EntryCopier.copyNursing((NursingEntry) entry, filterByDate, true);

		   			if(nursingEntry.getType() == app.entry.EntryType.Nursing_Left)
		   				totals.leftTotal += Math.max(0, nursingEntry.getDurationMinutes());
		   			else
		   				totals.rightTotal += Math.max(0, nursingEntry.getDurationMinutes());
	   			}
	   			
	   			if(entry.getLastTime().before(totals.earliestTime))
	   				totals.earliestTime = entry.getLastTime();
	   		}
		}
		return totals;
	}

	/**
	 * Each new start record gets a fresh composite, so the session that is later saved is attached
	 * to it.
	 */
	@Override
	protected FoodEntry createEntry(long profileId) {
		FoodEntry entry  = new FoodEntry();
		entry.setProfileRef(profileId);
		entry.setCompositeRef(foodItemStore.createComposite());
		return entry;
	}
	
	@Override
	protected DailyStats buildResultMap(long profileId) 
	{
    	DailyStats results = new DailyStats();
   		
   		boolean isRelative = AppSettings.getInstance().getBoolean(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY);
		List<CompositeEntry> composites;
   		
   		if(isRelative)
   			composites = FoodCompositeRepository.getInstance().getCompositesAt(profileId, new Date());
   		else
   			composites = FoodCompositeRepository.getInstance().getComposites(profileId);

   		// newest first
   		Collections.sort(composites, new Comparator<CompositeEntry>() 
   		{
			@Override
			public int compare(CompositeEntry arg0, CompositeEntry arg1) {
				// Returns 1 when arg1 starts later, which puts later first times ahead.
				// Collections.sort is stable, so ties keep their order.
				if(arg1.getFirstTime().after(arg0.getFirstTime()))
					return 1;
				else if(arg1.getFirstTime().before(arg0.getFirstTime()))
					return -1;
				else
					return 0;
			}
		});

   		results.setSession(getEntry(profileId));

   		// Computed before addLastComposite, so the locked fallback composite affects neither the
   		// totals nor the date.
   		FoodTotals totals = computeTotals(isRelative, composites);
   		results.setAmountLeft(totals.leftTotal);
   		results.setAmountRight(totals.rightTotal);
   		
	   	results.setDate(totals.earliestTime);
		
		// Runs after sorting and only adds anything when the list is empty, so the one locked
		// composite is never reordered.
		addLastComposite(composites, profileId, foodStore, foodItemStore);

	   	results.setEntries(composites);
	   	results.setFlags(computeNursingSides());
	   	
		CompositeEntry lastComposite = foodItemStore.loadCompositeAfter(composites);
		results.setLastEntry(lastComposite);
	   	
	   	results.setLeftPumping(foodStore.getLatest(profileId));
	   	results.setRightPumping(foodStore.getLast(profileId));
		
	   	// A next composite is looked up only when the profile has a latest entry.
	   	if(results.getLeftPumping() != null)
	   	{
	   		CompositeEntry composite = foodItemStore.loadComposite(results.getLeftPumping().getKey());
	   		results.setNextEntry(composite);
	   	}
	   	return results;
	}

	@Override
	public DailyStats getResultMap(long profileId) {
		// The cast holds because buildResultMap here always returns DailyStats.
		return (DailyStats) super.getResultMap(profileId);
	}

	/**
	 * Follows base start but writes through foodStore and broadcasts directly. Unlike start, it
	 * returns nothing, does not set the profile ref on a reused record and cancels no alarms.
	 */
	public void startFood(Date dateTime, EntryType breast, double amount, String name, String unit, final long profileId) 
	{
		SyncLogger.logDebug("DataHandlerFood::startFoodPressed: startTime="+DateHelper.getInstance().formatDateTimeWithMillis(dateTime)+", type="+breast
				+ ", amount = " + amount + ", itemName = " + name + ", unitName = " + unit);
		
		// The stored start record must be a FoodEntry for this cast.
		FoodEntry start = (FoodEntry)getEntry(profileId);
		if(start != null && start.isPaused() == false)
		{
			SyncLogger.logInfo("ACTION: Start was pressed although start object is existing and not in pause mode");
			return;
		}

		if(start == null)
			start = createEntry(profileId);

		start.setTime(dateTime);
		start.setBreastType(breast);
		start.setPaused(false);
		start.setName(unit);
		start.setUnit(name);
		start.setAmount(amount);
		foodStore.saveStartTime(start);
		
		store.notifyListeners(ChangeType.FoodEntryChanged);
	}

	/**
	 * Returns quietly when no record exists, so stop's log line is not written in that case.
	 */
	public void stopFood(long profileId) {
    	SessionEntry start = getEntry(profileId);
    	if(start == null)
    		return;
    	
    	stop(profileId);
	}
}
