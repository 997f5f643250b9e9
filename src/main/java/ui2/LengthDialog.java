/*
 * Edits a length through NumberDialog's layout and supplies the OK handling: the field text is
 * parsed into value, and the dialog closes with Ok_Pressed.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import app.format.FormatUtils;
import app.format.SyncLogger;

import fensano.application.nursing.R;

import java.text.DecimalFormat;
import java.text.ParseException;

import ui.ActivityEvent;

public class LengthDialog extends NumberDialog {

	@Override
	public void onOkPressed()
	{
		EditText lengthTextView = (EditText)findViewById(R.id.ValueView);
		String newLengthText = lengthTextView.getText().toString();
		
		try {
			DecimalFormat format = FormatUtils.getFullDecimalFormat();
			Number n = format.parse(newLengthText);
			value = n.doubleValue();
		} catch (ParseException e) {
			if(!newLengthText.isEmpty())
				SyncLogger.logErrorMessage("ChangeLengthActivity", e.getLocalizedMessage());
			
			dismiss();
			return;
		}

		result = ActivityEvent.Ok_Pressed;
		dismiss();
	}	
	
	public LengthDialog(Context context, String label, double value)
	{
		super(context, label, value);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		EditText lengthView = (EditText)findViewById(R.id.ValueView);
		
		if(value != 0)
		{
			DecimalFormat format = FormatUtils.getFullDecimalFormat();
			lengthView.setText(format.format(value));
		}
	}

}
