/*
 * Declares the callback SessionManager calls whenever the shown section is set, and the enum of
 * sections, whose ordinals can be stored as plain ints and read back through fromOrdinal.
 */
package fensano.application.nursing;

/**
 * Told by SessionManager when the shown section (session type) changes.
 */
public interface SessionListener {

    /**
     * The sections of the main screen: one per kind of entry, and All in one.
     */
    enum SessionType {
        Nursing, Sleeping, Pumping, Event, Measurement, Temperature, All;

        /**
         * Unknown ordinals give Nursing, the section that is always there.
         */
        public static SessionType fromOrdinal(int ordinal) {
            SessionType[] values = values();
            // Any ordinal outside the enum falls back to Nursing: fromOrdinal(6) gives All, while
            // -1 or 7 give Nursing.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Nursing;
        }
    }

    void onSessionTypeChanged(SessionType type);
}
