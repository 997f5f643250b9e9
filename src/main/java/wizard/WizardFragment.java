/*
 * Stores the profile id as a fragment argument so it survives fragment recreation, and loads that
 * profile from the database on request.
 */
package wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.entry.Picture;

import data.DatabaseRegistry;

/**
 * One page of the first-run and new-profile wizard; it edits the profile whose id the pager hands
 * in as argument "ProfileId".
 */
public abstract class WizardFragment extends Fragment {

    void setProfileId(long profileId) {
        Bundle arguments = new Bundle();
        arguments.putLong("ProfileId", profileId);
        setArguments(arguments);
    }

    protected long getProfileId() {
        // Gives -1 when no arguments were set or the key is missing.
        return getArguments() != null ? getArguments().getLong("ProfileId", -1) : -1;
    }

    /**
     * The profile as stored now, or null when the id has none.
     */
    protected Picture loadProfile() {
        // Reads the database on each call, so it sees edits that other pages have saved.
        return DatabaseRegistry.getInstance().getDatabase().getProfile(getProfileId());
    }
}
