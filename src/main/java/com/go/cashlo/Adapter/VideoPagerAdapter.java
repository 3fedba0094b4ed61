/*
 * Feeds a ViewPager one page per list entry, and each page is a freshly inflated video_row layout.
 * instantiateItem attaches the new view to the container and returns that same view as the page
 * key. That is why isViewFromObject compares by identity and destroyItem can cast the key back to
 * a View to remove it. The position and list contents are not bound to the row.
 */
package com.go.cashlo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.go.cashlo.Model.VideoModel;
import com.go.cashlo.R;

import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {

    Context context;
    List<VideoModel> list;
    LayoutInflater layoutInflater;


    public VideoPagerAdapter(Context context, List<VideoModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.video_row, container, false);
        container.addView(view);

        return view;
    }



}
