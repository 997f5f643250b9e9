/*
 * Shows the terms with an analytics opt-in checkbox and reports the user's answer to the activity
 * that launched it. The accept button saves the checkbox state on a background task. It then sets
 * a Positive_Pressed result on the main thread and finishes. The decline button only finishes, so
 * no Positive_Pressed result is set.
 */
package fensano.application.nursing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import fensano.application.nursing.R;

import app.activity.BaseActivity;
import app.settings.AppSettings;
import data.BackgroundTask;
import data.MainThreadRunnable;
import ui.ActivityEvent;
import ui.UiAction;

public class ShowEulaActivity extends BaseActivity
{
  public static void launch(BaseActivity activity,
                            UiAction requestType)
  {
    Intent intent = new Intent(activity, ShowEulaActivity.class);
    activity.startActivityFor(intent, requestType);
  }

  @Override
  public boolean isDialog()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_eula);

    View button = findViewById(R.id.Button_Positive);
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The checkbox is looked up when the button is clicked and captured for the background
        // task, which reads its state.
        final CheckBox checkBox = findViewById(R.id.GoogleAnalyticsCheckbox);

        new BackgroundTask()
        {
          @Override
          public void runTask()
          {
            AppSettings.getInstance().setBoolean("UseGoogleAnalytics", checkBox.isChecked(), false);

            MainThreadRunnable uiEvent = new MainThreadRunnable()
            {
              @Override
              public void run()
              {
                // Positive_Pressed is the result the launching screen checks before it stores
                // version info and starts the wizard.
                finishWithResult(ActivityEvent.Positive_Pressed);
                finish();
              }
            };
            uiEvent.postToMainThread();
          }
        }.execute();
      }
    });

    button = findViewById(R.id.Button_Negative);
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        finish();
      }
    });
  }
}
