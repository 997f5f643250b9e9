/*
 * Edit screen for sleeping or crying entries that relies on the shared time controls and only
 * replaces the header label with a sleeping or crying text.
 */
package app.ui.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.entry.Entry;
import app.entry.EntryType;

public class SleepingEditFragment extends EditEntryFragment {

    public static SleepingEditFragment newInstance(Entry entry) {
        SleepingEditFragment fragment = new SleepingEditFragment();

        Bundle fragmentArguments = createArguments(entry);
        fragment.setArguments(fragmentArguments);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_sleeping;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        final Entry entry = model.anchor;

        TextView typeText = rootView.findViewById(R.id.ValueTextLabel);
        // This runs after the parent's refreshHeader, so it overwrites the display name set there,
        // and other types keep that name. A later refreshHeader call would restore the display
        // name.
        if (entry.getType() == EntryType.Sleeping) {
            typeText.setText(R.string.label_sleeping);
        }
        else if (entry.getType() == EntryType.Crying) {
            typeText.setText(R.string.label_crying);
        }

        return rootView;
    }
}
