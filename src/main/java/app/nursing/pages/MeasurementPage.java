/*
 * Shows the measurement list with three buttons above it for weight, height and head. Each button
 * passes its MeasurementType to one click handler, which opens the new-entry screen when the
 * Measurement feature is licensed and otherwise starts the upgrade flow. The list adapter is
 * created in onCreateView and kept in a field. Data changes, profile switches and the tracking
 * hooks all reach the list through that field.
 */
package app.nursing.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;

import app.billing.ui.UpgradeBaseActivity;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.license.Feature;
import app.license.LicenseManager;
import app.res2.ViewMode;
import app.ui.measurement.MeasurementListAdapter;
import app.measurement.MeasurementType;
import ui3.BaseListFragment;

import java.util.Arrays;
import java.util.List;

public class MeasurementPage extends BaseListFragment {
    /**
     * Stays null until onCreateView runs. Every callback that uses it checks for null first, so
     * calls made before the view exists do nothing.
     */
    private MeasurementListAdapter adapter = null;

    private void addMeasurementButtons(LinearLayout buttonPanel) {
        // The three buttons share one entry type and one segment position; only the label and the
        // MeasurementType passed on differ.
        setupLayout(buttonPanel, 3, 0);
        Context context = buttonPanel.getContext();
        EntryType entryType = EntryType.Measurement;
        SegmentPosition position = SegmentPosition.Left;
        buttonPanel.addView(createTextButton(context, entryType, position, new SpannableStringBuilder(MeasurementPage.this.getString(R.string.label_weight)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasurementPage.this.onMeasurementClicked(MeasurementType.Weight);
            }
        }, null));
        // The height label maps to MeasurementType.Length.
        buttonPanel.addView(createTextButton(buttonPanel.getContext(), entryType, position, new SpannableStringBuilder(MeasurementPage.this.getString(R.string.label_height)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasurementPage.this.onMeasurementClicked(MeasurementType.Length);
            }
        }, null));
        buttonPanel.addView(createTextButton(buttonPanel.getContext(), entryType, position, new SpannableStringBuilder(MeasurementPage.this.getString(R.string.label_head)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasurementPage.this.onMeasurementClicked(MeasurementType.Head);
            }
        }, null));
    }

    /**
     * The license check runs on each click, so a feature unlocked while the page is open takes
     * effect on the next tap.
     */
    private void onMeasurementClicked(MeasurementType type) {
        if (LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Measurement)) {
            NewEntryActivity.startForMeasurement(getActivity(), type);
        } else {
            UpgradeBaseActivity.startUpgradeFragment(this, EntryType.Measurement);
        }
    }

    @Override
    public void onDataChanged(Long profileId, EntryCategory type) {
        // The profile id is ignored; any change to the Measurement category reloads, and other
        // categories are skipped.
        if (this.adapter != null && type == EntryCategory.Measurement) {
            this.adapter.reloadItems();
        }
    }

    @Override
    public void onProfileChanged(Picture picture) {
        if (this.adapter != null) {
            this.adapter.reloadItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle onSavedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_day, null);
        ((ListView) this.rootView.findViewById(R.id.ItemsListView)).setAdapter(this.adapter = new MeasurementListAdapter(this));
        addMeasurementButtons((LinearLayout) this.rootView.findViewById(R.id.ButtonPanel));
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(new EntryCategory[]{EntryCategory.Measurement});
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.Measurement_List;
    }

    @Override
    protected void stopTracking() {
        // Both tracking hooks run the superclass step first and then act on the adapter only if
        // the view has been built.
        super.stopTracking();
        if (this.adapter != null) {
            this.adapter.subscribe();
        }
    }

    @Override
    protected void startTracking() {
        super.startTracking();
        if (this.adapter != null) {
            this.adapter.unsubscribeAndReload();
        }
    }
}
