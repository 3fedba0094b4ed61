/*
 * Shows either the signed-in user's posts or the accounts they follow, chosen by the "Url"
 * argument: "Following" selects the follow list, and any other value is sent as the post type. On
 * creation, when the device is online and a user is signed in, getprofiledeatils posts the
 * Firebase uid and stores the profile's id, category and language. Only then does it fetch the
 * first page and attach the matching adapter. Later pages come from the scroll listener, and swipe
 * refresh or the retry button reset page to 1 and refetch. The page counter, the loading flag and
 * the profile values are shared by all these paths.
 */
package com.go.cashlo.UserFragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.go.cashlo.Adapter.UserFollowingAdapter;
import com.go.cashlo.Adapter.UserPostAdapter;
import com.go.cashlo.Model.ModelFollowing;
import com.go.cashlo.Model.ModelNews;
import com.go.cashlo.R;
import com.go.cashlo.api.ApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UserPostFragment extends Fragment {

    private RelativeLayout main_layout, warning_layout;
    private TextView referesh_btn;

    private TextView empty_text;
    /**
     * One counter serves whichever list Type selects; it advances only after a non-empty page and
     * resets to 1 on each refresh.
     */
    private int page = 1;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView postView;
    private UserPostAdapter listAdapter;
    private UserFollowingAdapter followingAdapter;
    private SwipeRefreshLayout refreshLayout;
    private List<ModelNews> postList = new ArrayList<>();
    private List<ModelFollowing> followList = new ArrayList<>();
    private TextView text;
    private Toast toast;
    private CardView laoding_layout;
    /**
     * True while a page request is pending; the scroll listener checks it before starting another.
     */
    private boolean loading;


    /**
     * Firebase uid of the signed-in user; sent to the profile endpoint and as uid to UserPost.php.
     */
    private String uid;
    /**
     * Server-side id from the profile reply. It stays null until that reply is parsed, and the
     * retry button uses this to decide whether the profile must be fetched first.
     */
    private String user_id;
    /**
     * Category and language also come from the profile reply and go to UserPost.php.
     */
    private String userCategory;
    private String userLanguage;
    /**
     * Taken from the "Url" argument; every branch calls Type.equals, so the argument must be
     * present.
     */
    private String Type;

    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Read once when the fragment object is created; the first load and both refresh paths run
     * only when it is non-null.
     */
    private FirebaseUser user = firebaseAuth.getCurrentUser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_post, container, false);

        if (user != null)
            uid = user.getUid();

        main_layout = view.findViewById(R.id.main_layout);
        warning_layout = view.findViewById(R.id.no_internet_layout);
        referesh_btn = view.findViewById(R.id.referesh_btn);
        //Custom Toast
        LayoutInflater inflater1 = getLayoutInflater();
        View toast_layout = inflater1.inflate(R.layout.cuustume_toast, view.findViewById(R.id.custom_toast_container));
        text = toast_layout.findViewById(R.id.text);
        toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);

        // The fragment object and its list can outlive its view, so each new view starts from an
        // empty list and page 1.
        postList.clear();
        page = 1;
        empty_text = view.findViewById(R.id.empty_text);
        Type = getArguments().getString("Url");


        refreshLayout = view.findViewById(R.id.referesh_layout);
        refreshLayout.setColorScheme(R.color.colorPrimary);
        // The listener uses postView, which is assigned further down; this works because the
        // listener only runs after onCreateView returns.
        refreshLayout.setOnRefreshListener(() -> {
            if (isConnected()) {
                postView.setVisibility(View.GONE);
                postList.clear();
                if (user != null) {
                    // Type decides which endpoint and list to reload; page resets so the first
                    // page is fetched again.
                    if (!Type.equals("Following")) {
                        postList.clear();
                        page = 1;
                        getData();
                    } else {
                        followList.clear();
                        page = 1;
                        getFollowData();
                    }
                }

            } else {
                refreshLayout.setRefreshing(false);
                text.setText("No Internet");
                toast.show();
            }
        });


        postView = view.findViewById(R.id.user_post_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        postView.setLayoutManager(layoutManager);
        // Neither adapter is attached yet; getprofiledeatils sets the one matching Type once the
        // profile has loaded.
        listAdapter = new UserPostAdapter(getContext(), postList);
        postView.addOnScrollListener(onScrollListener);
        followingAdapter = new UserFollowingAdapter(getContext(), followList);

        //refresh button if no internet when first time open
        referesh_btn.setOnClickListener(view1 -> {
            if (isConnected()) {
                main_layout.setVisibility(View.VISIBLE);
                warning_layout.setVisibility(View.GONE);
                postView.setVisibility(View.GONE);
                postList.clear();
                if (user != null) {
                    // A null user_id means the profile never loaded, as when the first open was
                    // offline; fetching the profile then loads the first page itself.
                    if (user_id == null) {
                        getprofiledeatils();
                    } else if (!Type.equals("Following")) {
                        postList.clear();
                        page = 1;
                        getData();
                    } else {
                        followList.clear();
                        page = 1;
                        getFollowData();
                    }

                }
                text.setText("Connected");
                toast.show();
            } else {
                text.setText("No Internet");
                toast.show();
            }
        });

        // The first load always goes through the profile request, since both list requests need
        // values from it.
        if (isConnected()) {
            if (user != null)
                getprofiledeatils();//Fetch User Profile Details
        } else {
            // Offline at creation shows the warning; its retry button then fetches the profile.
            main_layout.setVisibility(View.GONE);
            warning_layout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    //Find last item on page
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // With no items nothing counts as the end; with 5 items, the end is reached when position
        // 4 is fully visible.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    //Lazy Loading
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // onScrolled fires many times per gesture; the loading flag prevents duplicate
            // requests for the same page.
            if (islastItemDisplaying(recyclerView) && !loading) {
                if (isConnected()) {
                    // Pages come from the same endpoint the first load used.
                    if (!Type.equals("Following"))
                        getData();
                    else
                        getFollowData();
                } else {
                    text.setText("No Internet");
                    toast.show();
                }
            }
        }
    };

    //Show post 
    private void getData() {
        try {
            Retrofit retrofit = ApiClient.getRetrofit();
            APIService service = retrofit.create(APIService.class);
            // Mixes the Firebase uid with category and language from the profile reply, so it
            // needs the profile to have loaded.
            Call<List<ModelNews>> call = service.getData(page, Type, uid, userCategory, userLanguage);
            loading = true;
            call.enqueue(new Callback<List<ModelNews>>() {
                @Override
                public void onResponse(Call<List<ModelNews>> call, Response<List<ModelNews>> response) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {

                        // An empty page changes nothing: page stays put and empty_text stays as it
                        // was.
                        if (response.body().size() != 0) {
                            page++;
                            for (int i = 0; i < response.body().size(); i++) {
                                postList.add(response.body().get(i));
                                // The list hidden at refresh start becomes visible again only
                                // here, once at least one item arrives.
                                empty_text.setVisibility(View.GONE);
                                listAdapter.notifyDataSetChanged();
                                postView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<List<ModelNews>> call, Throwable t) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            // Reached if building or enqueuing the call throws; the spinner is stopped and a toast
            // asks for a refresh.
            Toast.makeText(getContext(), "Referesh Page", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        }
    }

    //Show Following To User
    private void getFollowData() {
        try {
            Retrofit retrofit = ApiClient.getRetrofit();
            FollowAPIService service = retrofit.create(FollowAPIService.class);
            Call<List<ModelFollowing>> call = service.getData(page, user_id);
            loading = true;
            call.enqueue(new Callback<List<ModelFollowing>>() {
                @Override
                public void onResponse(Call<List<ModelFollowing>> call, Response<List<ModelFollowing>> response) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // As in getData, the page advances only after a non-empty page.
                        if (response.body().size() != 0) {
                            page++;
                            for (int i = 0; i < response.body().size(); i++) {
                                followList.add(response.body().get(i));
                                empty_text.setVisibility(View.GONE);
                                followingAdapter.notifyDataSetChanged();
                                postView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Also shown when the very first page is empty, since nothing here
                            // tells that case apart.
                            text.setText("No More !");
                            toast.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ModelFollowing>> call, Throwable t) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
        }
    }

    //Fetch User Profile Details
    public void getprofiledeatils() {
        // Posts the uid as a form field and expects a JSON object with id, category and language.
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/App/UserInfo/UserProfile.php",
                response -> {
                    try {
                        // getString throws JSONException when any of the three keys is missing;
                        // the catch then skips loading any list.
                        JSONObject object = new JSONObject(response);
                        user_id = object.getString("id");
                        userCategory = object.getString("category");
                        userLanguage = object.getString("language");
                        // The request is enqueued before setAdapter runs, which is fine because
                        // its reply is delivered later on the main thread.
                        if (!Type.equals("Following")) {
                            getData();
                            postView.setAdapter(listAdapter);
                        } else {
                            getFollowData();
                            // The follow list gets its own empty message; the post list keeps the
                            // text empty_text already had.
                            empty_text.setText("No following yet...");
                            postView.setAdapter(followingAdapter);
                        }

                    } catch (JSONException e) {
                    }
                }, error -> {
                    // The warning's refresh button asks for the profile again
                    main_layout.setVisibility(View.GONE);
                    warning_layout.setVisibility(View.VISIBLE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                return map;
            }
        };
        // Each call builds a new request queue from the activity.
        Volley.newRequestQueue(getActivity()).add(request);
    }


    //Retrofit Api Connect
    public interface FollowAPIService {
        @GET("UserInfo/UserFollowing.php")
        Call<List<ModelFollowing>> getData(@Query("page") int page, @Query("uid") String uid);
    }

    //Retrofit Api Connect
    public interface APIService {
        /**
         * Sends five query parameters: page, type, uid, category and language; the reply is read
         * as a list of ModelNews.
         */
        @GET("UserInfo/UserPost.php")
        Call<List<ModelNews>> getData(@Query("page") int page, @Query("type") String type, @Query("uid") String uid, @Query("category") String category, @Query("language") String langauge);
    }

    /**
     * True only when an active network reports connected; a missing ConnectivityManager counts as
     * offline.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
