/*
 * Base for the sync tasks: an AsyncTask that keeps the calling SyncActivity and the account
 * credential and builds an authorized Drive client in its constructor for subclasses to use in
 * doInBackground. The optional progress dialog is injected through setProgressDialog, and the
 * subclasses that use it check it for null before each update.
 */
package app.sync2;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.sync.rest.SyncProgressbarDialog;

import java.util.List;

public abstract class DriveTask extends AsyncTask<Void, Void, List<String>> {

    protected final SyncActivity activity;
    protected final GoogleAccountCredential credential;
    protected Drive drive = null;
    SyncProgressbarDialog progressDialog = null;

    public DriveTask(GoogleAccountCredential credential, SyncActivity activity) {
        this.activity = activity;
        this.credential = credential;
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The client is only configured here, with the app's name as application name; no request
        // is sent until a subclass executes one.
        drive = new Drive.Builder(transport, jsonFactory, credential).setApplicationName(MyApplication.getAppContext().getString(R.string.app_name)).build();
    }

    public void setProgressDialog(SyncProgressbarDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
