/*
 * EntryFragment subclass that holds the owning Activity, which is null when built with the
 * no-argument constructor, and a view field for subclasses.
 */
package ui.base;

import android.app.Activity;
import android.view.View;

import ui.EntryFragment;

public class ActivityScreen extends EntryFragment
{
	public ActivityScreen()
	{
		this.activity = null;
	}
	
	public ActivityScreen(final Activity activity)
	{
		this.activity = activity;
	}
	
	protected final Activity activity;
	
	protected View view;
}
