package app.tracker;

import java.util.List;

import app.entry.Comment;
import data.BackgroundTask;
import data.DatabaseRegistry;

/**
 * Loads a single time's entries off the main thread and hands them to the main thread for storing.
 */
class LoadTask extends BackgroundTask {
  final ChangeListener listener;
  final long time;
  /** The cache that asked; a reset meanwhile leaves this result out of the new one. */
  final EntryCache cache;
  LoadTask(ChangeListener listener, long time) {
    super();
    this.listener = listener;
    this.time = time;
    this.cache = listener.cache;
  }

  @Override
  public void runTask() {
    List<Comment> entries = DatabaseRegistry.getInstance().getBaseDatabase(listener.type).getCommentsFor(time);
    new StoreAndNotifyTask(this, entries).postToMainThread();
  }
}
