/*
 * Supplies text suggestions for a dialog: item names from FoodDatabase in FoodItems mode, or
 * cached comment texts for the entry type's category in Comment mode. Each reload and each filter
 * pass hands a list to TextDialog.showButtons. The filter puts matches that start with the typed
 * text ahead of ones that only contain it. getCount returns zero, so a list view bound to this
 * adapter draws no rows, while getItem and getView read filteredItems.
 */
package ui2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.data.tracking.FoodDatabase;
import app.entry.Comment;
import app.entry.EntryType;
import app.format.WidgetUtils;
import app.tracker.EntryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class SearchableListAdapter extends ArrayAdapter<String> {

    private TextDialog listener;
    private final TextDialog.SuggestionMode mode;
    private EntryType entryType;
    /**
     * Full suggestion list, which stays empty for any mode other than the two handled.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Latest filter result, replaced on each publish and empty at first.
     */
    private String[] filteredItems = new String[] {};

    public SearchableListAdapter(Context context, EntryType entryType, TextDialog.SuggestionMode mode, TextDialog textDialog ) {
        super(context, R.layout.dialog_about);
        this.listener = textDialog;
        this.mode = mode;
        this.entryType = entryType;
        // listener is assigned above because reloadItems calls it.
        reloadItems();
    }

    @Override public String getItem( int position )
    {
        return filteredItems[position];
    }

    public void reloadItems() {
        // mode is final, so an instance always takes the same branch. Comment mode clears and
        // refills the list in place.
        if (mode == TextDialog.SuggestionMode.FoodItems) {
            items = FoodDatabase.getInstance().getEntryNames(entryType);
        } else if (mode == TextDialog.SuggestionMode.Comment) {
            List<Comment> comments = EntryManager.getInstance().getCache(entryType.getCategory()).getCache().getEntries(true);
            items.clear();
            for (Comment comment : comments) {
                items.add(comment.getText());
            }
        }
        listener.showButtons(items.toArray(new String[0]));
    }

    @Override public int getCount()
    {
        return 0;
    }

    @Override public Filter getFilter() {
        return new Filter() {
            @Override protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so publishResults empties filteredItems and
                // shows the full list.
                if (constraint != null)
                {
                    List<String> filter = new ArrayList<>();
                    for (String item : items) {
                        // Case-insensitive containment test; Filter runs this method on a worker
                        // thread.
                        if ( item.toLowerCase().contains( constraint.toString().toLowerCase() ) )
                        {
                            filter.add( item );
                        }
                    }

                    String finalTempConstraint = constraint.toString().toLowerCase();
                    String[] out = filter.toArray(new String[0]);
                    // Prefix matches come first, then plain compareTo, which is case-sensitive.
                    // For "ap", the items Grape, apricot and Apple sort as Apple, apricot, Grape,
                    // because uppercase letters sort before lowercase.
                    Arrays.sort(out, new Comparator<String>() {
                        @Override public int compare(String s, String t1) {
                            boolean startsWithS = s.toLowerCase().startsWith(finalTempConstraint);
                            boolean startsWithT = t1.toLowerCase().startsWith(finalTempConstraint);
                            if (startsWithS && !startsWithT) {
                                return -1;
                            }
                            if (!startsWithS && startsWithT) {
                                return 1;
                            }
                            return s.compareTo(t1);
                        }
                    });
                    filterResults.values = out;
                    filterResults.count = out.length;
                }
                return filterResults;
            }

            @Override protected void publishResults( CharSequence constraint, FilterResults results )
            {
                if (results != null && results.count > 0 )
                {
                    filteredItems = (String[]) results.values;
                    notifyDataSetChanged();
                }
                else
                {
                    filteredItems = new String[0];
                    notifyDataSetInvalidated();
                }

                // A null or empty constraint shows every item in stored order rather than the
                // sorted array.
                if (constraint == null || constraint.length() == 0) {
                    listener.showButtons(items.toArray(new String[0]));
                } else {
                    listener.showButtons(filteredItems);
                }

            }
        };
    }

    @Override public long getItemId(int i )
    {
        return i;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Builds a new TextView on every call without reusing convertView; position must be below
        // filteredItems.length.
        TextView view = new TextView(getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.setMinHeight(WidgetUtils.dpToPx(36.0));
        view.setText(filteredItems[position]);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMaxLines(1000);
        view.setPadding(WidgetUtils.dpToPx(4.0), 0, WidgetUtils.dpToPx(4.0), 0);
        return view;
    }
}
