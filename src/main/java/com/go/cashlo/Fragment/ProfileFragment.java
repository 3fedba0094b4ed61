/*
 * Shows the user's profile screen. The name, ID and picture cached in the ROZCASH_LANGUAGE_PREF
 * preferences are shown first. Then getprofiledeatils posts the Firebase uid to the server and
 * overwrites both the views and that cache with the reply. With no Firebase user, a sign-up panel
 * replaces the info panel and most actions lead to SignupActivity. Below the header, a three-page
 * ViewPager of UserPostFragment instances is driven by three tab labels whose colours follow the
 * pager position. The share buttons build an invite message around referCode, which only the
 * server reply fills in.
 */
package com.go.cashlo.Fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.go.cashlo.EditProfileActivity;
import com.go.cashlo.FragmentDialog.LanguageFragment;
import com.go.cashlo.R;
import com.go.cashlo.SettingActivity;
import com.go.cashlo.SignupActivity;
import com.go.cashlo.UploadPostActivity;
import com.go.cashlo.UserFragments.UserPostFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;
import com.sun.easysnackbar.EasySnackBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Read once when the fragment is constructed. Every null check below uses this snapshot, so a
     * sign-in that happens later is not seen by this instance.
     */
    private FirebaseUser user = firebaseAuth.getCurrentUser();
    private TextView disable_post_tv, favorite_tv, my_post_tv;
    private ImageButton referesh_btn, shareBtn;
    /**
     * Assigned only in getprofiledeatils from the reply's refer_code. Both share messages append
     * it as it stands at click time.
     */
    private String referCode;
    private TextView user_name, user_id;
    private CircleImageView user_dp;
    private ImageButton PULSE_IMAGE, SETTING_BTN;
    private TextView USER_EDIT;
    private TextView LANGUAGE_BTN;
    private TextView user_post, user_follower, user_following;
    private ImageView cover_bg;
    private Button sign_up_btn;
    private RipplePulseLayout mRipplePulseLayout;
    /**
     * Firebase uid sent as the only POST parameter of the profile request. It is assigned in
     * onCreateView before the first request goes out.
     */
    private String uid;
    /**
     * Same preference file that getprofiledeatils writes name, id, image and refer_code into. It
     * must be assigned before getprofiledeatils runs, because that method calls edit() on it.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout sign_up_layout, user_info_layout;
    private Bitmap thumbnail_r;
    private ViewPager viewPager;
    /**
     * Kept as a field so the CountDownTimer below can attach this same adapter instance again.
     */
    private ViewPagerAdapter adapter;
    TextView Toast_text;
    Context context;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        user_name = v.findViewById(R.id.USER_NAME);
        user_id = v.findViewById(R.id.USER_ID);
        user_post = v.findViewById(R.id.user_post);
        user_follower = v.findViewById(R.id.user_follower);
        user_following = v.findViewById(R.id.user_following);
        user_dp = v.findViewById(R.id.user_dp);
        cover_bg = v.findViewById(R.id.cover_bg);


        LayoutInflater l_inflater = getLayoutInflater();
        // One custom toast view is built here and shared by the refresh and WhatsApp handlers.
        // They only change the text in Toast_text before calling show.
        @SuppressLint("InflateParams") View layout = l_inflater.inflate(R.layout.cuustume_toast, (ViewGroup) v.findViewById(R.id.custom_toast_container));
        Toast_text = layout.findViewById(R.id.text);
        final Toast toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // Cached values fill the header before any network reply. With an empty cache the name is
        // blank, and the ID line reads only the prefix "Roz Cash ID:".
        sharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE);
        String app_name = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE).getString("name", "");
        user_name.setText(app_name);
        String app_id = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE).getString("id", "");
        user_id.setText("Roz Cash ID:" + app_id);

        try {
            // Picasso load errors fall back to the loading drawable. The catch only swallows
            // exceptions thrown while the request is being built, which leaves user_dp unchanged.
            String app_image = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE).getString("image", "");
            Picasso.with(getContext())
                    .load(app_image)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(user_dp);
        } catch (Exception ignored) {

        }

        sign_up_layout = v.findViewById(R.id.sign_up_btn_layout);
        user_info_layout = v.findViewById(R.id.user_info_layout);
        sign_up_btn = v.findViewById(R.id.sign_up_btn);
        sign_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting sign-up also finishes the host activity, so back navigation does not
                // return to this screen.
                startActivity(new Intent(getContext(), SignupActivity.class));
                Objects.requireNonNull(getActivity()).finish();
            }
        });


        // In the signed-in branch, panel visibility is left to the server reply. Only the
        // signed-out branch switches to the sign-up panel here.
        if (user != null) {
            uid = user.getUid();
            getprofiledeatils();
        } else {
            Picasso.with(getContext())
                    .load("https://previews.123rf.com/images/whitecity/whitecity1702/whitecity170200085/71840908-faces-avatar-in-circle-portrait-young-boy-with-glasses-vector-illustration-eps-10-flat-cartoon-style.jpg")
                    .into(user_dp);
            sign_up_layout.setVisibility(View.VISIBLE);
            user_info_layout.setVisibility(View.GONE);
        }

        LANGUAGE_BTN = v.findViewById(R.id.LANGUAGE_BTN);
        LANGUAGE_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialogFragment = new LanguageFragment();
                // Opens the language picker as a dialog on this fragment's manager under the tag
                // MyFragment.
                dialogFragment.show(getFragmentManager(), "MyFragment");
            }
        });

        referesh_btn = v.findViewById(R.id.referesh_btn);
        referesh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reuses getprofiledeatils, and the toast appears at once, before the
                // reply arrives.
                if (user != null) {
                    getprofiledeatils();
                    Toast_text.setText("Refereshing");
                    toast.show();
                } else {
                    Toast_text.setText("Signup first");
                    toast.show();
                }

            }
        });

        shareBtn = v.findViewById(R.id.SHARE_BTN);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The snackbar content comes from snack_bar_layout. Both share buttons are looked
                // up inside it on every share click, so each new snackbar gets its own listeners.
                View snackView = EasySnackBar.convertToContentView(view, R.layout.snack_bar_layout);
                EasySnackBar.make(view, snackView, 0, false).show();

                ImageView whatsappBtn = snackView.findViewById(R.id.whatsappBtn);
                whatsappBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageManager pm = getContext().getPackageManager();
                        // Sends plain text straight to the WhatsApp package. If no activity
                        // matches, startActivity throws ActivityNotFoundException and the shared
                        // toast reports it.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String logo = "\uD83D\uDCE3";
                        // Fixed invitation text with referCode and the invite link appended after
                        // it. The moreBtn handler builds the same message.
                        String welcome = "\n\n" + logo + "हेलो दोस्तों,\nRoz Cash ऍप इनस्टॉल करे और अभी लॉगइन करे \n\nआप 50 रु. पा सकते हैं \uD83D\uDCB0\n\nयह 100 % सच है ✅\n\nपैसे कमाने के लिए आर्टिकल  और शेयर करे.\nजॉइन करे और अभी 50 रु पाए .\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n\n\nआमंत्रण कोड - ";
                        welcome += referCode;
                        welcome += "\n\n\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\nhttps://invite.example/invite-freinds";

                        try {
                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, welcome);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast_text.setText("Whatsapp have not been installed");
                            toast.show();
                        }
                    }
                });


                ImageView moreBtn = snackView.findViewById(R.id.moreBtn);
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the WhatsApp path, no package is set here, so the chooser lists
                        // every app that accepts plain text.
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        String shareBody = "\n\n\uD83D\uDCE3हेलो दोस्तों,\nRoz Cash ऍप इनस्टॉल करे और अभी लॉगइन करे \n\nआप 50 रु. पा सकते हैं \uD83D\uDCB0\n\nयह 100 % सच है ✅\n\nपैसे कमाने के लिए आर्टिकल  और शेयर करे.\nजॉइन करे और अभी 50 रु पाए .\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n\n\nआमंत्रण कोड - ";
                        shareBody += referCode;
                        shareBody += "\n\n\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\nhttps://invite.example/invite-freinds";
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(intent, "Share Roz Cash Via"));
                    }
                });
            }
        });

        /*--------------------------------------------------------------
        -----------------Ripple Pulse Effect Starts From That---------------

                                -----Ripple Pulse Layout Starts From Here----
        --------------------------------------------------------------------*/

        mRipplePulseLayout = v.findViewById(R.id.layout_ripplepulse);
        mRipplePulseLayout.startRippleAnimation();
        PULSE_IMAGE = v.findViewById(R.id.PULSE_BTN);
        PULSE_IMAGE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users open UploadPostActivity with the extra key set to New Post.
                // Others go to sign-up, which also finishes the host activity.
                if (user != null) {
                    Intent i = new Intent(getContext(), UploadPostActivity.class);
                    i.putExtra("key", "New Post");
                    getContext().startActivity(i);
                } else {
                    startActivity(new Intent(getContext(), SignupActivity.class));
                    Objects.requireNonNull(getActivity()).finish();
                }
            }
        });

        /*------------------------------------------------------
        ---------------Ripple Pulse Effect Ends Here-------------

                                -----Ripple Pulse Layout Ends Here----
        --------------------------------------------------------------*/

        /*--------------------------------------------------------
        --------------Horizontal view pager code starts here-----

                          ----Tab Layout Functions Starts From Here------
        -----------------------------------------------------------------*/

        favorite_tv = v.findViewById(R.id.favorite_tv);
        my_post_tv = v.findViewById(R.id.your_post_tv);
        disable_post_tv = v.findViewById(R.id.disable_tv);
        viewPager = v.findViewById(R.id.user_post_view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages and a limit of 3, every page stays alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the page at the left edge during a drag. For example,
                // dragging from page 0 toward page 1 keeps favorite_tv highlighted until page 1
                // fully covers the screen. In each branch exactly one label gets #00D684 and the
                // other two get #ACACAC.
                if (position == 0) {
                    favorite_tv.setTextColor(Color.parseColor("#00D684"));
                    my_post_tv.setTextColor(Color.parseColor("#ACACAC"));
                    disable_post_tv.setTextColor(Color.parseColor("#ACACAC"));
                } else if (position == 1) {
                    favorite_tv.setTextColor(Color.parseColor("#ACACAC"));
                    my_post_tv.setTextColor(Color.parseColor("#00D684"));
                    disable_post_tv.setTextColor(Color.parseColor("#ACACAC"));
                } else if (position == 2) {
                    favorite_tv.setTextColor(Color.parseColor("#ACACAC"));
                    my_post_tv.setTextColor(Color.parseColor("#ACACAC"));
                    disable_post_tv.setTextColor(Color.parseColor("#00D684"));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each label only moves the pager; its colour change then comes from onPageScrolled above.
        favorite_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        my_post_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        disable_post_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        /*--------------------------------------------------------
       --------------Horizontal view pager code ends here--------

                          ----Tab Layout Functions Ends Here------
      -----------------------------------------------------------------*/


        USER_EDIT = v.findViewById(R.id.USER_EDIT);
        USER_EDIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });

        SETTING_BTN = v.findViewById(R.id.SETTING_BTN);
        SETTING_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        // Re-attach the pager adapter on each tick for the first two seconds
        new CountDownTimer(2000, 1000) {
            // With a 2000 ms span and a 1000 ms interval, onTick runs at start and about a second
            // later. Each run binds the same adapter instance to the pager again.
            @Override
            public void onTick(long millisUntilFinished) {
                viewPager.setAdapter(adapter);
            }

            @Override
            public void onFinish() {


            }
        }.start();

        return v;
    }

    /**
     * Posts uid to the profile endpoint. On a JSON reply it fills the header, sets referCode and
     * caches name, id, image and refer_code in preferences. A new Volley queue is created on every
     * call. It needs uid and sharedPreferences set first, and getActivity() must be non-null when
     * it runs.
     */
    public void getprofiledeatils() {
        final SharedPreferences.Editor myEdit = sharedPreferences.edit();
        final String url = "https://backend.example/RozCash/UserInfo/UserProfile.php";
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each getString throws JSONException if its key is missing. A reply
                            // lacking refer_code, for example, leaves name, ID and counts already
                            // updated, skips the cache write and shows the sign-up panel.
                            JSONObject obj = new JSONObject(response);
                            user_name.setText(obj.getString("name"));
                            String iD = obj.getString("id");
                            user_id.setText("Roz Cash ID:" + iD);
                            user_post.setText(obj.getString("posts"));
                            user_follower.setText(obj.getString("followers"));
                            user_following.setText(obj.getString("following"));
                            referCode = obj.getString("refer_code");

                            String data_image = obj.getString("image");
                            try {
                                // A failed server image falls back to the launcher icon, not the
                                // loading drawable used for the cached image.
                                Picasso.with(getContext())
                                        .load(data_image)
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.ic_launcher)
                                        .into(user_dp);
                            } catch (Exception e) {
                            }

                            myEdit.putString("name", obj.getString("name"));
                            myEdit.putString("id", obj.getString("id"));
                            myEdit.putString("image", obj.getString("image"));
                            myEdit.putString("refer_code", obj.getString("refer_code"));
                            // apply() saves asynchronously. The next onCreateView reads these
                            // values as its cached header.
                            myEdit.apply();

                            // Only a fully parsed reply switches from the sign-up panel to the
                            // info panel.
                            sign_up_layout.setVisibility(View.GONE);
                            user_info_layout.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            // A reply that is not a JSON object, or lacks one of the keys, is
                            // displayed like the signed-out state.
                            sign_up_layout.setVisibility(View.VISIBLE);
                            user_info_layout.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and HTTP errors are ignored, so the panels and texts keep whatever
                    // they showed before.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Builds a new UserPostFragment for each page and tells it which list to show through the Url
     * argument.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {



            UserPostFragment fragment = new UserPostFragment();
            // Shifting to start at 1 maps pager page 0 to Url UserPost, page 1 to Draft and page 2
            // to Following.
            position = position + 1;

            Bundle bundle = new Bundle();
            if (position == 1) {
                bundle.putString("Url", "UserPost");
                fragment.setArguments(bundle);
            } else if (position == 2) {
                bundle.putString("Url", "Draft");
                fragment.setArguments(bundle);
            }else if (position == 3) {
                bundle.putString("Url", "Following");
                fragment.setArguments(bundle);
            }


            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the three tab labels and the offscreen page limit.
            return 3;
        }
    }
}
