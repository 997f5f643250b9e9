/*
 * Shows all comments of one entry category for editing, using a CommentListAdapter that registers
 * itself as a cache listener. The category code comes from the fragment arguments. The fragment
 * owns that registration and removes it when the view is rebuilt or the fragment is destroyed.
 */
package app.ui.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.entry.EntryCategory;
import ui.EntryFragment;

public class EditCommentsFragment extends EntryFragment {

    private CommentListAdapter listAdapter = null;

    public static EntryFragment newInstance(EntryCategory mainType) {
        Bundle args = new Bundle();
        args.putInt("MainType", mainType.getCode());

        EntryFragment fragment = new EditCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_edit_comments, container, false);

        // The title view is looked up in the container's root view, not in this page's own layout.
        TextView titleView = container.getRootView().findViewById(R.id.TextView_Title);
        titleView.setText(R.string.label_comments);

        // A missing argument falls back to the Food category.
        EntryCategory mainType = EntryCategory.fromCode(getArguments().getInt("MainType", EntryCategory.Food.getCode()));

        // Initialize the list view adapter
        if (listAdapter != null) {
            // A rebuilt view creates a new adapter whose constructor registers again, so the
            // previous adapter is unregistered first to stop it reloading a detached list.
            app.tracker.EntryManager.getInstance().removeListener(listAdapter);
        }
        listAdapter = new CommentListAdapter(getActivity(), mainType);

        // attach the adapter to the list view
        ListView listView = rootView.findViewById(R.id.MainView);
        listView.setAdapter(listAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (listAdapter != null) {
            app.tracker.EntryManager.getInstance().removeListener(listAdapter);
        }
        super.onDestroy();
    }
}
