/*
 * Three theme modes: Auto, Night and Day.
 */
package app.icon;

public enum ThemeMode {
    Auto,
    Night,
    Day
}
