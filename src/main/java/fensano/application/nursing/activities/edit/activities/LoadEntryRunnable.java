/*
 * Runs the second half of LoadEntryTask. It stores the loaded info in the activity, then either
 * logs an error and finishes the activity when no entry was found, or builds the tabs with the
 * input-button flag and the measurement type.
 */
package fensano.application.nursing.activities.edit.activities;

import app.format.SyncLogger;

import entry.EntryManager;

class LoadEntryRunnable implements Runnable
{
    final LoadEntryTask task;
    final EntryManager.EntryInfo info;

    LoadEntryRunnable(LoadEntryTask task, EntryManager.EntryInfo info)
    {
        this.task = task;
        this.info = info;
    }

    @Override
    public void run() {
        task.activity.entryInfo = info;

        if (task.activity.entryInfo.entry == null) {
            SyncLogger.logErrorMessage(getClass().getSimpleName(), "Cannot find entry");
            task.activity.finish();
            return;
        }

        task.activity.loadEntry(0, true, task.measurementType);
    }
}
