/*
 * Shows the bundled help page in a full-screen WebView drawn over the bg drawable. The view is
 * built in code rather than from a layout, and the page always loads from a fixed Chinese-language
 * asset path inside the APK.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        webView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        setContentView(webView);
        //loading help html
        webView.loadUrl("file:///android_asset/html/help_zh.html");
    }

}
