/*
 * Option screen tied to a theme mode and a color helper. start passes the mode to the new
 * activity, and onActivityResult hands each result to the helper field after the base class has
 * handled it.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.settings.ThemeColorHelper;
import app.settings.ThemeMode;
import ui.UiAction;

public class OptionSelectColorBackground extends OptionsBaseActivity {

	private final ThemeColorHelper colorPicker;

	public OptionSelectColorBackground() {
		super();

		colorPicker = null;
	}

	public static void start(BaseActivity activity, ThemeMode themeMode, UiAction action) {
		Intent intent = new Intent(activity, OptionSelectColorBackground.class);
		// The mode travels as its ordinal under the extra key Mode, so the receiver must map it
		// back by ordinal.
		intent.putExtra("Mode", themeMode.ordinal());
		// The caller's action is passed straight through to startActivityFor.
		activity.startActivityFor(intent, action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		colorPicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initContent(FrameLayout contentContainer, TextView labelView) {
	}
}
