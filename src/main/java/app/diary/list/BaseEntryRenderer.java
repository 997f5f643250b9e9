/*
 * Builds the Android list rows for diary entries of one category; subclasses supply buildSummary
 * and the left and right summary labels. createOuterRow inflates a general row and calls
 * bindEntry, which runs buildSummary, adds one nested data view per summary item (each bound again
 * through bindEntry), binds icons, selection, sums and data-panel lines, and then the time range.
 * After that the row gets its expand state, its comments and the elapsed-time diff column. The
 * expand state is stored on the CompositeEntry through setPrimary, selection lives in the
 * SelectionManager singleton, and comments come from the EntryManager cache for this category.
 */
package app.diary.list;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEntryActivity;
import fensano.application.nursing.activities.edit.activities.EditRunningEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.entry.Comment;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;
import app.entry.EventEntry;
import app.entry.EventEntryBase;
import app.entry.FeedingEntry;
import app.format.DateHelper;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.format.WidgetUtils;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.selection.SelectionManager;
import app.tracker.EntryManager;
import app.tracking.DataHub;

public abstract class BaseEntryRenderer {
    protected final Resources resources;
    /**
     * Category whose EntryManager cache supplies the comments in bindComments.
     */
    private final EntryCategory type;

    /**
     * Host fragment whose activity launches the edit screens; createGeneralRow's click does
     * nothing when it is null.
     */
    protected final Fragment fragment;

    public BaseEntryRenderer(Fragment fragment, EntryCategory type) {
        // Resources are taken from the application context rather than from fragment, and
        // subclasses use them for their summary labels.
        this.resources = MyApplication.getAppContext().getResources();
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Makes timeView visible and fills it with the entry's elapsedSecondsAt value at d, formatted
     * as a duration; a null entry gives empty text while the view stays visible.
     */
    private void setTimeText(TextView timeView, Date d, Entry entry) {
        timeView.setVisibility(View.VISIBLE);
        if (entry == null) {
            timeView.setText("");
        }
        else {
            timeView.setText(DateHelper.formatDurationSeconds(entry.elapsedSecondsAt(d), false, false));
        }
    }

    /**
     * With two or more children, a tap flips the detail view, the divider line above it and the
     * expand/collapse icon together. It also records the new state with setPrimary, so
     * bindExpandState shows the same state when the row is built again. With zero or one child,
     * the tap opens the editor instead.
     */
    private void toggleExpand(View view, CompositeEntry entry) {
        if (entry.getEntries().size() > 1) {
            View detailView = view.findViewById(R.id.DetailView);
            ImageView expandSymbol = (ImageView) view.findViewById(R.id.ExpandSymbol);
            View listViewAbove = view.findViewById(R.id.Line_ListView_Above);
            if (detailView.getVisibility() == View.VISIBLE) {
                entry.setPrimary(false);
                expandSymbol.setBackgroundDrawable(WidgetUtils.getThemeDrawable(expandSymbol.getContext(), R.attr.icon_action_expand));
                detailView.setVisibility(View.GONE);
                listViewAbove.setVisibility(View.GONE);
            } else {
                entry.setPrimary(true);
                expandSymbol.setBackgroundDrawable(WidgetUtils.getThemeDrawable(expandSymbol.getContext(), R.attr.icon_action_collapse));
                detailView.setVisibility(View.VISIBLE);
                listViewAbove.setVisibility(View.VISIBLE);
            }
        } else {
            openEditEntry(entry);
        }
    }

    private void openEditEntry(Entry entry) {
        EditEntryActivity.launch(fragment.getActivity(), entry);
    }

    // Binding

    protected void bindComments(View rowView, CompositeEntry compositeEntry) {
        // Existing children are cleared first, so binding the same row again does not stack a
        // second copy of each comment.
        LinearLayout commentList = (LinearLayout) rowView.findViewById(R.id.CommentList);
        commentList.removeAllViews();

        // Comments
        List<Comment> comments = EntryManager.getInstance().getCache(type).getCache().load(compositeEntry.getId()).entries;
        // Comments are looked up by the composite's id in this renderer's category cache; when
        // there are none, both the list and its separator line are hidden.
        if (comments.isEmpty()) {
            rowView.findViewById(R.id.CommentLine).setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.CommentLine).setVisibility(View.VISIBLE);
            commentList.setVisibility(View.VISIBLE);
            for (Comment comment : comments) {
                TextView commentView = ((TextView) ThemeManager.getInstance().inflateLayout(R.layout.listitem_general_comment, commentList, false));
                commentView.setTag(comment.getId());
                commentView.setText(comment.getText());
                commentList.addView(commentView);
            }
        }

        // Tapping anywhere on the comment list opens the editor for the whole composite, not for a
        // single comment.
        commentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditEntry(compositeEntry);
            }
        });
    }

    /**
     * An empty composite leaves the views as inflated. A single child hides the detail view,
     * expand icon and divider entirely, because there is nothing to expand. With two or more
     * children they follow the isPrimary flag that toggleExpand stored.
     */
    protected void bindExpandState(View rowView, CompositeEntry compositeEntry) {
        View detailView = rowView.findViewById(R.id.DetailView);
        ImageView expandSymbol = (ImageView) rowView.findViewById(R.id.ExpandSymbol);
        View listViewAbove = rowView.findViewById(R.id.Line_ListView_Above);
        if (compositeEntry.getEntries().isEmpty()) {
            // simply an empty view
        } else if (compositeEntry.getEntries().size() == 1) {
            detailView.setVisibility(View.GONE);
            expandSymbol.setVisibility(View.GONE);
            listViewAbove.setVisibility(View.GONE);
        } else {
            if (compositeEntry.isPrimary()) {
                detailView.setVisibility(View.VISIBLE);
                expandSymbol.setBackgroundDrawable(WidgetUtils.getThemeDrawable(expandSymbol.getContext(), R.attr.icon_action_collapse));
                listViewAbove.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
                expandSymbol.setBackgroundDrawable(WidgetUtils.getThemeDrawable(expandSymbol.getContext(), R.attr.icon_action_expand));
                listViewAbove.setVisibility(View.GONE);
            }
        }
    }

    // Rows

    public void bindDiffSide(View entryView, Entry compositeRight, Entry nextOrNull, CompositeEntry compositeNull, boolean firstIdx, boolean lastIdx, int targetColumnId) {
        // Right part
        TextView timeView = ((TextView) entryView.findViewById(targetColumnId));
        // The column shows the other entry's elapsedSecondsAt value taken at compositeRight's
        // first time. The other entry is compositeNull for the last row and nextOrNull otherwise;
        // if the chosen one is null, the text stays empty.
        if (lastIdx) {
            setDiffTimeText(timeView, compositeRight, compositeNull);
        } else {
            setDiffTimeText(timeView, compositeRight, nextOrNull);
        }
    }

    /**
     * Detail views are added only when the summary has at least two items; a single item adds
     * nothing here. Three items give data, divider, data, divider, data. When a holder is given,
     * each data view is registered in it under its entry.
     */
    protected void bindDetailRows(Entry entry, View rowView, EntrySummary summary, boolean compact, EntryViewHolder viewHolder, boolean showDuration) {
        LinearLayout detailView = (LinearLayout) rowView.findViewById(R.id.DetailView);
        if (summary.items.size() > 1) {
            // Entries
            for (int i = 0; i < summary.items.size(); i++) {
                Entry detailEntry = summary.items.get(i);
                // The nested row gets a null holder, so entries inside a nested row are not mapped
                // in viewHolder.
                View dataView = createDataView(detailView, detailEntry, compact, null, showDuration);
                detailView.addView(dataView);
                // map composite Entry to detail view
                if (viewHolder != null) {
                    viewHolder.putView(detailEntry, dataView);
                }
                // Middle line (diff)
                if (i < summary.items.size() - 1) {
                    View dummyView = ThemeManager.getInstance().inflateLayout(R.layout.part_diff_view, detailView, false);
                    detailView.addView(dummyView);
                    bindDiffDivider(summary, detailEntry, dummyView, i);
                }
            }
        }
    }

    protected void bindDiffDivider(EntrySummary summary, Entry firstEntry, View dummyView, int i) {
        // From bindDetailRows, i is always below size - 1, so the next item exists and lastIdx is
        // false. The divider therefore shows the next item's elapsed time at firstEntry's start.
        bindDiffSide(dummyView, firstEntry, i < summary.items.size() - 1 ? summary.items.get(i + 1) : null, null, i == 0, i == summary.items.size(), R.id.DiffViewRight);
    }

    /**
     * Builds a row for a running entry of type t started at date3: the start time, one type icon,
     * elapsed-since text on the side(s) the type reports, and a click that opens the running-entry
     * editor for t. Feeding types also get a data line with the display name and the amount.
     */
    public EntryViewHolder createGeneralRow(ViewGroup listView, Entry entry, String leftText, String rightText, Date date3, EntryType t, String displayName, String unitName, double amount) {
        View view = ThemeManager.getInstance().inflateLayout(R.layout.listitem_general, listView, false);
        TextView timeView = (TextView) view.findViewById(R.id.DateTime);
        timeView.setText(DateHelper.getInstance().formatTime(date3));
        ImageView iconView = ((ImageView) view.findViewById(R.id.Icon));
        List<EntryType> types = new ArrayList<EntryType>();
        types.add(t);
        IconRenderer.setTypeIcons(true, iconView, types);

        TextView textLeft = (TextView) view.findViewById(R.id.SumLeft);
        if (t.isPrimarySide()) {
            textLeft.setText(leftText + "\n" + ElapsedTimeFormatter.getInstance().formatDurationSince(t, date3, false));
        }
        TextView textRight = (TextView) view.findViewById(R.id.SumRight);
        if (t.isRightSide()) {
            textRight.setText(rightText + "\n" + ElapsedTimeFormatter.getInstance().formatDurationSince(t, date3, false));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    EditRunningEntryActivity.launch(fragment.getActivity(), t);
                }
            }
        });

        TextView diffView = (TextView) view.findViewById(R.id.OuterDiffViewRight);
        // The diff column shows entry's elapsed seconds at date3, or empty text when entry is
        // null.
        setTimeText(diffView, date3, entry);

        if (t.isFeeding()) {
            ViewGroup dataPanel = ((ViewGroup) view.findViewById(R.id.DataPanel));
            View rowDetailView = ThemeManager.getInstance().inflateLayout(R.layout.part_listitem_text, dataPanel, false);
            dataPanel.addView(rowDetailView);
            View timeFrame = rowDetailView.findViewById(R.id.Time);
            // This data line shows only the name and amount; its time column is hidden.
            timeFrame.setVisibility(View.GONE);
            double displayAmount = amount;
            // Liquid feedings pass the amount through the UnitConverter volume conversion; other
            // feedings show it unchanged.
            if (t.isFeedingLiquid()) {
                displayAmount = UnitConverter.getInstance().toVolumeUnitOrNull(amount);
            }
            ((TextView) rowDetailView.findViewById(R.id.Text)).setText(displayName);
            // The check uses the raw amount, and the unit and amount appear only when it is
            // positive. A null or empty unitName adds no trailing space.
            if (amount > 0) {
                ((TextView) rowDetailView.findViewById(R.id.Unit)).setText(FormatUtils.getFullDecimalFormat().format(displayAmount) + (unitName == null || unitName.isEmpty() ? "" : " " + unitName));
            }
        }
        return new EntryViewHolder(view);
    }

    /**
     * Builds the top-level row for one composite. compositeLeft and compositeRight are handed to
     * bindDiffSide: the last row is compared against compositeRight, every other row against
     * compositeLeft.
     */
    public EntryViewHolder createOuterRow(ViewGroup listView, CompositeEntry compositeEntry, CompositeEntry compositeLeft, CompositeEntry compositeRight, boolean compact, boolean first, boolean last, boolean showDate, boolean showDuration) {
        ViewGroup layout = (ViewGroup) ThemeManager.getInstance().inflateLayout(R.layout.listitem_general, listView, false);

        EntryViewHolder viewHolder = new EntryViewHolder(layout);

        View outerView = layout.findViewById(R.id.OuterView);
        bindEntry(outerView, compositeEntry, compact, viewHolder, showDuration);
        bindExpandState(layout, compositeEntry);
        bindComments(layout, compositeEntry);

        // Right part
        boolean displayDiff = true;
        // A locked entry whose category handler has no current entry for its profile gets no diff
        // column and always shows its date, whatever showDate was passed.
        if (compositeEntry.isLocked()) {
            if (DataHub.getInstance().getHandler(compositeEntry.getType().getCategory()).getEntry(compositeEntry.getProfileRef()) == null) {
                displayDiff = false;
                showDate = true;
            }
        }
        if (showDate) {
            TextView dateView = ((TextView) layout.findViewById(R.id.OuterDateView));
            dateView.setText(DateHelper.getInstance().formatDate(compositeEntry.getFirstTime()));
            dateView.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.LineOuterDateView).setVisibility(View.VISIBLE);
        }

        if (displayDiff) {
            bindDiffSide(layout, compositeEntry, compositeLeft, compositeRight, first, last, R.id.OuterDiffViewRight);
        }
        return viewHolder;
    }

    /**
     * Nested rows use the data layout but go through the same bindEntry, so a child composite is
     * summarised the same way as an outer row.
     */
    protected View createDataView(ViewGroup listView, Entry entry, boolean compact, EntryViewHolder viewHolder, boolean showDuration) {
        View view = ThemeManager.getInstance().inflateLayout(R.layout.listitem_data, listView, false);
        bindEntry(view, entry, compact, viewHolder, showDuration);
        return view;
    }

    // General

    protected void bindDateTime(Entry entry, View rowView) {
        // Shows the start time, or start-end when the first and last times differ, for example
        // 08:00-08:20.
        Date startTime = entry.getFirstTime();
        Date endTime = entry.getLastTime();

        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);

        TextView timeView = (TextView) rowView.findViewById(R.id.DateTime);
        String timeText = DateHelper.getInstance().formatTime(startTime);
        if (!startTime.equals(endTime)) {
            timeText += "-" + DateHelper.getInstance().formatTime(endTime);
        }
        // A time text containing am or pm, in either case, is set to 12sp; other texts keep the
        // layout's size.
        if (timeText.toLowerCase().contains("am") || timeText.toLowerCase().contains("pm")) {
            timeView.setTextSize(12f);
        }
        timeView.setText(timeText);
    }

    // Util

    protected void setDiffTimeText(TextView timeView, Entry firstEntry, Entry lastEntry) {
        // firstEntry's start time is the moment at which lastEntry's elapsed seconds are taken.
        setTimeText(timeView, firstEntry.getFirstTime(), lastEntry);
    }

    protected abstract String formatLeftSummary(String label);
    protected abstract String formatRightSummary(String left);

    /**
     * Returns empty text by default, so unless a subclass overrides this, the amount lines in
     * bindSummary add only a line break.
     */
    protected String formatAmount(double amount) {
        return "";
    }

    // Base
    protected void bindSummary(final View rowView, final Entry entry, List<Entry> children, int sec1, int sec2, double sum1, double sum2, Map<CategoryKey, Double> values) {

        // The children are copied and sorted oldest first for the icon badges. This is the
        // opposite order to sortChildren, and the caller's list is left untouched.
        final ArrayList<Entry> entries = new ArrayList<Entry>(children);
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry lhs, Entry rhs) {
                if (rhs.getFirstTime().after(lhs.getFirstTime())) return -1;
                else if (rhs.getFirstTime().before(lhs.getFirstTime())) return 1;
                else return 0;
            }
        });

        ImageView unselectedView = (ImageView) rowView.findViewById(R.id.SelectedIcon);
        IconRenderer.setDefaultBackground(unselectedView);

        // Icon
        ImageView iconView = (ImageView) rowView.findViewById(R.id.Icon);
        bindIcons(iconView, entries);

        // select
        if (SelectionManager.getInstance().isSelected(entry)) {
            // A selected entry swaps its type icon for the selected icon and takes the pressed
            // list-item colour as its background.
            iconView.setVisibility(View.GONE);
            unselectedView.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(WidgetUtils.resolveThemeColor(R.attr.background_list_item_pressed, rowView.getContext()));
        }
        // Tapping either icon or long-pressing the row toggles selection. The long press returns
        // true, so it is consumed and no tap follows.
        iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectionManager.getInstance().toggleSelection(entry);
            }

        });
        unselectedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectionManager.getInstance().toggleSelection(entry);
            }
        });
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                SelectionManager.getInstance().toggleSelection(entry);
                return true;
            }
        });

        // A plain tap expands or collapses a composite through toggleExpand on this rowView, or
        // opens the editor for a single entry.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry instanceof CompositeEntry) {
                    // Expand symbol corresponds to state -> collapse
                    toggleExpand(rowView, (CompositeEntry) entry);
                } else {
                    openEditEntry(entry);
                }
            }
        });

        // Get Time
        int durationTotal = sec1 + sec2;

        // With no seconds and no amount on either side, both sum columns and the duration are
        // hidden. Otherwise each side shows its seconds, plus an amount line when either side has
        // an amount.
        if (durationTotal == 0 && (sum1 + sum2) == 0) {
            ((TextView) rowView.findViewById(R.id.SumLeft)).setVisibility(View.GONE);
            ((TextView) rowView.findViewById(R.id.SumRight)).setVisibility(View.GONE);
            ((TextView) rowView.findViewById(R.id.Duration)).setVisibility(View.GONE);
        } else {
            String timeText1 = DateHelper.formatDurationSeconds(sec1, false, true);
            if (sum1 > 0 || sum2 > 0) timeText1 += "\n" + formatAmount(sum1);
            String timeText2 = DateHelper.formatDurationSeconds(sec2, false, true);
            if (sum1 > 0 || sum2 > 0) timeText2 += "\n" + formatAmount(sum2);

            TextView diffView = ((TextView) rowView.findViewById(R.id.SumLeft));
            // A side with zero seconds becomes invisible rather than gone, so it keeps its space.
            // For example, sec1 = 0 and sec2 = 300 leave the left side blank, while the right side
            // and Duration show 300 seconds.
            if (sec1 > 0) {
                diffView.setText(formatLeftSummary(timeText1));
            } else {
                diffView.setVisibility(View.INVISIBLE);
            }
            TextView diffView2 = ((TextView) rowView.findViewById(R.id.SumRight));
            if (sec2 > 0) {
                diffView2.setText(formatRightSummary(timeText2));
            } else {
                diffView2.setVisibility(View.INVISIBLE);
            }

            // The duration column adds both sides, for example 600 + 300 = 900 seconds, plus the
            // combined amount when that is positive.
            double sum = sum1 + sum2;
            String postfixDuration = "";
            if (sum > 0) postfixDuration = "\n" + formatAmount(sum);

            TextView durationView = ((TextView) rowView.findViewById(R.id.Duration));
            durationView.setText(DateHelper.formatDurationSeconds(durationTotal, false, true) + postfixDuration);
        }

        // food sums
        Map<String, EntryTotals> totalsMap = new HashMap<String, EntryTotals>();
        // Feeding children merge per item name plus unit name, adding up amounts and durations;
        // servings of 60 and 40 in one unit give a single line of 100. Each event name gets one
        // line, and a later event replaces an earlier one with the same name. An event carries an
        // amount only when its type's level is 1.
        for (int i = 0; i < children.size(); i++) {
            Entry child = children.get(i);
            if (child instanceof FeedingEntry) {
                FeedingEntry feedingEntry = (FeedingEntry) child;
                String key = feedingEntry.getItemName() + feedingEntry.getUnitName();
                if (!totalsMap.containsKey(key)) {
                    EntryTotals total = new EntryTotals();
                    total.title = feedingEntry.getItemName();
                    total.amount = feedingEntry.getDisplayAmount();
                    total.unit = feedingEntry.getUnitName();
                    total.duration = feedingEntry.getDuration();
                    totalsMap.put(key, total);
                } else {
                    EntryTotals total = totalsMap.get(key);
                    total.amount += feedingEntry.getDisplayAmount();
                    total.duration += feedingEntry.getDuration();
                }
            } else if (child instanceof EventEntry) {
                EventEntryBase eventEntry = (EventEntry) child;
                EntryTotals total = new EntryTotals();
                total.title = eventEntry.getEventName();
                if (eventEntry.getEventType().getLevel() == 1) {
                    total.amount = eventEntry.getValue();
                }
                totalsMap.put(total.title, total);
            }
        }
        ViewGroup dataPanel = ((ViewGroup) rowView.findViewById(R.id.DataPanel));
        if (!totalsMap.keySet().isEmpty()) {
            // Lines are sorted by title and appended to the data panel. The amount appears only
            // when it is positive, and the time column only when the duration is positive.
            List<EntryTotals> values2 = new ArrayList<EntryTotals>(totalsMap.values());
            Collections.sort(values2, new Comparator<EntryTotals>() {
                @Override
                public int compare(EntryTotals lhs, EntryTotals rhs) {
                    return lhs.title.compareTo(rhs.title);
                }
            });
            for (EntryTotals total : values2) {
                View rowDetailView = ThemeManager.getInstance().inflateLayout(R.layout.part_listitem_text, dataPanel, false);
                dataPanel.addView(rowDetailView);
                TextView textView = (TextView) rowDetailView.findViewById(R.id.Text);
                textView.setText(total.title);
                if (total.amount > 0) {
                    ((TextView) rowDetailView.findViewById(R.id.Unit)).setText(FormatUtils.getFullDecimalFormat().format(total.amount) + (total.unit == null || total.unit.isEmpty() ? "" : " " + total.unit));
                }
                TextView timeView = (TextView) rowDetailView.findViewById(R.id.Time);
                if (total.duration > 0)
                    timeView.setText(DateHelper.formatDurationPadded(total.duration, true));
                else timeView.setVisibility(View.GONE);
            }
        }

        // border
        if (entries.size() > 0) {
            // The expand panel is shown whenever there is at least one child.
            rowView.findViewById(R.id.ExpandPanel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The summary is built once and drives the detail rows and the summary columns; the time range
     * is bound last. Both outer and nested rows pass through here.
     */
    protected void bindEntry(View rowView, Entry entry, boolean compact, EntryViewHolder viewHolder, boolean showDuration) {
        EntrySummary entrySummary = buildSummary(entry, compact, showDuration);
        bindDetailRows(entry, rowView, entrySummary, compact, viewHolder, showDuration);
        bindSummary(rowView, entry, entrySummary.entries, entrySummary.secondsLeft, entrySummary.secondsRight, entrySummary.sumLeft, entrySummary.sumRight, entrySummary.totals);
        bindDateTime(entry, rowView);
    }

    /**
     * Sorts the list returned by getEntries newest first by first time and returns that same list
     * object, not a copy.
     */
    protected List<Entry> sortChildren(CompositeEntry compositeEntry) {
        // Sort entries
        List<Entry> sortedEntries = compositeEntry.getEntries();
        Collections.sort(sortedEntries, new Comparator<Entry>() {
            @Override
            public int compare(Entry lhs, Entry rhs) {
                if (rhs.getFirstTime().after(lhs.getFirstTime())) return 1;
                else if (rhs.getFirstTime().before(lhs.getFirstTime())) return -1;
                else return 0;
            }
        });
        return sortedEntries;
    }

    /**
     * Implementations put the children in entries, the rows for detail views in items, and fill in
     * the per-side seconds and the category totals.
     */
    protected abstract EntrySummary buildSummary(Entry entry, boolean compact, boolean showDuration);

    /**
     * By default the icon shows record badges for the given children; subclasses may override
     * this.
     */
    protected void bindIcons(ImageView iconView, List<Entry> children) {
        IconRenderer.showRecordBadges(true, iconView, children);
    }

}
