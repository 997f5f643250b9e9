/*
 * Lists five measurement settings (volume, weight, length, head and temperature) as label/value
 * rows, and tapping a row opens ValueSelectionActivity. The chosen value comes back through
 * onActivityResult, where it is mapped to a unit constant and stored in AppSettings. refreshPanel
 * then rebuilds the rows from UnitConverter's current labels. initContent must run first, because
 * it keeps the content layout that refreshPanel searches.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.ValueSelectionActivity;

import app.activity.BaseActivity;
import app.format.UnitConverter;
import app.settings.AppSettings;
import ui.ActivityEvent;
import ui.UiAction;

public class OptionUnitsActivity extends OptionsBaseActivity
{
	/**
	 * Set by initContent, and null until then; refreshPanel looks up the row container inside it.
	 */
	private FrameLayout contentLayout = null;

	/**
	 * Wraps addPairItem with a click handler that passes the row's number and action to
	 * ValueSelectionActivity. onActivityResult later tells the rows apart by comparing the
	 * returned request code with these actions' ordinals.
	 */
	private void addValueRow(final LinearLayout layout, final int labelId, final String value,
			final int requestCode, final UiAction action)
	{
		this.addPairItem(layout, labelId, value, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ValueSelectionActivity.start(OptionUnitsActivity.this, requestCode, action);
			}
		});
	}

	/**
	 * Only a result of 1 selects UNIT_IMPERIAL. Every other value, including the 0 default used
	 * when the extra is absent, stores UNIT_METRIC under the given key.
	 */
	private void saveUnitPreference(String key, int result)
	{
		int value = AppSettings.UNIT_METRIC;
		if ( result == 1 )
			value = AppSettings.UNIT_IMPERIAL;
		AppSettings.getInstance().setInt(key, value, true);
	}

	/**
	 * Uses the same mapping as saveUnitPreference, but with the Celsius/Fahrenheit constants and a
	 * fixed key: 1 gives Fahrenheit and anything else gives Celsius.
	 */
	private void saveTemperatureUnit(int result)
	{
		int value = AppSettings.TEMPERATURE_CELSIUS;
		if ( result == 1 )
			value = AppSettings.TEMPERATURE_FAHRENHEIT;
		AppSettings.getInstance().setInt("TemperatureUnit", value, true);
	}

	public static void start(BaseActivity activity)
	{
		final Intent intent = new Intent(activity, OptionUnitsActivity.class);
		activity.startActivityFor(intent, UiAction.Undefined);
	}

	private void refreshPanel()
	{
		LinearLayout linearLayout = (LinearLayout) contentLayout.findViewById(R.id.PanelLayout);
		// Clearing first keeps each refresh from stacking a second set of rows under the old ones.
		linearLayout.removeAllViews();
		this.addValueRow(linearLayout, R.string.label_volume, UnitConverter.getInstance().getVolumeLabel(), 2, UiAction.EditVolume);
		this.addValueRow(linearLayout, R.string.label_weight, UnitConverter.getInstance().getWeightLabel(), 4, UiAction.EditWeight);
		this.addValueRow(linearLayout, R.string.label_length, UnitConverter.getInstance().getLengthLabel(), 3, UiAction.EditLength);
		this.addValueRow(linearLayout, R.string.label_head, UnitConverter.getInstance().getHeadLabel(), 3, UiAction.EditHead);
		this.addValueRow(linearLayout, R.string.label_temperature, UnitConverter.getInstance().getTemperatureLabel(), 8, UiAction.EditTemperature);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, or a missing intent, saves nothing and skips the refresh.
		if ( resultCode == ActivityEvent.Ok_Pressed.ordinal() && data != null )
		{
			final int result = data.getIntExtra("Value", 0);
			if ( requestCode == UiAction.EditVolume.ordinal() )
				saveUnitPreference("VolumeUnit", result);
			if ( requestCode == UiAction.EditWeight.ordinal() )
				saveUnitPreference("WeightUnit", result);
			if ( requestCode == UiAction.EditLength.ordinal() )
				saveUnitPreference("LengthUnit", result);
			if ( requestCode == UiAction.EditHead.ordinal() )
				saveUnitPreference("HeadUnit", result);
			if ( requestCode == UiAction.EditTemperature.ordinal() )
				saveTemperatureUnit(result);

			// The rows are rebuilt after saving so the tapped row shows the new unit label.
			refreshPanel();
		}
	}

	@Override
	protected void initContent(FrameLayout contentLayout, TextView title)
	{
		this.contentLayout = contentLayout;
		this.inflateContent(contentLayout, title, R.layout.settings_panel, R.string.label_options_units);
		refreshPanel();
	}
}
