/*
 * Hosts a ColorPickerView as a dialog that starts from a given color and returns the chosen one.
 * start passes the initial color and an opaque Ref value. OK returns NewColor and the same Ref
 * with ActivityEvent.Ok_Pressed, while Cancel finishes without setting a result here. Per-channel
 * edits started by the view come back to onActivityResult, which rewrites one hex pair of the
 * current color.
 */
package fensano.application.nursing.layout;

import app.ui.ThemeColors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import fensano.application.nursing.R;

import ui.UiAction;
import ui.ActivityEvent;

import app.activity.BaseActivity;

public class ColorPickerDialog extends BaseActivity
{
	public static void start(final Activity from, final int color, final int ref, final UiAction requestCode)
	{
		final Intent intent = new Intent(from, ColorPickerDialog.class);
		intent.putExtra("Color", color);
		intent.putExtra("Ref", ref);
		from.startActivityForResult(intent, requestCode.ordinal());
	}

	@Override
	public boolean isDialog()
	{
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null) return;

		final ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.ColorPickerView);

		// The substring indices assume a seven-character "#RRGGBB" string: for "#1A2B3C" and a
		// green value of 255, the result is "#1A" + "ff" + "3C".
		String colorValue = ThemeColors.getInstance().toHex(colorPickerView.getColor());
		String value = Integer.toHexString((int)data.getDoubleExtra("Value", 0));
		// Pads a single hex digit, so a value of 5 becomes "05" and the pair stays two characters
		// wide.
		if(value.length()<2) value = "0"+value;

		if(requestCode==UiAction.ChangeRed.ordinal()) colorValue = "#"+value+colorValue.substring(3,7);
		if(requestCode==UiAction.ChangeGreen.ordinal()) colorValue = "#"+colorValue.substring(1,3)+value+colorValue.substring(5,7);
		if(requestCode==UiAction.ChangeBlue.ordinal()) colorValue = "#"+colorValue.substring(1,5)+value;

		colorPickerView.setColor(Color.parseColor(colorValue));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_color_picker);
		// Ref is not interpreted here; it is only echoed back so the caller can tell which color
		// was being edited.
		final int ref = getIntent().getIntExtra("Ref", -1);
		final int color = getIntent().getIntExtra("Color", 0);

		final ColorPickerView picker = (ColorPickerView) findViewById(R.id.ColorPickerView);
		picker.setActivity(this);
		picker.setOldColor(color);

		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v)
			{
				finish();
			}
		});

		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v)
			{
				final Intent intent = new Intent();
				intent.putExtra("NewColor", picker.getColor());
				intent.putExtra("Ref", ref);
				finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
				finish();
			}
		});
	}
}
