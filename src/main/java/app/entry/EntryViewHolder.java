/*
 * Holds a root view plus a map from each Entry to the view that shows it; putView replaces any
 * view already stored for an equal entry.
 */
package app.entry;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class EntryViewHolder {
    private View rootView = null;

    private final Map<Entry, View> views = new HashMap<>();

    public EntryViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public void putView(Entry entry, View view) {
        views.put(entry, view);
    }

    public View getRootView() {
        return rootView;
    }

    public Map<Entry, View> getViews() {
        return views;
    }
}
