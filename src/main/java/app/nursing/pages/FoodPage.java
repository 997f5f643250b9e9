/*
 * Builds the feeding day view: a list of entries, a live timer in the status line, and a button
 * panel whose buttons depend on whether a session is stopped, running or paused. The base class
 * chooses which populate method runs; each one lays out the panel and adds buttons, most of them
 * built from an EntryType and a segment position. The NursingButtonStyle setting decides how many
 * feeding buttons appear in the stopped and paused states. Side labels show daily left and right
 * totals from a DailyStats state. While an entry runs, bindVisibleItem keeps its row's elapsed
 * time and side label current.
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
import app.settings.AppSettings;
import app.timeline.EntryTimerView;
import app.tracking.DailyStats;
import app.tracking.DataHub;
import app.tracking.FoodDataHandler;
import app.tracking.ProfileState;
import entrylist.FoodAdapter;
import ui3.BaseListFragment.SegmentPosition;

import java.util.Arrays;
import java.util.List;

public class FoodPage extends BaseItemFragment {
    private final FoodDataHandler foodDay = (FoodDataHandler)DataHub.getInstance().getHandler(EntryCategory.Food);

    public FoodPage() {
    }

    public FoodPage(Fragment fragment) {
        super(fragment);
    }

    /**
     * Returns an empty builder when the state is not a DailyStats, so the button still gets a
     * blank label; otherwise it formats the left amount with the first flag.
     */
    private SpannableStringBuilder leftLabel(Resources resources, ProfileState state) {
        SpannableStringBuilder leftText = new SpannableStringBuilder();
        if(state instanceof DailyStats) {
            DailyStats dataHandler = (DailyStats)state;
            leftText = FormatUtils.buildDetailText(resources, R.string.label_left, dataHandler.getAmountLeft(), -1.0D, dataHandler.getFlags()[0], 12);
        }
        return leftText;
    }

    /**
     * Mirrors leftLabel for the right side, using the right amount and the second flag.
     */
    private SpannableStringBuilder rightLabel(Resources resources, ProfileState state) {
        SpannableStringBuilder rightText = new SpannableStringBuilder();
        if(state instanceof DailyStats) {
            DailyStats dataHandler = (DailyStats)state;
            rightText = FormatUtils.buildDetailText(resources, R.string.label_right, dataHandler.getAmountRight(), -1.0D, dataHandler.getFlags()[1], 12);
        }
        return rightText;
    }

    @Override
    protected void bindVisibleItem(View itemView, RunningEntry item) {
        if(itemView != null) {
            View itemHeader = itemView.findViewById(R.id.Duration);
            // If the row has no Duration view, nothing is changed, including the side labels.
            if(itemHeader != null) {
                String durationString = ElapsedTimeFormatter.getInstance().formatElapsed(item);
                ((TextView)itemHeader).setText(durationString);
                TextView leftText = (TextView)itemView.findViewById(R.id.SumLeft);
                TextView rightText = (TextView)itemView.findViewById(R.id.SumRight);
                if(item.getSession().getBreastType().isLeft()) {
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE; the unused side is kept invisible
                    // rather than gone, so it still takes up its space and the row does not shift.
                    leftText.setVisibility(0);
                    rightText.setVisibility(4);
                    leftText.setText(leftText.getContext().getText(R.string.label_left) + "\n" + durationString);
                } else if(item.getSession().getBreastType().isRight()) {
                    rightText.setVisibility(0);
                    leftText.setVisibility(4);
                    rightText.setText(rightText.getContext().getText(R.string.label_right) + "\n" + durationString);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle onSavedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_day, null);
        // The timer is bound to the Food category and to the status line panel, then handed to
        // setViews along with the list and its adapter.
        EntryTimerView statusArea = new EntryTimerView(EntryCategory.Food, (ViewGroup)this.rootView.findViewById(R.id.StatusLinePanel));
        ListView itemsListView = (ListView)this.rootView.findViewById(R.id.ItemsListView);
        FoodAdapter adapter = new FoodAdapter(this);
        itemsListView.setAdapter(adapter);
        this.setViews(itemsListView, adapter, statusArea);
        return this.rootView;
    }

    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(new EntryCategory[]{EntryCategory.Food});
    }

    @Override
    public ViewMode getPageType() {
        return ViewMode.DayView;
    }

    @Override
    protected void populatePausedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
        // With OPTION_ZERO the paused panel holds three buttons: left, right and stop. Any other
        // style inserts a bottle button before stop, four in all. In each case the float passed to
        // setupLayout equals the number of buttons added.
        if(AppSettings.getInstance().getInt("NursingButtonStyle") == AppSettings.OPTION_ZERO) {
            setupLayout(buttonPanel, 3.0F, 0);
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Left, SegmentPosition.Left, this.leftLabel(buttonPanel.getResources(), dataHandler), true));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Right, SegmentPosition.Middle, this.rightLabel(buttonPanel.getResources(), dataHandler), true));
            // The stop button takes the session's breast type as its entry type, so it refers to
            // the side that was in progress.
            buttonPanel.addView(this.createActionButton(fragment, buttonPanel, dataHandler, dataHandler.getSession().getBreastType(), SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_stop))));
        } else {
            setupLayout(buttonPanel, 4.0F, 0);
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Left, SegmentPosition.Left, this.leftLabel(buttonPanel.getResources(), dataHandler), true));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Right, SegmentPosition.Middle, this.rightLabel(buttonPanel.getResources(), dataHandler), true));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Food, SegmentPosition.Middle, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_food_bottle)), true));
            buttonPanel.addView(this.createActionButton(fragment, buttonPanel, dataHandler, dataHandler.getSession().getBreastType(), SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_stop))));
        }
    }

    @Override
    protected void populateRunningButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
        // While running, the panel is always stop on the left and pause on the right, whatever the
        // style setting.
        setupLayout(buttonPanel, 2.0F, 0);
        buttonPanel.addView(this.createActionButton(fragment, buttonPanel, dataHandler, dataHandler.getSession().getBreastType(), SegmentPosition.Left, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_stop))));
        buttonPanel.addView(this.createSimpleButton(fragment, buttonPanel, dataHandler, SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_pause))));
    }

    @Override
    protected void populateStoppedButtons(Fragment fragment, LinearLayout buttonPanel, ProfileState dataHandler) {
        // The setting is read once, so all three branches test the same value.
        int nursingButtonStyle = AppSettings.getInstance().getInt("NursingButtonStyle");
        // OPTION_ZERO gives left and right only; NURSING_BUTTON_STYLE_DEFAULT adds a bottle
        // button, three in all; any other value gives six buttons in two rows.
        if(nursingButtonStyle == AppSettings.OPTION_ZERO) {
            setupLayout(buttonPanel, 2.0F, 0);
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Left, SegmentPosition.Left, this.leftLabel(buttonPanel.getResources(), dataHandler), false));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Right, SegmentPosition.Right, this.rightLabel(buttonPanel.getResources(), dataHandler), false));
        } else if(nursingButtonStyle == AppSettings.NURSING_BUTTON_STYLE_DEFAULT) {
            setupLayout(buttonPanel, 3.0F, 0);
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Left, SegmentPosition.Left, this.leftLabel(buttonPanel.getResources(), dataHandler), false));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Right, SegmentPosition.Middle, this.rightLabel(buttonPanel.getResources(), dataHandler), false));
            buttonPanel.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Food, SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_food_bottle)), false));
        } else {
            // Two rows of three buttons: nursing sides and milk, then other foods
            setupLayout(buttonPanel, 2.0F, 1);
            // Each row is its own horizontal LinearLayout (orientation 0) with a transparent
            // background and three buttons at Left, Middle and Right. The buttons are created with
            // buttonPanel as their parent argument but are added to the row.
            LinearLayout segmentView = new LinearLayout(buttonPanel.getContext());
            setupLayout(segmentView, 3.0F, 0);
            segmentView.setBackgroundColor(buttonPanel.getResources().getColor(R.color.Background_Transparent));
            segmentView.setOrientation(0);
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Left, SegmentPosition.Left, this.leftLabel(buttonPanel.getResources(), dataHandler), false));
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Nursing_Right, SegmentPosition.Middle, this.rightLabel(buttonPanel.getResources(), dataHandler), false));
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Mothermilk, SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_mothermilk)), false));
            buttonPanel.addView(segmentView);
            // The second row repeats the same setup for formula, food and water.
            segmentView = new LinearLayout(buttonPanel.getContext());
            setupLayout(segmentView, 3.0F, 0);
            segmentView.setBackgroundColor(buttonPanel.getResources().getColor(R.color.Background_Transparent));
            segmentView.setOrientation(0);
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Formula, SegmentPosition.Left, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_formula)), false));
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Food, SegmentPosition.Middle, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_food)), false));
            segmentView.addView(this.createLongClickButton(fragment, buttonPanel, dataHandler, EntryType.Feeding_Water, SegmentPosition.Right, new SpannableStringBuilder(buttonPanel.getResources().getString(R.string.label_water)), false));
            buttonPanel.addView(segmentView);
        }
    }


}
