/*
 * Turns the "filepath" extra into a Firebase Storage reference under DEMOCODE/ and asks for its
 * download URL. Once the URL arrives, it loads the Google Docs gview page with that URL as its url
 * parameter, so the page renders the PDF and the device does not.
 */
package vn.synevel.democode;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.storage.FirebaseStorage;

/**
 * Shows the PDF stored at DEMOCODE/"filepath" in a web view, through an online PDF viewer page
 * that reads the file from its Storage download URL.
 */
public class Activity_PdfView extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String filepath = getIntent().getStringExtra("filepath");

        getSupportActionBar().setTitle(filepath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        // JavaScript is on because the viewer page renders the document with scripts. The plain
        // WebViewClient keeps links and redirects inside this web view rather than handing them to
        // a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // Uri.encode escapes characters such as & and ? in the download URL so they are not read
        // as parameters of the gview URL. The listener is bound to this activity. Only success is
        // handled, so if the lookup fails nothing is loaded and the view stays blank.
        FirebaseStorage.getInstance().getReference().child("DEMOCODE/" + filepath).getDownloadUrl()
                .addOnSuccessListener(this, uri -> webView.loadUrl(
                        "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(uri.toString())));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back and returns to the screen that opened this one.
        onBackPressed();
        return true;
    }
}
