/*
 * Lists notifications in the shared NewsAdapter row, showing title, description and image. A tap
 * opens UserInfoActivity when the type is "Follow" and OpenPostActivity otherwise. The id field
 * therefore means a user uid for follow notifications and a post id for every other type.
 */
package com.go.cashlo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.go.cashlo.Model.ModelNotification;
import com.go.cashlo.OpenPostActivity;
import com.go.cashlo.UserInfoActivity;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    ArrayList<ModelNotification> list;
    Context context;

    public NotificationAdapter(ArrayList<ModelNotification> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return NewsAdapter.MyViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.MyViewHolder holder, int position) {
        final ModelNotification notification = list.get(position);
        holder.bind(notification.getTitle(), notification.getDescription(), notification.getImage(), v -> {
            Intent intent;
            // The comparison is case-sensitive, so any other type, such as "Post" or "follow",
            // takes the post branch.
            if (notification.getType().equals("Follow")) {
                intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", notification.getId());
            } else {
                intent = new Intent(context, OpenPostActivity.class);
                // A bare id here is expanded by OpenPostActivity into a view_post address with no
                // category, since no category extra is sent.
                intent.putExtra("id", notification.getId());
            }
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
