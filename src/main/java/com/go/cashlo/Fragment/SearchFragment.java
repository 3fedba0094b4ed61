/*
 * Inflates the search layout and puts its SwipeRefreshLayout into the refreshing state as soon as
 * the view is created, before the view is returned.
 */
package com.go.cashlo.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.go.cashlo.R;

public class SearchFragment extends Fragment {
    private SwipeRefreshLayout swipe_referesh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        swipe_referesh = v.findViewById(R.id.swipe_referesh);
        swipe_referesh.setRefreshing(true);


        return v;
    }
}
