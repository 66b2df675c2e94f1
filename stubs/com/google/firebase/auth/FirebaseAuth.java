// Stand-in for Firebase Auth (sign-in is not rebuilt): signing in with the credential of a Google account that
// signed in on this device makes it the current user, named as in that account; an empty or unknown token fails.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String name = GoogleSignInApi.displayName(credential.idToken);
        if (credential.idToken.isEmpty() || name == null)
            return new Task<>(null, new IllegalArgumentException("unknown credential"));
        currentUser = new FirebaseUser(name, GoogleSignInApi.photoUrl(credential.idToken));
        return new Task<>(new AuthResult(), null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
