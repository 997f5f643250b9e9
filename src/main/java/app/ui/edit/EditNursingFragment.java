/*
 * Edit page for a nursing entry: after the base class inflates the nursing layout, a SwitchControl
 * in it is bound to this fragment and the shared model, with Nursing_Left and Nursing_Right as its
 * two options.
 */
package app.ui.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.SwitchControl;

import app.entry.Entry;
import app.entry.EntryType;

public class EditNursingFragment extends EditEntryFragment {

    public static EditNursingFragment newInstance(Entry entry) {
        EditNursingFragment fragment = new EditNursingFragment();
        fragment.setArguments(createArguments(entry));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_nursing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        SwitchControl switchControl = rootView.findViewById(R.id.SwitchControl);
        // The two entry types are passed in left, right order.
        switchControl.bindSwitch(this, model, EntryType.Nursing_Left, EntryType.Nursing_Right);
        return rootView;
    }
}
