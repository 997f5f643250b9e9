/*
 * Answers a permission query through ContextCompat.checkSelfPermission; any result other than
 * PERMISSION_GRANTED, a denial included, counts as not held.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds a runtime permission.
 */
public class PermissionChecker {

    public boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
