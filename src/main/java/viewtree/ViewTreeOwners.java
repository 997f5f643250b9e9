package viewtree;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public final class ViewTreeOwners {
    // Stores the owner as a tag on the view
    public static final void set(View view, SavedStateRegistryOwner value) {
        // Using a resource id as the key keeps this tag apart from other tags on the same view.
        view.setTag(ViewIds.view_tree_saved_state_registry_owner, value);
    }
}
