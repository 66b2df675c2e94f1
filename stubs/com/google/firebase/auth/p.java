// Stand-in for Firebase Auth's FirebaseUser (shortened name): g() = getDisplayName, h() = getPhotoUrl.
package com.google.firebase.auth;

import android.net.Uri;

public class p {
    private final String displayName;
    private final String photoUrl;

    p(String displayName, String photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String g() {
        return displayName;
    }

    public Uri h() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
