/*
 * Result contract that launches the caller's intent exactly as supplied and returns the raw result
 * code and data intent wrapped together in an ActivityResult, leaving all interpretation to the
 * caller.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PassthroughContract extends ResultContract<Intent, ActivityResult> {
    public static final Companion companion = new Companion(null);

    @Override
    @NonNull
    public Intent createIntent(@NonNull Context context, @NonNull Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // The intent is only checked for null and handed back as is, so the action, extras and
        // flags the caller set reach the launched activity untouched.
        return input;
    }

    @Override
    @NonNull
    public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        // The code is not checked here, so a cancelled result and a null intent are wrapped
        // unchanged.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
