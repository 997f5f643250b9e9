/*
 * Routes users to an upgrade screen and builds that screen's purchase options. Static helpers
 * first check the license type. An Abo license always goes to UpgradeAboActivity, and any other
 * license goes to a screen picked by the entry's category. When an instance opens, initContent
 * inflates the upgrade layout and calls the subclass's hasUpgradeLayout. The subclass can then
 * call setUpPurchaseButtons to fill in the price texts and wire the close, add-on and buy-all
 * buttons. Those buttons lead into purchaseFeature, and any returned activity result closes the
 * screen.
 */
package app.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.billing.activities.UpgradeAboActivity;
import fensano.application.nursing.billing.activities.UpgradeEventActivity;
import fensano.application.nursing.billing.activities.UpgradeFeedingActivity;
import fensano.application.nursing.billing.activities.UpgradeMeasurementActivity;
import fensano.application.nursing.billing.activities.UpgradePumpingActivity;
import fensano.application.nursing.billing.activities.UpgradeSleepingActivity;
import fensano.application.nursing.billing.activities.UpgradeTemperatureActivity;

import java.util.Map;

import analytics.NursingEvent;

import app.activity.BaseActivity;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.format.SyncLogger;
import app.icon.ThemeManager;
import app.license.Feature;
import app.license.LicenseManager;
import app.license.LicenseType;

import ui.UiAction;

public abstract class UpgradeBaseActivity extends HandleConnectionActivityBase {

    /**
     * The Abo check comes first. Only when it does not redirect is the category screen started
     * through the fragment, with no extra intent flags.
     */
    public static void startUpgradeFragment(final Fragment fragment, final EntryType entry) {
        if (redirectFragmentToAboUpgrade(fragment))
            return;

        Intent myIntent = createUpgradeIntent(fragment.getContext(), entry.getCategory());
        fragment.startActivity(myIntent);
    }

    /**
     * Returns true only when it has started the subscription upgrade screen, so callers can skip
     * their own upgrade handling.
     */
    public static boolean redirectActivityToAboUpgrade(final Activity activity) {
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.Abo) {
            activity.startActivity(new Intent(activity, UpgradeAboActivity.class));
            return true;
        }

        return false;
    }

    public static boolean redirectFragmentToAboUpgrade(final Fragment fragment) {
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.Abo) {
            fragment.startActivity(new Intent(fragment.getContext(), UpgradeAboActivity.class));
            return true;
        }

        return false;
    }

    public static boolean redirectViewToAboUpgrade(final BaseActivity activity) {
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.Abo) {
            activity.startActivity(new Intent(activity, UpgradeAboActivity.class));
            return true;
        }

        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the context may not be an activity, and Android
     * needs that flag to start an activity from a non-activity context.
     */
    public static boolean redirectContextToAboUpgrade(final Context context) {
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.Abo) {
            Intent intent = new Intent(context, UpgradeAboActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Maps six categories to their own upgrade activities. Any other category falls through to
     * null.
     */
    private static Intent createUpgradeIntent(final Context context, final EntryCategory category) {
        if (category == EntryCategory.Food) {
            return new Intent(context, UpgradeFeedingActivity.class);
        } else if (category == EntryCategory.Pumping) {
            return new Intent(context, UpgradePumpingActivity.class);
        } else if (category == EntryCategory.Sleeping) {
            return new Intent(context, UpgradeSleepingActivity.class);
        } else if (category == EntryCategory.Event) {
            return new Intent(context, UpgradeEventActivity.class);
        } else if (category == EntryCategory.Measurement) {
            return new Intent(context, UpgradeMeasurementActivity.class);
        } else if (category == EntryCategory.Temperature) {
            return new Intent(context, UpgradeTemperatureActivity.class);
        }
        return null;
    }

    /**
     * Same routing as startUpgradeFragment, but for a plain context. Both the subscription intent
     * and the category intent get FLAG_ACTIVITY_NEW_TASK for the same reason as in
     * redirectContextToAboUpgrade.
     */
    public static void startUpgrade(final Context context, final EntryType entry) {
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.Abo) {
            Intent myIntent = new Intent(context, UpgradeAboActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
            return;
        }

        Intent myIntent = createUpgradeIntent(context, entry.getCategory());

        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    /**
     * Finishes this screen for any request or result code, so any activity started from here and
     * then returning ends the upgrade flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        finish();
    }

    /**
     * The layout is inflated before hasUpgradeLayout runs, so the findViewById calls in
     * setUpPurchaseButtons can find the upgrade text and buttons.
     */
    @Override
    protected void initContent(final FrameLayout parentView, final TextView caption) {
        ThemeManager.getInstance().inflateLayout(R.layout.dialog_upgrade_license, parentView, true);

        caption.setText(R.string.label_upgrade_title);

        hasUpgradeLayout();
    }

    /**
     * Called once from initContent after the upgrade layout has been inflated into the parent
     * view.
     */
    protected abstract boolean hasUpgradeLayout();

    /**
     * The text shows the feature's label followed, after a blank line, by the buy-everything
     * label. Each {PriceStr} placeholder is filled from the SKU price map.
     */
    protected boolean setUpPurchaseButtons(final int labelId, final String spReference, final BaseActivity activity, final Feature feature, final UiAction action) {
        Map<Feature, String> prices = LicenseManager.getInstance().getSkuDetails();

        TextView upgradeText = findViewById(R.id.UpgradeText);

        // If prices maps the feature to "2.99", price becomes " (2.99)" and replaces {PriceStr}.
        // With no entry, the placeholder is replaced by an empty string and vanishes.
        String price = prices.containsKey(feature) ? " (" + prices.get(feature) + ")" : "";
        String text = getResources().getString(labelId).replace("{PriceStr}", price);

        Feature fullFeature = LicenseManager.getInstance().getFullFeature();

        String maxPrice = prices.containsKey(fullFeature) ? " (" + prices.get(fullFeature) + ")" : "";
        text += "\n\n" + getResources().getString(R.string.label_upgrade_all_text).replace("{PriceStr}", maxPrice);

        TextView close = findViewById(R.id.Button_Upgrade_Close);

        // Profile and Syncing, or any feature once a trial has started, get a plain close button.
        // Otherwise the close button is relabelled and starts the trial before closing.
        if (feature == Feature.Profile || feature ==  Feature.Syncing || LicenseManager.getInstance().isTrialStarted()) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            close.setText(getResources().getString(R.string.label_start_demo_mode));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LicenseManager.getInstance().startTrialIfNeeded();
                    finish();
                }
            });
        }

        upgradeText.setText(text);

        TextView oneTime = findViewById(R.id.Button_Upgrade_AddOn);
        TextView all = findViewById(R.id.Button_Upgrade_All);

        // The add-on button buys only the feature passed in. The all button asks LicenseManager
        // for the full feature at click time, so it uses whatever that returns then.
        oneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncLogger.logEvent(NursingEvent.PurchaseOneTime);
                UpgradeBaseActivity.this.purchaseFeature(feature, action);
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncLogger.logEvent(NursingEvent.PurchaseOneTime);
                UpgradeBaseActivity.this.purchaseFeature(LicenseManager.getInstance().getFullFeature(), action);
            }
        });


        // Returns true on every path through this method.
        return true;
    }

}
