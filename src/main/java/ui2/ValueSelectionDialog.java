/*
 * Dialog that lists choices for one selection type and records the chosen value before closing.
 * Event mode lists the profile's event types and records the picked type's id, while the other
 * modes list fixed labels and record the tapped position. A tap sets result to Ok_Pressed and
 * dismisses the dialog, so callers read getSelectedId after dismissal.
 */
package ui2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.data.tracking.CommentEventTable;
import app.entry.EventType;
import app.entry.EventType2;
import ui.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class ValueSelectionDialog extends BaseDialog {
    //====================================================================================
    //Enums
    public enum SelectionType {
        Event,
        EventType,
        Volume,
        Length,
        Weight,
        NotificationType,
        AlarmTypeEntry_Food,
        FoodType,
        Temperature
    }

    //====================================================================================
    //Fields
    private final SelectionType selectionType;
    /**
     * Stays -1 if the dialog closes without a tap.
     */
    private long selectedId = -1;

    //====================================================================================
    //Constructor
    public ValueSelectionDialog(Context context, SelectionType type) {
        super(context);

        this.selectionType = type;

    }

    //====================================================================================
    //Private methods
    private void populateList(ListView view, String... items) {
        // Labels keep their argument order, so a position maps to the argument at that index: for
        // Volume, 0 is metric and 1 is imperial.
        List<String> entries = new ArrayList<>();
        for (String item : items) {
            entries.add(item);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), R.layout.listitem_text, entries);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("Value", i);
                // The row position becomes the selected value.
                selectedId = i;
                result = ActivityEvent.Ok_Pressed;
                dismiss();
            }
        });
    }

    //====================================================================================
    //Public methods
    public long getSelectedId()
    {
        return selectedId;
    }

    //====================================================================================
    //Overridden methods
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The layout must be set before findViewById can find the list.
        setContentView(R.layout.value_selection);
        Resources res = getContext().getResources();

        ListView view = (ListView) findViewById(R.id.ListView);
        // Every SelectionType value has exactly one branch in this chain.
        if (selectionType == SelectionType.Event) {
            // Event types of the current session profile; ArrayAdapter shows each one through
            // toString.
            List<EventType2> values = CommentEventTable.getInstance().getEventTypes(SessionManager.getInstance().getProfileId());
            final ArrayAdapter<EventType2> adapter = new ArrayAdapter<EventType2>(view.getContext(), R.layout.listitem_text, values );
            view.setAdapter(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    EventType2 item = adapter.getItem(i);
                    // Stores the type's own id, not the row position.
                    selectedId = item.getId();
                    result = ActivityEvent.Ok_Pressed;
                    dismiss();
                }
            });
        } else if (selectionType == SelectionType.EventType) {
            populateList(view, res.getString(R.string.label_event_type_0), res.getString(R.string.label_event_type_1));
        } else if (selectionType == SelectionType.Volume) {
            populateList(view, res.getString(R.string.label_volume_metric), res.getString(R.string.label_volume_imperial));
        } else if (selectionType == SelectionType.Weight) {
            populateList(view, res.getString(R.string.label_weight_metric), res.getString(R.string.label_weight_imperial));
        } else if (selectionType == SelectionType.Temperature) {
            populateList(view, res.getString(R.string.label_celsius), res.getString(R.string.label_fahrenheit));
        } else if (selectionType == SelectionType.Length) {
            populateList(view, res.getString(R.string.label_length_metric), res.getString(R.string.label_length_imperial));
        } else if (selectionType == SelectionType.NotificationType) {
            // Positions: 0 lockscreen, 1 status, 2 never.
            populateList(view, res.getString(R.string.label_notification_status_lockscreen), res.getString(R.string.label_notification_status), res.getString(R.string.label_options_never));
        } else if (selectionType == SelectionType.AlarmTypeEntry_Food) {
            // Positions: 0 FoodNursing, 1 Nursing, 2 Food.
            populateList(view, EventType.EventSubtype.getLabel(EventType.EventSubtype.FoodNursing), EventType.EventSubtype.getLabel(EventType.EventSubtype.Nursing), EventType.EventSubtype.getLabel(EventType.EventSubtype.Food));
        } else if (selectionType == SelectionType.FoodType) {
            // Positions follow label order: food, mother milk, formula and water as 0 to 3.
            populateList(view, res.getString(R.string.label_food), res.getString(R.string.label_mothermilk), res.getString(R.string.label_formula), res.getString(R.string.label_water));
        }
    }
}
