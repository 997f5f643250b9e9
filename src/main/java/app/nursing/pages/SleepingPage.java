/*
 * Day page for sleeping. It inflates the day layout and passes a Sleeping status timer and a
 * SleepingListAdapter to the base class. It fills the button panel according to whether the
 * session is running, paused or stopped. Button labels take the sleeping minutes from
 * SleepingState's left count and the crying minutes from its right count. A visible running item
 * shows its elapsed time in the left column for sleeping and in the right column for crying.
 */
package app.nursing.pages;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.RunningEntry;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.res2.ViewMode;
import app.timeline.EntryTimerView;
import app.tracking.ProfileState;
import app.tracking.SleepingState;
import entrylist.SleepingListAdapter;
import ui3.BaseListFragment.SegmentPosition;

import java.util.Arrays;
import java.util.List;

/**
 * Day page for sleeping: sleeping and crying timers with their minutes of the day, and the list
 * of sleep sessions.
 */
public class SleepingPage extends BaseItemFragment {
    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public SleepingPage() {
    }

    public SleepingPage(Fragment fragment) {
        super(fragment);
    }

    /**
     * The sleeping handler keeps sleeping minutes in the left count and crying minutes in the
     * right count.
     */
    private SpannableStringBuilder sleepingLabel(Resources resources, ProfileState state) {
        // The plain label is the fallback when the state is not a SleepingState, so no minutes are
        // shown then.
        SpannableStringBuilder text = new SpannableStringBuilder(resources.getString(R.string.label_sleeping));
        if (state instanceof SleepingState) {
            text = FormatUtils.buildDetailText(resources, R.string.label_sleeping, ((SleepingState) state).getLeftCount(), -1.0D, false, 12);
        }
        return text;
    }

    private SpannableStringBuilder cryingLabel(Resources resources, ProfileState state) {
        // Mirrors sleepingLabel but reads the right count, which holds the crying minutes.
        SpannableStringBuilder text = new SpannableStringBuilder(resources.getString(R.string.label_crying));
        if (state instanceof SleepingState) {
            text = FormatUtils.buildDetailText(resources, R.string.label_crying, ((SleepingState) state).getRightCount(), -1.0D, false, 12);
        }
        return text;
    }

    @Override
    protected void bindVisibleItem(View itemView, RunningEntry item) {
        // A missing view or item, or a layout without Duration, leaves the row unchanged.
        if (itemView == null || item == null) {
            return;
        }
        TextView duration = (TextView) itemView.findViewById(R.id.Duration);
        if (duration == null) {
            return;
        }
        // The same formatted text goes into Duration and below the label in the active column.
        String durationString = ElapsedTimeFormatter.getInstance().formatElapsed(item);
        duration.setText(durationString);
        TextView leftText = (TextView) itemView.findViewById(R.id.SumLeft);
        TextView rightText = (TextView) itemView.findViewById(R.id.SumRight);
        // Sleeping is shown in the left column and crying in the right one, as in the list rows.
        if (item.getSession().getBreastType() == EntryType.Crying) {
            // INVISIBLE rather than GONE keeps the space of the hidden column, so the layout does
            // not shift when the type changes.
            rightText.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.INVISIBLE);
            rightText.setText(rightText.getContext().getText(R.string.label_crying) + "\n" + durationString);
        } else {
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
            leftText.setText(leftText.getContext().getText(R.string.label_sleeping) + "\n" + durationString);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not resolved
        // against container.
        this.rootView = inflater.inflate(R.layout.fragment_day, null);
        // The timer view draws into StatusLinePanel for the Sleeping category.
        EntryTimerView statusArea = new EntryTimerView(EntryCategory.Sleeping, (ViewGroup) this.rootView.findViewById(R.id.StatusLinePanel));
        ListView itemsListView = (ListView) this.rootView.findViewById(R.id.ItemsListView);
        SleepingListAdapter adapter = new SleepingListAdapter(this);
        itemsListView.setAdapter(adapter);
        setViews(itemsListView, adapter, statusArea);
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        // The page reacts to the Sleeping category alone.
        return Arrays.asList(EntryCategory.Sleeping);
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    /**
     * Paused: sleeping or crying can be resumed, or the session stopped.
     */
    @Override
    protected void populatePausedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState state) {
        Resources resources = buttonPanel.getResources();
        // Three segments: resume sleeping on the left, resume crying in the middle and stop on the
        // right.
        setupLayout(buttonPanel, 3, 0);
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, state, EntryType.Sleeping, SegmentPosition.Left, sleepingLabel(resources, state), true));
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, state, EntryType.Crying, SegmentPosition.Middle, cryingLabel(resources, state), true));
        // Stop acts on the type of the current session, whether that is sleeping or crying.
        buttonPanel.addView(createActionButton(fragment, buttonPanel, state, state.getSession().getBreastType(), SegmentPosition.Right, new SpannableStringBuilder(resources.getString(R.string.label_stop))));
    }

    @Override
    protected void populateRunningButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState state) {
        Resources resources = buttonPanel.getResources();
        // Running: two segments, stop for the current type on the left and pause on the right.
        setupLayout(buttonPanel, 2, 0);
        buttonPanel.addView(createActionButton(fragment, buttonPanel, state, state.getSession().getBreastType(), SegmentPosition.Left, new SpannableStringBuilder(resources.getString(R.string.label_stop))));
        buttonPanel.addView(createSimpleButton(fragment, buttonPanel, state, SegmentPosition.Right, new SpannableStringBuilder(resources.getString(R.string.label_pause))));
    }

    @Override
    protected void populateStoppedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState state) {
        Resources resources = buttonPanel.getResources();
        // Stopped: two segments that start sleeping or crying, each labelled with its minutes of
        // the day.
        setupLayout(buttonPanel, 2, 0);
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, state, EntryType.Sleeping, SegmentPosition.Left, sleepingLabel(resources, state), false));
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, state, EntryType.Crying, SegmentPosition.Right, cryingLabel(resources, state), false));
    }
}
