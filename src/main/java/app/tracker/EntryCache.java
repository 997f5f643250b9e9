/*
 * Holds one category's entries in two forms: lists per time filled by put after a background load,
 * and one full set replaced by setEntries. A missing time is fetched through the owner at most
 * once per cache instance.
 */
package app.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.entry.Comment;

public class EntryCache {

  private final Map<Long, List<Comment>> entriesByTime = new HashMap<>();
  private final HashSet<Long> loadedTimes = new HashSet<>();
  private Set<Comment> entries = new HashSet<>();
  private final ChangeListener owner;

  public EntryCache(ChangeListener owner) {
    this.owner = owner;
  }

  public void put(long time, List<Comment> entries) {
    entriesByTime.put(time, entries);
  }

  /**
   * Example: the first load(t) with nothing stored adds t to loadedTimes, starts
   * owner.loadEntries(t) and returns loaded=false with an empty list. Repeat calls return the same
   * with no new request. After put(t, ...), even with an empty list, it returns loaded=true.
   */
  public LoadResult load(long time) {
    LoadResult result = new LoadResult();

    if (entriesByTime.containsKey(time)) {
      result.loaded = true;
      result.entries = entriesByTime.get(time);
    } else {
      // Request loading only once per time
      if (!loadedTimes.contains(time)) {
        loadedTimes.add(time);
        owner.loadEntries(time);
      }
      result.loaded = false;
      result.entries = new ArrayList<>();
    }
    return result;
  }

  public List<Comment> getEntries(boolean visibleOnly) {
    if (!visibleOnly) {
      return new ArrayList<>(entries);
    } else {
      final List<Comment> visibleEntries = new ArrayList<>();
      for (Comment entry : entries) {
        if (entry.isVisible()) {
          visibleEntries.add(entry);
        }
      }
      return visibleEntries;
    }
  }

  public void setEntries(List<Comment> entries) {
    this.entries = new HashSet<>(entries);
  }
}
