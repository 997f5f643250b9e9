/*
 * Holds one query result row as a map from column name to value. NULL columns are never stored, so
 * getters return -1 for numbers, null for text and an empty array for blobs when a key is absent.
 */
package app.data.tracking;

import java.util.HashMap;
import java.util.Map;

public class Row {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        if (values.get(key) == null) return -1;
        return (Long)values.get(key);
    }

    public int getInt(String key) {
        if (values.get(key) == null) return -1;
        // Narrows the stored Long to int; a column that was read as Double or String fails this
        // cast.
        return (int)(long)values.get(key);
    }

    public String getString(String key) {
        if (!values.containsKey(key)) return null;
        return (String)values.get(key);
    }

    public byte[] getBlob(String key) {
        if (!values.containsKey(key)) return new byte[]{};
        return (byte[])values.get(key);
    }

    public double getDouble(String key) {
        if (values.get(key) == null) return -1d;
        return (double)values.get(key);
    }

    public boolean isNull(String key) {
        if (!values.containsKey(key)) return true;
        return values.get(key) == null;
    }

}
