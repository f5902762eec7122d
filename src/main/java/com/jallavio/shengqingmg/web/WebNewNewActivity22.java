/*
 * Builds a WebView in code as the whole content, with no layout file, and loads the url extra in
 * onCreate, so a recreated activity loads it again.
 */
package com.jallavio.shengqingmg.web;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page named by the String extra "url".
 */
public class WebNewNewActivity22 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
