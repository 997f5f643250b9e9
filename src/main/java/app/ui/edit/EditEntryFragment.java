/*
 * Base edit screen for one entry. It inflates the subclass layout and loads the entry named by the
 * fragment arguments, wrapping it in an EntryTracker held in model. It then binds the optional
 * start and end time controls to that model and fills the header and duration fields. Subclasses
 * call super.onCreateView first and then use model, so the load must finish before this method
 * returns. refreshHeader and updateDuration read model.anchor and can be called again after edits.
 */
package app.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.EditTimeControl;

import java.util.Arrays;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.TimeEntry;
import app.format.DateHelper;
import app.icon.IconRenderer;
import data.BackgroundTask;
import entry.EntryManager;
import entry.EntryTracker;
import ui.EntryFragment;

public abstract class EditEntryFragment extends EntryFragment {
    /**
     * Null until onCreateView has loaded the entry; every later method dereferences it.
     */
    EntryTracker model = null;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        // Missing arguments fall back to -1 ids and the Undefined type code.
        final long entryId = getArguments().getLong("EntryId", -1);
        final long profileId = getArguments().getLong("ProfileId", -1);
        final int entryType = getArguments().getInt("EntryType", EntryType.Undefined.getCode());

        // load entry data
        new BackgroundTask() {
            @Override
            public void runTask() {
                final EntryManager.EntryInfo info = EntryManager.loadEntryInfo(entryId, profileId, entryType);

                // run back on ui thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        model = new EntryTracker(info.entry);

                        // bind start time control
                        EditTimeControl startTime = rootView.findViewById(R.id.StartTime);
                        // A layout may omit either time control; the null checks let each subclass
                        // layout choose.
                        if (startTime != null)
                            startTime.bind(EditEntryFragment.this, getActivity(), model, true);

                        // bind end time control
                        EditTimeControl endTime = rootView.findViewById(R.id.EndTime);
                        if (endTime != null)
                            endTime.bind(EditEntryFragment.this, getActivity(), model, true);

                        // Header and duration are drawn only once model exists, because both read
                        // model.anchor.
                        refreshHeader();
                        updateDuration();
                    }
                });
            }
        }.runTask();

        // runTask is invoked directly and onCreateView runs on the main thread, so runOnUiThread
        // executes its Runnable immediately. Model is therefore already set when this returns, and
        // subclasses rely on that.
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the anchor type's icon and display name, with each view optional; subclasses may
     * override this, as the temperature screen does.
     */
    public void refreshHeader() {
        // set background icon
        ImageView backgroundIcon = rootView.findViewById(R.id.IconView);
        if (backgroundIcon != null) {
            IconRenderer.setTypeIcons(true, backgroundIcon, Arrays.asList(model.anchor.getType()));
        }

        // set value text
        TextView valueText = rootView.findViewById(R.id.ValueTextLabel);
        if (valueText != null) {
            valueText.setText(model.anchor.getType().getDisplayName());
        }
    }

    public void updateDuration() {
        // display change
        TextView valueText = rootView.findViewById(R.id.ValueTextView);
        if (valueText != null) {
            Entry anchor = model.anchor;
            // Only time-spanning entries have a duration; other anchors leave the field untouched.
            if (anchor instanceof TimeEntry) {
                TimeEntry time = ((TimeEntry) anchor);

                long duration = time.getDuration();
                // Zero duration, which includes an entry with no end date, shows empty text
                // instead of a zero.
                if (duration == 0) {
                    valueText.setText("");
                }
                else
                    valueText.setText(DateHelper.formatDurationPadded(duration, true));
            }
        }
    }
}
