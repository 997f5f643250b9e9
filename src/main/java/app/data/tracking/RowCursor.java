/*
 * Holds query results in memory with a position that starts before the first row. moveToNext
 * advances it, and every getter reads the current row, so a getter may be used only after
 * moveToNext has returned true.
 */
package app.data.tracking;

import java.util.ArrayList;
import java.util.List;

public class RowCursor {
    public void addRow(Row row) {
        rows.add(row);
    }

    private int position = -1;
    private final List<Row> rows = new ArrayList<>();

    public boolean moveToNext() {
        // With two rows the position goes from -1 to 0 to 1; the third call returns false and
        // leaves the position at 1.
        if (position >= rows.size() -1) return false;
        position++;
        return true;
    }

    public long getLong(String key) {
        return rows.get(position).getLong(key);
    }

    public int getInt(String key) {
        return rows.get(position).getInt(key);
    }

    public String getString(String key) {
        return rows.get(position).getString(key);
    }

    public byte[] getBlob(String key) {
        return rows.get(position).getBlob(key);
    }

    public double getDouble(String key) {
        return rows.get(position).getDouble(key);
    }

    public boolean isNull(String key) {
        return rows.get(position).isNull(key);
    }

    public int getCount() {
        return rows.size();
    }
}
