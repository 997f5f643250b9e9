/*
 * Immutable pairing of a name with an on/off flag.
 */
package app.data.tracking;

public class NamedFlag {

    private final boolean enabled;
    private final String name;

    public NamedFlag(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean getEnabled() {
        return enabled;
    }
}
