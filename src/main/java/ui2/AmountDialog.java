/*
 * Edits one decimal amount in a modal dialog that shows a label and a number field, and raises the
 * keyboard on open. OK only records Ok_Pressed in the inherited result and dismisses, and the
 * typed text is parsed later, on demand, through readValue. Callers therefore check getResult
 * first and then call readValue. Cancel dismisses without touching result, which stays
 * Cancel_Pressed.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.format.FormatUtils;
import app.format.SyncLogger;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.text.DecimalFormat;

import ui.ActivityEvent;

public class AmountDialog extends BaseDialog {

	/**
	 * Returns 0 and logs if the field is empty or not a number; read with the same DecimalFormat
	 * that displays the value.
	 */
	public double readValue()
	{
		EditText valueView = (EditText)findViewById(R.id.ValueView);
		
		double result = 0;
		try {
			result = FormatUtils.getFullDecimalFormat().parse(valueView.getText().toString()).doubleValue();
		}
		catch(Exception e)
		{
			SyncLogger.logException("EditAmountDialog: Cannot parse '" + valueView.getText() + "' to double.", e);
		}
		
		return result;		
	}
	
	private final String label;
	/**
	 * Initial amount shown in the field. It is never updated from input, so readValue is the only
	 * way to get the edited number.
	 */
	private final double value;
	
	public AmountDialog(Context context, String label, double value)
	{
		super(context);
		this.label = label;
		this.value = value;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_change_decimal);
								
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				result = ActivityEvent.Ok_Pressed;
				AmountDialog.this.dismiss();
			}
		});
		
		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AmountDialog.this.dismiss();
			}
		});
		
		TextView labelView = (TextView)findViewById(R.id.LabelView);
		labelView.setText(label);


		final EditText valueView = (EditText)findViewById(R.id.ValueView);
		// Zero leaves the field blank instead of showing a formatted 0. An untouched blank field
		// then reads back as 0 through readValue's parse-failure path, because parsing an empty
		// string throws.
		if(value != 0)
		{
			DecimalFormat format = FormatUtils.getFullDecimalFormat();
			valueView.setText(format.format(value));
		}
				
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);		
		imm.showSoftInput(valueView, InputMethodManager.SHOW_FORCED);
		valueView.requestFocus();
	};
	
}
