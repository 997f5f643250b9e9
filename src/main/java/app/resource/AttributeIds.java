/*
 * Holds named int attribute ids as static constants for other code to reference.
 */
package app.resource;

public final class AttributeIds {
    public static final int alpha = 2130903097;
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130903534;
    public static final int fontProviderAuthority = 2130903536;
    public static final int fontProviderCerts = 2130903537;
    public static final int fontProviderFetchStrategy = 2130903538;
    public static final int fontProviderFetchTimeout = 2130903539;
    public static final int fontProviderPackage = 2130903540;
    public static final int fontProviderQuery = 2130903541;
    public static final int fontStyle = 2130903543;
    public static final int fontVariationSettings = 2130903544;
    public static final int fontWeight = 2130903545;
    public static final int keylines = 2130903652;
    public static final int layout_anchor = 2130903663;
    public static final int layout_anchorGravity = 2130903664;
    public static final int layout_behavior = 2130903665;
    public static final int layout_dodgeInsetEdges = 2130903710;
    public static final int layout_insetEdge = 2130903719;
    public static final int layout_keyline = 2130903720;
    public static final int statusBarBackground = 2130904015;
    public static final int ttcIndex = 2130904197;

    static {
        // Because coordinatorLayoutStyle is assigned in a static initializer rather than at its
        // declaration, it is not a compile-time constant. Other classes read it at runtime instead
        // of embedding its value, and it cannot be used as a switch case label.
        coordinatorLayoutStyle = 2130903361;
    }
}
