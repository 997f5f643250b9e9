/*
 * Shows a three-item export menu. Each item finishes the activity with its own ActivityEvent
 * (Data, Graph or MeasurementGraph) and an empty intent, so the chosen kind of export travels only
 * in the result code. launch starts it for result using the given UiAction's ordinal.
 */
package fensano.application.nursing.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

public class ExportSelectionActivity extends SubActivity {

  public static void launch(Activity activity, UiAction requestCode) {
    Intent intent = new Intent(activity, ExportSelectionActivity.class);
    activity.startActivityForResult(intent, requestCode.ordinal());
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    View view = inflateContent(frame, headerText, R.layout.menu_panel, R.string.label_export);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.MenuLayout);

    addMenuEntry(layout, R.string.label_export_all_data, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        returnResult(ActivityEvent.Data);
      }
    });
    addMenuEntry(layout, R.string.label_export_graph, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        returnResult(ActivityEvent.Graph);
      }
    });
    addMenuEntry(layout, R.string.label_export_measurement_graph, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        returnResult(ActivityEvent.MeasurementGraph);
      }
    });
  }

  /**
   * The intent carries no extras. finishWithResultIntent records the event as the result, and
   * finish closes the screen.
   */
  protected void returnResult(ActivityEvent event) {
    Intent data = new Intent();
    finishWithResultIntent(event, data);
    finish();
  }

}
