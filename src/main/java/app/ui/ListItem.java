/*
 * Pairs a tab title with its EntryFragment page; init passes the current entry id on to that page.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import ui.EntryFragment;

/**
 * One tab of a PagerTabActivity: its title and its page.
 */
public class ListItem {

    private final String title;
    private final EntryFragment fragment;

    public ListItem(String title, EntryFragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exposed as a plain Fragment for the pager, while init still reaches the EntryFragment.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public void init(long id) {
        fragment.onEntryIdChanged(id);
    }
}
