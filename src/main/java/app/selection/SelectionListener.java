/*
 * Listener interface told which Entry was selected and which was deselected.
 */
package app.selection;

import app.entry.Entry;

public interface SelectionListener {
    public void onSelected(Entry entry);

    public void onDeselected(Entry entry);
}
