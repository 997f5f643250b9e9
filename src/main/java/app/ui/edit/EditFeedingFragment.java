/*
 * Edit page for a feeding entry: the base class inflates the feeding layout, and all editing is
 * handed to the EditFeedingControl found in that layout, which receives the activity and the
 * shared model.
 */
package app.ui.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.EditFeedingControl;

import app.entry.Entry;
import ui.EntryFragment;

public class EditFeedingFragment extends EditEntryFragment {

    public static EntryFragment newInstance(Entry entry) {
        EditFeedingFragment fragment = new EditFeedingFragment();
        fragment.setArguments(createArguments(entry));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_feeding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        EditFeedingControl editControl = rootView.findViewById(R.id.EditFeedingControl);
        // Runs after the base onCreateView, since the control is looked up in the layout inflated
        // there.
        editControl.initialize(getActivity(), model);

        return rootView;
    }
}
