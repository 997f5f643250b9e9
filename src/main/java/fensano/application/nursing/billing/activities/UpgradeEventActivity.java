/*
 * Upgrade screen for the Event feature, with two ways to open it. Both open it only when the
 * matching redirect helper returns false.
 */
package fensano.application.nursing.billing.activities;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeEventActivity extends UpgradeBaseActivity
{

   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_event, "upgrade_event", this, Feature.Event, UiAction.PurchaseEvent);
   }

   public static void launch(Context fromActivity)
   {
      // Any Context is accepted here, so FLAG_ACTIVITY_NEW_TASK is added because Android needs it
      // to start an activity from a context that is not an activity. No result comes back to the
      // caller.
      if (!redirectContextToAboUpgrade(fromActivity))
      {
         Intent intent = new Intent(fromActivity, UpgradeEventActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         fromActivity.startActivity(intent);
      }
   }

   /**
    * Similar to launch but from fragment and using startActivityForResult.
    */
   public static void launchFromFragment(Fragment fragment)
   {
      // The result goes to the fragment's own onActivityResult, with the request code
      // UiAction.Undefined.ordinal().
      if (!redirectFragmentToAboUpgrade(fragment))
         fragment.startActivityForResult(new Intent(fragment.getContext(), UpgradeEventActivity.class), UiAction.Undefined.ordinal());
   }
}
