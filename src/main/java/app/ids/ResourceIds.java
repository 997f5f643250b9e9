/*
 * Holds one integer resource id constant for lookup by name.
 */
package app.ids;

public final class ResourceIds {
    public static final int view_tree_lifecycle_owner = 2131231707;
}
