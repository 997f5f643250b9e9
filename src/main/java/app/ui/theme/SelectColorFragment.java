package app.ui.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.ThemeColorHelper;
import app.settings.ThemeMode;
import fensano.application.nursing.R;
import ui.base.ActivityScreen;

/**
 * Screen that hands its view setup and picker results to a ThemeColorHelper bound to one theme
 * mode.
 */
public class SelectColorFragment extends ActivityScreen
{
	///////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	///////////////////////////////////////////////////////////////////////////////
	
	private ThemeMode themeMode;
	private ThemeColorHelper colorHelper;
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////////////
	
	public SelectColorFragment()
	{
		// The no-argument constructor defaults to the night mode and gives the helper no activity;
		// when the system restores the screen this way, onCreateView binds both again.
		this.themeMode = ThemeMode.Night;
		this.colorHelper = new ThemeColorHelper(null, ThemeMode.Night);
	}
	
	public SelectColorFragment(Activity activity, ThemeMode themeMode)
	{
		this.themeMode = themeMode;
		this.colorHelper = new ThemeColorHelper(activity, themeMode);
		Bundle arguments = new Bundle();
		arguments.putInt("ThemeMode", themeMode.ordinal());
		setArguments(arguments);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data)
	{
		// The helper handles the result before the base class does.
		colorHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Override
	//
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		// No parent is passed, so layout params in the root of the layout file are not applied.
		View layout = inflator.inflate(R.layout.page_option_select_color, null, false);
		
		// The helper is bound to the mode in the arguments and to the activity that shows the page.
		if (getArguments() != null)
		{
			themeMode = ThemeMode.values()[getArguments().getInt("ThemeMode")];
			colorHelper = new ThemeColorHelper(getActivity(), themeMode);
		}
		
		colorHelper.initView(layout);
		
		return layout;
	}
}
