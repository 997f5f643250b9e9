/*
 * Loads an entry when the activity is created, then builds the pager tabs: an optional comments
 * tab first, then the tabs that the subclass adds through addItems. While the activity is resumed,
 * it is registered as a cache listener with the tracker's EntryManager. Refresh and change
 * callbacks compare the current comment count with the count seen at the last build to decide
 * whether to rebuild. Each build binds the delete and add-comment buttons to the loaded entryInfo.
 */
package fensano.application.nursing.activities.edit.activities;

import app.ui.ListItem;
import app.ui.PagerTabActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.AddCommentButton;
import fensano.application.nursing.activities.edit.controls.DeleteButton;

import java.util.ArrayList;

import app.tracker.CacheListener;
import app.tracker.ChangeListener;
import app.tracker.LoadResult;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.ui.edit.EditCommentFragment;
import entry.EntryManager;

/**
 * base class for editing entries.
 */
public abstract class EntryEditActivity extends PagerTabActivity implements CacheListener {
    /**
     * Stays null until LoadEntryRunnable stores the loaded info on the UI thread; countComments
     * checks for null, so callbacks that arrive earlier see -1.
     */
    protected EntryManager.EntryInfo entryInfo = null;
    /**
     * -1 means no count has been recorded yet; loadEntry stores the count that its tabs were built
     * for.
     */
    private int lastCommentCount = -1;

    /**
     * Subclasses append their tabs to tabs; when loadEntry is called with inputButton set, a
     * non-negative return replaces the requested current item.
     */
    protected abstract int addItems();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // PagerTabActivity already hands the result to every tab.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to -1, and the entry type falls back to Undefined's code.
        long entryId = getIntent().getLongExtra("Id", -1);
        long profileId = getIntent().getLongExtra("ProfileId", -1);
        int entryType = getIntent().getIntExtra("EntryType", EntryType.Undefined.getCode());
        long eventTypeId = getIntent().getLongExtra("EventTypeId", -1);
        // Read as an int and widened to long; it ends up as the additionalInfo argument of
        // loadEntry.
        long measurementType = getIntent().getIntExtra("MeasurementType", -1);

        (new LoadEntryTask(this, entryId, profileId, entryType, eventTypeId, measurementType)).runTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so change callbacks only arrive while
        // the activity is in the foreground.
        app.tracker.EntryManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        app.tracker.EntryManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        reloadIfChanged();
    }

    @Override
    public void onEntriesChanged(long parentId, EntryCategory dataType) { reloadIfChanged(); }

    private void reloadIfChanged()
    {
        int currentCommentCount = countComments();
        // An unknown count (-1) never triggers work; for example, going from 0 to 1 comment
        // rebuilds the tabs, which adds the comments tab.
        if (currentCommentCount != -1 && lastCommentCount != currentCommentCount)
        {
            // When comments already existed, for example 2 becoming 3, the tabs are not rebuilt;
            // only the stored count is updated and the pager jumps to the first tab.
            if (lastCommentCount > 0) {
                lastCommentCount = currentCommentCount;
                pager.setCurrentItem(0);
            } else {
                loadEntry(0, false, -1);
            }
        }
    }

    protected void loadEntry(int currentItem, boolean inputButton, long additionalInfo)
    {
        // A fresh list is made on every build so that reloading does not duplicate tabs.
        tabs = new ArrayList<>();
        lastCommentCount = countComments();

        // A count of -1 is treated like zero, so no comments tab is added.
        if (lastCommentCount > 0) {
            ListItem item = new ListItem(this.getResources().getString(R.string.label_comments), EditCommentFragment.newInstance(entryInfo.composite));
            tabs.add(item);
        }

        int firstTime = addItems();

        if (inputButton && firstTime >= 0) currentItem = firstTime;

        DeleteButton button = findViewById(R.id.DeleteButton);
        button.bind(this, entryInfo);

        setupCommentButton();

        // additionalInfo is passed through unchanged to initViews.
        initViews(currentItem, additionalInfo);
    }

    protected void setupCommentButton()
    {
        AddCommentButton addComment = findViewById(R.id.AddCommentButton);
        // Without a composite, or for a composite measurement, the add-comment button is removed
        // from the layout instead of being bound.
        if (entryInfo.composite == null || entryInfo.composite.getType() == EntryType.CompositeMeasurement) {
            addComment.setVisibility(View.GONE);
        } else {
            addComment.bind(this, entryInfo.composite);
        }
    }

    /**
     * Returns -1 when the count is unknown: no info or composite, no cache for its category, or a
     * non-negative id whose cache entry is not loaded; negative ids skip the loaded check.
     */
    protected int countComments()
    {
        if (entryInfo == null || entryInfo.composite == null) return -1;

        ChangeListener listener = app.tracker.EntryManager.getInstance().getCache(entryInfo.composite.getType().getCategory());
        if (listener == null) return -1;

        LoadResult info = listener.getCache().load(entryInfo.composite.getId());

        if (entryInfo.composite.getId() >= 0L && !info.loaded) return -1;

        return EntryManager.getComments(entryInfo.composite.getType(), entryInfo.composite.getId()).size();
    }
}
