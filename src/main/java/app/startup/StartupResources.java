/*
 * Holds one integer resource id constant under the name androidx_startup.
 */
package app.startup;

public final class StartupResources {
    
    public static final int androidx_startup = 2131689503;
}
