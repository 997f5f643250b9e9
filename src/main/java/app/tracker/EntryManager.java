/*
 * Lazily created singleton that owns one ChangeListener per tracked category and relays cache
 * events to registered CacheListener observers. The constructor builds those listeners, each of
 * which starts loading immediately, and then subscribes to DataHub. Of the DataHub callbacks, only
 * a profile change has an effect, and it resets every category. ChangeListener and
 * StoreAndNotifyTask call refreshListeners and notifyListeners on the main thread once loaded data
 * is stored.
 */
package app.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.tracking.DataHub;
import app.tracking.DataListener;
import data.DatabaseRegistry;

public class EntryManager implements DataListener {
  private static EntryManager instance;
  private final MainDatabase repository;
  /**
   * Filled once in the constructor with the five categories below.
   */
  private final HashMap<EntryCategory, ChangeListener> cacheByType = new HashMap<>();
  private final List<CacheListener> listeners = new ArrayList<>();

  private EntryManager() {
    repository = DatabaseRegistry.getInstance().getDatabase();
    EntryCategory type = EntryCategory.Food;
    cacheByType.put(type, new ChangeListener(type));
    type = EntryCategory.Sleeping;
    cacheByType.put(type, new ChangeListener(type));
    type = EntryCategory.Pumping;
    cacheByType.put(type, new ChangeListener(type));
    type = EntryCategory.Event;
    cacheByType.put(type, new ChangeListener(type));
    type = EntryCategory.Temperature;
    cacheByType.put(type, new ChangeListener(type));
    DataHub.getInstance().addListener(this);
  }

  public static synchronized EntryManager getInstance() {
    if (instance == null) {
      instance = new EntryManager();
    }
    return instance;
  }

  /**
   * Each reset replaces that category's EntryCache and starts a full reload, so observers get
   * onRefresh once it lands.
   */
  public void resetAll() {
    for (ChangeListener cache : cacheByType.values()) {
        cache.reset();
    }
  }

  public void refreshListeners() {
    for (CacheListener listener : copyListeners()) {
      listener.onRefresh();
    }
  }

  /**
   * day is the time key whose list was just stored, and type names the category it belongs to.
   */
  public void notifyListeners(long day, EntryCategory type) {
    for (CacheListener listener : copyListeners()) {
      listener.onEntriesChanged(day, type);
    }
  }

  /**
   * Returns null for any category not added in the constructor.
   */
  public ChangeListener getCache(EntryCategory type) {
    return cacheByType.get(type);
  }

  public synchronized void addListener(CacheListener listener) {
    this.listeners.add(listener);
  }

  @Override
  public void onReload(){    }

  @Override
  public void onDataChanged(Long aLong, EntryCategory type) {    }

  @Override
  public void onProfileChanged(Picture picture){
    resetAll();
  }

  @Override
  public void onUpdate() {

  }

  public synchronized void removeListener(CacheListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * A copy taken under the lock of add and remove, so a listener added or removed during a
   * callback does not break the loop.
   */
  private synchronized List<CacheListener> copyListeners() {
    return new ArrayList<>(listeners);
  }
}
