/*
 * Edit screen for the comments attached to a single entry: each row shows a comment, opens a text
 * dialog when tapped, and has a delete button. The entry id and type travel as fragment arguments
 * from newInstance to onCreateView, which registers the fragment as a cache listener and builds
 * the inner adapter. Any cache change or refresh makes the adapter reload. Edits and deletes go
 * through the entry manager of the entry package, while reloads read from the tracker's entry
 * manager cache.
 */
package app.ui.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import app.entry.Comment;
import app.entry.CompositeEntry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.format.SyncLogger;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.tracker.CacheListener;
import app.tracker.LoadResult;
import entry.EntryManager;
import ui.ActivityEvent;
import ui.EntryFragment;
import ui2.TextDialog;

public class EditCommentFragment extends EntryFragment implements CacheListener {

    /**
     * Null until onCreateView runs, so both listener callbacks check it before reloading.
     */
    private CommentAdapter commentAdapter;

    public static EntryFragment newInstance(CompositeEntry CompositeEntry) {
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreateView; ProfileId is stored but not
        // read there.
        args.putLong("EntryId", CompositeEntry.getId());
        args.putLong("ProfileId", CompositeEntry.getProfileRef());
        args.putInt("EntryType", CompositeEntry.getType().getCode());

        EntryFragment fragment = new EditCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEntriesChanged(long profileId, EntryCategory entryType2) {
        if (commentAdapter != null) {
            commentAdapter.reload();
        }
    }

    @Override
    public void onRefresh() {
        if (commentAdapter != null) {
            commentAdapter.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_edit_comment_area, container, false);

        // -1 marks a missing id, which sends the adapter's reload down its fallback path.
        long entryId = getArguments().getLong("EntryId", -1);
        // A missing type falls back to the Undefined code.
        EntryType entryTypeCode = EntryType.fromCode(getArguments().getInt("EntryType", EntryType.Undefined.getCode()));

        // Registered here and removed in onDestroy; a recreated view drops the earlier
        // registration first, so the fragment is registered once.
        app.tracker.EntryManager.getInstance().removeListener(this);
        app.tracker.EntryManager.getInstance().addListener(this);
        commentAdapter = new CommentAdapter(getActivity(), entryTypeCode, entryId);

        ListView commentList = rootView.findViewById(R.id.CommentListView);
        commentList.setAdapter(commentAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        app.tracker.EntryManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Inner class, so it can reach the fragment's resources when building the edit dialog.
     */
    class CommentAdapter extends BaseAdapter {

        private final Activity activity;
        private List<Comment> comments = new ArrayList<>();
        private final long entryId;
        private final EntryType entryType;

        /**
         * Initialize the list with the comments of the entry
         */
        public CommentAdapter(Activity activity, EntryType entryType, long entryId) {
            this.activity = activity;
            this.entryId = entryId;
            this.entryType = entryType;

            // The first list comes from the entry manager of the entry package, not from the cache
            // that reload reads for a valid id.
            comments = EntryManager.getComments(entryType, entryId);
        }

        public void reload() {
            // A valid id reads the entry's comments from its category's cache; a negative id
            // repeats the lookup the constructor uses.
            if (entryId >= 0) {
                LoadResult loadResult = app.tracker.EntryManager.getInstance().getCache(entryType.getCategory()).getCache().load(entryId);
                if (!loadResult.loaded) {
                    // When the cache cannot load the entry, the old list stays and no redraw is
                    // requested.
                    return;
                }

                comments = loadResult.entries;
            } else {
                comments = EntryManager.getComments(entryType, entryId);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A position past the end of the list is logged and yields no row instead of an index
            // error.
            if (position >= comments.size()) {
                SyncLogger.logErrorMessage("EditCommentFragment", "position >= commentList.size: " + position + " >= " + comments.size());
                return null;
            }

            final Comment comment = comments.get(position);

            // create row view
            View row = ThemeManager.getInstance().inflateLayout(R.layout.part_comment, parent, false);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog starts with the comment's current text and offers comment
                    // suggestions for this entry type.
                    TextDialog dialog = new TextDialog(activity, TextDialog.SuggestionMode.Comment, entryType, getResources().getString(R.string.label_comment), comment.getText());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Cancel or any other result leaves the comment unchanged.
                            if (dialog.getResult() != ActivityEvent.Ok_Pressed) {
                                return;
                            }
                            String newText = dialog.getText();
                            // Saves the new text; the row's label changes when the adapter
                            // reloads.
                            EntryManager.updateComment(entryType, comment, newText);
                        }
                    });
                    dialog.show();
                }
            });

            TextView labelView = row.findViewById(R.id.CommentText);
            labelView.setText(comment.getText());

            View deleteButton = row.findViewById(R.id.DeleteButton);
            BackgroundDrawables.setImageBackground(deleteButton, R.attr.icon_action_discard, true);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the comment from storage first, then drops it from the local list so
                    // the row disappears at once without waiting for a reload.
                    EntryManager.removeComment(entryId, entryType, comment);
                    // position is the one captured when this row was bound; if the list has shrunk
                    // since then, nothing is removed locally and the mismatch is logged.
                    if (comments.size() > position) {
                        comments.remove(position);
                    } else {
                        SyncLogger.logErrorMessage("EditCommentFragment", "cannot remove comment at position " + position + " because list is too short: " + comments.size());
                    }
                    notifyDataSetChanged();
                }
            });

            return row;
        }
    }
}
