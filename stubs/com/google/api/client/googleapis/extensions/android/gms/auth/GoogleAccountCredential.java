/*
 * Stand-in for Google sign-in's GoogleAccountCredential (google-api-client-android; its token
 * fetch needs Google Play services, not available here). The account is the one the user picks,
 * by name; no Google service is asked: each request carries a bearer token naming that account.
 * Without an account, or with one that is no longer on the device, the request fails with
 * UserRecoverableAuthIOException, whose intent lets the user pick one.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.io.IOException;
import java.util.Collection;

/**
 * Sets, as each request executes, a bearer header carrying the chosen account name, once that name
 * is non-empty and on the device; otherwise it throws UserRecoverableAuthIOException with the
 * account chooser intent.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {

    static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final String scope;
    private String accountName;
    private BackOff backOff;

    public GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes));
    }

    public GoogleAccountCredential setBackOff(BackOff backOff) {
        this.backOff = backOff;
        return this;
    }

    public final GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public final String getSelectedAccountName() {
        return accountName;
    }

    public final Account getSelectedAccount() {
        return accountName == null ? null : new Account(accountName, ACCOUNT_TYPE);
    }

    public final Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(getSelectedAccount(), null, new String[]{ACCOUNT_TYPE}, null, null, null, null);
    }

    private boolean onDevice() {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) return true;
        }
        return false;
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(new HttpExecuteInterceptor() {
            @Override
            public void intercept(HttpRequest request) throws IOException {
                if (accountName == null || accountName.isEmpty() || !onDevice()) {
                    throw new UserRecoverableAuthIOException("no account selected for " + scope, newChooseAccountIntent());
                }
                // The real library sends a fetched OAuth2 access token here, but this stub sends
                // the account name itself.
                request.getHeaders().setAuthorization("Bearer " + accountName);
            }
        });
    }
}
