/*
 * Shows a user's posts exactly as NewsAdapter shows news, with the same rows and tap behaviour,
 * and adds nothing of its own.
 */
package com.go.cashlo.Adapter;

import android.content.Context;

import com.go.cashlo.Model.ModelNews;

import java.util.List;

public class UserPostAdapter extends NewsAdapter {

    public UserPostAdapter(Context context, List<ModelNews> list) {
        super(context, list);
    }
}
