/*
 * Upgrade screen for the Feeding feature reached from a comment. hasUpgradeLayout passes the text,
 * key, feature and action to setUpPurchaseButtons and returns its result.
 */
package fensano.application.nursing.billing.activities;

import android.app.Activity;
import android.content.Intent;

import app.billing.ui.UpgradeBaseActivity;
import app.license.Feature;
import ui.UiAction;

import fensano.application.nursing.R;

public class UpgradeCommentActivity extends UpgradeBaseActivity
{

   @Override protected boolean hasUpgradeLayout()
   {
      return setUpPurchaseButtons(R.string.label_upgrade_text_from_feeding_comment, "upgrade_feeding_from_comment", this, Feature.Feeding, UiAction.PurchaseFeedingFromComment);
   }

   public static void launch(Activity activity)
   {
      // This screen is started for a result only when redirectActivityToAboUpgrade returns false.
      if (!redirectActivityToAboUpgrade(activity))
         activity.startActivityForResult(new Intent(activity, UpgradeCommentActivity.class), UiAction.Undefined.ordinal());
   }
}
