/*
 * Submenu, opened from the main options menu, that groups three editors: units, items and
 * comments. Each entry opens its editor screen. The title is built from the units and item strings
 * followed by a literal " / ...".
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.EditItemsActivity;
import fensano.application.nursing.activities.edit.activities.EditCommentsActivity;

import app.activity.BaseActivity;

public class OptionUnitItemCommentActivity extends OptionsBaseActivity {

	public static void start(BaseActivity activity) {
		Intent starter = new Intent(activity, OptionUnitItemCommentActivity.class);
		activity.startActivity(starter);
	}

	@Override
	protected void initContent(FrameLayout contentContainer, TextView labelView) {
		// The title is assembled at runtime, so the variant that takes a string is used instead of
		// a resource id.
		View content = inflateContentWithTitle(contentContainer, labelView, R.layout.menu_panel,
						getResources().getString(R.string.label_options_units) + " / "
						+ getResources().getString(R.string.label_item) + " / ...");

		LinearLayout panel = content.findViewById(R.id.MenuLayout);

		// Entries appear in the order units, items, comments.
		addMenuEntry(panel, R.string.label_options_units, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionUnitsActivity.start(OptionUnitItemCommentActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_editItem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditItemsActivity.start(OptionUnitItemCommentActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_edit_comments, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditCommentsActivity.launch(OptionUnitItemCommentActivity.this);
			}
		});
	}
}
