/*
 * Lists every comment of one entry category for editing, reading them from the shared entry cache
 * and letting each row toggle whether a comment is visible. The adapter registers itself as a
 * cache listener when it is built and reloads its list whenever entries of its own category change
 * or the cache refreshes. The visibility buttons write through the category's comment repository,
 * and rows show the new state when reload runs again.
 */
package app.ui.edit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import app.entry.Comment;
import app.entry.EntryCategory;
import app.data.tracking.CompositeCommentRepository;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.tracker.CacheListener;
import app.tracker.EntryManager;
import data.DatabaseRegistry;

public class CommentListAdapter extends BaseAdapter implements CacheListener {

    /**
     * Repository for this category, fetched once from the database registry and used only by the
     * visibility buttons.
     */
    private final CompositeCommentRepository commentStore;
    private final EntryCategory mainType;
    private final Activity activity;
    private List<Comment> comments = new ArrayList<>();

    public CommentListAdapter(Activity activity, EntryCategory mainType) {
        this.activity = activity;
        this.mainType = mainType;
        this.commentStore = DatabaseRegistry.getInstance().getBaseDatabase(mainType);

        // Registration happens before the first reload, so any change reported after construction
        // triggers another reload.
        EntryManager.getInstance().addListener(this);
        // EditCommentsFragment removes it when its screen is gone.
        reload();
    }

    public void reload() {
        // Replaces the whole list with the cache's current entries rather than merging, then tells
        // the list view to redraw every row.
        comments = EntryManager.getInstance().getCache(mainType).getCache().getEntries(false);
        notifyDataSetChanged();
    }

    @Override
    public void onEntriesChanged(long profileId, EntryCategory entryType2) {
        // Changes in other categories are ignored; the profile id is not checked.
        if (this.mainType == entryType2) {
            reload();
        }
    }

    @Override
    public void onRefresh() {
        reload();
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
        View row = convertView;
        if (row == null) {
            // Inflated only when no recycled row is passed in; every view below is rebound each
            // time, so a reused row never keeps an older comment's state.
            row = ThemeManager.getInstance().inflateLayout(R.layout.listitem_edit_item, parent, false);
        }

        ImageView deleteButton = row.findViewById(R.id.DeleteButton);
        // Rows here have no delete action: the button is hidden and its width set to zero so it
        // takes up no room.
        deleteButton.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = deleteButton.getLayoutParams();
        layoutParams.width = 0;

        final Comment comment = comments.get(position);
        final String commentLabel = comment.getText();
        boolean isVisible = comment.isVisible();

        ImageView visibilityButton = row.findViewById(R.id.VisibilityButton);
        // The button is tagged with its row position under the Key id.
        visibilityButton.setTag(R.id.Key, position);
        if (isVisible) {
            BackgroundDrawables.setImageBackground(visibilityButton, R.attr.icon_visible, true);
        } else {
            BackgroundDrawables.setImageBackground(visibilityButton, R.attr.icon_invisible, true);
        }
        visibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the comment back with the same id and text and the visibility flipped, so
                // a visible comment is stored as hidden; the row is redrawn only when reload runs
                // again.
                commentStore.updateComment(comment.getId(), comment.getText(), !comment.isVisible(), true);
            }
        });

        TextView labelView = row.findViewById(R.id.LabelView);
        labelView.setText(commentLabel);
        return row;
    }
}
