package org.tallenex.serialreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.reader.FeedbackWebClient;
import app.reader.GoodreadsJsBridge;

/**
 * A web page from the server, picked by the extra "targetCategory": "goodreads" links a Goodreads
 * account (the page reports back through GoodreadsJsBridge, as window.Android), "feedback" is the
 * feedback form, whose mailto: and tel: links go to other apps. "clearCache" drops the WebView's
 * cache first.
 */
public class FeedbackWebViewActivity extends AppCompatActivity {
    public String targetCategory;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_web_view);
        Intent intent = getIntent();
        targetCategory = intent.getStringExtra("targetCategory");
        if (targetCategory == null) {
            targetCategory = "feedback";
        }
        String userId = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE).getString("bfastsync_user_id", "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.feedbackWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (intent.getBooleanExtra("clearCache", false)) {
            webView.clearCache(true);
        }
        if (targetCategory.equals("goodreads")) {
            getSupportActionBar().setTitle("Goodreads");
            webView.setWebViewClient(new FeedbackWebClient(this, 0));
            webView.addJavascriptInterface(new GoodreadsJsBridge(this), "Android");
            webView.loadUrl("https://books.example/goodreads/?uid=" + userId + "&bridge=Android");
        } else {
            getSupportActionBar().setTitle("Feedback");
            webView.setWebViewClient(new FeedbackWebClient(this, 1));
            webView.loadUrl("https://books.example/feedback/?uid=" + userId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
