/*
 * Single-method listener that a day card invokes on each tap.
 */
package app.dayview;

/**
 * Called when a day card is tapped, to select or deselect the day.
 */
public interface ToggleCallback {
    void onToggle();
}
