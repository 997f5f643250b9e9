/*
 * Names the reasons an activity or permission request is started. Each constant's ordinal is sent
 * as the request code, and fromOrdinal turns the returned code back into the constant. Inserting,
 * removing or reordering constants shifts every later code, so a result could be matched to the
 * wrong action.
 */
package ui;

/**
 * What an activity was started for: the ordinal is the request code of startActivityForResult
 * (and of permission requests), so new actions go at the end.
 */
public enum UiAction {
    /**
     * Holds code 0, so a request made with a zero code maps here.
     */
    Undefined,
    AcceptEula,
    AddEvent,
    AddPumping,
    AddTemperature,
    AddTodo,
    AlarmEntryTypeChanged,
    CancelImportExport,
    ChangeAccentColor,
    ChangeBlue,
    ChangeColor,
    ChangeGreen,
    ChangePrimaryColor,
    ChangeRed,
    ChangeTime,
    ChangeTimeEnd,
    ChangeTimeStart,
    ChangeTimeStartRight,
    ChangeVisibility,
    ChooseAccount,
    CloseAndUpdate,
    ConfigureExportGraph,
    ConfigureExportMeasurementGraph,
    DebugDialog,
    Delete,
    DeleteProfile,
    Edit,
    EditColor,
    EditHead,
    EditLength,
    EditName,
    EditRight,
    EditRunning,
    EditTemperature,
    EditType,
    EditVolume,
    EditWeight,
    Export,
    Finish,
    Import,
    IntervalChanged,
    PermissionPostNotifications,
    PurchaseAboAbo,
    PurchaseAboOneTime,
    PurchaseAllFromShop,
    PurchaseEvent,
    PurchaseEventFromShop,
    PurchaseFeedingFromComment,
    PurchaseFeedingFromFeeding,
    PurchaseFeedingFromShop,
    PurchaseMeasurement,
    PurchaseMeasurementFromShop,
    PurchaseProfile,
    PurchaseProfileFromShop,
    PurchasePumping,
    PurchasePumpingFromShop,
    PurchaseSleeping,
    PurchaseSleepingFromShop,
    PurchaseSyncing,
    PurchaseSyncingFromShop,
    PurchaseTemperature,
    PurchaseTemperatureFromShop,
    RequestAuthorization,
    RequestNotifications,
    SelectExportType,
    ShareData,
    ShareDataRunning,
    ShowDialog,
    StartObserving,
    StartWizard,
    UserRecoveryException,
    UserRecoveryExceptionConnect,
    SelectImage;

    /**
     * The action of a request code, or null for a code that is no action.
     */
    public static UiAction fromOrdinal(int ordinal) {
        UiAction[] values = values();
        // A negative code, or one at or past the number of constants, gives null; any value above
        // SelectImage's ordinal is one such code.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
