/*
 * Re-exports R.id.view_tree_view_model_store_owner as a constant of this package.
 */
package viewmodel;

import fensano.application.nursing.R;

public final class ViewIds {

    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
}
