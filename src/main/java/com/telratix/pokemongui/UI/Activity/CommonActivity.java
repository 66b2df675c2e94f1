/*
 * Keeps one progress dialog per screen. showLoading first closes any dialog still open from an
 * earlier call, then opens a new indeterminate one. The other two methods forward to the same
 * pair, so both names share the field.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.youtube.player.YouTubeBaseActivity;

// The base of the YouTube player screens: the loading dialog, under both of its names.
public class CommonActivity extends YouTubeBaseActivity {
    private MaterialDialog loadingDialog;

    protected void showLoading(Context context) {
        // Without this, a dialog from an earlier call would stay on screen once the field is
        // overwritten.
        hideLoading();
        loadingDialog = new MaterialDialog.Builder(context).title("Loading data")
                .content("Please wait a moment ...").progress(true, 0).show();
    }

    protected void hideLoading() {
        // The field is null until showLoading first runs.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    protected void showLoadingDialog(Context context) {
        showLoading(context);
    }

    protected void dismissLoadingDialog() {
        hideLoading();
    }
}
