/*
 * Upgrade screen for the Pumping feature, with its purchase buttons set up by
 * setUpPurchaseButtons.
 */
package fensano.application.nursing.billing.activities;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradePumpingActivity extends UpgradeBaseActivity
{
   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_text_from_pumping, "upgrade_pumping", this, Feature.Pumping, UiAction.PurchasePumping);
   }
   public static void launchFromFragment(Fragment fragment)
   {
      // The screen is opened from a fragment so its result reaches that fragment, but only if
      // redirectFragmentToAboUpgrade returns false.
      if (!redirectFragmentToAboUpgrade(fragment))
         fragment.startActivityForResult(new Intent(fragment.getContext(), UpgradePumpingActivity.class), UiAction.Undefined.ordinal());
   }
}
