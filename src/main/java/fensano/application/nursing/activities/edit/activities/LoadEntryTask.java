/*
 * Holds the intent values read by EntryEditActivity. runTask loads the matching entry info through
 * EntryManager.loadEntryInfoFor and hands it to LoadEntryRunnable, which reads the activity and
 * measurementType fields back from this task.
 */
package fensano.application.nursing.activities.edit.activities;

import data.BackgroundTask;

import entry.EntryManager;

class LoadEntryTask extends BackgroundTask
{
    final EntryEditActivity activity;
    final long entryId;
    final long profileId;
    final int entryType;
    final long eventTypeId;
    final long measurementType;

    LoadEntryTask(EntryEditActivity activity, long entryId, long profileId, int entryType, long eventTypeId, long measurementType)
    {
        this.activity = activity;
        this.entryId = entryId;
        this.profileId = profileId;
        this.entryType = entryType;
        this.eventTypeId = eventTypeId;
        this.measurementType = measurementType;
    }

    @Override
    public void runTask() {
        EntryManager.EntryInfo info = EntryManager.loadEntryInfoFor(entryId, profileId, entryType, eventTypeId);

        // runOnUiThread posts the runnable to the main thread, or runs it at once when the caller
        // is already on that thread.
        activity.runOnUiThread(new LoadEntryRunnable(this, info));
    }

}
