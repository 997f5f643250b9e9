/*
 * Runs on the main thread after a LoadTask finishes. It stores the list for its time, and when the
 * list is non-empty it notifies observers of that time and category and then reloads the full
 * list.
 */
package app.tracker;

import java.util.List;

import data.MainThreadRunnable;

class StoreAndNotifyTask extends MainThreadRunnable {
  final LoadTask loadTask;
  final List entries;
  StoreAndNotifyTask(LoadTask loadTask, List entries) {
    super();
    this.loadTask = loadTask;
    this.entries = entries;
  }

  @Override
  public void run() {
    loadTask.cache.put(loadTask.time, entries);
    if (entries.size() > 0) {
      EntryManager manager = EntryManager.getInstance();
      manager.notifyListeners(loadTask.time, loadTask.listener.type);
      loadTask.listener.reload();
    }
  }
}
