package com.telratix.pokemongui.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;

import java.util.HashMap;

// The base of the app's screens: the loading dialog, the interstitial between a choice and its playback, and the
// in-app browser for links that can be neither played nor opened outside.
public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    private MaterialDialog loadingDialog;

    protected void showLoading(Context context) {
        hideLoading();
        loadingDialog = new MaterialDialog.Builder(context).title("Loading data")
                .content("Please wait ...").progress(true, 0).show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // an interstitial is due once the movie screens have been used as often as the settings ask
    protected boolean isInterstitialReady() {
        HashMap<String, Object> config = MyApplication.getInstance().getConfig();
        return AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Value")
                && AppUtils.getStartCount(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Number");
    }

    // shows the interstitial (the loading dialog stays behind it until the screen resumes), then carries on
    protected void showInterstitial(ItemListener listener) {
        if (MyApplication.getInstance().getAdManager().showPopup()) {
            AppUtils.setShowPopupAtMovieScreen(this, 0);
            showLoading(this);
            MyApplication.getInstance().setAdShowing(true);
        }
        listener.onItemSelected(null);
    }

    protected void openInAppBrowser(String url) {
        try {
            Intent intent = new Intent(this, CustomBrowserActivity.class);
            intent.putExtra("ARG_LINK_WEB", url);
            startActivity(intent);
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            Toast.makeText(this, getString(R.string.open_in_app_brower), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
