/*
 * Upgrade screen for the Temperature feature. Its buttons are set up by setUpPurchaseButtons, and
 * it can be opened only from a fragment.
 */
package fensano.application.nursing.billing.activities;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeTemperatureActivity
    extends UpgradeBaseActivity
{

  @Override
  protected boolean hasUpgradeLayout()
  {
    return setUpPurchaseButtons(
        R.string.label_upgrade_temperature,
        "upgrade_temperature",
        this,
        Feature.Temperature,
        UiAction.PurchaseTemperature
    );
  }

  public static void launchFromFragment(Fragment fragment)
  {
    // When redirectFragmentToAboUpgrade returns false, the screen is started for a result with
    // request code UiAction.Undefined.ordinal(), so the fragment's onActivityResult runs when it
    // closes.
    if (!redirectFragmentToAboUpgrade(fragment))
      fragment.startActivityForResult(new Intent(fragment.getContext(), UpgradeTemperatureActivity.class), UiAction.Undefined.ordinal());
  }
}
