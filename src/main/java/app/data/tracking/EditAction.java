/*
 * Maps each edit action to an integer code and back, with UNKNOWN standing for any code not
 * listed.
 */
package app.data.tracking;

public enum EditAction {
    UNKNOWN(0),
    ADD(1),
    DELETE(2),
    EDIT(3);

    private int code;

    EditAction(int code) {
        this.code = code;
    }

    public static EditAction fromCode(int code)
    {
        for (EditAction value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }

        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
