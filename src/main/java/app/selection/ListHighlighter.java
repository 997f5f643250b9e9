/*
 * Finds the on-screen view of a list entry and plays an icon flip animation when the entry is
 * selected or deselected. Views are identified by a string tag under R.id.Key, built from the
 * entry's type and id. They also carry a plain 1/0 tag that decides which background is restored
 * on deselect. updateRow tags a row's views when they are bound. findRowView searches only the
 * ListView's current children, so it returns null for entries that are not displayed, and then no
 * animation runs.
 */
package app.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import fensano.application.nursing.R;

import app.diary.list.FlipAnimation;
import app.entry.Entry;
import app.entry.EntryViewHolder;
import app.format.WidgetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListHighlighter {
    private final ListView listView;

    public ListHighlighter(ListView listView) {
        this.listView = listView;
    }

    /**
     * A view without a key tag compares as not matching, since equals(null) is false.
     */
    private boolean hasTag(View view, String tag) {
        return tag.equals((String) view.getTag(R.id.Key));
    }

    /**
     * Example: type text T and id 42 give "T_42"; the type prefix keeps apart entries of different
     * types that share an id.
     */
    public static String tagKey(Entry entry) {
        return entry.getType().toString() + "_" + entry.getId();
    }

    /**
     * Sets both tags together: the key used for lookup, and 1, which animateDeselect reads.
     */
    public static void markSelected(Entry entry, View view) {
        view.setTag(R.id.Key, tagKey(entry));
        view.setTag(1);
    }

    public static void markUnselected(Entry entry, View view) {
        view.setTag(R.id.Key, tagKey(entry));
        view.setTag(0);
    }

    /**
     * Depth-first search that returns this view or the first descendant whose key matches.
     */
    private View findTaggedView(View view, String tag) {
        if (hasTag(view, tag)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                List<View> resultCandidates = new ArrayList<>();
                View result = findTaggedView(((ViewGroup) view).getChildAt(i), tag);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Checks the visible row roots first and only then searches inside each row, so a nested
     * per-entry view is found as well.
     */
    private View findRowView(Entry entry) {
        String key = tagKey(entry);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (hasTag(listView.getChildAt(i), key)) {
                return listView.getChildAt(i);
            }
        }
        List<View> resultCandidates = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View result = findTaggedView(listView.getChildAt(i),
                    key);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The root view gets the row entry's key with plain tag 0; each per-entry child view gets its
     * own entry's key with plain tag 1.
     */
    public void updateRow(Entry entry, EntryViewHolder viewHolder) {
        markUnselected(entry, viewHolder.getRootView());
        Map<Entry, View> viewList = viewHolder.getViews();
        for (Entry curEntry : viewList.keySet()) {
            markSelected(curEntry, viewList.get(curEntry));
        }
    }

    public void animateSelect(Entry entry) {
        View rowView = findRowView(entry);
		if (rowView == null) return;
		
        ImageView iconView = rowView.findViewById(R.id.Icon);
        ImageView selectedIconView = rowView.findViewById(R.id.SelectedIcon);

        FlipAnimation flipAnimation =
                new FlipAnimation(iconView, selectedIconView);

        rowView.findViewById(R.id.IconLayout).startAnimation(flipAnimation);
    }

    public void animateDeselect(Entry entry) {
        View rowView = findRowView(entry);
		if (rowView == null) return;
		
        ImageView iconView = rowView.findViewById(R.id.Icon);
        ImageView selectedIconView = rowView.findViewById(R.id.SelectedIcon);

        FlipAnimation flipAnimation =
                new FlipAnimation(iconView, selectedIconView);
        // Unlike animateSelect, swapViews is applied before the animation starts.
        flipAnimation.swapViews();
        rowView.findViewById(R.id.IconLayout).startAnimation(flipAnimation);
        // This is the plain tag set alongside the key by markSelected and markUnselected. A value
        // of 1 restores the list-item background; anything else restores the main-list-item
        // background.
        int selectionValue = (Integer) rowView.getTag();
        if (selectionValue == 1) {
            rowView.setBackgroundDrawable(
                    WidgetUtils.getThemeDrawable(rowView.getContext(),
                            R.attr.background_list_item));
        } else {
            rowView.setBackgroundDrawable(
                    WidgetUtils.getThemeDrawable(rowView.getContext(),
                            R.attr.background_main_list_item));
        }
    }
}
