/*
 * Builds a shop screen with one row per purchasable feature, nine rows in all, and rebuilds it
 * whenever a launched activity returns a result. initContent inflates the shell layout and calls
 * refreshItems, which clears the MainView container and adds one row per feature through
 * addShopItem. Each row shows either a marker that the feature is owned, or a buy button that
 * shows the price when one is known. Tapping the buy button hands the row's feature and UiAction
 * to purchaseFeature from the base class.
 */
package fensano.application.nursing.billing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.ui.HandleConnectionActivityBase;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.license.Feature;
import app.license.LicenseManager;
import ui.UiAction;

import fensano.application.nursing.R;

import java.util.Map;

public class ShopActivity extends HandleConnectionActivityBase
{

   @Override protected void initContent(FrameLayout parent, TextView titleLabel)
   {
      // The layout is attached right away because refreshItems, called next, looks up MainView
      // inside it and would find nothing without it.
      ThemeManager.getInstance().inflateLayout(R.layout.dialog_shop, parent, true);
      titleLabel.setText(R.string.label_shop);
      refreshItems();
   }

   private void addShopItem(LinearLayout parent, Map<Feature, String> skuDetails, int labelId, Feature feature, boolean bought, UiAction action)
   {
      // Inflated unattached so the row can be filled in and then added to the container at the end
      // of this method.
      View view = ThemeManager.getInstance().inflateLayout(R.layout.dialog_shop_part, parent, false);
      ((TextView) view.findViewById(R.id.Label)).setText(labelId);
      TextView buyButton = view.findViewById(R.id.BuyButton);
      TextView boughtButton = view.findViewById(R.id.BoughtButton);

      // Exactly one of the two buttons stays visible; an owned feature gets no click listener, so
      // it cannot be bought again from here.
      if (bought)
      {
         BackgroundDrawables.setPressedSolidBackground(boughtButton);
         buyButton.setVisibility(View.GONE);
         boughtButton.setVisibility(View.VISIBLE);
      }
      else
      {
         // The price is added only when the SKU details map has an entry; otherwise the button
         // keeps its layout text. For example, "Buy" and "1.99" become "Buy" and "1.99" on two
         // lines.
         if (skuDetails.containsKey(feature))
         {
            String price = skuDetails.get(feature);
            buyButton.setText(buyButton.getText() + "\n" + price);
         }
         BackgroundDrawables.setThemedBackground(buyButton);
         buyButton.setOnClickListener(new View.OnClickListener()
         {
            @Override public void onClick(View v)
            {
               // feature and action are captured from this call, so each row's listener buys its
               // own feature.
               ShopActivity.this.purchaseFeature(feature, action);
            }
         });
         buyButton.setVisibility(View.VISIBLE);
         boughtButton.setVisibility(View.GONE);
      }

      parent.addView(view);
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // super runs first, then every row is rebuilt so a finished purchase shows as owned.
      super.onActivityResult(requestCode, resultCode, data);
      refreshItems();
   }

   public void refreshItems()
   {
      LinearLayout mainLayout = findViewById(R.id.MainView);
      // Clearing first keeps repeated refreshes from stacking duplicate rows.
      mainLayout.removeAllViews();
      // The SKU details are fetched once and shared by all rows.
      Map<Feature, String> skuDetails = LicenseManager.getInstance().getSkuDetails();

      Feature feature;

      feature = Feature.Feeding;
      addShopItem(mainLayout, skuDetails, R.string.label_feeding, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseFeedingFromShop);

      feature = Feature.Pumping;
      addShopItem(mainLayout, skuDetails, R.string.label_pumping, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchasePumpingFromShop);

      feature = Feature.Sleeping;
      addShopItem(mainLayout, skuDetails, R.string.label_addon_sleeping, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseSleepingFromShop);

      feature = Feature.Event;
      addShopItem(mainLayout, skuDetails, R.string.label_addon_event, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseEventFromShop);

      feature = Feature.Measurement;
      addShopItem(mainLayout, skuDetails, R.string.label_addon_measurement, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseMeasurementFromShop);

      feature = Feature.Temperature;
      addShopItem(mainLayout, skuDetails, R.string.label_temperature, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseTemperatureFromShop);

      feature = Feature.Profile;
      addShopItem(mainLayout, skuDetails, R.string.label_addon_profile, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseProfileFromShop);

      feature = Feature.Syncing;
      addShopItem(mainLayout, skuDetails, R.string.label_addon_syncing, feature, LicenseManager.getInstance().isFeatureEnabled(feature), UiAction.PurchaseSyncingFromShop);

      // The all-features row asks for the full feature and checks hasAnyFullFeature instead of
      // isFeatureEnabled, so any full license marks it owned.
      feature = LicenseManager.getInstance().getFullFeature();
      addShopItem(mainLayout, skuDetails, R.string.label_addon_all, feature, LicenseManager.getInstance().hasAnyFullFeature(), UiAction.PurchaseAllFromShop);
   }

   /**
    * Closes the shop by finishing the activity; the View argument is not used.
    */
   public void onClose(View button)
   {
      finish();
   }

   public static void launch(Activity fromActivity)
   {
      // Started for a result so the caller's onActivityResult runs when the shop closes; the
      // request code is the ordinal of UiAction.Undefined.
      fromActivity.startActivityForResult(new Intent(fromActivity, ShopActivity.class), UiAction.Undefined.ordinal());
   }
}
