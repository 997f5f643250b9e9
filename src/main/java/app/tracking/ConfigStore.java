package app.tracking;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

import data.BackgroundTask;
import data.DatabaseRegistry;
import app.data.tracking.MainDatabase;
import app.data.tracking.RowCursor;

/**
 * Configuration store.
 */
public class ConfigStore {

	private static ConfigStore instance = null;
	
	private MainDatabase database = null;
	/**
	 * All reads go to this cache; the table is read only once, when the instance is built.
	 */
	private Map<String, String> cache = new HashMap<String, String>();
	

	
	/**
	 * Returns the singleton instance.
	 */
	public synchronized static ConfigStore getInstance() {
		// loadConfig runs inside the synchronized block, so no caller sees an instance with an
		// empty cache.
		if(instance == null) {
			instance = new ConfigStore();
			instance.loadConfig();
		}
		return instance;
	}
	
	
	/**
	 * Constructor.
	 */
	public ConfigStore() {
		database = DatabaseRegistry.getInstance().getDatabase();
	}
	
	
	/**
	 * Loads the config table into a map cache.
	 */
	private void loadConfig() {
		// A duplicated key keeps the value of the last row read.
		RowCursor cursor = database.query("Select Key, Value FROM Config");
		while(cursor.moveToNext()) {
			String key = cursor.getString("Key");
			String value = cursor.getString("Value");
			cache.put(key, value);
		}
	}
	
	
	/**
	 * Drops the cache and reads the config table again, after the database file was replaced.
	 */
	public void reload() {
		cache.clear();
		loadConfig();
	}
	
	
	/**
	 * Returns true if the given key is set.
	 */
	public boolean hasKey(String key) {
		return cache.containsKey(key);
	}

	
	/**
	 * Returns the value or an empty string if not set.
	 */
	public String getValue(String key) {
		if(cache.containsKey(key) == false) {
			// Callers cannot tell an unset key from one set to the empty string; use hasKey for
			// that.
			return "";
		} else {
			return cache.get(key);
		}
	}
	
	
	/**
	 * Sets the given config value.
	 */
	public void setValue(final String key, final String value) {
		// The cache is updated first, so reads return the new value even if the write fails.
		cache.put(key, value);
		
		// runTask is called directly rather than execute, so the write runs on the calling thread.
		new BackgroundTask() {
			public void runTask() {
				// Escape single quotes so the key stays a literal
				String sql = "DELETE FROM Config WHERE Key='" + String.valueOf(key).replace("'", "''") + "'";
				database.execSql(sql);
				ContentValues values = new ContentValues();
				values.put("Key", key);
				values.put("Value", value);
				// Delete then insert keeps at most one row per key.
				database.insertRecord("Config", values, false);
			}
		}.runTask();
	}
}
