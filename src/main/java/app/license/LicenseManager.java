/*
 * Decides which features are usable, based on purchases from FeatureCache and a one-day trial
 * start time kept in AppSettings. A feature is enabled when it was bought directly, when any
 * bundle or Abo_Full product is held, or when more than two single features are held. Most feature
 * groups are also open during the trial, but Profile and Syncing are not. The class also builds
 * status strings and picks the bundle product that matches the purchase count.
 */
package app.license;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.format.SyncLogger;
import app.settings.AppSettings;

import java.util.Date;
import java.util.Map;

public class LicenseManager {
    private static LicenseManager instance;
    private final FeatureCache featureCache = new FeatureCache();

    private LicenseManager() {
    }

    //--------------Private-------------------------------------

    private Feature featureForEntry(EntryType entryType) {
        Feature neededFeature = Feature.Undefined;
        if(entryType.getCategory() == EntryCategory.Food) {
            neededFeature = Feature.Feeding;
        }else if(entryType.getCategory() == EntryCategory.Pumping) {
            neededFeature = Feature.Pumping;
        }else if(entryType.getCategory() == EntryCategory.Sleeping) {
            neededFeature = Feature.Sleeping;
        }else  if(entryType.getCategory() == EntryCategory.Event) {
            neededFeature = Feature.Event;
        }else  if(entryType.getCategory() == EntryCategory.Measurement) {
            neededFeature = Feature.Measurement;
        }else  if(entryType.getCategory() == EntryCategory.Temperature) {
            neededFeature = Feature.Temperature;
        }
        return neededFeature;
    }

    /**
     * Counts eight single features: Feeding, Sleeping, Profile, Pumping, Event, Measurement,
     * Syncing and Temperature. Bundles and Abo products are not counted.
     */
    private int countPurchasedFeatures() {
        int purchasedFeatures = 0;

        if(featureCache.isFeaturePurchased(Feature.Feeding)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Sleeping)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Profile)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Pumping)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Event)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Measurement)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Syncing)) {
            purchasedFeatures++;
        }
        if(featureCache.isFeaturePurchased(Feature.Temperature)) {
            purchasedFeatures++;
        }
        return purchasedFeatures;
    }

    /**
     * Product ids of every purchased feature except Undefined, in enum order, e.g. "feeding001,
     * abo_full_001".
     */
    private String purchasedFeatureNames() {
        String productsAppended = "";
        for (Feature feat : Feature.values()){
            if (feat != Feature.Undefined && isPurchased(feat)){
                if (productsAppended.length()>0) {
                    productsAppended += ", ";
                }
                productsAppended += feat.getProductId();
            }
        }
        return productsAppended;
    }

    //-----public parts--------------------------
    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * The count is capped at 2 to build "full_0_001" to "full_2_001", which resolve to All_0 to
     * All_2. Five single purchases give "full_2_001", which is All_2.
     */
    public Feature getFullFeature(){
        int featuresPurchased = countPurchasedFeatures();
        Feature fullFeature = Feature.findByProductId("full_" + (featuresPurchased > 2 ? 2 : featuresPurchased) + "_001");
        return fullFeature;
    }

    public Map<Feature, String> getSkuDetails() {
        return featureCache.getSkuDetails();
    }

    /**
     * Any bundle or single feature gives OneTime. Without one, an EULA version below 136 also
     * gives OneTime, and everything else gives Abo. The Abo_Full products are not checked here.
     */
    public LicenseType getLicenseType(){
        if(featureCache.isFeaturePurchased(Feature.All_0)
                || featureCache.isFeaturePurchased(Feature.All_1)
                || featureCache.isFeaturePurchased(Feature.All_2)
                || featureCache.isFeaturePurchased(Feature.Temperature)
                || featureCache.isFeaturePurchased(Feature.Event)
                || featureCache.isFeaturePurchased(Feature.Feeding)
                || featureCache.isFeaturePurchased(Feature.Sleeping)
                || featureCache.isFeaturePurchased(Feature.Pumping)
                || featureCache.isFeaturePurchased(Feature.Measurement)
                || featureCache.isFeaturePurchased(Feature.Profile)
                || featureCache.isFeaturePurchased(Feature.Syncing)){
            return LicenseType.OneTime;
        }
        if (AppSettings.getInstance().getInt(AppSettings.EULA_VERSION_KEY) < 136){
            return LicenseType.OneTime;
        }
        return LicenseType.Abo;
    }

    /**
     * The order of checks matters: no purchase comes first, then Abo_Full_Abo is preferred over
     * Abo_Full_OneTime, and anything else is "Old - " plus the id list.
     */
    public String getLicenseSummary() {
        String purchaseSummary = purchasedFeatureNames();
        if (purchaseSummary.isEmpty()){
            return "NoPurchase";
        }else if (isPurchased(Feature.Abo_Full_Abo)){
            return "Abo";
        }else if (isPurchased(Feature.Abo_Full_OneTime)){
            return "OneTime";
        }else{
            return "Old - " + purchaseSummary;
        }
    }

    /**
     * Prefixes the summary with the trial state, e.g. "Enabled - Abo" while the trial runs.
     */
    public String getStatusText(){
        String status = getLicenseSummary();

        if(!isTrialStarted()) {
            return "NotStarted - " + status;
        }else{
            if(isTrialActive()) {
                return "Enabled - "+ status;
            }else{
                return "Disabled - " + status;
            }
        }
    }

    /**
     * Three single features give true; two give false unless a bundle or Abo product is held.
     */
    public boolean hasAnyFullFeature(){
        boolean full_0 = featureCache.isFeaturePurchased(Feature.All_0);
        boolean hasFullFeature = (full_0
                || featureCache.isFeaturePurchased(Feature.All_1)
                || featureCache.isFeaturePurchased(Feature.All_2)
                || featureCache.isFeaturePurchased(Feature.Abo_Full_Abo)
                || featureCache.isFeaturePurchased(Feature.Abo_Full_OneTime));
        if (hasFullFeature) {
            return true;
        } else {
            int purchasedFeatures = countPurchasedFeatures();
            if (purchasedFeatures > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Profile and Syncing need a purchase or a full feature. Every other group is also enabled
     * while the trial is active.
     */
    public boolean isEnabledForFeatureGroup(Feature featureGroupType) {
        if (featureGroupType == Feature.Profile || featureGroupType == Feature.Syncing) {
            return isFeatureEnabled(featureGroupType);
        }
        return isFeatureEnabled(featureGroupType) || isTrialActive();
    }

    /**
     * Nursing entries are enabled whatever the license.
     */
    public boolean isEntryEnabled(EntryType entryType) {
        if (entryType.isNursing()) {
            return true;
        }

        Feature neededFeature = featureForEntry(entryType);

        return isEnabledForFeatureGroup(neededFeature);
    }

    /**
     * A null feature is logged and treated as enabled. A feature that was not bought directly
     * still counts when hasAnyFullFeature is true.
     */
    public boolean isFeatureEnabled(Feature feature) {
        if(feature == null){
            SyncLogger.logErrorMessage("LicenseManager", "LicenseManager#isEnabled: called with Null! returning ok");
            return true;
        }

        boolean isFeaturePurchased  = featureCache.isFeaturePurchased(feature);
        if(isFeaturePurchased){
            return true;
        }else{
            return hasAnyFullFeature();
        }
    }

    public boolean isPurchased(Feature feature) {
        if(featureCache.isFeaturePurchased(feature)){
            return true;
        }
        return false;
    }

    /**
     * The trial is active for 24 hours from the stored start: 23 h after the start gives true, 25
     * h gives false. A negative start gives false.
     */
    public boolean isTrialActive() {
        long start = AppSettings.getInstance().getLong("TrialStarted");

        if (start < 0) {
            return false;
        }
        long diff = new Date().getTime() - start;

        long dayPeriod = 24 * 60 * 60 * 1000;

        return diff < (dayPeriod * 1);
    }

    /**
     * Only a positive stored time counts as started; 0 or negative means not started.
     */
    public boolean isTrialStarted() {
        long start = AppSettings.getInstance().getLong("TrialStarted");

        return start > 0;
    }

    public void resetCache() {
        SyncLogger.logDebug("reset feature cache:");
        featureCache.reset();
    }

    /**
     * The start time is written only once. Later calls keep the original time, so the trial window
     * is not extended.
     */
    public void startTrialIfNeeded() {
        if (isTrialStarted()) {
            return;
        }

        AppSettings.getInstance().setLong("TrialStarted", new Date().getTime(), false);
    }

}
