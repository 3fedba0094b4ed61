package com.go.cashlo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.go.cashlo.Model.ModelNotification;
import com.go.cashlo.OpenPostActivity;
import com.go.cashlo.R;
import com.go.cashlo.UserInfoActivity;
import com.squareup.picasso.Picasso;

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
        return new NewsAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.push_notification_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.MyViewHolder holder, int position) {
        final ModelNotification notification = list.get(position);
        holder.title.setText(notification.getTitle());
        holder.description.setText(notification.getDescription());
        Picasso.with(context)
                .load(notification.getImage())
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (notification.getType().equals("Follow")) {
                    intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", notification.getId());
                } else {
                    intent = new Intent(context, OpenPostActivity.class);
                    intent.putExtra("id", notification.getId());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
