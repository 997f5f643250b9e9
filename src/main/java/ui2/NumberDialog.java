/*
 * Base for single-number dialogs. It inflates the decimal layout, shows the label, fills the field
 * with the formatted value unless that value is zero, and raises the keyboard. OK is routed to
 * onOkPressed, which a subclass overrides to parse the field, set value and result, and dismiss.
 * Cancel just dismisses, leaving result at Cancel_Pressed.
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

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.text.DecimalFormat;

class NumberDialog extends BaseDialog {

	protected final String label;
	/**
	 * Not final, so a subclass's onOkPressed can store the parsed input here for getValue.
	 */
	protected double value;
	
	protected void onOkPressed()
	{
		// Runs only when a subclass does not override this method, in which case the OK click
		// throws.
		throw new RuntimeException("Parent class called");
	}
	
	public NumberDialog(Context context, String label, double value) {
		
		super(context);
		this.label = label;
		this.value = value;
	}
	
	public double getValue()
	{
		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_change_decimal);
		
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				onOkPressed();				
			}
		});		

		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				dismiss();				
			}
		});
		
		TextView labelView = (TextView)findViewById(R.id.LabelView);
		labelView.setText(label);

		final EditText valueView = (EditText)findViewById(R.id.ValueView);
		if(value != 0)
		{
			DecimalFormat format = FormatUtils.getFullDecimalFormat();
			valueView.setText(format.format(value));
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(valueView, InputMethodManager.SHOW_FORCED);
		valueView.requestFocus();
	}
}
