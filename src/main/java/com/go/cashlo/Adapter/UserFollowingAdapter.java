/*
 * Lists the users someone follows in the shared NewsAdapter row, showing name and image only. A
 * tap opens UserInfoActivity with the user's uid, which that screen posts to the server to load
 * the profile.
 */
package com.go.cashlo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.go.cashlo.Model.ModelFollowing;
import com.go.cashlo.UserInfoActivity;

import java.util.List;

public class UserFollowingAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    Context context;
    List<ModelFollowing> list;

    public UserFollowingAdapter(Context context, List<ModelFollowing> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return NewsAdapter.MyViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.MyViewHolder holder, int position) {
        final ModelFollowing following = list.get(position);
        // Passing null for the description leaves the row's second line empty.
        holder.bind(following.getName(), null, following.getImage(), v -> {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("uid", following.getUid());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
