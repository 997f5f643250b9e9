/*
 * Requests a set of runtime permissions through the androidx request-permissions action and
 * reports a map from permission name to granted flag. Before anything is launched,
 * getSynchronousResult checks the permissions locally. When all are already held, it returns an
 * immediate all-true map; a null result tells the caller to launch the intent built by the
 * companion. After the system activity returns, parseResult reads the permission names and grant
 * codes from the result intent and pairs them into the map. A cancelled or incomplete result
 * yields an empty map.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PermissionsContract extends ResultContract<String[], Map<String, Boolean>> {
    public static final Companion companion = new Companion(null);

    @Override
    @NonNull
    public Intent createIntent(@NonNull Context context, @NonNull String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return PermissionsContract.companion.createIntent(input);
    }

    @Override
    @Nullable
    public SyncResult<Map<String, Boolean>> getSynchronousResult(@NonNull Context context,
            @NonNull String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        boolean allGranted = true;
        // An empty request is answered at once with an empty map, so nothing is launched.
        if (input.length == 0) {
            return new SyncResult<>(MapsKt.emptyMap());
        }
        int length = input.length;
        int i = 0;
        // Stops at the first permission not held, since checkSelfPermission returns 0 only for
        // PERMISSION_GRANTED and a single missing permission means the dialog is needed.
        while (true) {
            if (i >= length) {
                break;
            }
            String str = input[i];
            if (ContextCompat.checkSelfPermission(context, str) != 0) {
                allGranted = false;
                break;
            }
            i++;
        }
        if (allGranted) {
            // The table size comes from Kotlin's mapCapacity for the input length, raised to at
            // least 16.
            int coerceAtLeast = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            LinkedHashMap linkedHashMap = new LinkedHashMap(coerceAtLeast);
            for (String str2 : input) {
                Pair pair = TuplesKt.to(str2, Boolean.TRUE);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }
            // LinkedHashMap keeps the request order, and a permission listed twice becomes one
            // key.
            return new SyncResult<>(linkedHashMap);
        }
        // Returning null, unlike an empty map, tells the caller that the request intent must
        // actually be launched.
        return null;
    }

    @Override
    @NonNull
    public Map<String, Boolean> parseResult(int i, @Nullable Intent intent) {
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, yields an empty map rather
        // than all-false entries.
        if (i != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra =
                intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }
        ArrayList arrayList = new ArrayList(intArrayExtra.length);
        for (int i2 : intArrayExtra) {
            // Grant code 0 becomes true and any other code false, kept in the order of the codes.
            arrayList.add(Boolean.valueOf(i2 == 0));
        }
        // Names with nulls dropped are paired by position with the flags. zip stops at the shorter
        // list, and toMap keeps the last flag for a repeated name.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), arrayList));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /** Builds the intent that requests the given permissions. */
        @NonNull
        public final Intent createIntent(@NonNull String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent putExtra =
                    new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra(
                            "androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(putExtra,
                    "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
