/*
 * Modal progress dialog driven by a DriveTask. start stores the task in a static field, and
 * onCreate hands the dialog to that task through setProgressDialog. The task then reports labels
 * and progress, and a value of 100 or more closes the dialog.
 */
package fensano.application.nursing.sync.rest;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.sync2.DriveTask;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import ui.DatabaseActivity;
import ui.UiAction;

public class SyncProgressbarDialog extends DatabaseActivity {

    private ProgressBar progressBar = null;
    /**
     * Static and shared by every instance; each start call replaces it.
     */
    private static DriveTask listener;

    public static void start( BaseActivity activity, DriveTask listener, UiAction requestCode) {
        SyncProgressbarDialog.listener = listener;

        Intent intent = new Intent(activity, SyncProgressbarDialog.class);
        activity.startActivityFor(intent, requestCode);
    }

    private synchronized void showLabel(String label) {

        TextView tv = (TextView) findViewById(R.id.LabelView);
        tv.setText(label);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    /**
     * May be called from a worker thread; the text is resolved and shown on the main thread.
     */
    public void setLabelResource(final int labelResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String label = MyApplication.getAppContext().getString(labelResId);
                showLabel(label);
            }
        });
    }

    public void setLabel(final String label) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLabel(label);
            }
        });
    }

    public synchronized void updateProgress(int i) {
        // Example: 100 finishes the dialog and still sets the bar to 100.
        if (i >= 100) {
            finish();
        }
        progressBar.setProgress(i);
    }

    /**
     * Back is ignored, and outside touches are also disabled, so the dialog closes only through
     * progress or a finished task.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progressbar);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        setFinishOnTouchOutside(false);

        if (listener != null) {
            listener.setProgressDialog(this);
        }
        // A task that ended before this dialog came up can no longer close it.
        if (listener == null || listener.getStatus() == AsyncTask.Status.FINISHED) {
            finish();
        }
    }

}
