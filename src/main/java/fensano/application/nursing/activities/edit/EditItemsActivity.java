/*
 * Sub-page that lists items through an EditItemAdapter under the editItem title, so they can be
 * hidden or shown.
 */
package fensano.application.nursing.activities.edit;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import fensano.application.nursing.R;
import ui.SubActivity;
import ui.adapter.EditItemAdapter;

/**
 * Lists the food items, to hide or show them.
 */
public class EditItemsActivity extends SubActivity {

    public static void start(Activity owner) {
        owner.startActivity(new Intent(owner, EditItemsActivity.class));
    }

    @Override
    protected void initContent(FrameLayout content, TextView title) {
        // The list layout of the comments editor is reused here, with its own title.
        ListView list = (ListView) inflateContent(content, title, R.layout.page_edit_comments, R.string.label_editItem);
        list.setAdapter(new EditItemAdapter(this));
    }
}
