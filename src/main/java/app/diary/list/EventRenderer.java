/*
 * Renders event entries in the diary list and builds rows for reordering and editing event types.
 * buildSummary treats each child as an event and lists every child as a detail item. It also sums
 * event weights per type name and colour; both side labels are empty. createEventRow wires a row
 * to the event-type editor and to an EventListAdapter's moveUp and moveDown.
 */
package app.diary.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEventTypeActivity;

import java.util.ArrayList;
import java.util.List;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EventEntry;
import app.entry.EventEntryBase;
import app.entry.EventType2;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.ui.edit.EventListAdapter;
import ui.UiAction;

public class EventRenderer extends BaseEntryRenderer {
    public EventRenderer(Fragment fragment) {
        super(fragment, EntryCategory.Event);
    }

    // SUMMARY

    @Override
    protected String formatLeftSummary(String label) {
        // Events carry no left or right label, so both formatters return empty text.
        return "";
    }

    @Override
    protected String formatRightSummary(String left) {
        return "";
    }

    @Override
    protected EntrySummary buildSummary(Entry entry, boolean compact, boolean showDuration) {
        EntrySummary summary = new EntrySummary();

        List<Entry> children;
        if (entry instanceof CompositeEntry) {
            // Composite children are sorted newest first, and a single entry becomes a one-item
            // list, so the loop below handles both cases.
            children = sortChildren((CompositeEntry) entry);
        } else {
            children = new ArrayList<Entry>();
            children.add(entry);
        }
        summary.entries = children;

        for (int i = 0; i < children.size(); i++) {
            // Each child is cast to EventEntry, so a child of any other type throws
            // ClassCastException. Events are added to items as they are, without copying.
            EventEntryBase _child = (EventEntry) children.get(i);
            summary.items.add(_child);

            String key = _child.getTypeName();
            // Totals are keyed by type name, Event kind and event colour. Each event adds its
            // weight, so two events of weight 1 give 2.0. The remove before put only replaces the
            // stored sum.
            CategoryKey sumKey = new CategoryKey(key, CategoryKey.Category.Event, _child.getEventColor());
            Double sum = 0.0;
            if (summary.totals.containsKey(sumKey)) {
                sum = summary.totals.get(sumKey);
                summary.totals.remove(sumKey);
            }
            summary.totals.put(sumKey, sum + _child.getWeight());
        }

        return summary;
    }

    public View createEventRow(ViewGroup view, EventType2 eventType, EventListAdapter adapter) {
        // Tapping the row opens the editor for this event type.
        final View row = ThemeManager.getInstance().inflateLayout(R.layout.listitem_edit_event, view, false);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEventTypeActivity.launch(eventType.getId(), fragment.getActivity(), UiAction.Undefined);
            }
        });

        TextView nameView = (TextView) row.findViewById(R.id.LabelView);
        nameView.setText(eventType.getName());
        ImageView colorView = (ImageView) row.findViewById(R.id.Color);
        IconRenderer.showInitialIcon(true, colorView, eventType);

        ImageView upButton = ((ImageView) row.findViewById(R.id.UpButton));
        // The up and down buttons reuse the collapse and expand icons and ask the adapter to move
        // this type up or down.
        BackgroundDrawables.setDrawableBackground(upButton, WidgetUtils.getThemeDrawable(upButton.getContext(), R.attr.icon_action_collapse));
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.moveUp(eventType);
            }
        });

        ImageView downButton = ((ImageView) row.findViewById(R.id.DownButton));
        BackgroundDrawables.setDrawableBackground(downButton, WidgetUtils.getThemeDrawable(downButton.getContext(), R.attr.icon_action_expand));
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.moveDown(eventType);
            }
        });
        return row;
    }

}
