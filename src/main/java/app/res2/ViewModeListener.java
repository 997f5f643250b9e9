/*
 * Receives the view mode that was just selected through one callback.
 */
package app.res2;

public interface ViewModeListener {
    void onViewModeSelected(ViewMode newMode);
}
