/*
 * Shows a video feed that snaps one item at a time and auto-plays through AAH_CustomRecyclerView.
 * The list field is shared with VideoAdapter. getData fetches one page from ShowVideo.php through
 * Retrofit, appends its items to that list and advances page. Each onCreateView requests the
 * current page once, and the progress bar is hidden on success, failure or exception alike.
 */
package com.go.cashlo.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.allattentionhere.autoplayvideos.AAH_CustomRecyclerView;
import com.go.cashlo.Adapter.VideoAdapter;
import com.go.cashlo.Model.VideoModel;
import com.go.cashlo.R;
import com.go.cashlo.View.VerticalViewPager;
import com.go.cashlo.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class VideoFragment extends Fragment {
    /**
     * Handed to VideoAdapter by reference, so appending here is what the adapter shows. The field
     * outlives the view, so items accumulate when the view is recreated.
     */
    List<VideoModel> list = new ArrayList<>();
    private ProgressBar progressBar;
    VideoAdapter adapter;
    private AAH_CustomRecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. It grows only after a successful non-empty reply, so an
     * empty or failed page is requested again on the next call.
     */
    private int page = 1;
    VerticalViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        progressBar = view.findViewById(R.id.progress_circular);
        recyclerView = view.findViewById(R.id.rv_home);
        adapter = new VideoAdapter(list, getContext());

        // Snaps each scroll or fling to a whole item, so the feed moves one video at a time.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setActivity(getActivity());
        recyclerView.setPlayOnlyFirstVideo(true);
        recyclerView.setCheckForMp4(false);
        recyclerView.setDownloadVideos(false);
        recyclerView.setVisiblePercent(50); // percentage of View that must be visible to start playing

        // Gathers the non-null URLs of items already held. On a first view the list is still
        // empty, because getData has not yet run.
        List<String> listUrl = new ArrayList<>();
        for (VideoModel item : list) {
            if (item.getUrl() != null) {
                listUrl.add(item.getUrl());
            }
        }
        // Download videos before they are played
        recyclerView.preDownload(listUrl);
        recyclerView.setAdapter(adapter);
        // Scrolls one pixel down and then back. The position ends where it began, but the view's
        // scroll handling runs.
        recyclerView.smoothScrollBy(0, 1);
        recyclerView.smoothScrollBy(0, -1);
        getData();
        return view;
    }

    /**
     * Retrofit turns this into GET ShowVideo.php?page=N against ApiClient's base URL and parses
     * the reply as a list of VideoModel. For example, page 2 requests ShowVideo.php?page=2.
     */
    public interface APIService {
        @GET("ShowVideo.php")
        Call<List<VideoModel>> getData(@Query("page") int page);
    }

    private void getData() {
        try {
            APIService apiService = ApiClient.getRetrofit().create(APIService.class);
            apiService.getData(page).enqueue(new Callback<List<VideoModel>>() {
                @Override
                public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                    progressBar.setVisibility(View.GONE);
                    // Items are appended in reply order after the existing ones. For example, a
                    // second page of 10 lands at indices 10 to 19 after a first page of 10.
                    if (response.isSuccessful() && response.body().size() != 0) {
                        page++;
                        for (int i = 0; i < response.body().size(); i++) {
                            list.add(response.body().get(i));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<VideoModel>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Covers exceptions raised while creating the service or enqueuing the call, so the
            // spinner is hidden in that case too.
            progressBar.setVisibility(View.GONE);
        }
    }
}
