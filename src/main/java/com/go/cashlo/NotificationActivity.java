/*
 * Lists notifications kept as a Gson-serialised JSON array under "task list" in the
 * "Notification_preferences" file, using a reversed linear layout so the last stored item sits at
 * the top. Swipe-to-refresh reloads the array from preferences and rebuilds the adapter, while
 * Clear deletes the stored key and empties the list on screen.
 */
package com.go.cashlo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.go.cashlo.Adapter.NotificationAdapter;
import com.go.cashlo.Model.ModelNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    private ArrayList<ModelNotification> mNotificationList;
    private RecyclerView mRecyclerView;
    private NotificationAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView alert_tv;
    private SwipeRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        alert_tv = (TextView) findViewById(R.id.alert_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.referesh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData assigns a newly parsed list anyway; the clear only empties the old one
                // first.
                mNotificationList.clear();
                loadData();
                buildRecyclerView();
            }
        });

        loadData();
        buildRecyclerView();
    }

    /**
     * Replaces mNotificationList on every call. A missing key makes fromJson return null, which
     * shows the empty-state text and substitutes an empty list so that the adapter and Clear still
     * have a list to work with.
     */
    private void loadData(){

        SharedPreferences sharedPreferences = getSharedPreferences("Notification_preferences",MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list",null);
        Type type = new TypeToken<ArrayList<ModelNotification>>() {}.getType();
        mNotificationList = gson.fromJson(json, type);

        // Ends the spinner whether or not anything was found.
        refreshLayout.setRefreshing(false);

        if (mNotificationList == null){

            alert_tv.setVisibility(View.VISIBLE);
            mNotificationList = new ArrayList<>();
        }

    }


    /**
     * Its public void signature with a View parameter matches the android:onClick handler form.
     * commit writes synchronously, and the adapter is then told its list changed.
     */
    public void Clear(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("Notification_preferences",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("task list").commit();
        mNotificationList.clear();
        mAdapter.notifyDataSetChanged();

        Toast.makeText(this, "Clear", Toast.LENGTH_SHORT).show();

    }

    private void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.notification_recycler);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // The last list element is drawn at the top.
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new NotificationAdapter(mNotificationList, this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Overload taking a View so a click handler can close the screen.
     */
    public void finish(View view) {
        finish();
    }
}
