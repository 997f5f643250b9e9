/*
 * Builds the pumping day view, where left and right can be timed separately and a third button
 * covers both sides. Button labels show counts and amounts from a FeedingState, and a
 * PumpingSession provides each side's start time. In the running state each side's button is
 * either stop or start, depending on whether that side has a start time. The running row shows
 * each active side's elapsed time plus their sum. Stopped state always shows the same three start
 * buttons.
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

import app.data.PumpingSession;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.RunningEntry;
import app.format.DateHelper;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.res2.ViewMode;
import app.timeline.EntryTimerView;
import app.tracking.FeedingState;
import app.tracking.ProfileState;
import entrylist.PumpingAdapter;
import ui3.BaseListFragment.SegmentPosition;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PumpingPage extends BaseItemFragment {
    public PumpingPage() {
    }

    public PumpingPage(Fragment fragment) {
        super(fragment);
    }

    /**
     * The combined label adds the left and right figures. For example, left with count 2 and
     * amount 30 and right with count 1 and amount 20 gives 3 and 50. It is empty when the state is
     * not a FeedingState.
     */
    private SpannableStringBuilder bothLabel(Resources resources, ProfileState dataHandler) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (dataHandler instanceof FeedingState) {
            FeedingState handler = (FeedingState) dataHandler;
            text = FormatUtils.buildDetailText(resources, R.string.label_legend_pumping_both, handler.getFeedCount() + handler.getFeedIndex(), handler.getAmount() + handler.getWeight(), false, 12);
        }
        return text;
    }

    /**
     * The left side uses getFeedCount and getAmount.
     */
    private SpannableStringBuilder leftLabel(Resources resources, ProfileState dataHandler) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (dataHandler instanceof FeedingState) {
            FeedingState handler = (FeedingState) dataHandler;
            text = FormatUtils.buildDetailText(resources, R.string.label_left, handler.getFeedCount(), handler.getAmount(), false, 12);
        }
        return text;
    }

    /**
     * The right side uses getFeedIndex and getWeight; bothLabel adds these to the left figures.
     */
    private SpannableStringBuilder rightLabel(Resources resources, ProfileState dataHandler) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (dataHandler instanceof FeedingState) {
            FeedingState handler = (FeedingState) dataHandler;
            text = FormatUtils.buildDetailText(resources, R.string.label_right, handler.getFeedIndex(), handler.getWeight(), false, 12);
        }
        return text;
    }

    @Override
    protected void bindVisibleItem(View itemView, RunningEntry item) {
        if (itemView != null) {
            // The session is cast to PumpingSession, so this method relies on pumping rows
            // carrying that session type.
            PumpingSession handler = (PumpingSession) item.getSession();
            TextView leftText = (TextView) itemView.findViewById(R.id.SumLeft);
            TextView rightText = (TextView) itemView.findViewById(R.id.SumRight);
            // Starts at zero and adds the seconds of each side that has a start time; with neither
            // side started, Duration shows zero.
            long secondsTogether = 0;
            long secondsDiff;
            String durationString;
            if (handler.getLeftStartTime() != null) {
                // Each side is measured from its own start time to now, so the two sides can show
                // different times.
                secondsDiff = DateHelper.secondsBetweenRaw(handler.getLeftStartTime(), new Date());
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(leftText.getContext().getResources().getString(R.string.label_left) + "\n" + ElapsedTimeFormatter.getInstance().formatDuration(EntryType.Pumping_Left, secondsDiff, false));
                secondsTogether = 0 + secondsDiff;
            } else {
                leftText.setVisibility(View.INVISIBLE);
            }
            if (handler.getRightStartTime() != null) {
                secondsDiff = DateHelper.secondsBetweenRaw(handler.getRightStartTime(), new Date());
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(rightText.getContext().getResources().getString(R.string.label_right) + "\n" + ElapsedTimeFormatter.getInstance().formatDuration(EntryType.Pumping_Right, secondsDiff, false));
                secondsTogether += secondsDiff;
            } else {
                rightText.setVisibility(View.INVISIBLE);
            }
            // Duration is the sum of the side times, not wall-clock time: a left side started 120
            // s ago plus a right side started 60 s ago shows 180 s.
            durationString = ElapsedTimeFormatter.getInstance().formatDuration(EntryType.Pumping_Both, secondsTogether, false);
            ((TextView) itemView.findViewById(R.id.Duration)).setText(durationString);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle onSavedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_day, null);
        EntryTimerView statusArea = new EntryTimerView(EntryCategory.Pumping, (ViewGroup) this.rootView.findViewById(R.id.StatusLinePanel));
        ListView itemsListView = (ListView) this.rootView.findViewById(R.id.ItemsListView);
        PumpingAdapter adapter = new PumpingAdapter(this.fragment);
        itemsListView.setAdapter(adapter);
        setViews(itemsListView, adapter, statusArea);
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(EntryCategory.Pumping);
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    /**
     * Adds no buttons in the paused state.
     */
    @Override
    protected void populatePausedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
    }

    @Override
    protected void populateRunningButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
        // With no session, the panel stays empty.
        if (dataHandler.getSession() != null) {
            PumpingSession handler = (PumpingSession) dataHandler.getSession();
            // A running side gets a stop button and an idle side gets a start button. For example,
            // with only left running the panel shows stop-left, start-right and start-both.
            if (handler.getLeftStartTime() != null) {
                buttonPanel.addView(createActionButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Left, SegmentPosition.Left, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_pumping_stop_left))));
            } else {
                buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Left, SegmentPosition.Left, leftLabel(buttonPanel.getResources(), dataHandler), true));
            }
            if (handler.getRightStartTime() != null) {
                buttonPanel.addView(createActionButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Right, SegmentPosition.Middle, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_pumping_stop_right))));
            } else {
                buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Right, SegmentPosition.Middle, rightLabel(buttonPanel.getResources(), dataHandler), true));
            }
            // The both button stays a start button, in the Middle position, unless both sides are
            // running; then it becomes stop-both in the Right position.
            if (handler.getLeftStartTime() == null || handler.getRightStartTime() == null) {
                buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Both, SegmentPosition.Middle, bothLabel(buttonPanel.getResources(), dataHandler), false));
            } else {
                buttonPanel.addView(createActionButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Both, SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_pumping_stop_both))));
            }
        }
    }

    @Override
    protected void populateStoppedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
        // Three start buttons, one each for left, right and both, with the float matching that
        // count.
        setupLayout(buttonPanel, 3, 0);
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Left, SegmentPosition.Left, leftLabel(buttonPanel.getResources(), dataHandler), false));
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Right, SegmentPosition.Middle, rightLabel(buttonPanel.getResources(), dataHandler), false));
        buttonPanel.addView(createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Pumping_Both, SegmentPosition.Right, bothLabel(buttonPanel.getResources(), dataHandler), false));
    }
}
