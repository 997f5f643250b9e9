package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the intent for an activity result request and converts the returned result into an output value.
 */
public abstract class ResultContract<I, O> {
    public abstract Intent createIntent(@NonNull Context context, I input);

    /**
     * Returning null means no shortcut result exists and the request must be launched; subclasses
     * override this to answer without starting an activity.
     */
    public SyncResult<O> getSynchronousResult(@NonNull Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    /**
     * Called with the activity result code and the returned intent, which may be null.
     */
    public abstract O parseResult(int resultCode, @Nullable Intent intent);

    /**
     * Wraps a result that is known before launch, so a null value can still be told apart from "no
     * shortcut".
     */
    public static final class SyncResult<T> {
        private final T value;

        public SyncResult(T value) {
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
