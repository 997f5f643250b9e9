/*
 * A single no-argument callback, so listeners must fetch any new colours themselves.
 */
package app.ui;

/**
 * Told by ThemeColors after the theme colours were recomputed.
 */
public interface ThemeChangeListener {
    void onThemeChanged();
}
