/*
 * Shows a web page in a WebView as the earning screen and lets that page drive native screens
 * through a JavaScript bridge. onCreateView loads the page with the signed-in user's uid when
 * online, otherwise it swaps the main layout for a no-internet panel. Load and SSL errors also
 * show that panel, and the refresh button reloads once a connection is back. Page actions arrive
 * as strings in performClick and open post upload, article sharing, video watching through the
 * host's Callbacks, external links or the redeem screen. Sharing first asks a server for a post
 * with Volley, then opens it.
 */
package com.go.cashlo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.go.cashlo.OpenPostActivity;
import com.go.cashlo.R;
import com.go.cashlo.RedeemActivity;
import com.go.cashlo.SignupActivity;
import com.go.cashlo.UploadPostActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class EarnFragment extends Fragment {

    private RewardedVideoAd rewardedVideoAd;
    private WebView webView;

    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private ProgressDialog progressDialog;

    private TextView text;
    /**
     * One custom toast and its text view are reused for every status message; only the text
     * changes between shows.
     */
    private Toast toast;

    /**
     * Null when nobody is signed in; string concatenation then puts the literal "null" into the
     * page URL.
     */
    private String uid;
    private TextView referesh_btn;

    private RelativeLayout warning_layout;
    private RelativeLayout main_layout;
    private GifImageView progress;
    private String LANGUAGE;


    private RelativeLayout webView_layout;
    private RelativeLayout internet_layout;

    /**
     * Host activity, set in onAttach; Watch actions from the page are forwarded to it.
     */
    private Callbacks callbacks;


    /**
     * Implemented by the host activity to handle the Watch action; the only call here passes
     * position 1.
     */
    public interface Callbacks{
        void onWatchClicked(int position);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host activity to implement Callbacks; any other host fails as soon as the
        // fragment attaches.
        if (context instanceof Callbacks){
            callbacks = (Callbacks)  context;
        }else {
            throw new RuntimeException("Context must implement callbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_earn ,container,false);

        main_layout = view.findViewById(R.id.main_layout);
        warning_layout = view.findViewById(R.id.no_internet_layout);
        referesh_btn = view.findViewById(R.id.referesh_btn);

        progressDialog= new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait..");

        progress=view.findViewById(R.id.earn_progress);

        // Defaults to English when unset; sent as the language query parameter when fetching an
        // article to share.
        SharedPreferences languageSP = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF",Context.MODE_PRIVATE);
        LANGUAGE= languageSP.getString("LANGUAGE","English");

        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.cuustume_toast,(ViewGroup) view.findViewById(R.id.custom_toast_container));
        text = layout.findViewById(R.id.text);
        toast= new Toast(getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL ,0,0 );
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);


        // Final so the bridge object can check sign-in state when the page calls it; it is
        // captured once and not refreshed while the view exists.
        final FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null){
            uid = user.getUid();
        }

        webView = view.findViewById(R.id.earn_webView);
        WebSettings webSettings = webView.getSettings();

        // The first load happens only when online; otherwise the no-internet panel stays up until
        // the refresh button succeeds.
        if (isConnected()) {
            webView.loadUrl("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid="+uid);
        }else {
            main_layout.setVisibility(View.GONE);
            warning_layout.setVisibility(View.VISIBLE);

            text.setText("No Internet");
            toast.show();
        }

        // LOAD_NO_CACHE makes every load come from the network, so earnings pages reflect current
        // server state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Blocks plain-http resources inside https pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // JavaScript must be on for the page to call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        // Exposed to page scripts as the global object ok, where only the annotated performClick
        // is callable. Action strings are matched exactly, so any text not listed falls through to
        // the final branch.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String action) {
                if (user != null) {
                    if (action.equals("Write")) {

                        Intent intent = new Intent(getContext(), UploadPostActivity.class);
                        intent.putExtra("key", "New Post");
                        getContext().startActivity(intent);
                    } else if (action.equals("Comp Share")) {

                        text.setText("Today Share Compleate");
                        toast.show();

                    } else if (action.equals("Share")) {

                        // Share and Read both fetch a post to share and open it.
                        shareArtical();

                    } else if (action.equals("Read")) {

                        shareArtical();

                    } else if (action.equals("Comp Watch")){

                        text.setText("Today Watch Compleate");
                        toast.show();

                    }else if (action.equals("Watch")){

                            // Delegated to the host activity through Callbacks.
                            callbacks.onWatchClicked(1);

                    }else if (action.startsWith("Open =")){

                        int position = action.indexOf("=");
                        String url = action.substring(position +1);

                        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Hands the URL to whichever app handles ACTION_VIEW for it.
                        startActivity(web);


                    }else if (action.equals("Withdraw")) {

                        Intent intent = new Intent(getContext(), RedeemActivity.class);
                        intent.putExtra("url", "https://earnapp.example/EarnApp/HtmlFiles/withdraw_activity.php");
                        startActivity(intent);

                    } else {
                        // Any unrecognised action string is treated as a URL to show in
                        // RedeemActivity.
                        Intent intent = new Intent(getContext(), RedeemActivity.class);
                        intent.putExtra("url", action);
                        getContext().startActivity(intent);
                    }

                } else {

                    // Without a signed-in user every action sends the user to sign-up and closes
                    // the host activity.
                    startActivity(new Intent(getContext(), SignupActivity.class));
                    getActivity().finish();
                }

            }

        }, "ok");


        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Checked again at each page start because connectivity may have changed since the
                // first load.
                if (!isConnected()){
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);

                    text.setText("No Internet");
                    toast.show();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                if (failingUrl.equals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid="+uid)){

                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);

                    text.setText("No Internet");
                    toast.show();
                }else {

                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);

                    text.setText("No Internet");
                    toast.show();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading animation after each finished load, which the refresh button
                // shows again.
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                if (request.getUrl().equals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid="+uid)){

                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);


                    text.setText("No Internet");
                    toast.show();
                }else if(request.getUrl().equals("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid=null")){

                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);

                    text.setText("No Internet");
                    toast.show();
                }else if (request.isForMainFrame()) {
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);

                    text.setText("No Internet");
                    toast.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                main_layout.setVisibility(View.GONE);
                warning_layout.setVisibility(View.VISIBLE);

                text.setText("No Internet");
                toast.show();
            }
        });

        referesh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When online, restores the main layout, reloads the page and shows the loading
                // animation, which onPageFinished hides once the reload completes.
                if (isConnected()) {

                    main_layout.setVisibility(View.VISIBLE);
                    warning_layout.setVisibility(View.GONE);

                    webView.loadUrl("https://earnapp.example/EarnApp/HtmlFiles/earn_main.php?uid="+uid);

                    progress.setVisibility(View.VISIBLE);

                    text.setText("Connected");
                    toast.show();

                } else{
                    text.setText("No Internet");
                    toast.show();
                }

            }
        });


        return view;
    }

    /**
     * Asks the server for a post in the current language and opens it in OpenPostActivity,
     * creating a new Volley queue on each call. The reply must be a JSON object with id, name, uid
     * and category; a missing field raises JSONException, which is shown as a toast.
     */
    private void shareArtical() {

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url="https://earnapp.example/EarnApp/HtmlFiles/UsedFiles/GetShare_pid.php?language="+ LANGUAGE;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{

                            JSONObject jsonObject = new JSONObject(response);
                            String postID= jsonObject.getString("id");
                            String postTitle = jsonObject.getString("name");
                            String postUid = jsonObject.getString("uid");
                            String category = jsonObject.getString("category");

                            Intent intent = new Intent(getContext(), OpenPostActivity.class);

                            // Example: id 42 and category News give view_post.php?id=42&cate=News,
                            // so the full page URL travels in the id extra.
                            intent.putExtra("id","https://earnapp.example/EarnApp/view_post.php?id="+ postID +"&cate="+ category +"");
                            intent.putExtra("name",postTitle);
                            intent.putExtra("category",category);
                            intent.putExtra("language",LANGUAGE);
                            getContext().startActivity(intent);

                        }catch (JSONException e){

                            Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors show Volley's message, which reads "null" when
                        // Volley supplies none.
                        Toast.makeText(getActivity(), ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );

        requestQueue.add(stringRequest);

    }

    /**
     * Online means an active network that reports itself connected; no ConnectivityManager or no
     * active network counts as offline. getContext() must be non-null, so this works only while
     * the fragment is attached.
     */
    public boolean isConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }
}
