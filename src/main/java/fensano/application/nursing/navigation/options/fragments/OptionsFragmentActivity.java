/*
 * Hosts the theme settings in a tabbed pager whose pages depend on the "Mode" extra written by the
 * three static starters. onCreate reads that extra, fills the inherited tabs list with theme
 * fragments and sets the title, and only then does initViews build the pager. The screen is
 * registered with ThemeColors between onResume and onStop. Each theme change repaints the header,
 * the status bar and the tab buttons in the accent and secondary colours.
 */
package fensano.application.nursing.navigation.options.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.settings.ThemeMode;
import app.ui.ListItem;
import app.ui.PagerTabActivity;
import app.ui.ThemeChangeListener;
import app.ui.ThemeColors;
import app.ui.theme.CustomColorFragment;
import app.ui.theme.SelectColorFragment;
import app.ui.theme.ThemeColorFragment;
import app.ui.theme.ThemeStyleFragment;

import java.util.ArrayList;

import ui.UiAction;

public class OptionsFragmentActivity extends PagerTabActivity implements ThemeChangeListener
{
	/**
	 * Mode Style opens three tabs: day style, night style and custom button style.
	 */
	public static void startStyleOptions(Activity activity)
	{
		final Intent intent = new Intent(activity, OptionsFragmentActivity.class);
		intent.putExtra("Mode", OptionsMode.Style.ordinal());
		activity.startActivity(intent);
	}

	/**
	 * The theme mode travels as its ordinal in a second extra; onCreate uses it to pick a single
	 * day or night colour page.
	 */
	public static void startBackgroundColorOptions(Activity activity, ThemeMode mode)
	{
		final Intent intent = new Intent(activity, OptionsFragmentActivity.class);
		intent.putExtra("Mode", OptionsMode.StyleBackgroundColor.ordinal());
		intent.putExtra("ThemeMode", mode.ordinal());
		activity.startActivity(intent);
	}

	public static void startButtonColorOptions(Activity activity)
	{
		final Intent intent = new Intent(activity, OptionsFragmentActivity.class);
		intent.putExtra("Mode", OptionsMode.StyleButtonColor.ordinal());
		// For a result, so the preset tab reloads the colours picked there.
		activity.startActivityForResult(intent, UiAction.ChangeColor.ordinal());
	}

	@Override
	public void onThemeChanged()
	{
		// The view and outer layouts take the accent colour. The button strip takes the secondary
		// colour, and each tab inside it repeats the accent colour with a secondary highlight
		// line. Every child of ButtonsLayout is expected to contain a TextView and a HighlightLine
		// view.
		this.findViewById(R.id.ViewLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		this.findViewById(R.id.OuterLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		ThemeColors.getInstance().applyStatusBar(this, false);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.ButtonsLayout);
		buttons.setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
		for (int i = 0; i < buttons.getChildCount(); ++i)
		{
			View v = buttons.getChildAt(i);
			v.setBackgroundColor(ThemeColors.getInstance().getAccentColor());
			v.findViewById(R.id.TextView).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
			v.findViewById(R.id.HighlightLine).setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_comment_tabs);
		// The layout's add button is hidden on these option pages.
		findViewById(R.id.AddCommentButton).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.TextView_Title);

		final Intent i = getIntent();
		// A missing extra gives 0, the Style ordinal, so the default is the full three-tab style
		// screen.
		int index = i.getIntExtra("Mode", 0);
		if ( index == OptionsMode.Style.ordinal() )
		{
			this.tabs = new ArrayList<ListItem>();
			ThemeStyleFragment fragment_day = new ThemeStyleFragment(this, ThemeMode.Day);
			tabs.add(new ListItem(getString(R.string.label_options_theme_day_setting), fragment_day));
			ThemeStyleFragment fragment_night = new ThemeStyleFragment(this, ThemeMode.Night);
			tabs.add(new ListItem(getString(R.string.label_options_theme_night_setting), fragment_night));
			CustomColorFragment fragment_custom = new CustomColorFragment(this);
			tabs.add(new ListItem(getString(R.string.label_options_theme_button_style), fragment_custom));
			title.setText(getResources().getText(R.string.label_option_theme));
		}
		else if ( index == OptionsMode.StyleBackgroundColor.ordinal() )
		{
			this.tabs = new ArrayList<ListItem>();
			// A missing ThemeMode extra falls back to 0. Any value other than Day's ordinal shows
			// the night colour page.
			index = getIntent().getIntExtra("ThemeMode", OptionsMode.Style.ordinal());
			if ( index == ThemeMode.Day.ordinal() )
			{
				SelectColorFragment fragment = new SelectColorFragment(this, ThemeMode.Day);
				tabs.add(new ListItem(getString(R.string.label_options_theme_day_setting), fragment));
			}
			else
			{
				SelectColorFragment fragment = new SelectColorFragment(this, ThemeMode.Night);
				tabs.add(new ListItem(getString(R.string.label_options_theme_night_setting), fragment));
			}
			title.setText(getResources().getText(R.string.label_primaryColor));
		}
		else if ( index == OptionsMode.StyleButtonColor.ordinal() )
		{
			this.tabs = new ArrayList<ListItem>();
			// This mode has a single tab, titled with the day-setting label.
			ThemeColorFragment fragment = new ThemeColorFragment(this);
			tabs.add(new ListItem(getString(R.string.label_options_theme_day_setting), fragment));
			title.setText(getResources().getText(R.string.label_options_theme_color));
		}

		// This call has to come after the branches above, since it builds the pager from the tabs
		// they just assigned.
		initViews(0, -1);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering on resume and repainting at once brings in any colours changed while the
		// screen was in the background. onStop removes the listener again, so a stopped screen is
		// not repainted.
		ThemeColors.getInstance().addListener(this);
		onThemeChanged();
	}

	@Override
	protected void onStop()
	{
		ThemeColors.getInstance().removeListener(this);
		super.onStop();
	}

	/**
	 * The values travel as ordinals in the "Mode" extra, so reordering them changes what each
	 * starter opens.
	 */
	public enum OptionsMode
	{
		Style,
		StyleBackgroundColor,
		StyleButtonColor
	}
}
