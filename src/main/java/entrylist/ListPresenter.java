/*
 * Base list adapter shared by the entry lists: subclasses fill items in reload and build each row
 * in createRow, while this class answers count, item and id queries from items. register clears
 * any selection, hooks this adapter into SelectionManager and loads data, and unregister removes
 * the hook. Selection events are forwarded to a ListHighlighter created on the first getView call.
 * collectSelection and restoreSelection let subclasses carry selection across a reload by
 * EntryKey.
 */
package entrylist;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionManager;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryKey;
import app.entry.EntryViewHolder;
import app.entry.RunningEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.selection.ListHighlighter;
import app.selection.SelectionListener;
import app.selection.SelectionManager;

public abstract class ListPresenter extends BaseAdapter implements SelectionListener {

    protected Date lastUpdated = null;
    protected List<CompositeEntry> items = new ArrayList<>();
    protected boolean useLabels = true;
    protected long babyId = -1;
    protected Resources resources = null;
    protected RunningEntry headerItem = null;
    private ListHighlighter listener = null;


    public ListPresenter() {
        super();
        resources = MyApplication.getAppContext().getResources();
        // The profile id is read here and again on every reload, so a profile switch takes effect
        // at the next reload.
        babyId = SessionManager.getInstance().getProfileId();
    }

    protected abstract EntryViewHolder createRow(int currentPosition, ViewGroup parent);

    public boolean hasItemWithId(long id) {
        for (Entry item : items)
            if (item.getId() == id) return true;

        return false;
    }

    protected void restoreSelection(Set<EntryKey> savedSelection, List<CompositeEntry> entryList) {
        for (CompositeEntry item : entryList) {
            // Entries are matched by a key built from the entry, not by object identity, so new
            // objects from a reload can be re-marked.
            if (savedSelection.contains(new EntryKey(item)))
                item.setPrimary(true);
        }
    }

    protected Set<EntryKey> collectSelection() {
        Set<EntryKey> selectedEntries = new HashSet<>();
        for (CompositeEntry item : items) {
            if (item.isPrimary())
                selectedEntries.add(new EntryKey(item));
        }
        return selectedEntries;
    }

    @Override
    public void onSelected(Entry entry) {
        // Before the first getView there is no highlighter, so selection events are dropped.
        if (listener != null) listener.animateSelect(entry);
    }

    @Override
    public void onDeselected(Entry entry) {
        if (listener != null) listener.animateDeselect(entry);
    }

    public RunningEntry getHeaderItem() {
        return headerItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryViewHolder row = createRow(position, parent);
        Entry entry = this.items.get(position);
        // The highlighter is created lazily from the first parent, which must be a ListView or the
        // cast throws.
        if (listener == null) listener = new ListHighlighter((ListView) parent);
        listener.updateRow(entry, row);
        return row.getRootView();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void unregister() {
        SelectionManager.getInstance().clearCallback(this);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void register() {
        SelectionManager.getInstance().clearSelection();
        SelectionManager.getInstance().setCallback(this);
        reload();
    }

    public void reload() {
        babyId = SessionManager.getInstance().getProfileId();
        // Subclass reloads call this first, so the profile id is fresh before they query their
        // handler.
        SelectionManager.getInstance().clearSelection();
    }
}
