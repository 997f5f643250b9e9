/*
 * Common base for the app's activities: it applies the theme and the stored language, hides the
 * action bar and registers with ActivityStack for the activity's lifetime. Results pass between
 * activities as enum ordinals, which lets a child close its parent or the whole chain through
 * onActivityResult.
 */
package app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.icon.ThemeManager;
import app.icon.ThemeMode;

import ui.ActivityEvent;
import ui.LanguageManager;
import ui.UiAction;

public class BaseActivity extends Activity {


    public boolean isDialog() {
        return false;
    }

    public ThemeMode getCalendarMode() {
        return ThemeMode.Auto;
    }

    public boolean isWidgetMode() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Instance state is not saved.
    }

    /**
     * The result code is the event's ordinal, which the caller's onActivityResult compares against
     * ActivityEvent values.
     */
    protected void finishWithResult(ActivityEvent event) {

        BaseActivity.super.setResult(event.ordinal());

    }

    protected void finishWithResultIntent(ActivityEvent event, Intent resultData) {

        BaseActivity.super.setResult(event.ordinal(), resultData);
    }


    /**
     * The request code is the action's ordinal; a request made with UiAction.Finish closes this
     * activity when the child returns, whatever result it sets.
     */
    public void startActivityFor(Intent intent, UiAction action) {

        startActivityForResult(intent, action.ordinal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FinishAll is set again as this activity's own result before it finishes, so its caller
        // also receives FinishAll and the close cascades up the whole chain.
        if (resultCode == ActivityEvent.FinishAll.ordinal()) {
            finishWithResult(ActivityEvent.FinishAll);
            finish();
        } else if (resultCode == ActivityEvent.Finish.ordinal()) {
            finish();
        } else if (requestCode == UiAction.Finish.ordinal()) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the views the
        // activity creates.
        ThemeManager.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);


        LanguageManager.applyStoredLanguage(BaseActivity.this.getResources());


        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.hide();

        ActivityStack.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().unregister(this);
        super.onDestroy();
    }

}
