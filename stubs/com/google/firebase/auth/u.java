// Stand-in for Firebase Auth's GoogleAuthProvider (shortened name): a(idToken, accessToken) = getCredential.
package com.google.firebase.auth;

public class u {
    public static AuthCredential a(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
