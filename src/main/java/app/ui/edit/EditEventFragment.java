/*
 * Edit page for an event entry that lets the user pick the event type from a selection dialog. The
 * label shows the current type name. Choosing a type stores it on the model's entry, validates the
 * model, and rebinds the label and header. refreshHeader checks each view before use, so it also
 * works on a layout without the icon or label.
 */
package app.ui.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.data.tracking.CommentEventTable;
import app.entry.Entry;
import app.entry.EventEntry;
import app.entry.EventEntryBase;
import app.icon.IconRenderer;
import entry.EntryManager;
import ui.ActivityEvent;
import ui2.ValueSelectionDialog;

public class EditEventFragment extends EditEntryFragment {

    private void setupEventPicker() {
        // model must already hold an event entry; onCreateView calls this only after the base
        // class has built the view.
        EventEntryBase eventEntry = (EventEntry) model.entry;

        String unknownEvent = eventEntry.getTypeName();

        TextView iconText = rootView.findViewById(R.id.ValueTextLabel);
        iconText.setText(unknownEvent);
        iconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueSelectionDialog dialog = new ValueSelectionDialog(getContext(), ValueSelectionDialog.SelectionType.Event);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Any result other than OK leaves the event type as it was.
                        if (dialog.getResult() != ActivityEvent.Ok_Pressed) {
                            return;
                        }

                        EventEntryBase eventEntry = (EventEntry) model.entry;
                        long eventId = dialog.getSelectedId();
                        // An id of -1 or less means nothing was selected, and nothing changes.
                        if (eventId > -1) {
                            // The selected id is resolved to a full event type through the shared
                            // table before being set on the entry.
                            eventEntry.setEventType(CommentEventTable.getInstance().getEventTypeById(eventId));
                            EntryManager.validateEntry(getContext(), model);
                            // Re-running the setup rewrites the label, binds a fresh click
                            // listener and refreshes the header icon.
                            setupEventPicker(); // refresh name
                        }
                    }
                });
                dialog.show();
            }
        });

        refreshHeader();
    }

    public static EditEventFragment newInstance(Entry entry) {
        EditEventFragment fragment = new EditEventFragment();
        fragment.setArguments(createArguments(entry));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId; setupEventPicker needs both
        // that view and model.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupEventPicker();

        return rootView;
    }

    @Override
    public void refreshHeader() {
        EventEntryBase eventEntry = (EventEntry) model.entry;

        ImageView iconView = rootView.findViewById(R.id.IconView);
        // Checked because refreshHeader can run on layouts that lack these views.
        if (iconView != null) {
            IconRenderer.showInitialIcon(true, iconView, eventEntry.getEventType());
        }

        TextView iconText = rootView.findViewById(R.id.ValueTextLabel);
        if (iconText != null) {
            iconText.setText(eventEntry.getTypeName());
        }
    }
}
