/*
 * Maps activity result codes to named events by ordinal, so constants must keep their order and
 * new ones go at the end.
 */
package ui;

/**
 * How an activity ended: the ordinal is the result code. Undefined comes first, so a back press
 * (RESULT_CANCELED, 0) accepts, finishes or confirms nothing.
 */
public enum ActivityEvent {
    Undefined,
    Ok_Pressed,
    Cancel_Pressed,
    Positive_Pressed,
    Negative_Pressed,
    Finish,
    FinishAll,
    Data,
    Graph,
    MeasurementGraph,
    Dump_Pressed,
    SendLogfile_Pressed,
    SendSyncLogfile_Pressed,
    CopyDatabase_Pressed,
    EntryTypeChanged;

    /**
     * The event of a result code, or null for a code that is none (RESULT_OK is -1).
     */
    public static ActivityEvent fromOrdinal(int ordinal) {
        ActivityEvent[] values = values();
        // For example, 1 gives Ok_Pressed, while -1 or a code past the last constant gives null.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
