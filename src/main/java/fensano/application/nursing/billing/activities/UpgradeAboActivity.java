/*
 * Shows the upgrade dialog that offers a subscription, a one-time purchase and, until one has
 * begun, a trial. Prices are read once from the SKU details and put into the placeholders of three
 * resource strings: one for each buy button and one for the body text. Each buy button logs an
 * analytics event and then passes its feature and UiAction to purchaseFeature; the trial and close
 * buttons finish the activity.
 */
package fensano.application.nursing.billing.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.ui.HandleConnectionActivityBase;
import app.format.SyncLogger;
import app.icon.ThemeManager;
import app.license.Feature;
import app.license.LicenseManager;
import analytics.NursingEvent;
import ui.UiAction;

import fensano.application.nursing.R;

import java.util.Map;

public class UpgradeAboActivity extends HandleConnectionActivityBase
{

   @Override protected void initContent(FrameLayout parent, TextView titleLabel)
   {
      ThemeManager.getInstance().inflateLayout(R.layout.dialog_upgrade_license_abo, parent, true);
      titleLabel.setText(R.string.label_upgrade_title);

      Map<Feature, String> skuDetails = LicenseManager.getInstance().getSkuDetails();
      // Stays empty when no price is known, so the "{Price}" placeholder is then simply removed.
      String priceAbo = "";
      if (skuDetails.containsKey(Feature.Abo_Full_Abo))
         priceAbo = skuDetails.get(Feature.Abo_Full_Abo);
      String text = getResources().getText(R.string.label_upgrade_abo_buy_abo).toString();
      // For example, a template "Subscribe for {Price}" with price "2.99" becomes "Subscribe for
      // 2.99".
      text = text.replace("{Price}", priceAbo);
      ((TextView) findViewById(R.id.BuyAbo)).setText(text);

      String priceBuy = "";
      if (skuDetails.containsKey(Feature.Abo_Full_OneTime))
         priceBuy = skuDetails.get(Feature.Abo_Full_OneTime);
      text = getResources().getText(R.string.label_upgrade_abo_buy_oneTime).toString();
      text = text.replace("{Price}", priceBuy);
      ((TextView) findViewById(R.id.BuyOneTime)).setText(text);

      // The body text takes both prices, each through its own placeholder.
      text = getResources().getText(R.string.label_upgrade_abo_text).toString();
      text = text.replace("{BuyPrice}", priceBuy);
      text = text.replace("{AboPrice}", priceAbo);
      ((TextView) findViewById(R.id.UpgradeText)).setText(text);

      TextView trialButton = findViewById(R.id.Button_Upgrade_Trial);
      // Once a trial has started, the button is made INVISIBLE, which keeps its space in the
      // layout, and it gets no listener.
      if (LicenseManager.getInstance().isTrialStarted())
         trialButton.setVisibility(View.INVISIBLE);
      else
         trialButton.setOnClickListener(new View.OnClickListener()
         {
            @Override public void onClick(View v)
            {
               LicenseManager.getInstance().startTrialIfNeeded();
               finish();
            }
         });

      ((TextView) findViewById(R.id.Button_Upgrade_Close)).setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            finish();
         }
      });

      findViewById(R.id.BuyOneTime).setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            // The event is logged before the purchase starts, so it is recorded even if the
            // purchase is not completed.
            SyncLogger.logEvent(NursingEvent.PurchaseOneTime);
            purchaseFeature(Feature.Abo_Full_OneTime, UiAction.PurchaseAboOneTime);
         }
      });

      findViewById(R.id.BuyAbo).setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            SyncLogger.logEvent(NursingEvent.PurchaseAbo);
            purchaseFeature(Feature.Abo_Full_Abo, UiAction.PurchaseAboAbo);
         }
      });
   }
}
