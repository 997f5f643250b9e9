/*
 * Shows a message as an activity styled as a dialog. The static helpers put a title, a description
 * and three button flags into an Intent and start it for result, using the action's ordinal as the
 * request code. onCreate reads the same extras back, then shows and wires only the requested
 * buttons. Each button finishes with its ActivityEvent, and the back key counts as the negative
 * answer. The extra keys written in show and read in onCreate must stay identical.
 */
package fensano.library.utilities.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fensano.application.nursing.R;

import ui.ActivityEvent;
import ui.UiAction;

import app.activity.BaseActivity;

public class CustomAlertDialog extends BaseActivity {

    /**
     * Both resource ids are resolved with the caller's resources before show is called.
     */
    public static void showByResources(Activity context, int title, int description, UiAction action, boolean showOkButton, boolean showPositiveButton, boolean showNegativeButton) {
        String strTitle = context.getResources().getString(title);
        String strDescription = context.getResources().getString(description);
        show(context, strTitle, strDescription, action, showOkButton, showPositiveButton, showNegativeButton);
    }

    /**
     * Only the title is a resource id here. The description is used as given.
     */
    public static void showWithDescription(Activity context, int title, String description, UiAction action, boolean showOkButton, boolean showPositiveButton, boolean showNegativeButton) {
        String strTitle = context.getResources().getString(title);
        show(context, strTitle, description, action, showOkButton, showPositiveButton, showNegativeButton);
    }

    /**
     * The context must be an Activity, since the answer is delivered to it through
     * startActivityForResult.
     */
    public static void show(Activity context, String title, String description, UiAction action, boolean showOkButton, boolean showPositiveButton, boolean showNegativeButton) {
        Intent intent = new Intent(context.getApplicationContext(), CustomAlertDialog.class);
        // These keys must match the getStringExtra and getBooleanExtra calls in onCreate.
        intent.putExtra("Title", title);
        intent.putExtra("Description", description);
        intent.putExtra("ShowOkButton", showOkButton);
        intent.putExtra("ShowPositiveButton", showPositiveButton);
        intent.putExtra("ShowNegativeButton", showNegativeButton);
        // the action's ordinal is used as request code so the caller can tell which dialog answered
        context.startActivityForResult(intent, action.ordinal());
    }

    /**
     * Error helpers show only the OK button and use UiAction.Undefined, so their request code is
     * Undefined's ordinal.
     */
    public static void showErrorRes(Activity context, int description)
    {
        String title = context.getResources().getString(R.string.label_error);
        String rxDescription = context.getResources().getString(description);
        CustomAlertDialog.show(context, title, rxDescription, UiAction.Undefined, true, false, false);
    }

    /**
     * Same as showErrorRes, but with the description text passed in directly.
     */
    public static void showErrorText(Activity context, String description)
    {
        String title = context.getResources().getString(R.string.label_error);
        CustomAlertDialog.show(context, title, description, UiAction.Undefined, true, false, false);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key gives the same result as the negative button.
        finishWithResult(ActivityEvent.Negative_Pressed);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String description = intent.getStringExtra("Description");
        // A missing flag reads as false, so an Intent without these extras shows no buttons.
        boolean showOkButton = intent.getBooleanExtra("ShowOkButton", false);
        boolean showPositiveButton = intent.getBooleanExtra("ShowPositiveButton", false);
        boolean showNegativeButton = intent.getBooleanExtra("ShowNegativeButton", false);

        // Buttons that were not requested are left as the layout defines them.
        if (showPositiveButton) {
            View button = findViewById(R.id.Button_Positive);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(ActivityEvent.Positive_Pressed);
                    finish();
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        if (showNegativeButton) {
            View button = findViewById(R.id.Button_Negative);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(ActivityEvent.Negative_Pressed);
                    finish();
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        if (showOkButton) {
            // The OK button finishes with Ok_Pressed, so callers can tell it apart from the
            // positive button.
            View button = findViewById(R.id.Button_OK);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishWithResult(ActivityEvent.Ok_Pressed);
                    finish();
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        // The title and description are set whether or not any button is shown.
        TextView textTitle = (TextView)findViewById(R.id.LableTitle);
        textTitle.setText(title);
        TextView textText = (TextView)findViewById(R.id.LableQuestion);
        textText.setText(description);
    }

}
