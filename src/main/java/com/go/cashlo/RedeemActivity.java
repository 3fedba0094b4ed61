/*
 * Shows one of the app's own web pages in a WebView with JavaScript on and the signed-in user's id
 * added as a uid query parameter, and sends any other address to an outside viewer. The page
 * drives the app through the "ok" bridge: each action either opens another RedeemActivity on a new
 * address, shares a referral message, or closes this screen. The WebViewClient keeps link loading
 * under the same host rule and switches between the main layout and the no-internet layout, which
 * the refresh button can undo. Separately, ad unit ids are read from the Firebase Realtime
 * Database and used to load a banner and an interstitial.
 */
package com.go.cashlo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class RedeemActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    String url;
    /**
     * These are read once, when the activity object is built; user is null when nobody is signed
     * in, and then uid below is never set.
     */
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    FirebaseUser user = firebaseAuth.getCurrentUser();

    private TextView text;
    private Toast toast;
    /**
     * main_layout holds the WebView screen and warning_layout the no-internet screen; every branch
     * below that changes one of them sets the other to the opposite visibility.
     */
    private RelativeLayout warning_layout, main_layout;
    private TextView referesh_btn;
    /**
     * Stays null until loadAd runs after the database answers, so the Back action checks it before
     * showing.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Filled by getAdsId from the database and read only by loadAd.
     */
    private String APP_ID, BANNER_AD, INTERSTITIAL_AD;

    String uid;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        AudienceNetworkAds.initialize(this);

        main_layout = findViewById(R.id.main_layout);
        warning_layout = findViewById(R.id.no_internet_layout);

        referesh_btn = findViewById(R.id.referesh_btn);

        LayoutInflater inflater = getLayoutInflater();
        // The custom toast view is built once and reused; each message only swaps the text of this
        // TextView and shows the same Toast again.
        View layout = inflater.inflate(R.layout.cuustume_toast, findViewById(R.id.custom_toast_container));
        text = layout.findViewById(R.id.text);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        progressBar = findViewById(R.id.progressBar1);

        if (user != null) {
            uid = user.getUid();
        }

        // The address comes from the launching intent's "url" extra; every RedeemActivity started
        // from this class sets it, sometimes with a "title" extra that this activity does not
        // read.
        url = getIntent().getExtras().getString("url");
        // Other sites open outside, away from the "ok" bridge and the user id
        if (!isOwnPage(url)) {
            // Calling finish and then returning stops onCreate before the WebView, the bridge and
            // the ads are set up for an outside address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
            return;
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        if (isConnected()) {
            webView.loadUrl(url + "?uid=" + uid);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // When offline at start, the page is not loaded at all, and only the refresh button
            // can load it later.
            main_layout.setVisibility(View.GONE);
            warning_layout.setVisibility(View.VISIBLE);

            text.setText("No Internet");
            toast.show();

        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Actions sent by the page's JavaScript through the "ok" bridge
        webView.addJavascriptInterface(new Object() {
            // Bridge methods run on a WebView background thread, not on the UI thread, which is
            // why the Back branch posts its ad work with runOnUiThread.
            @JavascriptInterface
            public void performClick(String action) {
                if (action.equals("Redeem Setup")) {
                    // Replaces this screen with the setup page; finish takes the current screen
                    // off the back stack.
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", "https://rewards-server.example/app/HtmlFiles/withdraw_setup.php");
                    intent.putExtra("title", "Account Setup");
                    startActivity(intent);
                    finish();

                } else if (action.equals("Back")) {
                    // The activity finishes first, and the interstitial, if one has loaded, is
                    // shown afterwards over whatever screen comes next.
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                } else if (action.equals("history")) {
                    // Unlike Redeem Setup, this keeps the current screen, so Back returns here.
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", "https://rewards-server.example/app/HtmlFiles/redeem_history.php");
                    startActivity(intent);
                } else if (action.equals("facebook") || action.equals("messanger") || action.equals("more")) {
                    // The referral code is read from the ROZCASH_LANGUAGE_PREF preferences under
                    // refer_code and falls back to an empty code when none was saved.
                    String shareMessage = "\n\n📣हेलो दोस्तों," +
                            "\nRoz Cash ऍप इनस्टॉल करे और अभी लॉगइन करे " +
                            "\n\nआप 50 रु. पा सकते हैं 💰" +
                            "\n\nयह 100 % सच है ✅" +
                            "\n\nपैसे कमाने के लिए आर्टिकल  और शेयर करे." +
                            "\nजॉइन करे और अभी 50 रु पाए .👇👇👇" +
                            "\n\n\nआमंत्रण कोड - " + getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE).getString("refer_code", "") + "" +
                            "\n\n👇👇👇👇👇👇\n" + "https://invite-link.example/invite-freinds";
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    intent.setType("text/plain");
                    // The chooser lets the user pick any app that accepts plain text.
                    startActivity(Intent.createChooser(intent, "Share Via"));
                } else if (action.equals("whatsapp") || action.equals("whatsapp_group")) {
                    String shareMessage = "\n\n📣हेलो दोस्तों," +
                            "\nRoz Cash ऍप इनस्टॉल करे और अभी लॉगइन करे " +
                            "\n\nआप 50 रु. पा सकते हैं 💰" +
                            "\n\nयह 100 % सच है ✅" +
                            "\n\nपैसे कमाने के लिए आर्टिकल  और शेयर करे." +
                            "\nजॉइन करे और अभी 50 रु पाए .👇👇👇" +
                            "\n\n\nआमंत्रण कोड - " + getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE).getString("refer_code", "") + "" +
                            "\n\n👇👇👇👇👇👇\n" + "https://invite-link.example/invite-freinds";

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    intent.setType("text/plain");
                    // Tying the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, and the catch turns that
                    // into a short message.
                    intent.setPackage("com.whatsapp");

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(RedeemActivity.this, "Whatsapp have not been installed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any action not matched above is treated as an address and opened in a new
                    // RedeemActivity, where isOwnPage decides whether it stays in the app or goes
                    // outside.
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", action);
                    startActivity(intent);
                }
            }
        }, "ok");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The branches are tried in order and the first match wins: the first prefix swaps
                // to the setup page, and the second swaps to the withdraw page with a success
                // message.
                if (url != null && url.startsWith("http://redirect-check.example")) {
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", "https://rewards-server.example/app/HtmlFiles/withdraw_setup.php");
                    intent.putExtra("title", "Account Setup");
                    startActivity(intent);
                    finish();
                } else if (url != null && url.startsWith("https://my.bluehost.com/")) {
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", "https://rewards-server.example/app/HtmlFiles/withdraw_activity.php");
                    intent.putExtra("title", "Redeem Amount");
                    startActivity(intent);
                    Toast.makeText(RedeemActivity.this, "Account Setup Success", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (url != null && url.startsWith("https://my.bluehost.com/")) {
                    Intent intent = new Intent(RedeemActivity.this, RedeemActivity.class);
                    intent.putExtra("url", "https://fallback-page.example/");
                    intent.putExtra("title", "Redeem Amount");
                    startActivity(intent);
                    Toast.makeText(RedeemActivity.this, "Account Setup faild", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (isOwnPage(url)) {
                    // Own pages are loaded by this WebView directly, without the uid parameter,
                    // and the method then returns false.
                    view.loadUrl(url);
                } else {
                    // Everything else opens in an outside viewer, and returning true keeps the
                    // WebView from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start checks connectivity again, so a link tapped while offline
                // switches to the warning layout.
                if (isConnected()) {
                    main_layout.setVisibility(View.VISIBLE);
                    warning_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    text.setText("No Internet");
                    toast.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // In this overload, url is the activity field, not a parameter, so only a failure
                // of the starting address with ?uid= shows the warning; failures of other pages or
                // resources are ignored.
                if (failingUrl.equals(url + "?uid=" + uid)) {
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    text.setText("No Internet");
                    toast.show();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Applies the same starting-address check in the request-based callback, which
                // exists only from API 23.
                if (request.getUrl().toString().equals(url + "?uid=" + uid)) {
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    text.setText("No Internet");
                    toast.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error is shown to the user as the same no-internet screen.
                main_layout.setVisibility(View.GONE);
                warning_layout.setVisibility(View.VISIBLE);

                text.setText("No Internet");
                toast.show();

                progressBar.setVisibility(View.GONE);
            }
        });
        referesh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    main_layout.setVisibility(View.VISIBLE);
                    warning_layout.setVisibility(View.GONE);
                    // Reloads the starting address with the uid, not the page that was last
                    // showing, and reports Connected only when the check passes.
                    webView.loadUrl(url + "?uid=" + uid);
                    progressBar.setVisibility(View.VISIBLE);

                    text.setText("Connected");
                    toast.show();
                } else {
                    text.setText("No Internet");
                    toast.show();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and fills the bar, which onPageFinished then hides.
                progressBar.setProgress(newProgress);
            }
        });
        getAdsId();
    }

    public boolean isConnected() {
        // Returns true only when there is an active network that reports itself connected; a
        // missing ConnectivityManager or no active network both give false. It checks the link
        // state, not whether the server can be reached.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        }
        return connected;
    }

    // The app's own pages, over https: the only ones loaded here with the bridge and the user id
    private static boolean isOwnPage(String url) {
        Uri page = Uri.parse(url);
        return "https".equals(page.getScheme()) && (page.getHost().equals("rewards-server.example") || page.getHost().equals("app.example")
                || page.getHost().equals("earnapp.example") || page.getHost().equals("fallback-page.example"));
    }

    /**
     * Back always closes the screen instead of stepping back through the WebView history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Reads the ad unit ids from the database entries whose ADMOB_ADS is "Show"
    private void getAdsId() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        Query query = reference.orderByChild("ADMOB_ADS").equalTo("Show");
        // addValueEventListener keeps listening, so each later change to the matching data runs
        // onDataChange again and reloads the ads.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // With several matching entries, each one overwrites the ids and calls loadAd, so
                // the last entry's ads remain; with none, no ads load.
                for (DataSnapshot ss : dataSnapshot.getChildren()) {
                    APP_ID = "" + ss.child("ADMOB_APP_ID").getValue();
                    BANNER_AD = "" + ss.child("ADMOB_BANNER").getValue();
                    INTERSTITIAL_AD = "" + ss.child("ADMOB_INTERSTITIAL").getValue();

                    loadAd();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void loadAd() {
        // Uses the ids last stored by getAdsId, so it must run only after they are set.
        MobileAds.initialize(RedeemActivity.this, APP_ID);

        LinearLayout linearLayout = findViewById(R.id.Adnob_banner);
        // Clearing the container first means a repeated call replaces the old banner instead of
        // adding a second one.
        linearLayout.removeAllViews();
        adView = new AdView(RedeemActivity.this);

        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(BANNER_AD);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        LinearLayout.LayoutParams adParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(adView, adParams);

        // A new interstitial replaces the previous one on every call; it is only loaded here and
        // is shown later by the Back action.
        mInterstitialAd = new InterstitialAd(RedeemActivity.this);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD);
        // The callbacks are all empty, so a failed load is ignored and isLoaded simply stays
        // false.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
