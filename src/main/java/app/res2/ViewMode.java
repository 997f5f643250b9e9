package app.res2;

public enum ViewMode {

    /**
     * The order matters because fromOrdinal maps stored ordinals back to modes, so reordering or
     * inserting changes saved selections.
     */
    DayView, GraphView, DayGraphView, Overview,  Measurement_List, Measurement_Graph_Weight, Measurement_Graph_Length, Measurement_Graph_Head;

    /**
     * Get the enum value based on its ordinal
     *
     * @param ordinal
     * @return the matching view mode, or DayView if none matches
     */
    public static ViewMode fromOrdinal(final int ordinal) {
        for (ViewMode sort : ViewMode.values()) {
            if (sort.ordinal() == ordinal) {
                return sort;
            }
        }
        // Negative or out-of-range ordinals fall back here instead of throwing.
        return DayView;
    }
}
