/*
 * Edits a weight as two fields, kg and g or lb and oz depending on UnitConverter.isWeightMetric,
 * and returns it as one base value. onCreate splits the incoming "Value" extra with splitWeight to
 * fill the fields. OK parses both fields, joins them with toBaseWeight and finishes with
 * Ok_Pressed and the result in "Value". Cancel finishes with Cancel_Pressed and no intent.
 */
package fensano.application.nursing.measurement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.text.ParseException;

import app.format.FormatUtils;
import app.format.SyncLogger;
import app.format.UnitConverter;
import app.format.IntervalValues;
import ui.ActivityEvent;
import ui.DatabaseActivity;

public class ChangeWeightActivity extends DatabaseActivity {


	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	protected void onCreate(Bundle b) {

		super.onCreate(b);

		setContentView(R.layout.page_change_weight);

		Resources resources = getResources();
		Intent intent = getIntent();

		TextView labelView = (TextView) findViewById(R.id.LabelView);
		labelView.setText(resources.getString(R.string.label_weight));

		double value = intent.getDoubleExtra("Value", 0);


		IntervalValues unitParts = UnitConverter.getInstance().splitWeight(value);

		EditText valueView1 = (EditText) findViewById(R.id.ValueView1);
		// Zero parts are left blank, so an incoming value of 0 shows two empty fields.
		if (unitParts.count != 0) {
			valueView1.setText(FormatUtils.getFullDecimalFormat().format(unitParts.count));
		}

		EditText valueView2 = (EditText) findViewById(R.id.ValueView2);
		if (unitParts.amount != 0) {
			valueView2.setText(FormatUtils.getFullDecimalFormat().format(unitParts.amount));
		}

		TextView labelView1 = (TextView) findViewById(R.id.LabelValueView1);
		TextView labelView2 = (TextView) findViewById(R.id.LabelValueView2);

		labelView1.setText(resources.getString(UnitConverter.getInstance().isWeightMetric() ? R.string.label_weight_kg : R.string.label_weight_lb));
		labelView2.setText(resources.getString(UnitConverter.getInstance().isWeightMetric() ? R.string.label_weight_g : R.string.label_oz));


		View okButton = findViewById(R.id.Button_OK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The views are looked up again inside the handler, so their text is read at click
				// time.
				EditText valueView1 = (EditText) findViewById(R.id.ValueView1);
				EditText valueView2 = (EditText) findViewById(R.id.ValueView2);

				Intent intent = new Intent();

				String value1String = valueView1.getText().toString();
				String value2String = valueView2.getText().toString();
				double value1;
				double value2;

				// An empty field counts as 0, so with both fields empty the result is
				// toBaseWeight(0, 0). If a non-empty field fails to parse, the handler logs the
				// error and returns without a result, and the dialog stays open.
				try {
					if (!value1String.isEmpty()) {
						value1 = FormatUtils.getFullDecimalFormat().parse(value1String).doubleValue();
					}
					else {
						value1 = 0;
					}
					if (!value2String.isEmpty()) {
						value2 = FormatUtils.getFullDecimalFormat().parse(value2String).doubleValue();
					}
					else {
						value2 = 0;
					}
				}
				catch (ParseException exception) {
					if (!value1String.isEmpty() || !value2String.isEmpty()) {
						SyncLogger.logErrorMessage("ChangeDecimalAttributeActivity", exception.getLocalizedMessage());
					}
					return;
				}

				double value = UnitConverter.getInstance().toBaseWeight(value1, value2);
				intent.putExtra("Value", value);

				finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
				finish();
			}
		});

		View cancelButton = findViewById(R.id.Button_Cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResultIntent(ActivityEvent.Cancel_Pressed, null);
				finish();
			}
		});

		// Opens the soft keyboard and puts focus on the first field, the kg or lb one, so the user
		// can type at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(valueView1, InputMethodManager.SHOW_FORCED);
		valueView1.requestFocus();

	}

}
