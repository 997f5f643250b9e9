/*
 * Callback contract that tells listeners what kind of data changed, naming it with one ChangeType
 * constant per notification.
 */
package app.entry;

public interface EntryListener {
    void onEntryChanged(ChangeType changeType);

    enum ChangeType {
        FoodEntryChanged,
        UpdateTime,
        SleepingEntryChanged,
        PumpingEntryChanged,
        EventEntryChanged,
        EventTypeChanged,
        MeasurementEntryChanged,
        SyncFinished,
        ProfileStructureChanged,
        TemperatureEntryChanged;
    }
}
