/*
 * A two-item menu for moving data. Export asks the app's MainDatabase to send its export file from
 * this activity. Import starts FileImporter. The header uses the export label for both. launch
 * starts it through startActivityFor with UiAction.Undefined.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.filedialog.FileImporter;

import ui.SubActivity;
import ui.UiAction;

import data.DatabaseRegistry;

import app.activity.BaseActivity;

import app.data.tracking.MainDatabase;

public class DataMigrationActivity extends SubActivity {

  public static void launch(BaseActivity activity) {
    Intent i = new Intent(activity, DataMigrationActivity.class);
    activity.startActivityFor(i, UiAction.Undefined);
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    View view = inflateContent(frame, headerText, R.layout.menu_panel, R.string.label_export);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.MenuLayout);

    addMenuTwoLineItem(
        layout,
        getString(R.string.label_export),
        getString(R.string.label_export_database_description),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The database is fetched from the registry on each click, not held as a field.
            MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
            database.sendExportFile(DataMigrationActivity.this);
          }
        }
    );
    addMenuTwoLineItem(
        layout,
        getString(R.string.label_import),
        getString(R.string.label_import_database_description),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            FileImporter.start(DataMigrationActivity.this);
          }
        }
    );
  }

}
