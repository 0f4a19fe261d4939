/*
 * Builds a YouTube embed URL by appending the "yutube_id" extra to the embed path, then loads it
 * in a web view with JavaScript on so the video plays inside the app.
 */
package vn.synevel.democode;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the YouTube embed page of the video id in "yutube_id" in a web view.
 */
public class Activity_VideoView extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        getSupportActionBar().setTitle("Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // If the extra is missing, string concatenation appends the text "null" to the embed path.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("yutube_id"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
