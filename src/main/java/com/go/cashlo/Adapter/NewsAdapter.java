/*
 * Shows news posts in a RecyclerView, one row per ModelNews, and opens OpenPostActivity when a row
 * is tapped. onCreateViewHolder inflates a row through MyViewHolder.inflate. onBindViewHolder
 * hands the item's name, category and image to MyViewHolder.bind, together with a click listener
 * that builds the post's view_post address from the item's id and category and adds the stored
 * language. The notification and following adapters reuse MyViewHolder, so its layout and bind
 * contract are shared by all three lists.
 */
package com.go.cashlo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.go.cashlo.Model.ModelNews;
import com.go.cashlo.OpenPostActivity;
import com.go.cashlo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    /**
     * Used both to start the post screen and to read the language preference when a row is tapped.
     */
    Context context;
    /**
     * The constructor keeps the caller's list reference, so a caller that changes the list must
     * notify the adapter itself.
     */
    List<ModelNews> list;

    public NewsAdapter(Context context, List<ModelNews> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MyViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The item is captured here, so the listener opens the post bound at this position, for
        // example id 12 with category Business gives a query of id=12&cate=Business.
        final ModelNews news = list.get(position);
        holder.bind(news.getName(), news.getCategory(), news.getImage(), v -> {
            Intent intent = new Intent(context, OpenPostActivity.class);
            // The extra already holds a full address; OpenPostActivity loads any id starting with
            // "http" as it is.
            intent.putExtra("id", "https://earnapp.example/EarnApp/view_post.php?id=" + news.getId() + "&cate=" + news.getCategory() + "");
            intent.putExtra("name", news.getName());
            intent.putExtra("category", news.getCategory());
            // The language is read at tap time and falls back to "English" when none is stored.
            intent.putExtra("language", context.getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE).getString("LANGUAGE", "English"));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row holder that all three list adapters share, so changing its views or bind affects each of
     * them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView title, description;

        public MyViewHolder(View view) {
            super(view);
            // These ids come from push_notification_layout, which inflate uses for every row.
            image = view.findViewById(R.id.notification_image);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
        }

        /** A row of the shared layout: image, title and description. */
        public static MyViewHolder inflate(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.push_notification_layout, parent, false));
        }

        /**
         * A null description, as the following list passes, shows as empty text.
         */
        public void bind(String title, String description, String image, View.OnClickListener onClick) {
            this.title.setText(title);
            this.description.setText(description);
            // Picasso shows the loading drawable while it fetches and on failure; any exception is
            // swallowed so a bad image address does not stop the row from binding.
            try {
                Picasso.with(itemView.getContext())
                        .load(image)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(this.image);
            } catch (Exception ignored) {
            }
            // Set on every bind because holders are recycled, so the new listener replaces the
            // previous row's.
            itemView.setOnClickListener(onClick);
        }
    }
}
