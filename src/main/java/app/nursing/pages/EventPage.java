/*
 * Builds the day view for quick one-tap events: a list of logged events above a panel with one
 * button per event type, each showing a running count. The event types and counts come from the
 * FoodState that DataHub holds for the Event category and the current profile. As each button is
 * bound, its count label is stored in itemViews so refreshLabels can rewrite the counts later.
 * That happens when tracking starts and when data changes for this profile and category. A tap
 * saves an entry at once, a long press opens the full editor, and both fall back to the upgrade
 * screen when the Event feature is not licensed.
 */
package app.nursing.pages;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.dialogs.EventAmountDialog;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;
import fensano.application.nursing.billing.activities.UpgradeEventActivity;

import app.activity.EventNotifier;
import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType2;
import app.format.FormatUtils;
import app.license.Feature;
import app.license.LicenseManager;
import app.res2.ViewMode;
import app.tracking.DataHub;
import app.tracking.FoodState;
import entrylist.EventAdapter;
import ui.UiAction;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPage extends BaseButtonGroup {
    /**
     * Maps each event type to the count label of its button. bindButton adds entries and
     * refreshLabels reads them, so only buttons bound since the last clear get updated.
     */
    private final Map<EventType2, TextView> itemViews;
    private final EventNotifier tracker = EventNotifier.getInstance();

    public EventPage() {
        this.itemViews = new HashMap();
    }

    public EventPage(Fragment fragment) {
        super(fragment);
        this.itemViews = new HashMap();
    }

    /**
     * Reads the amounts map from the FoodState for this page's single category and the current
     * profile. It then rewrites every stored label from that map; labels mapped to null are
     * skipped.
     */
    public void refreshLabels(Resources resources) {
        Map<EventType2, Integer> foodAmounts = ((FoodState)DataHub.getInstance().getHandler(this.getItems().get(0)).getResultMap(DataHub.getInstance().getCurrentProfileId())).getFoodAmounts();
        for(EventType2 foodEntry:this.itemViews.keySet()) {
            TextView item =  itemViews.get(foodEntry);
            if(item != null) {
                item.setText(FormatUtils.buildEventCountText(foodAmounts, foodEntry, resources));
            }
        }

    }
    @Override
    public void onDataChanged(Long profileId, EntryCategory type) {
        super.onDataChanged(profileId, type);
        // A null profile id is taken as applying to any profile; otherwise only changes for the
        // session's current profile count, and only for a category this page lists.
        if(profileId == null || profileId == SessionManager.getInstance().getProfileId()) {
            if(getItems().contains(type)) {
                this.refreshLabels(this.getResources());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle onSavedInstanceState) {
        super.onCreateView(inflater, rootView, onSavedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_event, null);
        ListView itemsListView = (ListView)this.rootView.findViewById(R.id.ItemsListView);
        EventAdapter adapter = new EventAdapter(this.fragment);
        itemsListView.setAdapter(adapter);
        // The status area is passed as null; unlike the timed pages, no EntryTimerView is built
        // here.
        this.setViews(itemsListView, adapter, null);
        adapter.reload();
        FoodState dataHandler = (FoodState) DataHub.getInstance().getHandler(this.getItems().get(0)).getResultMap(DataHub.getInstance().getCurrentProfileId());
        // Clearing before the buttons are rebuilt drops labels from an earlier inflated view, so
        // refreshLabels only writes to labels in this root view.
        this.itemViews.clear();
        LinearLayout buttonPanel = (LinearLayout)this.rootView.findViewById(R.id.ButtonPanel);
        List<EventType2> foodList = dataHandler.getFoods();
        populateEventButtons(this.fragment, buttonPanel, foodList, dataHandler, true, UiAction.AddEvent);
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(EntryCategory.Event);
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    @Override
    protected void startTracking() {
        super.startTracking();
        // Rebuilds the buttons from the current food list and then refreshes the counts, so the
        // labels match the data when tracking resumes.
        LinearLayout buttonPanel = (LinearLayout)this.rootView.findViewById(R.id.ButtonPanel);
        FoodState dataHandler = (FoodState)DataHub.getInstance().getHandler(this.getItems().get(0)).getResultMap(DataHub.getInstance().getCurrentProfileId());
        List<EventType2> foodList = dataHandler.getFoods();
        populateEventButtons(this.fragment, buttonPanel, foodList, dataHandler, true, UiAction.AddEvent);
        this.refreshLabels(this.getResources());
    }

    @Override
    protected View bindButton(Fragment fragment, EventType2 foodEntry, ViewGroup rootView, int resourceLayoutId, int iconResourceId, int textResourceId, UiAction uiAction) {
        View buttonRoot = super.bindButton(fragment, foodEntry, rootView, resourceLayoutId, iconResourceId, textResourceId, uiAction);
        // Keep the count label so refreshLabels can update it later
        TextView count = (TextView)buttonRoot.findViewById(textResourceId);
        this.itemViews.put(foodEntry, count);
        return buttonRoot;
    }

    @Override
    protected void onButtonClick(Fragment fragment, EventType2 foodEntry) {
        if(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Event)) {
            Date now = new Date();
            // Saves an entry for this type stamped now with amount 0.0 and keeps the id the save
            // returns; the amount dialog needs that id to edit this exact entry.
            long eventId = CommentEventTable.getInstance().saveEntry(new EventEntry(-1L, SessionManager.getInstance().getProfileId(), now, foodEntry.getId(), 0.0D), true);
            // The same Date instance goes to the tracker, so the saved entry and the notifier use
            // one timestamp.
            this.tracker.uncheckEventType(foodEntry, now);
            this.updateButton(foodEntry);
            // Only level 1 types ask for an amount after the save; for other levels the entry
            // keeps 0.0.
            if(foodEntry.getLevel() == 1) {
                EventAmountDialog.launchForResult(fragment.getActivity(), UiAction.AddEvent, eventId);
            }
        } else {
            UpgradeEventActivity.launchFromFragment(fragment);
        }
    }

    @Override
    protected void onButtonLongClick(Fragment fragment, EventType2 foodEntry) {
        if(LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Event)) {
            // A long press opens the full entry editor for this event type instead of saving at
            // once.
            NewEntryActivity.startForEvent(fragment.getActivity(), EntryType.Event, foodEntry);
        } else {
            UpgradeEventActivity.launchFromFragment(fragment);
        }
    }
}
