/*
 * Lets the user pick a feeding type and, for food or formula, an item name. Four type buttons act
 * as tabs. Choosing water or mother milk closes the dialog at once with EntryTypeChanged, while
 * choosing food or formula restyles the tabs, switches the field label and retargets the
 * suggestion adapter. The adapter reports matching names through onItemsChanged, which rebuilds a
 * grid of buttons; tapping one, or pressing OK, stores the text in selectedFood and closes with
 * Ok_Pressed. Callers read getResult, then getFeedingType and getSelectedFood.
 */
package ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entry.EntryType;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.ui.ThemeColors;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import ui.ActivityEvent;
import ui.adapter.FilterableStringAdapter;
import ui.adapter.ItemsListener;

public class FeedingTypeDialog extends BaseDialog implements ItemsListener {

	/**
	 * Current selection. It starts as the caller's type and changes as tabs are tapped, so after
	 * dismissal it can differ from the constructor argument.
	 */
	private EntryType feedingType;
	private String selectedFood;
	/**
	 * Created in onCreate before updateFeedingButtons runs, because that method calls setProfile
	 * on it for food and formula.
	 */
	private FilterableStringAdapter adapter = null;
	private final Activity activity;
	private final String initialValue;
	
	public FeedingTypeDialog(Activity activity, EntryType feedingType, String initialValue)
	{
		super(activity);
		
		this.activity = activity;
		this.feedingType =  feedingType;
		this.initialValue = initialValue;
	}
	
	/**
	 * The selected tab gets primary-dark text and a secondary-colored strip in its space view, and
	 * the others get secondary text and an accent-colored strip. The tab background is set to the
	 * accent color either way. The click handler is attached only when addHandler is true, which
	 * happens in the single call from onCreate.
	 */
	private void styleFeedingButton(View view, View spaceView, boolean checked, boolean addHandler) {
				
		TextView textView = (TextView)view;
		
		textView.setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());		
		int textColorID = checked ? R.color.TextColor_Primary_Dark : R.color.Color_Secondary;
		int textColor = MyApplication.getAppContext().getResources().getColor(textColorID);
		textView.setTextColor(textColor);
		spaceView.setBackgroundColor(checked ? ThemeColors.getInstance().getSecondaryColor() : ThemeColors.getInstance().getAccentTextColor());
		
		if(!addHandler) return;

		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				View foodButton = findViewById(R.id.FoodButton);
				View mothermilkButton = findViewById(R.id.MothermilkButton);
				View waterButton = findViewById(R.id.WaterButton);
				View formulaButton = findViewById(R.id.FormulaButton);
				
				// Identifies the tapped tab by comparing view references. A view that matches none
				// of the four leaves feedingType unchanged.
				if(foodButton == view) feedingType = EntryType.Feeding_Food;
				else if(mothermilkButton == view) feedingType = EntryType.Feeding_Mothermilk;
				else if(waterButton == view) feedingType = EntryType.Feeding_Water;
				else if(formulaButton == view) feedingType = EntryType.Feeding_Formula;
				
				boolean directSwitch = (feedingType == EntryType.Feeding_Water) || (feedingType == EntryType.Feeding_Mothermilk);

				// Water and mother milk take no item name, so the dialog ends here. The caller
				// sees EntryTypeChanged and reads the new type from getFeedingType.
				if(directSwitch) {
					Intent resultIntent = new Intent();
	        		resultIntent.putExtra("EntryType", feedingType.getCode());
	
	        		result = ActivityEvent.EntryTypeChanged;
	        		FeedingTypeDialog.this.dismiss();					
				}
				else
				{
					// Passing false restyles the tabs without attaching listeners again.
					updateFeedingButtons(false);
				}
			}});
	}  	
	
	private void styleButton(View view, View spaceView, boolean checked, boolean addHandler) {
		styleFeedingButton(view, spaceView, checked, addHandler);		
	}
	
	/**
	 * Styles all four tabs against feedingType and sets the item label: item for food,
	 * manufacturer for formula, hidden for the rest. Only food and formula update the adapter
	 * profile.
	 */
	private void updateFeedingButtons(boolean addHandlers)
	{
		View v = findViewById(R.id.FoodButton);
		View s = findViewById(R.id.FoodButtonSpace);
		styleButton(v, s, feedingType == EntryType.Feeding_Food, addHandlers);

		v = findViewById(R.id.MothermilkButton);
		s = findViewById(R.id.MothermilkButtonSpace);
		styleButton(v, s, feedingType == EntryType.Feeding_Mothermilk, addHandlers);
		
		v = findViewById(R.id.WaterButton);
		s = findViewById(R.id.WaterButtonSpace);
		styleButton(v, s, feedingType == EntryType.Feeding_Water, addHandlers);

		v = findViewById(R.id.FormulaButton);
		s = findViewById(R.id.FormulaButtonSpace);
		styleButton(v, s, feedingType == EntryType.Feeding_Formula, addHandlers);
		
		TextView labelView = (TextView)findViewById(R.id.FoodLabelView);		
		if(feedingType == EntryType.Feeding_Food)
		{
			labelView.setText(R.string.label_item);
			labelView.setVisibility(View.VISIBLE);
        	adapter.setProfile(feedingType);
		} else if (feedingType == EntryType.Feeding_Formula) {
			labelView.setText(R.string.label_manufacturer);
			labelView.setVisibility(View.VISIBLE);
        	adapter.setProfile(feedingType);
		}
		else
			labelView.setVisibility(View.GONE);
	}
	
	private void addButtonRow(ViewGroup parent, List<String> buttons)
	{
		// Inflates a two-cell row. A row with one name makes its second cell INVISIBLE rather than
		// GONE, so that cell still keeps its space in the layout.
		ViewGroup buttonGroup = (ViewGroup)ThemeManager.getInstance().inflateLayout(R.layout.button_grid_layout, parent, false);
		setupButton(buttonGroup, buttons.get(0), R.id.View1);
		if(buttons.size() > 1)
			setupButton(buttonGroup, buttons.get(1), R.id.View2);
		else
			buttonGroup.findViewById(R.id.View2).setVisibility(View.INVISIBLE);
		parent.addView(buttonGroup);		
	}
	
	private void setupButton(ViewGroup buttonGroup, String buttonText, int viewID) {
		TextView buttonView = (TextView)buttonGroup.findViewById(viewID);
		buttonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectedFood = buttonView.getText().toString();
				result = ActivityEvent.Ok_Pressed;
				FeedingTypeDialog.this.dismiss();
			}
		});
		buttonView.setText(buttonText);
		BackgroundDrawables.setStateBackground(buttonView, true, WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event, buttonView.getContext()), WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event_Pressed, buttonView.getContext()));		
	}

	@Override
	public void onItemsChanged(String[] values)
	{
		// Rebuilds the suggestion grid two names per row. The i += 1 in the body, together with
		// the loop increment, consumes a pair each pass, so five values give rows [v0,v1], [v2,v3]
		// and [v4] with an invisible second cell. An empty array leaves the grid empty, and for
		// water and mother milk the grid stays cleared.
		LinearLayout layout = (LinearLayout)findViewById(R.id.ButtonLayout);
		layout.removeAllViews();
		
		if(feedingType == EntryType.Feeding_Mothermilk || feedingType == EntryType.Feeding_Water)
			return;
		
		for(int i=0;i<values.length;i++) {			
			List<String> buttons = new ArrayList<String>();
			buttons.add(values[i]);
			i += 1;
			if(i < values.length){
				buttons.add(values[i]);
			}
			addButtonRow(layout, buttons);
		}		
	}
	
	public EntryType getFeedingType()
	{
		return feedingType;
	}
	
	public String getSelectedFood()
	{
	    return selectedFood;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_food_type);

		final AutoCompleteTextView valueView = (AutoCompleteTextView)findViewById(R.id.ValueView);
		valueView.setText(initialValue);
		// A threshold of 1 lets the dropdown appear after a single typed character.
		valueView.setThreshold(1);
        
		// Passes this dialog as the ItemsListener, so suggestion updates from the adapter arrive
		// in onItemsChanged.
		adapter = new FilterableStringAdapter(activity, feedingType, FilterableStringAdapter.MODE_ALL, "", this);
		valueView.setAdapter(adapter);
        
        findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				result = ActivityEvent.Cancel_Pressed;
				FeedingTypeDialog.this.dismiss();
			}
		});
		
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				result = ActivityEvent.Ok_Pressed;
				// Takes whatever text the field holds, including an empty string, as the selected
				// food.
				selectedFood = ((EditText)findViewById(R.id.ValueView)).getText().toString();
				FeedingTypeDialog.this.dismiss();
			}
		});
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(valueView, InputMethodManager.SHOW_FORCED);
		valueView.requestFocus();
		
		findViewById(R.id.FoodGroupLayout).setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
			
		findViewById(R.id.RelLayout1).setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());
		findViewById(R.id.RelLayout2).setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());
		findViewById(R.id.RelLayout3).setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());		
		findViewById(R.id.RelLayout4).setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());					
		
		// Runs last, after the adapter exists, and is the only call that attaches the tab
		// listeners.
		updateFeedingButtons(true);
	}	
}
