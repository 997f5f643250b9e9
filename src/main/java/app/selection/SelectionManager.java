/*
 * Holds the app-wide selection of list entries and groups, and builds the action buttons that act
 * on it. Plain entries and composite groups are kept in separate sets. addSelection and
 * removeSelection keep the two consistent: a group is selected once all its members are, and it is
 * dropped when any member is deselected. The composite for an entry is looked up in the repository
 * of that entry's category. Every change notifies the single SelectionListener and each
 * SelectionChangeListener, and populateActionButtons reads the current selection to decide which
 * buttons to show.
 */
package app.selection;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.data.tracking.CompositeCommentRepository;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.icon.ThemeManager;
import app.license.Feature;
import app.license.LicenseManager;
import data.DatabaseRegistry;

import fensano.application.nursing.R;
import fensano.application.nursing.actions.DeleteEntriesActivity;
import fensano.application.nursing.actions.NewCommentActivity;
import fensano.application.nursing.activities.edit.activities.EditEntryActivity;
import fensano.application.nursing.billing.activities.UpgradeCommentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectionManager {
    /**
     * Holds non-composite entries only; composites live in selectedGroups.
     */
    private final Set<Entry> selectedEntries = new HashSet<>();
    private final Set<CompositeEntry> selectedGroups = new HashSet<>();
    /**
     * Each listener is told after every single add or remove, including those made recursively for
     * groups.
     */
    private final Set<SelectionChangeListener> listeners = new HashSet<>();
    /**
     * At most one callback; setCallback replaces it.
     */
    private SelectionListener callback = null;

    /**
     * Created on the first getInstance call; all callers share this one selection.
     */
    private static SelectionManager instance = null;

    private SelectionManager() {
    }

    /**
     * Used when the selection is all Measurement entries: edit is added only for exactly one
     * entry, which is captured when the button is built, and delete is always added.
     */
    private void addEntryActions(final Activity activity, LinearLayout layout) {
        if (selectedEntries.size() == 1) {
            final Entry entry = selectedEntries.iterator().next();
            ThemeManager.addIconToLayout(layout, R.drawable.ic_action_edit_dark,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditEntryActivity.launch(activity, entry);
                        }
                    });
        }
        ThemeManager.addIconToLayout(layout, R.drawable.ic_action_delete_dark,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteEntriesActivity.startForSelection(activity);
                    }
                });
    }

    /**
     * Does nothing when the entry is not selected, so a repeated removal sends no callbacks.
     * Removing a member also removes its group if the group is selected, which recurses once into
     * the composite branch, and the group's notifications fire before the member's. Measurement
     * entries are never checked for a composite.
     */
    private void removeSelection(Entry entry) {
        if (!isSelected(entry)) return;
        if (entry instanceof CompositeEntry) {
            selectedGroups.remove(entry);
        } else {
            selectedEntries.remove(entry);
            if (entry.getType() != EntryType.Measurement) {
                CompositeCommentRepository
                        repository = DatabaseRegistry.getInstance().getBaseDatabase(entry.getType().getCategory());
                CompositeEntry composite = repository
                        .loadComposite(entry.getKey());
                if (composite != null && selectedGroups.contains(composite)) {
                    removeSelection(composite);
                }
            }
        }
        if (callback != null) callback.onDeselected(entry);
        for (SelectionChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public static SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /**
     * Does nothing when the entry is already selected. After a non-measurement member is added,
     * its group is added too once every member is selected. Example: group {a, b} with a already
     * selected; selecting b makes both selected, so the group is added and notified before b.
     */
    private void addSelection(Entry entry) {
        if (isSelected(entry)) return;
        if (entry instanceof CompositeEntry) {
            selectedGroups.add((CompositeEntry) entry);
        } else {
            selectedEntries.add(entry);
            if (entry.getType() != EntryType.Measurement) {
                CompositeCommentRepository
                        repository = DatabaseRegistry.getInstance().getBaseDatabase(entry.getType().getCategory());
                CompositeEntry composite = repository
                        .loadComposite(entry.getKey());
                if (composite != null) {
                    boolean allSelected = true;
                    for (Entry compEntry : composite.getEntries()) {
                        if (!isSelected(compEntry)) allSelected = false;
                    }
                    if (allSelected) {
                        addSelection(composite);
                    }
                }
            }
        }
        if (callback != null) callback.onSelected(entry);
        for (SelectionChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public void populateActionButtons(
            final Activity activity, LinearLayout layout) {

        layout.removeAllViews();

        Set<EntryCategory> categories = new HashSet<>();
        for (Entry entry : selectedEntries) {
            categories.add(entry.getType().getCategory());
        }

        // When every plain entry is a Measurement, this short path skips the merge, split and
        // comment buttons. Groups are not counted in categories.
        if (categories.size() == 1
                && categories.iterator().next() == EntryCategory.Measurement) {
            addEntryActions(activity, layout);
            return;
        }

        boolean oneElementSelected = selectedEntries.size() == 1;
        boolean oneTypeSelected = categories.size() == 1;

        // Merging applies only to several entries of one category other than Measurement, Event
        // and Temperature.
        if (oneTypeSelected
                && (categories.iterator().next() != EntryCategory.Measurement
                && categories.iterator().next() != EntryCategory.Event)
                && categories.iterator().next() != EntryCategory.Temperature
                && selectedEntries.size() > 1) {

            Entry first = null;
            final Set<Long> keys = new HashSet<>();

            for (Entry next : selectedEntries) {
                if (first == null) {
                    first = next;
                }
                // Entries that share a key count as one element. Example: three entries with keys
                // {7} set oneElementSelected to true, while keys {7, 9} add the merge button.
                keys.add(next.getKey());
            }

            oneElementSelected = keys.size() == 1;
            final CompositeCommentRepository
                    repository = DatabaseRegistry.getInstance().getBaseDatabase(first.getType().getCategory());
            if (keys.size() > 1) {
                ThemeManager.addIconToLayout(layout, R.drawable.ic_action_collection_dark,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The selection is cleared before merging; keys was captured when
                                // the button was built, so the merge uses the selection as it was
                                // at that time.
                                clearSelection();
                                repository.mergeComposites(keys);
                            }
                        });
            }
        }

        // Split is offered only when the single selected entry's group has more than one member;
        // createCompositeFrom receives that entry's id and type.
        if (selectedEntries.size() == 1) {
            final Entry entry = selectedEntries.iterator().next();
            final CompositeCommentRepository
                    repository = DatabaseRegistry.getInstance().getBaseDatabase(entry.getType().getCategory());
            CompositeEntry composite = repository
                    .loadComposite(entry.getKey());
            if (composite != null && composite.getEntries().size() > 1) {
                ThemeManager.addIconToLayout(layout, R.drawable.ic_action_split_dark,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clearSelection();
                                repository.createCompositeFrom(entry.getId(),
                                        entry.getType());
                            }
                        });
            }
        }

        // When oneElementSelected came from shared keys, the edit target is whichever entry the
        // set's iterator returns first at click time.
        if (oneElementSelected) {
            ThemeManager.addIconToLayout(layout, R.drawable.ic_action_edit_dark,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditEntryActivity.launch(activity,
                                    selectedEntries.iterator().next());
                        }
                    });
        }

        if (oneElementSelected) {
            final Entry entry = selectedEntries.iterator().next();
            ThemeManager.addIconToLayout(layout, R.drawable.ic_action_message_dark,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Adding a comment to a Food entry requires the Feeding feature group;
                            // without it the upgrade screen opens instead.
                            if ((entry.getType().getCategory() == EntryCategory.Food)
                                    && !LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Feeding)) {
                                UpgradeCommentActivity.launch(activity);
                            } else {
                                NewCommentActivity.startForEntry(activity,
                                        selectedEntries.iterator().next().getType());
                            }
                        }
                    });
        }
        // Delete is always added, so an empty selection shows only this button.
        ThemeManager.addIconToLayout(layout, R.drawable.ic_action_delete_dark,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteEntriesActivity.startForSelection(activity);
                    }
                });
    }

    public void addListener(SelectionChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The state is read before anything changes. Toggling a group first applies the same direction
     * to every member. The final call then covers the group itself, and it does nothing if the
     * member updates have already added or removed the group.
     */
    public void toggleSelection(Entry entry) {
        boolean isToggledOff = isSelected(entry);
        if (entry instanceof CompositeEntry) {
            for (Entry compEntry : ((CompositeEntry) entry).getEntries()) {
                if (isToggledOff) {
                    removeSelection(compEntry);
                } else {
                    addSelection(compEntry);
                }
            }
        }

        if (isToggledOff) {
            removeSelection(entry);
        } else {
            addSelection(entry);
        }
    }

    /**
     * Iterates over copies because removeSelection changes both sets. Groups go first; removing a
     * group leaves its members alone, so the second loop then removes every entry, each with its
     * own notifications.
     */
    public void clearSelection() {
        for (Entry entry : new ArrayList<>(selectedGroups)) {
            removeSelection(entry);
        }
        for (Entry entry : new ArrayList<>(selectedEntries)) {
            removeSelection(entry);
        }
    }

    /**
     * Returns the live set, not a copy; changing it directly skips the group bookkeeping and all
     * notifications.
     */
    public Set<Entry> getSelectedEntries() {
        return selectedEntries;
    }

    public boolean isSelected(Entry entry) {
        if (entry instanceof CompositeEntry) {
            return selectedGroups.contains(entry);
        } else {
            return selectedEntries.contains(entry);
        }
    }

    public void removeListener(SelectionChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears the callback only if the given listener is the current one, so a listener that was
     * replaced cannot remove its successor.
     */
    public void clearCallback(SelectionListener selectionListener) {
        if (callback == selectionListener) callback = null;
    }

    public void setCallback(SelectionListener selectionListener) {
        callback = selectionListener;
    }
}
