/*
 * Shows a web page whose address comes from the about_us_url string resource, inside a WebView in
 * the FAQ layout. A spinner stays visible until the page finishes or fails, and a load error is
 * also shown as a toast.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;


public class AboutUsActivity extends AppCompatActivity {

    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        webView=findViewById(R.id.webview);
        String url= getString(R.string.about_us_url);

        ProgressBar cyclicProgressBar = findViewById(R.id.progressBar_cyclic);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                view.loadUrl(request);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner once any page finishes, including pages reached through links.
                cyclicProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(
                    WebView view,
                    int errorCode,
                    String description,
                    String failingUrl) {
                // The platform's error description is shown as it is, and the spinner is hidden so
                // it does not spin forever.
                AppUtils.showToast(AboutUsActivity.this, description);
                cyclicProgressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
