/*
 * Runs web searches inside a WebView: each submitted query is encoded into a Google search address
 * and loaded, with a progress dialog shown while each page loads. Links to YouTube's mobile or
 * desktop site go to an outside app instead, and Back steps through the WebView history before it
 * closes the screen.
 */
package com.go.cashlo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {

    private WebView webView;
    private SearchView searchView;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchView = findViewById(R.id.search_View);
        searchView.setQueryHint("Search Now");
        webView = findViewById(R.id.webView_search);
        // The same dialog is shown on each page start and dismissed on each page finish.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            // YouTube links are handed to an external app instead
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("https://m.youtube.com")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url != null && url.startsWith("https://www.youtube.com")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
               // Uri.encode escapes spaces and symbols, so the query cheap shoes becomes
               // q=cheap%20shoes.
               webView.loadUrl("https://www.google.com/search?q="+Uri.encode(query));
                // Returning false lets the SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back moves to the previous page while there is history, and closes the screen only from
        // the first page.
        if (webView.canGoBack()){
            webView.goBack();
        } else{
            finish();
        }
    }

    /**
     * Takes a View so that a layout can call it from an onClick attribute; it only closes the
     * screen.
     */
    public void finish(View view) {
        finish();
    }
}
