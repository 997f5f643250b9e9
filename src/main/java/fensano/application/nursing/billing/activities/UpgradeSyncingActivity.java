/*
 * Upgrade screen for the Syncing feature, with its purchase buttons set up by
 * setUpPurchaseButtons.
 */
package fensano.application.nursing.billing.activities;

import android.content.Intent;

import app.activity.BaseActivity;
import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeSyncingActivity extends UpgradeBaseActivity
{

   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_syncing, "upgrade_syncing", this, Feature.Syncing, UiAction.PurchaseSyncing);
   }

   public static void launch(BaseActivity fromActivity)
   {
      // Uses plain startActivity, so no result comes back to the caller, and only after
      // redirectViewToAboUpgrade returns false.
      if (!redirectViewToAboUpgrade(fromActivity))
         fromActivity.startActivity(new Intent(fromActivity, UpgradeSyncingActivity.class));
   }
}
