/*
 * A dialog-styled activity for restoring a backup. It lists backup files from
 * FileBackupImportAdapter, and tapping one stores it in selectedFile and opens a confirmation
 * tagged UiAction.Import. A positive answer arrives in onActivityResult, which hands the file's
 * Uri to CopyDatabaseService.replaceDatabase and closes the dialog. selectedFile's path is kept in
 * the saved instance state, so the confirmation still finds its file if the activity is recreated
 * while it is open. A separate button starts FileImporter instead.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fensano.application.nursing.R;
import fensano.application.nursing.filedialog.FileImporter;
import fensano.application.nursing.services.CopyDatabaseService;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.io.File;

import ui.ActivityEvent;
import ui.UiAction;

import app.activity.BaseActivity;

import app.settings.FileBackupImportAdapter;

public class BackupImportDialog extends BaseActivity {

  /**
   * Started with startActivity, so no result goes back to the caller.
   */
  public static void launch(BaseActivity caller) {
    Intent intent = new Intent(caller, BackupImportDialog.class);
    caller.startActivity(intent);
  }

  @Override
  public boolean isDialog() {
    return true;
  }

  /**
   * Set when a list item is tapped, or restored in onCreate, and read when the confirmation
   * returns.
   */
  private File selectedFile = null;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Only a positive answer to the Import confirmation replaces the database with the selected
    // file.
    if (requestCode == UiAction.Import.ordinal() && resultCode == ActivityEvent.Positive_Pressed.ordinal()) {
      CopyDatabaseService.replaceDatabase(
          Uri.fromFile(selectedFile)
      );
      finish();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is stored until a file has been picked, and onCreate then leaves selectedFile null.
    if (selectedFile != null) {
      outState.putString("selectedFile", selectedFile.getPath());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The bundle is null on first launch and holds the saved path after recreation.
    String selectedPath = savedInstanceState == null ? null : savedInstanceState.getString("selectedFile");
    if (selectedPath != null) {
      selectedFile = new File(selectedPath);
    }

    setContentView(R.layout.dialog_import_backup);

    findViewById(R.id.ChooseFileButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FileImporter.start(BackupImportDialog.this);
      }
    });

    final FileBackupImportAdapter adapter = new FileBackupImportAdapter();

    ListView list = (ListView) findViewById(R.id.ListView);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Files. The choice is stored before the dialog opens because the
        // answer comes back later through onActivityResult.
        selectedFile = (File) adapter.getItem(position);
        CustomAlertDialog.showByResources(
            BackupImportDialog.this,
            R.string.label_import_title,
            R.string.label_import_question,
            UiAction.Import,
            false,
            true,
            true
        );
      }
    });

  }
}
