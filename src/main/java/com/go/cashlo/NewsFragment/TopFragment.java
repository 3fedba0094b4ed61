/*
 * Shows a paged news list for the category passed in the fragment arguments and the language saved
 * in preferences. onCreateView wires up the views and starts the first request when online.
 * getData asks the server for the current page; when the reply arrives, stopLoading resets all
 * loaders, the new items are appended to newsList and page advances. Later pages come from the
 * scroll listener, while the retry button and swipe refresh clear newsList and restart from page
 * 1. The loading flag and the page counter are the state all these paths share.
 */
package com.go.cashlo.NewsFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.go.cashlo.Adapter.NewsAdapter;
import com.go.cashlo.Model.ModelNews;
import com.go.cashlo.R;
import com.go.cashlo.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TopFragment extends Fragment {

    private RelativeLayout main_layout, warning_layout;
    private TextView referesh_btn;
    private CardView laoding_layout;
    /**
     * Next page to request. It is set to 1 here and on every refresh, and advances only after a
     * non-empty page arrives, so an empty or failed reply leaves the same page to be asked for
     * again.
     */
    private int page;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView newsView;
    private NewsAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One list instance is shared with the adapter for the fragment's life; getData appends to it
     * and both refresh paths clear it.
     */
    private List<ModelNews> newsList = new ArrayList<>();
    private TextView text;
    private Toast toast;
    private String CATEGORY, LANGUAGE;
    private ShimmerFrameLayout shimmerViewContainer;
    /**
     * True from enqueue until stopLoading; the scroll listener checks it so no second request
     * starts while one is pending.
     */
    private boolean loading;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_top, container, false);

        // Requires an arguments bundle; the "Category" value is sent with every request.
        CATEGORY = getArguments().getString("Category");

        main_layout = view.findViewById(R.id.main_layout);
        warning_layout = view.findViewById(R.id.no_internet_layout);
        referesh_btn = view.findViewById(R.id.referesh_btn);
        page = 1;
        laoding_layout = view.findViewById(R.id.laoding_layout);

        shimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // The placeholder keeps animating until stopLoading hides it when the first request ends.
        shimmerViewContainer.startShimmer();
        SharedPreferences preferences = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE);
        // Falls back to "English" when no language was saved.
        LANGUAGE = preferences.getString("LANGUAGE", "English");

        refreshLayout = view.findViewById(R.id.referesh_layout);
        refreshLayout.setColorScheme(R.color.colorPrimary);
        newsView = view.findViewById(R.id.top_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        newsView.setLayoutManager(layoutManager);
        listAdapter = new NewsAdapter(getActivity(), newsList);
        newsView.setAdapter(listAdapter);
        // This listener loads every page after the first, when the list is scrolled to its end.
        newsView.addOnScrollListener(onScrollListener);
        listAdapter.notifyDataSetChanged();

        //Cuustom Toast
        LayoutInflater inflater1 = getLayoutInflater();
        // Inflated once; every message below only swaps the text of this shared toast.
        View toast_layout = inflater1.inflate(R.layout.cuustume_toast, view.findViewById(R.id.custom_toast_container));
        text = toast_layout.findViewById(R.id.text);
        toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);

        //check internet
        if (isConnected()) {
            getData();//get data from server
            main_layout.setVisibility(View.VISIBLE);
            warning_layout.setVisibility(View.GONE);
        } else {
            main_layout.setVisibility(View.GONE);
            warning_layout.setVisibility(View.VISIBLE);
            text.setText("No Internet");
            toast.show();
        }

        //refresh button if no internet when first time open
        referesh_btn.setOnClickListener(view1 -> {
            if (isConnected()) {
                main_layout.setVisibility(View.VISIBLE);
                warning_layout.setVisibility(View.GONE);
                shimmerViewContainer.setVisibility(View.VISIBLE);
                newsView.setVisibility(View.GONE);
                // Clearing the list and resetting page makes getData fetch page 1 again rather
                // than appending after the old items.
                newsList.clear();
                page = 1;
                getData();
                text.setText("Connected");
                toast.show();
            } else {
                text.setText("No Internet");
                toast.show();
            }
        });

        //Swipe to refresh
        refreshLayout.setOnRefreshListener(() -> {
            if (isConnected()) {
                // The shimmer stays up and the list stays hidden until the request ends.
                shimmerViewContainer.setVisibility(View.VISIBLE);
                newsView.setVisibility(View.GONE);
                newsList.clear();
                page = 1;
                getData();
            } else {
                // No request starts on this path, so stopLoading never runs and the spinner has to
                // be stopped here.
                refreshLayout.setRefreshing(false);
                text.setText("No Internet");
                toast.show();
            }
        });

        return view;
    }

    //Check last view page
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter never counts as the end. With 10 items, this is true only once position
        // 9 is fully on screen.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // NO_POSITION is returned when no item is completely visible, and it never matches the
            // last index.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    //lazy loading
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // onScrolled fires many times per gesture; the loading flag keeps these calls from
            // enqueuing the same page more than once.
            if (islastItemDisplaying(recyclerView) && !loading) {
                if (isConnected()) {
                    // Footer loader; stopLoading hides it when the request ends.
                    laoding_layout.setVisibility(View.VISIBLE);
                    getData();
                } else {
                    text.setText("No Internet");
                    toast.show();
                }
            }
        }
    };

    //get data from server
    private void getData() {
        try {
            Retrofit retrofit = ApiClient.getRetrofit();
            APIService service = retrofit.create(APIService.class);
            Call<List<ModelNews>> call = service.getData(LANGUAGE, page, CATEGORY);
            // Set before enqueue, so scroll events that come before the reply see a request in
            // progress.
            loading = true;
            call.enqueue(new Callback<List<ModelNews>>() {
                @Override
                public void onResponse(Call<List<ModelNews>> call, Response<List<ModelNews>> response) {
                    // Called first so every reply, successful or not, resets the loaders and shows
                    // the list.
                    stopLoading();
                    if (response.isSuccessful()) {

                        // A null body makes size() throw; the catch below then leaves newsList and
                        // page unchanged.
                        try {
                            // For an empty page, page stays the same, so the next scroll to the
                            // end requests it again.
                            if (response.body().size() != 0) {
                                page++;

                                for (int i = 0; i < response.body().size(); i++) {
                                    newsList.add(response.body().get(i));
                                    listAdapter.notifyDataSetChanged();

                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ModelNews>> call, Throwable t) {
                    // On failure page is not advanced, so the next attempt asks for the same page.
                    stopLoading();
                }
            });

        } catch (Exception e) {
            // Reached if building or enqueuing the call throws; only the footer loader is hidden
            // on this path.
            laoding_layout.setVisibility(View.GONE);
        }
    }

    // Any end of a request stops the spinner, shimmer and footer loader and shows the list
    private void stopLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
        shimmerViewContainer.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);
        laoding_layout.setVisibility(View.GONE);
    }

    //Retrofit Api connect
    public interface APIService {
        /**
         * Fetches ShowNews.php with language, page and category as query parameters; the reply
         * body is read as a list of ModelNews.
         */
        @GET("ShowNews.php")
        Call<List<ModelNews>> getData(@Query("language") String language, @Query("page") int page, @Query("category") String category);
    }

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * counts as offline.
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
