/*
 * Helpers for the license tests: upgrade asks UpgradeBaseActivity to open the screen for a closed
 * kind and then builds the activity from the intent that was started; click and buy settle after
 * each tap; open and closed read LicenseManager's gate for each entry kind given.
 */
package app.license;

import static fensano.application.nursing.AppTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.billing.ui.UpgradeBaseActivity;
import app.entry.EntryType;

/** Test helper: the upgrade screens as a gate opens them, and buying on them with the billing stand-in. */
public final class Store {

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The class is loaded by the component name; setup takes the activity through create,
        // start and resume, and settle then runs its posted work.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle();
        return activity;
    }

    /** The screen a closed gate of this kind opens (UpgradeBaseActivity.startUpgrade). */
    public static Activity upgrade(EntryType type) throws Exception {
        UpgradeBaseActivity.startUpgrade(RuntimeEnvironment.getApplication(), type);
        // The shadow application records the intent startUpgrade sent instead of launching it;
        // this builds that activity.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Clicks a buy button after the store was told to deliver one purchase of the product. */
    public static void buy(View button, String productId, String price) {
        BillingClient.queuePurchaseForTest(button.getContext(), productId, price);
        click(button);
    }

    public static void click(View view) {
        view.performClick();
        // Runs what the click posted, so the assertions that follow see its result.
        settle();
    }

    public static String text(Activity activity, int id) {
        // The view under the id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True if every type given is open (LicenseManager.isEntryEnabled). */
    public static boolean open(EntryType... types) {
        for (EntryType type : types) {
            // With no types given both open and closed return true.
            if (!LicenseManager.getInstance().isEntryEnabled(type)) return false;
        }
        return true;
    }

    /** True if none of the types given is open. */
    public static boolean closed(EntryType... types) {
        for (EntryType type : types) {
            if (LicenseManager.getInstance().isEntryEnabled(type)) return false;
        }
        return true;
    }
}
