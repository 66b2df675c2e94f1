package com.telratix.pokemongui.UI.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ananentertainment.hdmoviesfree.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import im.delight.android.webview.AdvancedWebView;

public class CustomBrowserActivity extends BaseActivity implements AdvancedWebView.Listener {

    /**
     * =========================================================================
     *                                      Value
     * =========================================================================
     */
    private String link;
    private String title;
    private AdvancedWebView webView;

    /**
     * ========================================================================
     *                                  Implement Override
     * ========================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_custom_browser);
        Intent intent = getIntent();
        link = intent.getStringExtra("ARG_LINK_WEB");
        title = intent.getStringExtra("ARG_TITLE");
        Logger.info(TAG, "Url link === "+link);
        Logger.info(TAG, "Title === "+title);
        webView = (AdvancedWebView) findViewById(R.id.webview);
        webView.setListener(this, this);
        webView.setGeolocationEnabled(false);
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("CONTENT", String.format("%s @ %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                if ((cm.sourceId().contains("openload") || cm.sourceId().contains("oload")) && cm.lineNumber() == 1){
                    showLoading(CustomBrowserActivity.this);
                    try {
                        Ion.with(CustomBrowserActivity.this).load(link).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (result != null) {
                                    try {
                                        Logger.info(TAG, "Result === " + result);
                                        String[] split2 = result.replace("\\/", "XXXXXXXXXXX").split("XXXXXXXXXXX");
                                        Logger.info(TAG, "Size === "+split2.length);
                                        String embedID = null;
                                        for (int i = 0; i < split2.length; i++) {
                                            if (split2[i].contains("openload") || split2[i].contains("oload")) {
                                                embedID = split2[i + 2];
                                            }
                                        }
                                        final String url = "https://openload.co/embed/" + embedID;
                                        Logger.info(TAG, "embedID === "+embedID);
                                        final String id = embedID;
                                        Ion.with(CustomBrowserActivity.this).load(MyApplication.getInstance().getConfig().get("OpenAPI_1").toString() + embedID + MyApplication.getInstance().getConfig().get("OpenAPI_2").toString()).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                try {
                                                    if (e == null) {
                                                        Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                        String urlVideo = MyApplication.getInstance().getConfig().get("OpenAPI_3").toString() + id + MyApplication.getInstance().getConfig().get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                        Logger.info(TAG, "Url === " + urlVideo);
                                                        Ion.with(CustomBrowserActivity.this).load(urlVideo).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject resultVideo) {
                                                                try {
                                                                    if (e == null) {
                                                                        Logger.info(TAG, "result === " + resultVideo.toString());
                                                                        AppUtils.setShowPopupAtMovieScreen(CustomBrowserActivity.this, AppUtils.getShowPopupAtMovieScreen(CustomBrowserActivity.this) + 1);
                                                                        JCVideoPlayerStandard.startFullscreen(CustomBrowserActivity.this, JCVideoPlayerStandard.class, resultVideo.getAsJsonObject("result").get("url").getAsString(), title);
                                                                        hideLoading();
                                                                    } else {
                                                                        // Mở trình duyệt và load link
                                                                        openInBrowser(url);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    // Mở trình duyệt và load link
                                                                    openInBrowser(url);
                                                                    hideLoading();
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Mở trình duyệt và load link
                                                        openInBrowser(url);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    // Mở trình duyệt và load link
                                                    openInBrowser(url);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                }else{
                                    Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    hideLoading();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        hideLoading();
                        ex.printStackTrace();
                    }
                } else if (cm.sourceId().contains("streamango") && cm.lineNumber() == 1) {
                    showLoading(CustomBrowserActivity.this);
                    try {
                        Ion.with(CustomBrowserActivity.this).load(link).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (result != null) {
                                    try {
                                        Logger.info(TAG, "Result === " + result);
                                        String[] split2 = result.replace("\\/", "XXXXXXXXXXX").split("XXXXXXXXXXX");
                                        Logger.info(TAG, "Size === " + split2.length);
                                        String embedID = null;
                                        for (int i = 0; i < split2.length; i++) {
                                            if (split2[i].contains("streamango")) {
                                                embedID = split2[i + 2];
                                            }
                                        }
                                        final String url = "https://streamango.com/embed/" + embedID;
                                        Logger.info(TAG, "embedID === " + embedID);
                                        final String id = embedID;
                                        Ion.with(CustomBrowserActivity.this).load(MyApplication.getInstance().getConfig().get("Mango_API_1").toString() + embedID + MyApplication.getInstance().getConfig().get("Mango_API_2").toString()).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                try {
                                                    if (e == null) {
                                                        Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                        String urlVideo = MyApplication.getInstance().getConfig().get("Mango_API_3").toString() + id + MyApplication.getInstance().getConfig().get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                        Logger.info(TAG, "Url === " + urlVideo);
                                                        Ion.with(CustomBrowserActivity.this).load(urlVideo).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject resultVideo) {
                                                                try {
                                                                    if (e == null) {
                                                                        Logger.info(TAG, "result === " + resultVideo.toString());
                                                                        AppUtils.setShowPopupAtMovieScreen(CustomBrowserActivity.this, AppUtils.getShowPopupAtMovieScreen(CustomBrowserActivity.this) + 1);
                                                                        JCVideoPlayerStandard.startFullscreen(CustomBrowserActivity.this, JCVideoPlayerStandard.class, resultVideo.getAsJsonObject("result").get("url").getAsString(), title);
                                                                        hideLoading();
                                                                    } else {
                                                                        // Mở trình duyệt và load link
                                                                        openInBrowser(url);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    // Mở trình duyệt và load link
                                                                    openInBrowser(url);
                                                                    hideLoading();
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Mở trình duyệt và load link
                                                        openInBrowser(url);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    // Mở trình duyệt và load link
                                                    openInBrowser(url);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                }else{
                                    Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    hideLoading();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        hideLoading();
                        ex.printStackTrace();
                    }
                }
                return true;
            }
        });

        webView.addHttpHeader("X-Requested-With", "");
        webView.loadUrl(link);
    }

    private void openInBrowser(String url) {
        try {
            Uri webpage = Uri.parse(url.replace("preview","view"));
            Intent intent = new Intent(Intent.ACTION_VIEW,webpage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppUtils.setShowPopupAtMovieScreen(CustomBrowserActivity.this, AppUtils.getShowPopupAtMovieScreen(CustomBrowserActivity.this) + 1);
            Toast.makeText(CustomBrowserActivity.this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            Toast.makeText(CustomBrowserActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();

        webView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        webView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageFinished(final String url) {
    }

    @Override
    public void onPageStarted(final String url, final Bitmap favicon) {
    }

    @Override
    public void onExternalPageRequest(final String url) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(final String url, final String userAgent, final String contentDisposition, final long contentLength, final String mimeType, final String charset) {
    }
}
