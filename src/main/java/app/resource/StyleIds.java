/*
 * Holds named int style ids as static constants for other code to reference.
 */
package app.resource;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131755464;
    public static final int TextAppearance_Compat_Notification_Info = 2131755465;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755466;
    public static final int TextAppearance_Compat_Notification_Time = 2131755467;
    public static final int TextAppearance_Compat_Notification_Title = 2131755468;
    public static final int Widget_Compat_NotificationActionContainer = 2131755823;
    public static final int Widget_Compat_NotificationActionText = 2131755824;
    public static final int Widget_Support_CoordinatorLayout;

    static {
        // Because this field is assigned in a static initializer, it is not a compile-time
        // constant: it is read at runtime and cannot be used as a switch case label.
        Widget_Support_CoordinatorLayout = 2131756123;
    }
}
