/*
 * Reads a decimal length from the text field and returns it as the "Value" extra with Ok_Pressed.
 * On open, the field is prefilled from the incoming "Value" extra.
 */
package fensano.application.nursing.measurement;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.ChangeDecimalAttributeActivity;

import java.text.ParseException;

import app.format.FormatUtils;
import app.format.SyncLogger;
import ui.ActivityEvent;

public class ChangeLengthActivity extends ChangeDecimalAttributeActivity {

	@Override
	public void submitValue() {
		EditText valueView = (EditText) findViewById(R.id.ValueView);

		Intent intent = new Intent();
		String valueString = valueView.getText().toString();
		double value;

		// NumberFormat.parse reads the longest leading number, so trailing text is dropped. Text
		// with no leading number, including an empty field, throws, and the dialog stays open with
		// no result. The error is logged only for non-empty input.
		try {
			value = FormatUtils.getFullDecimalFormat().parse(valueString).doubleValue();
		}
		catch (ParseException exception) {
			if (!valueString.isEmpty()) {
				SyncLogger.logErrorMessage("ChangeLengthActivity", exception.getLocalizedMessage());
			}
			return;
		}
		intent.putExtra("Value", value);

		finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
		finish();
	}


	@Override
	protected void onCreate(Bundle b) {

		super.onCreate(b);

		Intent intent = getIntent();

		double value = intent.getDoubleExtra("Value", 0);

		EditText valueView = (EditText) findViewById(R.id.ValueView);
		// A missing or zero value leaves the field blank instead of showing 0.
		if (value != 0) {
			valueView.setText(FormatUtils.getFullDecimalFormat().format(value));
		}
	}



}
