/*
 * Shows a label and one editable line whose suggestions come from a FilterableStringAdapter. The
 * adapter is built from the entry type, the mode and the empty-action name that launch put into
 * the intent. OK answers the text as typed in the "Value" extra, and Cancel answers
 * Cancel_Pressed. The activity itself is handed to the adapter as its ItemsListener.
 */
package fensano.application.nursing.activities.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.entry.EntryType;
import fensano.application.nursing.R;
import ui.ActivityEvent;
import ui.DatabaseActivity;
import ui.UiAction;
import ui.adapter.FilterableStringAdapter;
import ui.adapter.ItemsListener;

/**
 * Asks for one line of text, with the names of the entry type as suggestions (mode of
 * FilterableStringAdapter), and answers it as the "Value" extra.
 */
public class ChangeTextAttributeActivity extends DatabaseActivity implements ItemsListener {

    /**
     * mode and emptyActionName are passed straight to the adapter. The request code is the ordinal
     * of the caller's UiAction.
     */
    public static void launch(Activity owner, EntryType type, String label, String value, int mode, String emptyActionName, UiAction action) {
        Intent intent = new Intent(owner, ChangeTextAttributeActivity.class);
        intent.putExtra("EntryType", type.getCode());
        intent.putExtra("Label", label);
        intent.putExtra("Value", value);
        intent.putExtra("Mode", mode);
        intent.putExtra("Empty", emptyActionName);
        owner.startActivityForResult(intent, action.ordinal());
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    /**
     * The adapter reports its item list here, and nothing is done with it.
     */
    @Override
    public void onItemsChanged(String[] items) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_change_text);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.LabelView)).setText(intent.getStringExtra("Label"));
        final AutoCompleteTextView valueView = (AutoCompleteTextView) findViewById(R.id.ValueView);
        // The starting text is put in before the adapter is attached.
        valueView.setText(intent.getStringExtra("Value"));
        // Missing extras give EntryType.Undefined and FilterableStringAdapter.MODE_SELECTED.
        valueView.setAdapter(new FilterableStringAdapter(this, EntryType.fromCode(intent.getIntExtra("EntryType", EntryType.Undefined.getCode())),
                intent.getIntExtra("Mode", FilterableStringAdapter.MODE_SELECTED), intent.getStringExtra("Empty"), this));
        findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The text is answered as typed: not trimmed and possibly empty, so the caller
                // must handle empty values.
                result.putExtra("Value", valueView.getText().toString());
                finishWithResultIntent(ActivityEvent.Ok_Pressed, result);
                finish();
            }
        });
        findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets Cancel_Pressed explicitly, so the caller can tell it apart from an
                // empty OK answer.
                finishWithResult(ActivityEvent.Cancel_Pressed);
                finish();
            }
        });
    }
}
