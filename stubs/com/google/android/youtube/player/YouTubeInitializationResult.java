// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: isUserRecoverableError (shortened
// a()) and getErrorDialog (shortened a(activity, code)).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    public boolean a() {
        return isUserRecoverableError();
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }

    public Dialog a(Activity activity, int requestCode) {
        return getErrorDialog(activity, requestCode);
    }
}
