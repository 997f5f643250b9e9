/*
 * Wraps an int that may be unset: the no-argument constructor marks it default with value -1,
 * while passing any int, even -1, makes it non-default.
 */
package app.entry;

public class OptionalValue {
    private int value = -1;
    private boolean isDefault = false;

    public OptionalValue() {
        isDefault = true;
    }


    public OptionalValue(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
