// Stand-in for play-services' Auth: e = GOOGLE_SIGN_IN_API (a token for addApi), h = GoogleSignInApi.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    public static final Object e = "GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi h = new GoogleSignInApi();
}
