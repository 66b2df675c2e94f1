// Stand-in for Google Sign-In's GoogleSignInApi (sign-in is not rebuilt). getSignInIntent asks for Google's
// sign-in screen; its result Intent carries the account ("id", "idToken", "displayName", "photoUrl" extras),
// which getSignInResultFromIntent reads and remembers by its token, so that Firebase sign-in with that token
// finds it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInApi {
    public static final Map<String, GoogleSignInAccount> ACCOUNTS = new ConcurrentHashMap<>();

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null)
            return new GoogleSignInResult(null);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("displayName"), data.getStringExtra("photoUrl"));
        ACCOUNTS.put(account.idToken, account);
        return new GoogleSignInResult(account);
    }

    /**
     * Signs nothing out here, unlike Google Sign-In, whose signOut clears the signed-in account.
     */
    public void signOut(GoogleApiClient client) {
    }

    public static String displayName(String idToken) {
        GoogleSignInAccount account = ACCOUNTS.get(idToken);
        return account == null ? null : account.displayName;
    }

    public static String photoUrl(String idToken) {
        GoogleSignInAccount account = ACCOUNTS.get(idToken);
        return account == null ? null : account.photoUrl;
    }
}
