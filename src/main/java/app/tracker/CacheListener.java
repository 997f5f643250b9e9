package app.tracker;

import app.entry.EntryType2;

/**
 * Implemented by views that draw cached entries; called on the main thread.
 */
public interface CacheListener {
  void onEntriesChanged(long time, EntryType2 type);
  void onRefresh();
}
