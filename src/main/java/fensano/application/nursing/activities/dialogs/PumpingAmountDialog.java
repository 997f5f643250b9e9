/*
 * Ends a pumping session and asks for the amount pumped on each side. onCreate stops pumping for
 * the given entry type and profile through the pumping handler, which returns a left and a right
 * entry id. A negative id hides that side's field, and any result other than a two-item list
 * closes the dialog at once. On OK each shown field is parsed, converted with toVolumeUnit and
 * written to its entry. Listeners then get a single PumpingEntryChanged notice.
 */
package fensano.application.nursing.activities.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import java.util.List;

import ui.DatabaseActivity;
import ui.UiAction;

import app.data.tracking.PumpingDatabase;
import app.entry.EntryCategory;
import app.entry.EntryListener;
import app.entry.EntryType;
import app.format.UnitConverter;
import app.tracking.DataHub;
import app.tracking.PumpingHandler;

public class PumpingAmountDialog extends DatabaseActivity
{
  public static void launch(Context context, EntryType type, long profileId)
  {
    Intent intent = new Intent(context, PumpingAmountDialog.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The entry type travels as its integer code and is rebuilt with fromCode in onCreate.
    intent.putExtra("EntryType", type.getCode());
    intent.putExtra("ProfileId", profileId);
    context.startActivity(intent);
  }

  public static void launchForResult(Fragment fragment, EntryType type, long profileId, UiAction requestCode)
  {
    Intent intent = new Intent(fragment.getContext(), PumpingAmountDialog.class);
    intent.putExtra("EntryType", type.getCode());
    intent.putExtra("ProfileId", profileId);
    // Unlike launch, the request code stays with the fragment's result call and is not put in the
    // extras.
    fragment.startActivityForResult(intent, requestCode.ordinal());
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

    setContentView(R.layout.page_add_pumping);

    EntryType entryType = EntryType.fromCode(getIntent().getIntExtra("EntryType", EntryType.Undefined.getCode()));
    long profileId = getIntent().getLongExtra("ProfileId", -1);

    // Pumping stops as soon as the dialog is created, before any amount is entered. The list holds
    // the left id, then the right id.
    List<Long> pumpingIds = ((PumpingHandler) DataHub.getInstance().getHandler(EntryCategory.Pumping)).stopPumping(entryType, profileId);

    if (pumpingIds != null && pumpingIds.size() == 2)
    {
      final long leftId = pumpingIds.get(0);
      final long rightId = pumpingIds.get(1);

      View focusView = findViewById(R.id.LeftView);
      View secondView = findViewById(R.id.RightView);

      if (rightId < 0)
        secondView.setVisibility(View.GONE);

      // If only the right side exists, the left field is hidden and keyboard focus moves to the
      // right field. For example, ids [-1, 42] show only the right field.
      if (leftId < 0)
      {
        focusView.setVisibility(View.GONE);
        focusView = secondView;
      }

      findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          String value;
          double amount;

          // Only sides with an id are written; empty input stores 0 and non-numeric text keeps the
          // dialog open.
          if (leftId > -1)
          {
            EditText amountLeft = findViewById(R.id.AmountLeft);
            value = amountLeft.getText().toString().trim().replace(',', '.');
            amount = 0;
            if (!value.isEmpty())
            {
              try
              {
                amount = UnitConverter.getInstance().toVolumeUnit(Double.parseDouble(value));
              }
              catch (NumberFormatException e)
              {
                amountLeft.requestFocus();
                return;
              }
            }
            PumpingDatabase.getInstance().updateAmount(leftId, amount);
          }

          // If the left amount was written but the right text is not a number, the method returns
          // with the left write already done. Pressing OK again writes the left amount once more.
          if (rightId > -1)
          {
            EditText amountRight = findViewById(R.id.AmountRight);
            value = amountRight.getText().toString().trim().replace(',', '.');
            amount = 0;
            if (!value.isEmpty())
            {
              try
              {
                amount = UnitConverter.getInstance().toVolumeUnit(Double.parseDouble(value));
              }
              catch (NumberFormatException e)
              {
                amountRight.requestFocus();
                return;
              }
            }
            PumpingDatabase.getInstance().updateAmount(rightId, amount);
          }

          // Sent once, after both sides are written, through the database inherited from
          // DatabaseActivity.
          database.notifyListeners(EntryListener.ChangeType.PumpingEntryChanged);

          finish();
        }
      });

      // The keyboard is forced open on whichever side field is still visible.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
      focusView.requestFocus();
    }
    else
      finish();
  }
}
