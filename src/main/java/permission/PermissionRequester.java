/*
 * Checks the notification permission and asks the system only when it is missing on Android 13 or
 * later. A true result lets the caller go ahead at once; false means the answer arrives later
 * through the permission callback.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import ui.UiAction;

/**
 * Asks for the notification permission (Android 13 and later). The answer comes back to the
 * activity's onRequestPermissionsResult under the action's ordinal.
 */
public class PermissionRequester {

    /**
     * Returns true when there is nothing to ask: the permission is granted or the system has none.
     * Otherwise the request is made, with the rationale shown first when the user refused before.
     */
    public boolean request(Activity activity, UiAction action, String rationale) {
        // The version test comes first, so the POST_NOTIFICATIONS check is never made on a system
        // that does not define it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || new PermissionChecker().hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            return true;
        }
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        // The request code is the action's ordinal, which UiAction.fromOrdinal turns back into the
        // action. The toast does not hold the request back.
        activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, action.ordinal());
        return false;
    }
}
