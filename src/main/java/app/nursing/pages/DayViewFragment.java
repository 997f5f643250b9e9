/*
 * Day screen fragment that combines a mixed entry list with a configurable panel of button groups
 * for food, sleeping, pumping, temperature and events. Three timer views for food, pumping and
 * sleeping share the status line panel. While tracking, the fragment observes them, and any
 * notification rebuilds the whole button panel. layoutButtons chooses from settings between a
 * vertical stack and a horizontal scroll of fixed-width columns. Each group is shown only when its
 * Show setting is on and is filled from the current profile's handler data. Visibility changes
 * rebind the list row of each running timer's category.
 */
package app.nursing.pages;

import ui.UiAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.entry.EntryCategory;

import app.format.WidgetUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import entrylist.MixedListAdapter;

import app.res2.ViewMode;

import app.settings.AppSettings;

import app.timeline.EntryTimerView;

import app.tracking.DailyStats;
import app.tracking.DataHub;
import app.tracking.FeedingState;
import app.tracking.FoodDataHandler;
import app.tracking.FoodState;
import app.tracking.PumpingHandler;
import app.tracking.SleepingHandler;
import app.tracking.SleepingState;
import app.tracking.TemperatureState;

import ui3.BaseListFragment;

import util.ValueListener;
import util.ValueNotifier;

public class DayViewFragment extends BaseListFragment implements Observer, ValueListener {
    private EntryTimerView foodStatus;
    private EntryTimerView pumpingStatus;
    private EntryTimerView sleepingStatus;
    /**
     * 380 dp is converted to pixels once, when the fragment object is constructed, and used as the
     * width of each column in the scrolling layout.
     */
    private final int itemWidth = WidgetUtils.dpToPx(380.0d);
    /**
     * Created lazily by layoutScrollableButtons and kept across rebuilds; onUpdate resets it to
     * force a new one.
     */
    private HorizontalScrollView scrollView = null;

    /**
     * Each group is created with this fragment as its host and kept for the fragment's lifetime.
     */
    private final FoodPage foodButtons = new FoodPage(this);
    private final PumpingPage pumpingButtons = new PumpingPage(this);
    private final SleepingPage sleepingButtons = new SleepingPage(this);
    private final EventPage eventButtons = new EventPage(this);
    private final TemperatureButtons temperatureButtons = new TemperatureButtons(this);

    // Once a column holds two groups it is added to the target and a fresh column is started.
    private LinearLayout flushRow(LinearLayout row, LinearLayout target) {
        // A column with fewer than two groups is returned unchanged, so the next group joins it.
        if (row.getChildCount() != 2) {
            return row;
        }
        target.addView(row);
        row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        return row;
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        return row;
    }

    private LinearLayout createItemLayout(boolean fixedWidth) {
        LinearLayout layout = new LinearLayout(getContext());
        if (fixedWidth) {
            // -2 is WRAP_CONTENT, so the column has a fixed width and a height that follows its
            // content.
            layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, -2));
        }
        return layout;
    }

    private void layoutScrollableButtons() {
        // Only the first call replaces ButtonPanel's contents with the scroll view; later calls
        // keep it and just swap its single child.
        if (scrollView == null) {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

            LinearLayout mainLayout = rootView.findViewById(R.id.ButtonPanel);
            mainLayout.removeAllViews();

            mainLayout.addView(scrollView);
        }

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout currentContainer = createRow();

        LinearLayout foodGroup = new LinearLayout(getContext());
        addFoodButtons(foodGroup, true);
        int style = AppSettings.getInstance().getInt("NursingButtonStyle");
        // In the default style or option zero, food shares a column with the next group; any other
        // style gives food its own slot directly in the container.
        if (style == AppSettings.OPTION_ZERO ||
                style == AppSettings.NURSING_BUTTON_STYLE_DEFAULT) {
            currentContainer.addView(foodGroup);
        } else {
            container.addView(foodGroup);
        }

        // Example with every group shown and the default style: column one gets food and sleeping
        // and is flushed, column two gets pumping and temperature and is flushed, and the empty
        // leftover column is dropped. Events then follow as their own item. A hidden group adds
        // nothing, so the next group takes its place.
        currentContainer = flushRow(currentContainer, container);
        addSleepingButtons(currentContainer, true);
        currentContainer = flushRow(currentContainer, container);
        addPumpingButtons(currentContainer, true);
        currentContainer = flushRow(currentContainer, container);
        addTemperatureButtons(currentContainer, true);
        currentContainer = flushRow(currentContainer, container);
        // A column left holding a single group is still added.
        if (currentContainer.getChildCount() > 0) {
            container.addView(currentContainer);
        }

        addEventButtons(container, true);

        // A HorizontalScrollView holds only one child, so the old container must be removed before
        // the new one is added.
        scrollView.removeAllViews();
        scrollView.addView(container);
    }

    private void layoutVerticalButtons() {
        LinearLayout mainLayout = rootView.findViewById(R.id.ButtonPanel);
        mainLayout.removeAllViews();

        addFoodButtons(mainLayout, false);
        addSleepingButtons(mainLayout, false);
        addPumpingButtons(mainLayout, false);
        addTemperatureButtons(mainLayout, false);
        addEventButtons(mainLayout, false);

        // Passes the number of groups actually added, which depends on the Show settings.
        setupLayout(mainLayout, mainLayout.getChildCount(), 1);
    }

    private void layoutButtons() {
        if (AppSettings.getInstance().getBoolean("Key_All_Vertical")) {
            layoutVerticalButtons();
        } else {
            layoutScrollableButtons();
        }
    }

    private void updateStatusItem(EntryCategory type, BaseItemFragment source, EntryTimerView view) {
        MixedListAdapter itemPresenter = (MixedListAdapter) presenter;
        if (itemPresenter == null) {
            return;
        }
        if (view.getState() != EntryTimerView.TimerState.Running) {
            return;
        }
        // The type count serves as the adapter position of that category's row, and a negative
        // value means there is no row.
        int pos = itemPresenter.getTypeCount(type);
        if (pos < 0) {
            return;
        }
        // Converts the position to a child index: position 3 with first visible position 1 gives
        // child 2, and a negative index means the row is scrolled above the top.
        int idx = pos - listView.getFirstVisiblePosition();
        if (idx < 0) {
            return;
        }
        View storageView = listView.getChildAt(idx);
        // getChildAt returns null past the last visible child, so a row below the screen is
        // skipped too.
        if (storageView == null || storageView.getContext() == null) {
            return;
        }
        source.bindVisibleItem(storageView, itemPresenter.getLatest(type));
    }

    private void addEventButtons(ViewGroup parent, boolean fixedWidth) {
        if (eventButtons != null
                && AppSettings.getInstance().getBoolean("ShowEvent")) {
            // Events get their own horizontal scroll view so their buttons can scroll
            // independently of the rest of the panel.
            HorizontalScrollView eventScroll = new HorizontalScrollView(getContext());
            FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            eventParams.rightMargin = WidgetUtils.dpToPx(4);
            eventScroll.setLayoutParams(eventParams);

            LinearLayout eventInner = createItemLayout(fixedWidth);
            // Reads the Event handler's data for the current profile; the cast requires that
            // result to be a FoodState.
            FoodState handler = (FoodState) DataHub.getInstance()
                    .getHandler(EntryCategory.Event)
                    .getResultMap(SessionManager.getInstance().getProfileId());
            eventButtons.populateEventButtons(
                this,
                eventInner,
                handler.getFoods(),
                handler,
                false,
                UiAction.Undefined);
            // Labels are refreshed after the buttons are populated.
            eventButtons.refreshLabels(getResources());

            eventScroll.addView(eventInner);
            parent.addView(eventScroll);
        }
    }

    private void addFoodButtons(ViewGroup parent, boolean fixedWidth) {
        if (foodButtons != null
                && AppSettings.getInstance().getBoolean("ShowNursing")) {
            // Reads the food timer's state, so onCreateView must have created the timer views
            // before any layout runs.
            EntryTimerView.TimerState foodState = foodStatus.getState();
            LinearLayout foodInner = createItemLayout(fixedWidth);
            DailyStats handlerFood = ((FoodDataHandler) DataHub.getInstance()
                    .getHandler(EntryCategory.Food))
                    .getResultMap(SessionManager.getInstance().getProfileId());
            foodButtons.populateButtons(this, foodInner, foodState, handlerFood);

            parent.addView(foodInner);
        }
    }

    private void addPumpingButtons(ViewGroup parent, boolean fixedWidth) {
        if (pumpingButtons != null
                && AppSettings.getInstance().getBoolean("ShowPumping")) {
            LinearLayout pumpingInner = createItemLayout(fixedWidth);
            FeedingState handlerPumping = ((PumpingHandler) DataHub.getInstance().getHandler(EntryCategory.Pumping)).getResultMap(SessionManager.getInstance().getProfileId());
            pumpingButtons.populateButtons(this, pumpingInner, pumpingStatus.getState(), handlerPumping);

            parent.addView(pumpingInner);
        }
    }

    private void addSleepingButtons(ViewGroup parent, boolean fixedWidth) {
        if (sleepingButtons != null
                && AppSettings.getInstance().getBoolean("ShowSleeping")) {
            LinearLayout sleepingInner = createItemLayout(fixedWidth);
            SleepingState handlerSleep = ((SleepingHandler) DataHub.getInstance()
                                                  .getHandler(EntryCategory.Sleeping))
                                                 .getResultMap(SessionManager.getInstance().getProfileId());
            sleepingButtons.populateButtons(this, sleepingInner, sleepingStatus.getState(),
                    handlerSleep);

            parent.addView(sleepingInner);
        }
    }

    private void addTemperatureButtons(ViewGroup parent, boolean fixedWidth) {
        if (temperatureButtons != null
                && AppSettings.getInstance().getBoolean("ShowTemperature")) {
            LinearLayout temperatureInner = createItemLayout(fixedWidth);
            TemperatureState handler = (TemperatureState) DataHub.getInstance()
                                               .getHandler(EntryCategory.Temperature)
                                               .getResultMap(SessionManager.getInstance().getProfileId());
            temperatureButtons.populateEventButtons(this, temperatureInner,
                    handler.getTemperatures(), handler, false, UiAction.Undefined);

            parent.addView(temperatureInner);
        }
    }


    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Each category's row is rebound through its own page and checked against its own timer.
        updateStatusItem(EntryCategory.Food, foodButtons, foodStatus);
        updateStatusItem(EntryCategory.Pumping, pumpingButtons, pumpingStatus);
        updateStatusItem(EntryCategory.Sleeping, sleepingButtons, sleepingStatus);
    }

    @Override
    public void onDataChanged(Long profileId, EntryCategory type) {
        // Only event changes refresh the event labels, and every change still reaches the base
        // handling.
        if (type == EntryCategory.Event) {
            if (eventButtons != null) {
                eventButtons.refreshLabels(getResources());
            }
        }
        super.onDataChanged(profileId, type);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Dropping the cached scroll view makes the next layout create a new one and clear
        // ButtonPanel again.
        if (scrollView != null) {
            scrollView = null;
        }
        layoutButtons();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_day, null);

        // All three timer views share the status line panel, and they must exist before the
        // layoutButtons call at the end reads their states.
        foodStatus = new EntryTimerView(
                EntryCategory.Food, rootView.findViewById(R.id.StatusLinePanel));

        pumpingStatus = new EntryTimerView(
                EntryCategory.Pumping, rootView.findViewById(R.id.StatusLinePanel));

        sleepingStatus = new EntryTimerView(
                EntryCategory.Sleeping, rootView.findViewById(R.id.StatusLinePanel));


        ListView itemImageView = rootView.findViewById(R.id.ItemsListView);
        presenter = new MixedListAdapter(this);
        itemImageView.setAdapter(presenter);
        setViews(itemImageView, presenter, null);

        layoutButtons();
        return rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        // Categories this page lists, in this order.
        return Arrays.asList(EntryCategory.Food, EntryCategory.Pumping, EntryCategory.Sleeping,
                EntryCategory.Event, EntryCategory.Temperature);
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    @Override
    protected void stopTracking() {
        // Observers are removed before the timers are detached, the reverse of startTracking, and
        // the base teardown runs last.
        foodStatus.deleteObserver(this);
        pumpingStatus.deleteObserver(this);
        sleepingStatus.deleteObserver(this);

        foodStatus.detach();
        pumpingStatus.detach();
        sleepingStatus.detach();

        ValueNotifier.getInstance().removeListener(this);

        super.stopTracking();
    }

    @Override
    protected void startTracking() {
        super.startTracking();
        foodStatus.attach();
        pumpingStatus.attach();
        sleepingStatus.attach();

        foodStatus.addObserver(this);
        pumpingStatus.addObserver(this);
        sleepingStatus.addObserver(this);

        ValueNotifier.getInstance().addListener(this);

        // Each resume refreshes the event labels and rebuilds the panel, so it reflects the
        // current Show settings and timer states.
        if (eventButtons != null) {
            eventButtons.refreshLabels(getResources());
        }

        layoutButtons();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any timer notification rebuilds the whole panel, whichever timer sent it, and the data
        // argument is ignored.
        layoutButtons();
    }
}
