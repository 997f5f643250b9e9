/*
 * Stand-in for Google sign-in's UserRecoverableAuthIOException (google-api-client-android, which
 * needs Google Play services, not available here): the sign-in needs the user, e.g. to pick an
 * account; getIntent() is the screen that asks.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

/**
 * Carries an intent, and getIntent hands back a copy of it.
 */
public class UserRecoverableAuthIOException extends IOException {

    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
