package com.telratix.pokemongui.UI.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ananentertainment.hdmoviesfree.R;

// A page such as the privacy policy: its title and the web page of its URL.
public class WebLicenseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_license);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("MENU_ABOUT_TITLE"));
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("MENU_ABOUT_URL"));
    }
}
