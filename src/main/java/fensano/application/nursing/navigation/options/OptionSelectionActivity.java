/*
 * Builds the main options menu: it inflates a menu panel and adds one entry per settings area,
 * each opening its own screen when tapped. Entries appear in the order they are added: general,
 * units/items/comments, theme, view, reminders, notification status, sync, export and backup. The
 * notification entry is added only when WidgetUtils.isSupported() is true.
 */
package fensano.application.nursing.navigation.options;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.fragments.OptionsFragmentActivity;
import fensano.application.nursing.sync.rest.SyncInitActivity;

import app.format.WidgetUtils;

public class OptionSelectionActivity extends OptionsBaseActivity {

	public static void start(Activity context) {
		Intent starter = new Intent(context, OptionSelectionActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void initContent(FrameLayout contentContainer, TextView labelView) {
		// The inflated view is kept so the entries can be added to its MenuLayout.
		View content = inflateContent(contentContainer, labelView, R.layout.menu_panel, R.string.label_options);

		LinearLayout panel = content.findViewById(R.id.MenuLayout);

		addMenuEntry(panel, R.string.label_options_general, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionGeneralActivity.launch(OptionSelectionActivity.this);
			}
		});

		// This caption is joined from three strings with slashes, so the text variant is used
		// instead of a string resource.
		addMenuEntryWithText(panel, getResources().getString(R.string.label_options_units) + " / "
						+ getResources().getString(R.string.label_item) + " / "
						+ getResources().getString(R.string.label_comments),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OptionUnitItemCommentActivity.start(OptionSelectionActivity.this);
					}
				});

		addMenuEntry(panel, R.string.label_option_theme, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Theme settings open the style options of OptionsFragmentActivity.
				OptionsFragmentActivity.startStyleOptions(OptionSelectionActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_options_view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionThemeViewActivity.start(OptionSelectionActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_options_reminder, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionReminderActivity.start(OptionSelectionActivity.this);
			}
		});

		// Without widget support the notification screen is not offered; that screen also refuses
		// every status except never in that case.
		if (WidgetUtils.isSupported()) {
			addMenuEntry(panel, R.string.label_notification_status, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OptionNotificationActivity.start(OptionSelectionActivity.this);
				}
			});
		}

		addMenuEntry(panel, R.string.label_options_sync, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncInitActivity.start(OptionSelectionActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_send_export_file, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataMigrationActivity.launch(OptionSelectionActivity.this);
			}
		});

		addMenuEntry(panel, R.string.label_options_backup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionBackupActivity.launch(OptionSelectionActivity.this);
			}
		});
	}
}
