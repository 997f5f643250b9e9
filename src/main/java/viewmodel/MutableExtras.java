/*
 * Writable Extras: set stores a value under its key in the inherited map, and get casts it back to
 * the key's type.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MutableExtras extends Extras {
    public <T> void set(@NonNull ExtrasKey<T> key, @Nullable T value) {
        getStore().put(key, value);
    }
    @Override
    @Nullable
    public <T> T get(@NonNull ExtrasKey<T> key) {
        return (T) getStore().get(key);
    }

    /**
     * Copies entries, not the map.
     */
    public MutableExtras(@NonNull Extras initialExtras) {
        super();
        getStore().putAll(initialExtras.getStore());
    }

    public MutableExtras() {
        this(EmptyExtras.EMPTY);
    }
}
