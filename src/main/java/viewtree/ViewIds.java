/*
 * Holds one int view id, used by ViewTreeOwners.set as its tag key.
 */
package viewtree;

public final class ViewIds {
    public static final int view_tree_saved_state_registry_owner;

    static {
        view_tree_saved_state_registry_owner = 2131231709;
    }
}
