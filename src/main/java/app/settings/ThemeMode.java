/*
 * The ordinal order matters: it is handed to the colour picker and used as a page index, so
 * reordering the constants changes both.
 */
package app.settings;

/**
 * Which colour set an options screen edits. Day comes first: its ordinal doubles as the
 * default page of the theme options.
 */
public enum ThemeMode {
    Day, Night, None
}
