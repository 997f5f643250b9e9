package viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typed bag of extra creation arguments. Used to pass in object references and other creation
 * arguments when building ViewModels.
 */
public abstract class Extras {

    /**
     * Returns a value associated with [key], or `null` if there is no value associated with
     * [key].
     *
     * @param key The identifier for the value.
     * @return The value associated with the given [key], or `null` if no value is found.
     */
    @Nullable
    public abstract <T> T get(@NonNull ExtrasKey<T> key);

    /**
     * Interface for keys which are used when inserting or retrieving data stored in [Extras].
     * The generic type parameter **T** is used to represent the actual value stored with the key.
     */
    public interface ExtrasKey<T> {
        // No methods required; just a tag interface
    }

    /**
     * LinkedHashMap keeps keys in first-insertion order, and putAll copies keep that order.
     */
    private final Map<ExtrasKey<?>, Object> store = new LinkedHashMap<>();

    /**
     * Returns the internal storage of this class.
     *
     * @return A `Map<ExtrasKey<?>, Object>` containing stored values.
     */
    @NonNull
    public final Map<ExtrasKey<?>, Object> getStore() {
        // Returns the live map, not a copy. Writes through it change this instance, and
        // MutableExtras relies on this to store and copy values.
        return store;
    }

    /**
     * Implementation of [Extras] which contains no data. Returns `null` for any key.
     */
    public static final class EmptyExtras extends Extras {

        /**
         * Singleton instance of [EmptyExtras].
         */
        public static final EmptyExtras EMPTY = new EmptyExtras();

        /**
         * Private so that EMPTY stays the only instance.
         */
        private EmptyExtras() {}

        /**
         * Always returns `null` since this class stores no data.
         *
         * @param key The requested key.
         * @return Always `null`.
         */
        @Override
        @Nullable
        public <T> T get(@NonNull ExtrasKey<T> key) {
            // Ignores the store, so this returns null even if something was written into EMPTY's
            // map through getStore.
            return null;
        }
    }
}
