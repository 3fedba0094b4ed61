/*
 * Runs the main screen, where four bottom buttons switch which of four stacked FrameLayouts is
 * visible. The earn fragment is added on the first tap of its button, and a fresh video fragment
 * is created on every visit to the video tab and removed when another tab is picked. At start the
 * activity stores the signed-in user's id and shows either a language picker or a one-time writing
 * prompt. It also watches the Realtime Database for a different version code and for ad unit ids.
 * A rewarded video is loaded after a 20-second timer or when the earn fragment reports a watch
 * click; the itsNotReward flag makes sure only the user-requested path posts a reward and shows
 * the coin toast.
 */
package com.go.cashlo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.go.cashlo.Fragment.EarnFragment;
import com.go.cashlo.Fragment.HomeFragment;
import com.go.cashlo.Fragment.ProfileFragment;
import com.go.cashlo.Fragment.SearchFragment;
import com.go.cashlo.Fragment.VideoFragment;
import com.go.cashlo.FragmentDialog.LanguageFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements EarnFragment.Callbacks {
    private Button home_btn,money_btn,video_btn,profile_btn;
    private ImageView home_img,video_img,profile_img,earn_img;
    LinearLayout nav_layout;
    private FirebaseUser user;
    private Dialog dialog;
    private String APP_ID,VIDEO_AD_ID,LANGUAGE,mUID;
    private SharedPreferences sharedPreferences;
    /**
     * fragment_video is replaced by a new instance on each video tap, so the remove calls in the
     * other tab handlers always act on the latest one.
     */
    Fragment  fragment_home,fragment_video,fragment_search,fragment_earn,fragment_profile;
    private FrameLayout layout_home,layout_earn,layout_profile,layout_search,layout_video;
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * True while the earn fragment has not been added; onCreate sets it from the fragment manager,
     * and it is cleared after the first add so that repeated taps add nothing more.
     */
    boolean earnFragmentCheak = true;
    private RelativeLayout hot_bubble_layout;

    private Toast toast;
    private TextView coin_text;
    private RewardedVideoAd rewardedVideoAd;
    private ProgressDialog progressDialog;
    /**
     * Installed versionCode that is compared with the database value; it stays 0 if the package
     * lookup fails.
     */
    private int oldVersion;
    /**
     * Starts true and is set false once by onWatchClicked and never reset, which stops the timer's
     * automatic ad and enables the reward in onRewarded for the rest of the activity's life.
     */
    private Boolean itsNotReward = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before the preference checks below, because the article prompt branch reads
        // user.
        chakUser();
        MobileAds.initialize(this, APP_ID);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");


        // Both preference handles point to the same file; this editor is reused below to mark the
        // article prompt as shown.
        sharedPreferences = getSharedPreferences("ROZCASH_LANGUAGE_PREF",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SharedPreferences prefs = getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE);
          LANGUAGE = prefs.getString("LANGUAGE", "");

        // An empty LANGUAGE means no language has been picked yet, and the language dialog takes
        // priority; the writing prompt waits for a later launch and is never shown to a signed-out
        // user.
        if (LANGUAGE.equals("")){
            showLanguageDialog();
        }else if (user!=null){
            // The "Showed" flag is written right after the first display, so the prompt appears
            // only once for this preference file.
            String Dialog_chaek = getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE).getString("Dialog_chaek", "");
            if (Dialog_chaek.equals("")){
                showArticalDialog();
                editor.putString("Dialog_chaek", "Showed");
                editor.apply();
            }
        }





        // With onTick empty, this works as a one-shot delay of 20000 ms before trying an automatic
        // ad.
        CountDownTimer countDownTimer = new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
               // Skipped once the user has asked for an ad through onWatchClicked, so the
               // automatic ad does not compete with the rewarded one.
               if (itsNotReward){
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {

                               try {
                                   // The load is asynchronous; onRewardedVideoAdLoaded in the
                                   // listener shows the ad when it arrives, so the isLoaded check
                                   // below only fires if an ad is already cached.
                                   rewardedVideoAd.loadAd(VIDEO_AD_ID,
                                           new AdRequest.Builder().build());
                               } catch (Exception e) {
                               }


                           if (rewardedVideoAd.isLoaded()) {
                               rewardedVideoAd.show();
                           }
                       }
                   });
               }
            }
        };
        countDownTimer.start();



        LayoutInflater inflater = getLayoutInflater();
        // The toast's custom view is inflated once here; onRewarded updates coin_text before each
        // show.
        View layout = inflater.inflate(R.layout.dialog_success_read, (ViewGroup) findViewById(R.id.dialog_success_read));
        coin_text = (TextView)layout.findViewById(R.id.text);

        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        layout_home= (FrameLayout) findViewById(R.id.fram_layout_home);
        layout_earn= (FrameLayout) findViewById(R.id.fram_layout_earn);
        layout_profile= (FrameLayout) findViewById(R.id.fram_layout_profile);
        layout_video= (FrameLayout) findViewById(R.id.fram_layout_video);


        //Cheak New Update
        try {
            // If this fails, oldVersion stays 0 and any stored version triggers the update prompt.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            oldVersion = info.versionCode;


        } catch (PackageManager.NameNotFoundException e) {

        }


        // Matches root children whose Update field is "On"; because addValueEventListener stays
        // attached, each change to that data runs the check again and can raise the dialog again.
        Query query_update = FirebaseDatabase.getInstance().getReference().orderByChild("Update").equalTo("On");
        query_update.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot update : dataSnapshot.getChildren()){
                    // The stored value is turned into a string and parsed, so it has to hold a
                    // plain integer.
                    int new_version = Integer.parseInt(""+ update.child("Version_code").getValue());
                    final String Url = ""+ update.child("Update_Url").getValue();
                    // Any difference triggers the prompt, not only a higher number: installed 5
                    // with stored 5 shows nothing, and stored 4 or 6 both show the dialog.
                    if (oldVersion!=new_version){
                        //Alert Dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("New Update Available !");
                        builder.setMessage("New update version available to download latest update you will get latest features.");
                        // The dialog cannot be cancelled, so it closes only through Yes or No.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Hands Update_Url to whichever app handles ACTION_VIEW
                                        // for it.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));

                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        home_btn = (Button)findViewById(R.id.home_btn);
        money_btn = (Button)findViewById(R.id.earn_btn);
        profile_btn = (Button)findViewById(R.id.profile_btn);
        video_btn = (Button)findViewById(R.id.video_btn);
        hot_bubble_layout = (RelativeLayout)findViewById(R.id.hot_bubble_layout);
        

        home_img = (ImageView)findViewById(R.id.home_img);
        video_img = (ImageView)findViewById(R.id.video_img);
        profile_img = (ImageView)findViewById(R.id.profile_img);
        earn_img = (ImageView)findViewById(R.id.earn_img);

        nav_layout = (LinearLayout) findViewById(R.id.nav_layout);

        fragment_home = new HomeFragment();
        fragment_video = new VideoFragment();
        fragment_earn = new EarnFragment();
        fragment_profile = new ProfileFragment();
        fragment_search = new SearchFragment();
        // After a restore the manager may already hold the earn fragment; the flag then starts
        // false, so the fragment is not added twice.
        earnFragmentCheak = fm.findFragmentById(R.id.fram_layout_earn) == null;


        // Pulses the earn icon between normal size and 1.1 times, 310 ms each way, forever.
        PropertyValuesHolder pvhPropertyX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder pvhPropertyY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        ObjectAnimator scaleAnimator = ObjectAnimator
                .ofPropertyValuesHolder(earn_img, pvhPropertyX, pvhPropertyY);
        scaleAnimator.setDuration(310);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        //Start Animation
        scaleAnimator.start();
        // Only on first creation; on recreation the fragment manager restores the fragments it
        // already holds.
        if (savedInstanceState == null){
            fm.beginTransaction().add(R.id.fram_layout_profile,fragment_profile, "5").commit();
            fm.beginTransaction().add(R.id.fram_layout_home,fragment_home, "1").commit();
        }



        home_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab handler makes exactly one layout VISIBLE and the rest GONE, then swaps
                // icons so only the selected tab uses its non-black drawable.
                layout_home.setVisibility(View.VISIBLE);
                layout_earn.setVisibility(View.GONE);
                layout_profile.setVisibility(View.GONE);
                layout_video.setVisibility(View.GONE);

                // Leaving the video tab drops its fragment; the video handler always builds a new
                // one.
                fm.beginTransaction().remove(fragment_video).commit();//Video
                nav_layout.setBackgroundColor(Color.WHITE);
                home_img.setImageResource(R.drawable.ic_home);
                video_img.setImageResource(R.drawable.ic_multimedia_black);
                profile_img.setImageResource(R.drawable.ic_user_black);
                earn_img.setImageResource(R.drawable.ic_money_nav);

            }
        });

        video_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Stored in the field so that the other handlers' remove calls target this
                // instance.
                fragment_video = new VideoFragment();
                ft.replace(R.id.fram_layout_video, fragment_video);
                ft.commit();
                layout_home.setVisibility(View.GONE);
                layout_video.setVisibility(View.VISIBLE);
                layout_profile.setVisibility(View.GONE);
                layout_earn.setVisibility(View.GONE);
                // Only the video tab makes the navigation bar transparent; the home and earn
                // handlers set it back to white.
                nav_layout.setBackgroundColor(Color.TRANSPARENT);
                home_img.setImageResource(R.drawable.ic_home_black);
                video_img.setImageResource(R.drawable.ic_multimedia);
                profile_img.setImageResource(R.drawable.ic_user_black);
                earn_img.setImageResource(R.drawable.ic_money_nav);


            }
        });

        money_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap adds the fragment; later taps only change visibility.
                if (earnFragmentCheak){
                    fm.beginTransaction().add(R.id.fram_layout_earn, fragment_earn, "5").commit();
                    earnFragmentCheak = false;
                }


                fm.beginTransaction().remove(fragment_video).commit();//Video
                layout_home.setVisibility(View.GONE);
                layout_earn.setVisibility(View.VISIBLE);
                layout_profile.setVisibility(View.GONE);
                layout_video.setVisibility(View.GONE);
                nav_layout.setBackgroundColor(Color.WHITE);
                // The bubble is hidden on the first earn visit, and nothing in this class shows it
                // again.
                hot_bubble_layout.setVisibility(View.GONE);
                home_img.setImageResource(R.drawable.ic_home_black);
                video_img.setImageResource(R.drawable.ic_multimedia_black);
                profile_img.setImageResource(R.drawable.ic_user_black);

                earn_img.setImageResource(R.drawable.ic_money);

            }
        });

        profile_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_home.setVisibility(View.GONE);
                layout_earn.setVisibility(View.GONE);
                layout_profile.setVisibility(View.VISIBLE);
                layout_video.setVisibility(View.GONE);

                fm.beginTransaction().remove(fragment_video).commit();//Video
                home_img.setImageResource(R.drawable.ic_home_black);
                video_img.setImageResource(R.drawable.ic_multimedia_black);
                profile_img.setImageResource(R.drawable.ic_user);
                earn_img.setImageResource(R.drawable.ic_money_nav);

            }
        });



        // The ad ids arrive asynchronously through the listener this sets up, so they can still be
        // null if an ad load starts first.
        getAdsId();
    }


    /**
     * Builds a dialog that cannot be cancelled, so it closes only through its write or close
     * button, with a pulsing hint image scaled up to 1.2 times.
     */
    private void showArticalDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_write_artical);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.2f);
        TextView write_artical_btn = (TextView)dialog.findViewById(R.id.write_artical_btn);
        ImageView click_img = (ImageView) dialog.findViewById(R.id.click_img_btn);

        PropertyValuesHolder pvhPropertyX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhPropertyY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator scaleAnimator = ObjectAnimator
                .ofPropertyValuesHolder(click_img, pvhPropertyX, pvhPropertyY);
        scaleAnimator.setDuration(310);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        //Start Animation
        scaleAnimator.start();

        dialog.show();

        write_artical_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A signed-in user goes to the upload screen with the "New Post" extra; otherwise
                // signup opens and this activity finishes.
                if (user!=null){
                    Intent intent = new Intent(HomeActivity.this, UploadPostActivity.class);
                    intent.putExtra("key", "New Post");
                    startActivity(intent);
                    dialog.dismiss();
                }else {

                    startActivity(new Intent(HomeActivity.this, SignupActivity.class));
                    finish();
                    dialog.dismiss();
                }
            }
        });


        TextView close_btn = (TextView) dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


    }


    /**
     * Shown as a dialog fragment on top of the home screen.
     */
    private void showLanguageDialog() {
        LanguageFragment languageFragment = new LanguageFragment();
        languageFragment.show(getSupportFragmentManager(), "MyFragment");
    }

    /**
     * POSTs the user's uid to the reward endpoint. The response is parsed only to confirm it is
     * JSON and its content is not used; parse and network errors are shown as toasts. It relies on
     * mUID, which chakUser sets only when a user was signed in at creation.
     */
    private void storWatchReward() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://rewards.example/api/CheakWatch.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);

                } catch (JSONException e) {
                    Toast.makeText(HomeActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(HomeActivity.this, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            // Volley calls this to build the form-encoded POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("uid",mUID.trim());
                return params;
            }
        };

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    /**
     * Caches the Firebase user and, when signed in, saves the uid under Current_USERID in the
     * "SP_USER" preferences.
     */
    private void chakUser(){


        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user!=null){
            mUID = user.getUid();
            SharedPreferences.Editor editor = getSharedPreferences("SP_USER",MODE_PRIVATE).edit();
            editor.putString("Current_USERID",mUID);
            editor.apply();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * If several children have ADMOB_ADS set to "Show", the last one read sets the ids; the
     * listener stays attached, so later changes update the ids used by future loads.
     */
    private void getAdsId(){
        Query query_ads =  FirebaseDatabase.getInstance().getReference().orderByChild("ADMOB_ADS").equalTo("Show");

        query_ads.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot data: dataSnapshot.getChildren()){
                    APP_ID = ""+data.child("ADMOB_APP_ID").getValue();
                    VIDEO_AD_ID = ""+data.child("ADMOB_VIDEO").getValue();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onWatchClicked(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
                itsNotReward = false;
                try {
                    rewardedVideoAd.loadAd(VIDEO_AD_ID,
                            new AdRequest.Builder().build());
                } catch (Exception e) {
                    progressDialog.dismiss();
                }


                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    /**
     * Shared by both ad paths: every loaded ad is shown at once, and each end state closes the
     * progress dialog.
     */
    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            rewardedVideoAd.show();
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

            progressDialog.dismiss();

        }

        @Override
        public void onRewardedVideoAdClosed() {

            progressDialog.dismiss();


        }

        @Override
        public void onRewarded(RewardItem rewardItem) {

            // Only a user-requested view, not the timer's ad, is reported to the server and
            // confirmed with the "+10 Coin" toast.
            if (!itsNotReward){
                storWatchReward();
                coin_text.setText("+10 Coin");
                toast.show();
            }




        }

        @Override
        public void onRewardedVideoAdLeftApplication() {


        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            progressDialog.dismiss();
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

}
