/*
 * Shows one post in a WebView, titled from the "name" extra. The "id" extra is either a full
 * address, loaded as it is, or a bare post id, which is turned into a view_post address with the
 * category added when one is given. The back key steps back through the page history before it
 * closes the screen.
 */
package com.go.cashlo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OpenPostActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_post);

        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String id = getIntent().getStringExtra("id");
        String category = getIntent().getStringExtra("category");
        // For example, id "12" with category "Business" becomes a view_post address with
        // id=12&cate=Business; with no category extra, only id=12 is added.
        if (!id.startsWith("http")) {
            id = "https://earnapp.example/EarnApp/view_post.php?id=" + id + (category == null ? "" : "&cate=" + category);
        }
        webView.loadUrl(id);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only once the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
