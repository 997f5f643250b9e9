/*
 * Maps each measured value to a fixed integer code and back; None has code -1 and is also what
 * fromCode returns for any unknown code.
 */
package app.measurement;

/**
 * The measured values. The code travels in intents (export settings, editor tab id) and must stay
 * the same for each value.
 */
public enum MeasurementType {
    Weight(0), Length(1), Head(2), Pumping(3), None(-1);

    private final int code;

    MeasurementType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code gives None.
     */
    public static MeasurementType fromCode(int code) {
        for (MeasurementType type : values()) {
            if (type.code == code) return type;
        }
        return None;
    }
}
