/*
 * Upgrade screen for Feeding when it is opened from the feeding view; the purchase buttons are set
 * up entirely by setUpPurchaseButtons.
 */
package fensano.application.nursing.billing.activities;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeFeedingActivity extends UpgradeBaseActivity
{
   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_text_from_feeding, "upgrade_feeding_from_feeding", this, Feature.Feeding, UiAction.PurchaseFeedingFromFeeding);
   }
}
