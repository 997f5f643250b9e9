/*
 * Edits a feeding amount together with its unit. On open it fills the unit and amount fields, and
 * when the category's item has two or more stored units it replaces the button panel with one row
 * of unit buttons; each button copies its name into the unit field. For milk, water and formula
 * the unit widgets are hidden. OK copies the unit text and the parsed amount into fields that
 * callers read through getAmount and getUnit after checking getResult. Cancel leaves those fields
 * at their defaults of 0 and empty.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.tracking.FoodDatabase;
import app.data.tracking.RepositoryBase;
import app.entry.EntryType;
import app.entry.FeedingUnit;
import app.format.FormatUtils;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.text.DecimalFormat;
import java.util.List;

import ui.ActivityEvent;

public class AmountUnitDialog extends BaseDialog {

	private final EntryType feedingType;
	private final String initialUnit;
	private final String category;
	private final double initialAmount;
	
	/**
	 * Stays 0 until OK is pressed and does not start from initialAmount, so an empty amount field
	 * on OK also yields 0.
	 */
	private double amount = 0;
	private String unit = "";
	
	public double getAmount()
	{
		return amount;
	}
	
	public String getUnit()
	{
		return unit;
	}
	
	/**
	 * Finds the item named by the category under the given visibility type and reads its units
	 * from FoodDatabase. With fewer than two units the panel keeps whatever the layout declares.
	 * Otherwise every button goes into a single new LinearLayout, which is horizontal by default,
	 * so all units share one row.
	 */
	private void loadUnitButtons(String item, int type, final EntryType feedingType)
	{
		
		final FoodDatabase db = FoodDatabase.getInstance();
		long itemID = db.getOrCreateItem(item, type).getItemId();
		List<FeedingUnit> units = db.getUnitsForItem(itemID);

		if(units.size() < 2) return;
	
		LinearLayout layout = (LinearLayout)findViewById(R.id.ButtonLayout);
		layout.removeAllViews();
		
		ViewGroup parentRow = new LinearLayout(layout.getContext());
		
		for(int i=0;i<units.size();i++)
		{
			final String unitName = units.get(i).getName();

			TextView buttonView = (TextView) ThemeManager.getInstance().inflateLayout(R.layout.button_linear_layout, parentRow, false);
			buttonView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					EditText unitView = (EditText) findViewById(R.id.UnitView);
					unitView.setText(unitName);
				}
			});
			buttonView.setText(unitName);
			BackgroundDrawables.setStateBackground(buttonView, true, WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event, buttonView.getContext()), WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event_Pressed, buttonView.getContext())); 
			parentRow.addView(buttonView);
		}		
		layout.addView(parentRow);
	}
	
	public AmountUnitDialog(Context context, EntryType feedingType, String initialUnit, String category, double initialAmount) {
		super(context);
		
		this.feedingType = feedingType;
		this.initialUnit = initialUnit;
		this.category = category;
		this.initialAmount = initialAmount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_change_amount_and_unit);
		
		EditText unitView = (EditText)findViewById(R.id.UnitView);
		unitView.setText(initialUnit);
		
		// Milk and water items are looked up as ARCHIVED and everything else as VISIBLE. This only
		// decides which item record supplies the unit buttons.
		int type = RepositoryBase.VISIBLE;
		if(feedingType == EntryType.Feeding_Mothermilk || feedingType == EntryType.Feeding_Water)
			type = RepositoryBase.ARCHIVED;
		
		loadUnitButtons(category, type, feedingType);
		
		EditText amountView = (EditText)findViewById(R.id.AmountView);

		if(initialAmount == 0)
			amountView.setText("");
		else
		{
			DecimalFormat format = FormatUtils.getFullDecimalFormat();
			amountView.setText(format.format(initialAmount));
		}
		
		// Milk, water and formula entries do not show the unit selection
		Boolean hideUnits = (feedingType == EntryType.Feeding_Mothermilk) || (feedingType == EntryType.Feeding_Water) || (feedingType == EntryType.Feeding_Formula);
		// Hiding the unit field does not clear it, so for these types OK still returns initialUnit
		// as the unit.
		if(hideUnits)
		{
			findViewById(R.id.UnitLabelView).setVisibility(View.GONE);
			findViewById(R.id.ButtonPanel).setVisibility(View.GONE);
			findViewById(R.id.UnitView).setVisibility(View.GONE);
		}
		
		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				result = ActivityEvent.Cancel_Pressed;
				AmountUnitDialog.this.dismiss();
			}
		});		
		
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				unit = unitView.getText().toString();
				String amountText = amountView.getText().toString();
				// Input that fails to parse gives amount 0.0 rather than an error; it is read with the
				// DecimalFormat that displays it.
				try {
					// An empty field skips parsing and leaves amount at its current value, which
					// is 0 on the first press. DecimalFormat.parse reads a leading number and
					// ignores trailing text, so '12abc' gives 12.
					if(!amountText.isEmpty()) 
						amount = FormatUtils.getFullDecimalFormat().parse(amountText).doubleValue();
				}
				catch(Exception e) {
					amount = 0.0;
				}
				result = ActivityEvent.Ok_Pressed;
				AmountUnitDialog.this.dismiss();
			}
		});		
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(amountView, InputMethodManager.SHOW_FORCED);
		amountView.requestFocus();
	}
}
