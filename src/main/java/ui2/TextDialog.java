/*
 * Edits a line of text with an autocomplete field and optional suggestion buttons. Every way of
 * accepting, whether the OK button or any suggestion button, goes through setResultText, which
 * stores the text, records Ok_Pressed and dismisses. Cancel dismisses with text still empty and
 * result at Cancel_Pressed. When the suggestion mode is not Default, a SearchableListAdapter is
 * attached to the field, and showButtons lays out a given array of strings as a grid of buttons.
 * Callers check getResult before reading getText.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entry.EntryType;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import ui.ActivityEvent;

public class TextDialog extends BaseDialog {

	public enum SuggestionMode { Default, Comment, FoodItems }

	private final SuggestionMode suggestionMode;
	private final String label;
	private final String initialText;
	/**
	 * Empty until a result is accepted, so a cancelled dialog returns an empty string rather than
	 * initialText.
	 */
	private String text = "";
	private SearchableListAdapter adapter = null;
	private final EntryType feedingType;
	
	/**
	 * Single exit for accepted input. It sets text and result before the dialog closes, so the two
	 * always match for callers.
	 */
	private void setResultText(String text)
	{
		this.text = text;
		result = ActivityEvent.Ok_Pressed;
		dismiss();		
	}
	
	/**
	 * A lone name leaves the second cell INVISIBLE, which keeps its space in the layout.
	 */
	private void addButtonRow(ViewGroup parent, List<String> buttons)
	{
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
				setResultText(buttonView.getText().toString());
			}
		});
		buttonView.setText(buttonText);
		BackgroundDrawables.setStateBackground(buttonView, true, WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event, buttonView.getContext()), WidgetUtils.resolveThemeColor(R.attr.Color_Button_Event_Pressed, buttonView.getContext()));		
	}

	/**
	 * Clears and refills the grid two strings per row. The extra i += 1 in the body, together with
	 * the loop increment, consumes a pair each pass, so three values give rows [v0,v1] and [v2].
	 * An empty array leaves no buttons.
	 */
	public void showButtons(String[] values)
	{
		LinearLayout layout = (LinearLayout)findViewById(R.id.ButtonLayout);
		layout.removeAllViews();
		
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
	
	public String getText()
	{
		return text;
	}
	
	public TextDialog(Context context, SuggestionMode suggestionMode, EntryType feedingType, String label, String initialText)
	{
		super(context);

		this.feedingType = feedingType;
		this.suggestionMode = suggestionMode;
		this.label = label;
		this.initialText = initialText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_change_text);
				
		final TextView labelView = (TextView)findViewById(R.id.LabelView);
		labelView.setText(label);
		
		// For feeding types, the type's own label replaces the caller's label. feedingType must
		// not be null, because isFeeding is called on it unconditionally.
		if(feedingType.isFeeding())
			labelView.setText(feedingType.getLabel());
		
		final AutoCompleteTextView valueView = (AutoCompleteTextView)findViewById(R.id.ValueView);
        valueView.setText(initialText);
        valueView.setThreshold(1);
                		
		// Only non-Default modes get an adapter. In Default mode no adapter is set here, so the
		// field offers no dropdown.
		if(suggestionMode != SuggestionMode.Default)	
		{
			valueView.setAdapter(adapter = new SearchableListAdapter(getContext(), feedingType, suggestionMode, this));
		}
			
		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	TextDialog.this.dismiss();
	        }
	    });
		
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				EditText valueView = (EditText)findViewById(R.id.ValueView);
				setResultText(valueView.getText().toString());
			}
		});
		
		// Only the food type shows the edit icon, styled with the theme's edit drawable.
		if(feedingType == EntryType.Feeding_Food)
		{
			ImageView editButton = (ImageView) findViewById(R.id.EditButton);
			BackgroundDrawables.setImageBackground(editButton, R.attr.icon_action_edit, true);			
			editButton.setVisibility(View.VISIBLE);
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});			
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(valueView, InputMethodManager.SHOW_FORCED);
		valueView.requestFocus();
	}
	
	
}
