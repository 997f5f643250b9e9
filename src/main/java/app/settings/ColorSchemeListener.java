/*
 * A single no-argument callback, so a listener must reread any setting it needs.
 */
package app.settings;

/**
 * Told by AppSettings after a setting was stored with notify set.
 */
public interface ColorSchemeListener {
    void onSettingsChanged();
}
