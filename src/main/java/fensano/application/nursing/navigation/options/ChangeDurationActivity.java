/*
 * A dialog for editing a duration held in minutes, shown as separate hours and minutes fields. The
 * incoming "Minutes" extra is split into the two fields. OK parses them, recombines them as hours
 * * 60 + minutes and returns the total under "Minutes" with Ok_Pressed. Cancel returns
 * Cancel_Pressed with no intent. The keyboard is opened on the hours field when the dialog
 * appears.
 */
package fensano.application.nursing.navigation.options;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fensano.application.nursing.R;

import ui.ActivityEvent;
import ui.DatabaseActivity;
import ui.UiAction;

import app.activity.BaseActivity;

public class ChangeDurationActivity extends DatabaseActivity {

  /**
   * The caller gets the edited total back under the same "Minutes" key it passes in.
   */
  public static void launch(BaseActivity caller, int minutes, UiAction requestCode) {
    Intent intent = new Intent(caller, ChangeDurationActivity.class);
    intent.putExtra("Minutes", minutes);
    caller.startActivityFor(intent, requestCode);
  }

  @Override
  public boolean isDialog() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_change_duration);
    Resources res = getResources();
    Intent intent = getIntent();

    TextView textView = findViewById(R.id.LabelView);
    textView.setText(res.getString(R.string.label_options_interval));

    // A missing extra counts as 0. For example, 135 splits into hours 2 and minutes 135 - 120 =
    // 15.
    int minutes = intent.getIntExtra("Minutes", 0);
    int hours = minutes / 60;
    minutes -= hours * 60;

    EditText editText1 = findViewById(R.id.ValueView1);
    // A zero part is shown as an empty field, not as "0". OK reads an empty field back as 0, so
    // the round trip is unchanged, and 45 minutes shows only "45" in the minutes field.
    if (hours > 0) {
      editText1.setText(hours + "");
    } else {
      editText1.setText("");
    }

    EditText editText2 = findViewById(R.id.ValueView2);
    if (minutes > 0) {
      editText2.setText(minutes + "");
    } else {
      editText2.setText("");
    }

    TextView textView1 = findViewById(R.id.LabelValueView1);
    textView1.setText(res.getString(R.string.label_options_hour));
    TextView textView2 = findViewById(R.id.LabelValueView2);
    textView2.setText(res.getString(R.string.label_options_min));

    findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditText editText1 = findViewById(R.id.ValueView1);
        EditText editText2 = findViewById(R.id.ValueView2);

        Intent intent = new Intent();
        String value1 = editText1.getText().toString();
        String value2 = editText2.getText().toString();

        int hours = 0;
        int minutes = 0;
        // An empty field counts as 0. Input is not limited to under 60 minutes: "1" and "75" give
        // 60 + 75 = 135.
        if (!value1.isEmpty()) {
          hours = Integer.parseInt(value1);
        }
        if (!value2.isEmpty()) {
          minutes = Integer.parseInt(value2);
        }
        intent.putExtra("Minutes", (hours * 60) + minutes);
        finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
        finish();
      }
    });

    findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResultIntent(ActivityEvent.Cancel_Pressed, null);
        finish();
      }
    });

    // The window's soft-input mode, an explicit showSoftInput and focus on the hours field
    // together open the keyboard ready for typing.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(editText1, InputMethodManager.SHOW_FORCED);
    editText1.requestFocus();
  }

}
