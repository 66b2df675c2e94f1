// Stand-in for Firebase Auth's FirebaseUser.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Concrete here with two getters, unlike Firebase's abstract class.
 */
public class FirebaseUser {
    private final String displayName;
    private final String photoUrl;

    FirebaseUser(String displayName, String photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
