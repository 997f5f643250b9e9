/*
 * Shows one color button per entry type and lets the user change that type's color through a
 * picker dialog. refreshLegend rebuilds all eleven buttons from the stored color strings, and a
 * tap opens ColorPickerDialog with the current color and the type's code as its reference. The
 * picker's result comes back through onActivityResult, which stores the new color, refreshes the
 * theme colors, the data store and the settings listeners, and then rebuilds the buttons.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entry.EntryType;
import app.format.WidgetUtils;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.timeline2.DataStore;
import app.ui.ThemeColors;
import fensano.application.nursing.R;
import fensano.application.nursing.layout.ColorPickerDialog;
import ui.ActivityEvent;
import ui.UiAction;
import ui.base.ActivityScreen;

public class ThemeColorFragment extends ActivityScreen
{
	///////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////////////
	
	public ThemeColorFragment()
	{
		this(null);
	}
	
	public ThemeColorFragment(Activity activity)
	{
		super(activity);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private void addColorButton(ViewGroup parent, int labelId, final EntryType type)
	{
		final String key = WidgetUtils.getEntryTypeKey(type);
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color.
		final int color = Color.parseColor(AppSettings.getInstance().getString(key));
		
		View view = ThemeManager.getInstance().inflateLayout(R.layout.part_button_color, parent, false);
		
		// Set icon
		ImageView iconView = ((ImageView) view.findViewById(R.id.ImageView));
		IconRenderer.showSingleText(false, iconView, "", color);
		
		// Set text
		((TextView) view.findViewById(R.id.TextView)).setText(labelId);
		
		// Add button to viewgroup
		parent.addView(view);
		
		// Clicklistener
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The type code travels as the reference and returns in the "Ref" extra; the color
				// passed is the one read when the button was built, which is why the buttons are
				// rebuilt after each change.
				ColorPickerDialog.start(getActivity(), color, type.getCode(), UiAction.ChangeColor);
			}
		});
	}
	
	private void refreshLegend()
	{
		ViewGroup parent = (LinearLayout) view.findViewById(R.id.ColorPanel);
		// Removing the old buttons first keeps exactly one button per type when this runs again.
		parent.removeAllViews();
		
		addColorButton(parent, R.string.label_legend_nursing_left, EntryType.Nursing_Left);
		addColorButton(parent, R.string.label_legend_nursing_right, EntryType.Nursing_Right);
		addColorButton(parent, R.string.label_food, EntryType.Feeding_Food);
		addColorButton(parent, R.string.label_mothermilk, EntryType.Feeding_Mothermilk);
		addColorButton(parent, R.string.label_water, EntryType.Feeding_Water);
		addColorButton(parent, R.string.label_formula, EntryType.Feeding_Formula);
		addColorButton(parent, R.string.label_legend_pumping_left, EntryType.Pumping_Left);
		addColorButton(parent, R.string.label_legend_pumping_right, EntryType.Pumping_Right);
		addColorButton(parent, R.string.label_legend_pumping_both, EntryType.Pumping_Both);
		addColorButton(parent, R.string.label_sleeping, EntryType.Sleeping);
		addColorButton(parent, R.string.label_crying, EntryType.Crying);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result is handled; a negative or missing "Ref" extra (default -1) leaves
		// everything unchanged.
		if (resultCode == ActivityEvent.Ok_Pressed.ordinal())
		{
			int ref = data.getIntExtra("Ref", -1);
			int color = data.getIntExtra("NewColor", -1);
			if (ref >= 0)
			{
				// Update color
				EntryType type = EntryType.fromCode(ref);
				ThemeColors.getInstance().setColorPref(WidgetUtils.getEntryTypeKey(type), color);
				ThemeColors.getInstance().refresh();
				
				DataStore.getInstance().refresh(0, true);
				// Settings listeners are notified only after the color pref, the theme colors and
				// the data store have all been updated.
				AppSettings.getInstance().notifyListeners();
				
				// Refresh view; after the screen turns, the pager shows the pages that the system
				// rebuilt, and this one, which gets the result, has no view.
				if (view != null)
					refreshLegend();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.page_option_theme_color, container, false);
		
		refreshLegend();
		
		return view;
	}
}
