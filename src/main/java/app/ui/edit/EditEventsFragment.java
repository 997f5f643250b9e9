/*
 * Lists the event types of one profile and offers a button to add a new one. An EventListAdapter
 * loads the types for the profile id taken from the arguments. Adding opens EditEventTypeActivity,
 * and on any activity result the adapter reloads so new or changed types appear.
 */
package app.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEventTypeActivity;

import ui.EntryFragment;
import ui.UiAction;

public class EditEventsFragment extends EntryFragment {

    private EventListAdapter eventAdapter = null;

    public static EntryFragment newInstance(long profileId) {
        Bundle args = new Bundle();
        args.putLong("ProfileId", profileId);

        EntryFragment fragment = new EditEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, but only once onCreateView has built the
        // adapter.
        if (eventAdapter != null) {
            eventAdapter.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_edit_events, container, false);

        // Defaults to -1 when no profile was passed.
        final long profileId = getArguments().getLong("ProfileId", -1);

        eventAdapter = new EventListAdapter(this, profileId);
        eventAdapter.refresh();

        ListView listEventTypes = rootView.findViewById(R.id.MainView);
        listEventTypes.setAdapter(eventAdapter);

        rootView.findViewById(R.id.Button_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is started with id -1 and the Undefined action.
                EditEventTypeActivity.launch(-1, getActivity(), UiAction.Undefined);
            }
        });

        return rootView;
    }
}
