/*
 * Static entry points that turn a tap, edit or confirm on a timeline entry into tracking actions
 * for the current profile, whose id is read from SessionManager on every call. onEntryTapped
 * starts a timer through the DataHub handler for the entry's category. Before that it may end a
 * sleep or nursing session that would clash, depending on AppSettings flags, or it sends the user
 * to an upgrade screen when the license does not cover the entry. editEntry and taps on
 * non-nursing food open NewEntryActivity. confirmEntry ends a running session, but for pumping it
 * hands off to an amount dialog.
 */
package app.timeline;

import androidx.fragment.app.Fragment;

import app.billing.ui.UpgradeBaseActivity;
import app.data.tracking.FoodDatabase;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.license.Feature;
import app.license.LicenseManager;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.tracking.FoodDataHandler;
import app.tracking.ProfileState;
import app.tracking.SleepingHandler;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.dialogs.PumpingAmountDialog;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;
import fensano.application.nursing.billing.activities.UpgradePumpingActivity;

import java.util.Date;

import ui.UiAction;

public class EntryActions {

    /**
     * Pauses, rather than stops, the running session of the given category for the current
     * profile.
     */
    public static void stopEntry(EntryCategory type, ProfileState entry) {
        DataHub.getInstance().getHandler(type).pause(SessionManager.getInstance().getProfileId());
    }

    /**
     * Dispatches by category. Nursing food entries start a live timer at once. Other food entries
     * need a per-entry license check and then either log a default entry or open the editor.
     * Sleeping and pumping start timers only when their feature group is licensed. The timeline
     * flag is passed through to NewEntryActivity unchanged.
     */
    @SuppressWarnings("ConstantConditions")
    public static void onEntryTapped(Fragment activity, EntryType e, boolean timeline) {
        if (e.getCategory() == EntryCategory.Food) {
            if (e.isNursing()) {
                // With StopSleepingIfNursing on, a running sleep for this profile is cleared
                // before nursing starts, so nursing does not begin alongside it.
                if (AppSettings.getInstance().getBoolean("StopSleepingIfNursing")) {
                    // The cast expects the Sleeping handler to be a SleepingHandler; any other
                    // handler type here throws ClassCastException.
                    SleepingHandler sh = (SleepingHandler) DataHub.getInstance().getHandler(EntryCategory.Sleeping);
                    sh.clearProfile(SessionManager.getInstance().getProfileId());
                }
                DataHub.getInstance().getHandler(e.getCategory()).start(new Date(), e, SessionManager.getInstance().getProfileId());
            } else {
                if (!LicenseManager.getInstance().isEntryEnabled(e)) {
                    UpgradeBaseActivity.startUpgrade(MyApplication.getAppContext(), e);
                } else {
                    // Solid food with the default-entry setting on is written straight into
                    // FoodDatabase with no editor. Every other licensed food type opens
                    // NewEntryActivity.
                    if (e == EntryType.Feeding_Food && AppSettings.getInstance().getBoolean(AppSettings.FEEDING_DEFAULT_ENTRY_KEY)) {
                        FoodDatabase.getInstance().addDefaultEntry(SessionManager.getInstance().getProfileId(), e);
                    } else {
                        NewEntryActivity.start(activity.getActivity(), e, SessionManager.getInstance().getProfileId(), timeline);
                    }
                }
            }
        } else if (e.getCategory() == EntryCategory.Sleeping) {
            if (LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Sleeping)) {
                // Mirrors the nursing case: with StopNursingIfSleeping on, a running food session
                // for this profile is stopped before the sleep timer starts.
                if (AppSettings.getInstance().getBoolean("StopNursingIfSleeping")) {
                    FoodDataHandler fh = (FoodDataHandler) DataHub.getInstance().getHandler(EntryCategory.Food);
                    fh.stopFood(SessionManager.getInstance().getProfileId());
                }
                DataHub.getInstance().getHandler(e.getCategory()).start(new Date(), e, SessionManager.getInstance().getProfileId());
            } else {
                // The upgrade screen always gets EntryType.Sleeping, whichever sleeping entry was
                // tapped.
                UpgradeBaseActivity.startUpgradeFragment(activity, EntryType.Sleeping);
            }
        } else if (e.getCategory() == EntryCategory.Pumping) {
            if (LicenseManager.getInstance().isEnabledForFeatureGroup(Feature.Pumping)) {
                DataHub.getInstance().getHandler(e.getCategory()).start(new Date(), e, SessionManager.getInstance().getProfileId());
            } else {
                UpgradePumpingActivity.launchFromFragment(activity);
            }
        }
    }

    /**
     * Returns true when the tap was handled, either by showing an upgrade screen or by opening the
     * editor. It returns false for categories other than Food, Sleeping and Pumping, so the caller
     * can handle those. The license check runs first, so an unlicensed entry of any category
     * returns true.
     */
    public static boolean editEntry(Fragment activity, EntryType e, boolean timeline) {
        if (!LicenseManager.getInstance().isEntryEnabled(e)) {
            UpgradeBaseActivity.startUpgrade(MyApplication.getAppContext(), e);
            return true;
        }
        if (e.getCategory() == EntryCategory.Food ||
                e.getCategory() == EntryCategory.Sleeping ||
                e.getCategory() == EntryCategory.Pumping) {
            NewEntryActivity.start(activity.getActivity(), e, SessionManager.getInstance().getProfileId(), timeline);
            return true;
        }
        return false;
    }

    /**
     * For pumping, the amount dialog stops the side and stores the session with its amounts.
     */
    public static void confirmEntry(Fragment activity, EntryCategory type, EntryType e, ProfileState entry) {
        if (type == EntryCategory.Pumping) {
            // The dialog gets UiAction.AddPumping as its action. The early return keeps the
            // handler's stop from also running here.
            PumpingAmountDialog.launchForResult(activity, e, SessionManager.getInstance().getProfileId(), UiAction.AddPumping);
            return;
        }
        // Non-pumping categories end their session directly through the category handler.
        DataHub.getInstance().getHandler(type).stop(SessionManager.getInstance().getProfileId());
    }

}
