/*
 * Temperature page. It inflates the event layout, attaches a TemperatureListAdapter without a
 * status area, and builds one button per temperature type from the profile's TemperatureState. The
 * buttons are rebuilt each time tracking starts, so they follow the current state. Both tap kinds
 * first check the Temperature feature and open the upgrade screen when it is not enabled.
 */
package app.nursing.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.dialogs.EventAmountDialog;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;
import fensano.application.nursing.billing.activities.UpgradeTemperatureActivity;

import app.data.tracking.EventEntry;
import app.data.tracking.TemperatureDatabase;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType2;
import app.license.Feature;
import app.license.LicenseManager;
import app.res2.ViewMode;
import app.tracking.DataHub;
import app.tracking.TemperatureState;
import entrylist.TemperatureListAdapter;
import ui.UiAction;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Temperature page: one button per temperature type; a tap stores a reading now and asks for its
 * value, a long tap opens the editor. Also embedded in the all-in-one day page.
 */
public class TemperatureButtons extends BaseButtonGroup {
    public TemperatureButtons() {
    }

    public TemperatureButtons(Fragment fragment) {
        super(fragment);
    }

    private void populateButtons() {
        // The cast requires the Temperature handler to return a TemperatureState for the current
        // profile; any other result throws ClassCastException.
        TemperatureState state = (TemperatureState) DataHub.getInstance().getHandler(EntryCategory.Temperature).getResultMap(SessionManager.getInstance().getProfileId());
        LinearLayout buttonPanel = (LinearLayout) this.rootView.findViewById(R.id.ButtonPanel);
        populateEventButtons(this.fragment, buttonPanel, state.getTemperatures(), state, true, UiAction.AddTemperature);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_event, null);
        ListView itemsListView = (ListView) this.rootView.findViewById(R.id.ItemsListView);
        TemperatureListAdapter adapter = new TemperatureListAdapter(this.fragment);
        itemsListView.setAdapter(adapter);
        // There is no timer area, because a temperature reading has no running time.
        setViews(itemsListView, adapter, null);
        // populateButtons reloads the list once the buttons stand.
        populateButtons();
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(EntryCategory.Temperature);
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    @Override
    protected void startTracking() {
        super.startTracking();
        // Runs after the base class has started tracking, so the buttons are rebuilt from the
        // latest state.
        populateButtons();
    }

    @Override
    protected void onButtonClick(Fragment fragment, EventType2 type) {
        if (LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Temperature)) {
            // Stored at once with value 0; the dialog then sets the value of this reading.
            long id = TemperatureDatabase.getInstance().saveEntry(new EventEntry(-1L, SessionManager.getInstance().getProfileId(), new Date(), type.getId(), 0.0D), true);
            EventAmountDialog.launchForResult(fragment.getActivity(), UiAction.AddTemperature, id);
        } else {
            UpgradeTemperatureActivity.launchFromFragment(fragment);
        }
    }

    @Override
    protected void onButtonLongClick(Fragment fragment, EventType2 type) {
        if (LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Temperature)) {
            // Opens the editor with the tapped temperature type preset.
            NewEntryActivity.startForEvent(fragment.getActivity(), EntryType.Temperature, type);
        } else {
            UpgradeTemperatureActivity.launchFromFragment(fragment);
        }
    }
}
