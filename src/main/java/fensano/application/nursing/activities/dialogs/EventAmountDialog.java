/*
 * Dialog that asks for one number and writes it to an existing entry chosen by id. The id and a
 * request code travel as intent extras, so both launch paths carry them. The AddTemperature code
 * relabels the field and stores the value as a temperature. Any other code stores the value in the
 * comment event table. The keyboard is forced open on the amount field when the dialog appears.
 */
package fensano.application.nursing.activities.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fensano.application.nursing.R;

import ui.DatabaseActivity;
import ui.UiAction;

import app.data.tracking.CommentEventTable;
import app.data.tracking.TemperatureDatabase;
import app.format.UnitConverter;

public class EventAmountDialog extends DatabaseActivity
{
  /**
   * Id of the entry to update; it is -1 until read from the intent and stays -1 if the extra is
   * missing.
   */
  private long eventId;

  public EventAmountDialog()
  {
    eventId = -1;
  }

  public static void launchForResult(Activity activity, UiAction requestCode, long id)
  {
    Intent intent = new Intent(activity, EventAmountDialog.class);
    intent.putExtra("Id", id);
    // The request code also goes in the extras because launch has no result request code, and
    // onCreate reads it from here in both cases.
    intent.putExtra("RequestCode", requestCode.ordinal());
    activity.startActivityForResult(intent, requestCode.ordinal());
  }

  public static void launch(Context context, UiAction requestType, long id)
  {
    Intent intent = new Intent(context, EventAmountDialog.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("Id", id);
    intent.putExtra("RequestCode", requestType.ordinal());
    context.startActivity(intent);
  }

  @Override
  public boolean isDialog()
  {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.page_add_event);

    eventId = getIntent().getLongExtra("Id", -1);
    // Without the extra the dialog behaves as for AddEvent and stores the value in the comment
    // event table.
    final int requestCode = getIntent().getIntExtra("RequestCode", UiAction.AddEvent.ordinal());

    if (requestCode == UiAction.AddTemperature.ordinal())
    {
      TextView textView = findViewById(R.id.LabelView);
      textView.setText(R.string.label_temperature);
    }

    final EditText amountInput = findViewById(R.id.Amount);

    findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String value = amountInput.getText().toString().replace(',', '.');
        // Empty input stores 0.0 and a decimal comma counts as a point; text that is not a
        // number stores nothing and leaves the dialog open.
        double amount = 0.0;
        if (!value.isEmpty())
        {
          try
          {
            amount = Double.parseDouble(value);
          }
          catch (NumberFormatException e)
          {
            return;
          }
        }

        if (requestCode == UiAction.AddTemperature.ordinal())
        {
          // The parsed number passes through toTemperatureUnit before it is stored, e.g. an input
          // of "36,8" saves the converted form of 36.8.
          TemperatureDatabase.getInstance().setValue(eventId, UnitConverter.getInstance().toTemperatureUnit(amount));
        }
        else
        {
          CommentEventTable.getInstance().setValue(eventId, amount);
        }

        EventAmountDialog.this.finish();
      }
    });

    // Asks for the keyboard through the window mode and directly, then focuses the field so typing
    // goes into it.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(amountInput, InputMethodManager.SHOW_FORCED);
    amountInput.requestFocus();
  }
}
