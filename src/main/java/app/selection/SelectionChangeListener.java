/*
 * A single no-argument callback that carries no details of what changed.
 */
package app.selection;

/**
 * Told by SelectionManager whenever the set of selected entries changes.
 */
public interface SelectionChangeListener {
    void onChanged();
}
