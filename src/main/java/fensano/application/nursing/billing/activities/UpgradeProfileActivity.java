/*
 * Upgrade screen for the Profile feature, with its purchase buttons set up by
 * setUpPurchaseButtons.
 */
package fensano.application.nursing.billing.activities;

import android.app.Activity;
import android.content.Intent;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeProfileActivity extends UpgradeBaseActivity
{

   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_profile, "upgrade_profile", this, Feature.Profile, UiAction.PurchaseProfile);
   }

   public static void launch(Activity activity)
   {
      // Started for a result only when redirectActivityToAboUpgrade returns false; otherwise
      // nothing more is done here.
      if (!redirectActivityToAboUpgrade(activity))
         activity.startActivityForResult(new Intent(activity, UpgradeProfileActivity.class), UiAction.Undefined.ordinal());
   }
}
