/*
 * Decides at start-up whether the user must first accept the terms or read the changelog for a new
 * version, and otherwise closes at once. onCreate reads the settings database on a background task
 * and posts the chosen step to the main thread. It checks the same two conditions as needsEula, in
 * the same order. The terms screen is started with the AcceptEula request and the changelog dialog
 * is tagged with the same action. onActivityResult turns that request into stored version info and
 * a wizard start, or into closing this screen or every activity.
 */
package fensano.application.nursing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fensano.application.nursing.R;
import fensano.application.nursing.wizard.WizardStartActivity;
import fensano.library.utilities.dialog.CustomAlertDialog;

import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.data.tracking.MainDatabase;
import app.device.DriveSyncHelper;
import app.format.SyncLogger;
import data.BackgroundTask;
import data.DatabaseRegistry;
import data.MainThreadRunnable;
import ui.ActivityEvent;
import ui.UiAction;

public class CheckEulaActivity extends BaseActivity
{
  /**
   * Main database, looked up once in the constructor; holds the flags this screen checks and the
   * version info it stores.
   */
  private final MainDatabase settings;

  public CheckEulaActivity()
  {
    settings = DatabaseRegistry.getInstance().getDatabase();
  }

  /**
   * True when onCreate would show the terms (feature flag off) or the changelog (upgrade pending).
   * Callers can skip launching this activity when it would only finish.
   */
  public static Boolean needsEula()
  {
    MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
    return !db.isFeatureEnabled() || db.needsChangeLogUpgrade();
  }

  private void showEula()
  {
    ShowEulaActivity.launch(this, UiAction.AcceptEula);
  }

  private void showChangelog()
  {
    String version = settings.getVersionName();
    // The {VersionNumber} placeholder in the label is replaced by the stored version name, e.g.
    // version 3.2 turns "Version {VersionNumber}" into "Version 3.2".
    String title = getResources().getString(R.string.label_changelog_label).replace("{VersionNumber}", version);
    String text = getResources().getString(R.string.label_changelog_text) + "\n\n";
    text = text + getResources().getString(R.string.label_changes_new_version);

    CustomAlertDialog.show(this,
                        title, text,
                        UiAction.AcceptEula,
                        true,
                        false,
                        false);
    DriveSyncHelper.setSyncing(false);
  }

  public static void launchForResult(Activity activity,
                                     UiAction requestType)
  {
    Intent intent = new Intent(activity, CheckEulaActivity.class);
    // The action's ordinal is the request code, which is what onActivityResult compares against.
    activity.startActivityForResult(intent, requestType.ordinal());
  }

  public static void launch(Context context)
  {
    Intent intent = new Intent(context, CheckEulaActivity.class);
    // NEW_TASK lets a non-activity context start this screen; no result comes back to the caller
    // this way.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == UiAction.AcceptEula.ordinal())
    {
      settings.checkChangeLog();
      if (resultCode == ActivityEvent.Positive_Pressed.ordinal())
      {
        settings.storeVersionInfo();
        // The consent given with the terms applies at once, so the new user is reported.
        SyncLogger.clearLogs();
        // Sets an Undefined result for the caller before the wizard is launched for the first
        // profile. The wizard's return under the StartWizard request closes this activity.
        finishWithResult(ActivityEvent.Undefined);

        // start wizard after accepting eula
        MainDatabase settings = DatabaseRegistry.getInstance().getDatabase();
        WizardStartActivity.startShowAllSteps(this, UiAction.StartWizard, settings.getFirstProfile(false).getEntryId());
      }
      else if (resultCode == ActivityEvent.Ok_Pressed.ordinal())
        CheckEulaActivity.this.finish();
      else
          ActivityStack.getInstance().finishAll();
    }
    else if (requestCode == UiAction.StartWizard.ordinal())
    {
      CheckEulaActivity.this.finish();
    }
  }

  @Override
  public void onBackPressed()
  {
    ActivityStack.getInstance().finishAll();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_background);

    // check eula
    new BackgroundTask()
    {
      @Override
      public void runTask()
      {
        // The settings are read off the main thread, and each outcome is posted back to the main
        // thread to show a screen or finish.
        if (!settings.isFeatureEnabled())
        {
          MainThreadRunnable uiEvent = new MainThreadRunnable()
          {
            @Override
            public void run()
            {
              showEula();
            }
          };
          uiEvent.postToMainThread();
        }
        else if (settings.needsChangeLogUpgrade())
        {
          MainThreadRunnable uiEvent = new MainThreadRunnable()
          {
            @Override
            public void run()
            {
              showChangelog();
            }
          };
          uiEvent.postToMainThread();
        }
        else
        {
          MainThreadRunnable uiEvent = new MainThreadRunnable()
          {
            @Override
            public void run()
            {
              finish();
            }
          };
          uiEvent.postToMainThread();
        }
      }
    }.execute();
  }
}
