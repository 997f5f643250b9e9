/*
 * Shows a label and an editable number, formatted and parsed with the same full decimal format. OK
 * answers the parsed number as a double in the "Value" extra. Cancel answers Cancel_Pressed, and
 * text that does not parse leaves the dialog open.
 */
package fensano.application.nursing.activities.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;

import app.format.FormatUtils;
import fensano.application.nursing.R;
import ui.ActivityEvent;
import ui.DatabaseActivity;
import ui.UiAction;

/**
 * Asks for one decimal number and answers it as the "Value" extra (a double).
 */
public class ChangeDecimalAttributeActivity extends DatabaseActivity {

    public static void start(Activity owner, String label, double value, UiAction action) {
        Intent intent = new Intent(owner, ChangeDecimalAttributeActivity.class);
        intent.putExtra("Label", label);
        // The starting value. onCreate shows it with the same format it parses back, so an
        // unchanged value round-trips.
        intent.putExtra("Value", value);
        owner.startActivityForResult(intent, action.ordinal());
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    /**
     * Answers the typed number; text that is no number keeps the dialog open.
     */
    public void submitValue() {
        String text = ((EditText) findViewById(R.id.ValueView)).getText().toString();
        try {
            Intent intent = new Intent();
            // NumberFormat.parse reads the longest leading number and ignores what follows. It
            // throws ParseException only when the text does not begin with a number, e.g. empty
            // text.
            intent.putExtra("Value", FormatUtils.getFullDecimalFormat().parse(text).doubleValue());
            finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
            finish();
        } catch (ParseException e) {
            // nothing to answer yet
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_change_decimal);
        Intent intent = getIntent();
        String label = intent.getStringExtra("Label");
        // The label is optional; without it the layout's own text stays.
        if (label != null) {
            ((TextView) findViewById(R.id.LabelView)).setText(label);
        }
        ((EditText) findViewById(R.id.ValueView)).setText(FormatUtils.getFullDecimalFormat().format(intent.getDoubleExtra("Value", 0)));
        findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitValue();
            }
        });
        findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still sets a result, so the caller can tell it apart from an Ok_Pressed
                // answer.
                finishWithResult(ActivityEvent.Cancel_Pressed);
                finish();
            }
        });
    }
}
