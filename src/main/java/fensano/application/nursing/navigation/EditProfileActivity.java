/*
 * Edits one profile, whose id arrives in the "ProfileId" extra. initContent loads that profile and
 * hands it, with its views, to two binders: ProfileImageBinder gets the picture views and
 * ProfileFormBinder gets the date, name and girl/boy views. Activity results and permission
 * results are passed on to the image binder. Deletion goes through a confirmation dialog whose
 * positive answer comes back through onActivityResult. It deletes the profile, makes the first
 * remaining profile current and closes. When the window detaches, the form is saved and database
 * listeners are told the profile structure changed.
 */
package fensano.application.nursing.navigation;

import app.ui.ProfileFormBinder;
import app.ui.ProfileImageBinder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.library.utilities.dialog.CustomAlertDialog;

import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

import data.DatabaseRegistry;

import app.tracking.DataHub;

import app.data.tracking.MainDatabase;

import app.entry.EntryListener;
import app.entry.Picture;

public class EditProfileActivity extends SubActivity {

  /**
   * Both binders are created in initContent, and the result, permission and detach callbacks call
   * them.
   */
  private final MainDatabase profileRepository = DatabaseRegistry.getInstance().getDatabase();
  private Picture profile = null;
  private ProfileImageBinder imageBinder = null;
  private ProfileFormBinder formBinder = null;

  /**
   * Both launch variants put the id under "ProfileId" and use the Undefined ordinal as request
   * code.
   */
  public static void launch(Activity activity, long pid) {
    Intent intent = new Intent(activity, EditProfileActivity.class);
    intent.putExtra("ProfileId", pid);
    activity.startActivityForResult(intent, UiAction.Undefined.ordinal());
  }

  public static void launchFromFragment(Fragment fragment, long pid) {
    Intent intent = new Intent(fragment.getContext(), EditProfileActivity.class);
    intent.putExtra("ProfileId", pid);
    fragment.startActivityForResult(intent, UiAction.Undefined.ordinal());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Acts only on a positive answer to the dialog that was tagged DeleteProfile. After the
    // delete, the first profile returned by getFirstProfile(false) becomes the current one in
    // DataHub.
    if (profile != null && requestCode == UiAction.DeleteProfile.ordinal() && resultCode == ActivityEvent.Positive_Pressed.ordinal()) {
      profileRepository.deleteProfile(profile.getEntryId());
      DataHub.getInstance().setCurrentProfile(
          profileRepository.getFirstProfile(false)
      );
      finish();
    }

    // Every result, including the delete confirmation, is also passed to the image binder.
    imageBinder.handleActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Edits are saved when the window goes away, not through an explicit save button. The notify
    // call follows the save so that listeners see the saved data.
    formBinder.save();
    DatabaseRegistry.getInstance().getDatabase().notifyListeners(EntryListener.ChangeType.ProfileStructureChanged);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    imageBinder.handlePermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    inflateContent(frame, headerText, R.layout.page_edit_profile, R.string.label_edit);

    // -1 when the extra is absent. The check further down uses it to decide whether a delete
    // button is offered.
    long pid = getIntent().getLongExtra("ProfileId", -1);

    profile = profileRepository.getProfile(pid);
    imageBinder = new ProfileImageBinder(
        this,
        profile,
        (TextView) findViewById(R.id.ImageViewText),
        (ImageView) findViewById(R.id.ImageView),
        findViewById(R.id.RotateImage)
    );
    formBinder = new ProfileFormBinder(
        this,
        profile,
        (TextView) findViewById(R.id.DateView),
        (EditText) findViewById(R.id.EditName),
        (RadioButton) findViewById(R.id.RadioButtonGirl),
        (RadioButton) findViewById(R.id.RadioButtonBoy)
    );

    formBinder.initialize();
    imageBinder.initialize();

    // The trash button is added only when a profile id of 0 or more was passed.
    if (pid > -1) {
      addActionBarButton(R.drawable.ic_trash, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String name = "";
          if (profile != null) {
            // The name is quoted and replaces "{Name}" in the message, so a profile named Ben
            // appears as 'Ben'. Without a profile the placeholder becomes empty.
            name = "'" + profile.getName() + "'";
          }
          String text = getResources().getString(R.string.label_delete_profile);
          text = text.replace("{Name}", name);
          // The dialog is tagged with UiAction.DeleteProfile, so the user's answer comes back to
          // onActivityResult above.
          CustomAlertDialog.showWithDescription(
              EditProfileActivity.this,
              R.string.label_delete,
              text,
              UiAction.DeleteProfile,
              false,
              true,
              true
          );
        }
      });
    }
  }

}
