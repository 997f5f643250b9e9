/*
 * Holds one mutable static default, zero, shared by every reader.
 */
package app.data.tracking;

/**
 * Defaults shared by the food item and unit records.
 */
public class TrackingConfig {
    public static int defaultValue = 0;
}
