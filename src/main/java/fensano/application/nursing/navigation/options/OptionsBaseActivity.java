/*
 * Shared base for the options screens: its helpers inflate checkbox rows and label/value rows into
 * a panel, and its inner listeners write each change to AppSettings. A checkbox row starts from
 * its stored boolean, and tapping anywhere on the row toggles the box unless the box is disabled.
 * The backup listener keeps the daily, weekly and yearly boxes consistent and reschedules the
 * backups on every change. The menu-bar listener refuses to hide the last remaining menu section,
 * and moves the session away from a section that was just hidden.
 */
package fensano.application.nursing.navigation.options;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.menubar.MenuSectionBuilder;
import fensano.application.nursing.services.CopyDatabaseService;

import app.icon.ThemeManager;
import app.res2.ViewMode;
import app.settings.AppSettings;
import ui.SubActivity;

import java.util.List;

public abstract class OptionsBaseActivity extends SubActivity
{
	/**
	 * Daily implies weekly and yearly, so a box set higher in the chain greys out the ones it
	 * covers. With daily on, only the day box stays enabled; with weekly on (and daily off), just
	 * the year box is disabled; with neither, all three are enabled. The day box is enabled in
	 * every branch.
	 */
	public static void updateBackupCheckboxes(final CheckBox cb_day, final CheckBox cb_week, final CheckBox cb_year)
	{
		if ( AppSettings.getInstance().getBoolean("BackupDaily") )
		{
			cb_day.setEnabled(true);
			cb_week.setEnabled(false);
			cb_year.setEnabled(false);
		}
		else if ( AppSettings.getInstance().getBoolean("BackupWeekly") )
		{
			cb_day.setEnabled(true);
			cb_week.setEnabled(true);
			cb_year.setEnabled(false);
		}
		else
		{
			cb_day.setEnabled(true);
			cb_week.setEnabled(true);
			cb_year.setEnabled(true);
		}
	}

	protected void addCheckbox(ViewGroup group, String key_check, boolean persist, int id_text)
	{
		this.addCheckboxWithListener(group, key_check, persist, id_text, null);
	}

	protected void addCheckboxWithListener(ViewGroup group, String key_no_check, boolean persist, int id_text,
			CompoundButton.OnCheckedChangeListener listener)
	{
		View rootItem = ThemeManager.getInstance().inflateLayout(R.layout.settings_item_checkbox, group, false);
		group.addView(rootItem);

		CheckBox checkbox = (CheckBox) rootItem.findViewById(R.id.Checkbox);
		// The stored state is applied before any listener is attached, so this initial setChecked
		// does not write the setting back.
		checkbox.setChecked(AppSettings.getInstance().getBoolean(key_no_check));
		// Without a caller's listener, a SettingCheckedListener writes the new state under the
		// same key with the given persist flag.
		if ( listener == null )
			checkbox.setOnCheckedChangeListener(new SettingCheckedListener(key_no_check, persist));
		else
			checkbox.setOnCheckedChangeListener(listener);
		TextView title = (TextView) rootItem.findViewById(R.id.TextView);
		title.setText(id_text);

		// Row clicks go through the checkbox itself, so its listener fires just as it does for a
		// direct tap.
		rootItem.setOnClickListener(new CheckBoxToggleClickListener(checkbox));
	}

	/**
	 * The title comes from a string resource and the value from a ready string. The listener
	 * covers the whole row; a null listener leaves the row with no click handler.
	 */
	protected void addPairItem(ViewGroup group, final int titleId, final String label, View.OnClickListener listener)
	{
		View pairItem = ThemeManager.getInstance().inflateLayout(R.layout.settings_item_pair, group, false);
		group.addView(pairItem);

		TextView labelTextView = (TextView) pairItem.findViewById(R.id.LabelView);
		labelTextView.setText(titleId);

		TextView valueTextView = (TextView) pairItem.findViewById(R.id.ValueView);
		valueTextView.setText(label);

		pairItem.setOnClickListener(listener);
	}

	/**
	 * The key is passed with persist false, so every change goes to AppSettings with that flag.
	 */
	class BackupCheckedListener extends SettingCheckedListener
	{
		private final CheckBox cb_day;
		private final CheckBox cb_week;
		private final CheckBox cb_year;

		public BackupCheckedListener(String key_check, CheckBox cb_day, CheckBox cb_week, CheckBox cb_year)
		{
			super(key_check, false);
			this.cb_day = cb_day;
			this.cb_week = cb_week;
			this.cb_year = cb_year;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
		{
			AppSettings.getInstance().setBoolean(key, isChecked, false);
			// Only checking cascades: turning daily on checks weekly and yearly, and turning
			// weekly on checks yearly. Unchecking leaves the other boxes alone. Each setChecked
			// here fires whatever listener the target box carries.
			if ( isChecked && key.equals("BackupDaily") )
			{
				cb_week.setChecked(true);
				cb_year.setChecked(true);
			}
			else if ( isChecked && key.equals("BackupWeekly") )
			{
				cb_year.setChecked(true);
			}

			// These steps run after the cascade, so the alarms match the final set of flags. The
			// enabled states are then recomputed from the same settings.
			CopyDatabaseService.scheduleAllBackups();
			updateBackupCheckboxes(cb_day, cb_week, cb_year);
		}
	}

	class CheckBoxToggleClickListener implements View.OnClickListener
	{
		private CheckBox checkbox = null;

		public CheckBoxToggleClickListener(CheckBox checkbox)
		{
			this.checkbox = checkbox;
		}

		@Override
		public void onClick(View view)
		{
			// A box disabled by updateBackupCheckboxes cannot be flipped through its row either.
			if ( checkbox.isEnabled() )
				checkbox.setChecked(!checkbox.isChecked());
		}
	}

	class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		protected final String key;
		protected final boolean persist;

		public SettingCheckedListener(String key, boolean persist)
		{
			this.key = key;
			this.persist = persist;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
		{
			AppSettings.getInstance().setBoolean(key, isChecked, persist);
		}
	}

	class MenuBarCheckedListener extends SettingCheckedListener
	{
		public MenuBarCheckedListener(String settingsKey, boolean persist)
		{
			super(settingsKey, persist);
		}

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean bValue)
		{
			// check if it is valid to switch off
			List<SessionType> sections = (new MenuSectionBuilder()).getSections();
			// Turning off the only section still listed would leave an empty menu. The reset to
			// true re-enters this listener with true, which stores the key as on.
			if ( bValue == false && sections.size() == 1 )
			{
				// do not allow the user to switch off all menu items
				// reset
				btn.setChecked(true);
				return;
			}

			super.onCheckedChanged(btn, bValue);

			// if the current main section does not exist any longer, set a new section
			sections = (new MenuSectionBuilder()).getSections();
			// Only an uncheck can trigger this: if the current session type is missing from the
			// rebuilt list, the session moves to the first remaining section in day view.
			if ( bValue == false && sections.contains(SessionManager.getInstance().getSessionType()) == false )
			{
				SessionType section = sections.get(0);
				SessionManager.getInstance().updateSessionAndViewType(section, ViewMode.DayView);
			}
		}
	}
}
