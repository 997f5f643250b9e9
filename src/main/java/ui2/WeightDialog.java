/*
 * Edits a weight entered as two parts, a major and a minor unit: kilograms and grams when
 * UnitConverter reports metric, pounds and ounces otherwise. On open, UnitConverter.splitWeight
 * splits the stored weight into the two fields. On OK, toBaseWeight recombines them, and the
 * dialog then records Ok_Pressed and closes. Callers read getWeight after checking getResult;
 * Cancel leaves the original weight and Cancel_Pressed.
 */
package ui2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.format.FormatUtils;
import app.format.IntervalValues;
import app.format.SyncLogger;
import app.format.UnitConverter;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.text.DecimalFormat;
import java.text.ParseException;

import ui.ActivityEvent;

public class WeightDialog extends BaseDialog {

	/**
	 * Holds the caller's weight until OK succeeds, then the value recombined from both fields.
	 */
	private double weight;
	
	public WeightDialog(Context context, double weight)
	{
		super(context);
		
		this.weight = weight;		
	}
	
	public double getWeight()	
	{
		return weight;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_change_weight);  
	    
		Resources resources = getContext().getResources();

		TextView labelView = (TextView)findViewById(R.id.LabelView);		
		labelView.setText(resources.getString(R.string.label_weight));
		
		IntervalValues intervalValues = UnitConverter.getInstance().splitWeight(weight);
		DecimalFormat format = FormatUtils.getFullDecimalFormat();
		
		final EditText weightView1 = (EditText)findViewById(R.id.ValueView1);
		// A part that is zero stays blank instead of showing 0, so a weight with no minor part
		// opens with only the first field filled.
		if(intervalValues.count != 0)
			weightView1.setText(format.format(intervalValues.count));
	    	    
		final EditText weightView2 = (EditText)findViewById(R.id.ValueView2);
		if(intervalValues.amount != 0)
			weightView2.setText(format.format(intervalValues.amount));
		
		((TextView)findViewById(R.id.LabelValueView1)).setText(UnitConverter.getInstance().isWeightMetric() ? resources.getString(R.string.label_weight_kg) : resources.getString(R.string.label_weight_lb));
		((TextView)findViewById(R.id.LabelValueView2)).setText(UnitConverter.getInstance().isWeightMetric() ? resources.getString(R.string.label_weight_g) : resources.getString(R.string.label_oz));
		
	    findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	
	        	EditText valueView1 = (EditText)findViewById(R.id.ValueView1);
	        	EditText valueView2 = (EditText)findViewById(R.id.ValueView2);
	        	
	        	Intent resultIntent = new Intent();
	        	
	        	// kgText and gText also carry the pound and ounce parts when the units are not
	        	// metric.
	        	String kgText = valueView1.getText().toString();
	        	String gText = valueView2.getText().toString();
	        	
	        	double kg, g;
	        	
	        	try
	        	{
	        		// Each blank part counts as 0, so entering only '3' in the first field passes
	        		// (3, 0) to toBaseWeight.
	        		kg = kgText.isEmpty() ? 0 :  FormatUtils.getFullDecimalFormat().parse(kgText).doubleValue();
	        		g = gText.isEmpty() ? 0 :  FormatUtils.getFullDecimalFormat().parse(gText).doubleValue();
	        	}
	        	catch(ParseException e) {
	        		// A parse failure returns without dismissing, so the dialog stays open for
	        		// correction and weight is unchanged. Blank parts are never parsed, so a
	        		// failure means some field had text, and the error is always logged.
	        		if(!kgText.isEmpty() || !gText.isEmpty())
	        			SyncLogger.logErrorMessage("ChangeDecimalAttributeActivity", e.getLocalizedMessage());
	        		return;
	        	}
	        	
	        	weight = UnitConverter.getInstance().toBaseWeight(kg, g);
				
	        	result = ActivityEvent.Ok_Pressed;
	        	WeightDialog.this.dismiss();
	        }
	    });
	    
	    findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	WeightDialog.this.dismiss();
	        }
	    });
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(weightView1, InputMethodManager.SHOW_FORCED);
		weightView1.requestFocus();
	}
}
