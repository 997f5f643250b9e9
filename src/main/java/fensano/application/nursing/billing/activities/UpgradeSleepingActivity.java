/*
 * Upgrade screen for the Sleeping feature; setUpPurchaseButtons gets this feature's text, key and
 * purchase action.
 */
package fensano.application.nursing.billing.activities;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeSleepingActivity extends UpgradeBaseActivity
{

   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_sleeping, "upgrade_sleeping", this, Feature.Sleeping, UiAction.PurchaseSleeping);
   }
}
