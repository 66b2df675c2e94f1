// Stand-in for Firebase Auth (sign-in is not rebuilt): signing in with the credential of a Google account that
// signed in on this device makes it the current user (a() = getCurrentUser), named as in that account; an empty
// or unknown token fails. d() = signOut.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.h.h;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private p currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public h<AuthResult> signInWithCredential(AuthCredential credential) {
        String name = GoogleSignInApi.displayName(credential.idToken);
        if (credential.idToken.isEmpty() || name == null)
            return new h<>(null, new IllegalArgumentException("unknown credential"));
        currentUser = new p(name, GoogleSignInApi.photoUrl(credential.idToken));
        return new h<>(new AuthResult(), null);
    }

    public p a() {
        return currentUser;
    }

    public void d() {
        currentUser = null;
    }
}
