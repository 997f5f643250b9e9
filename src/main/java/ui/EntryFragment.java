/*
 * Base of tab pages: keeps the inflated root view and packs an entry's identity into fragment
 * arguments.
 */
package ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.entry.Entry;

/**
 * Page of a tabbed screen (see app.ui.ListItem). Edit pages find their entry again from the
 * arguments that createArguments writes.
 */
public class EntryFragment extends Fragment {

    protected View rootView;

    public static Bundle createArguments(Entry entry) {
        Bundle args = new Bundle();
        // These keys must match those the edit pages read; the type is stored as its code, not as
        // the enum.
        args.putLong("EntryId", entry.getId());
        args.putLong("ProfileId", entry.getProfileRef());
        args.putInt("EntryType", entry.getType().getCode());
        return args;
    }

    /**
     * Called by ListItem.init before the pager builds the page; the value is the screen's extra id
     * (e.g. a measurement type to open at once).
     */
    public void onEntryIdChanged(long id) {
    }
}
