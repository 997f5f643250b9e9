/*
 * Callbacks through which EntryManager tells observers that cached entries changed.
 */
package app.tracker;

import app.entry.EntryCategory;

public interface CacheListener {
  void onEntriesChanged(long time, EntryCategory type);
  void onRefresh();
}
