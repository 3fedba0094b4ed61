package com.sun.easysnackbar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/** Stand-in for the EasySnackBar library, which no registry serves here: Material's Snackbar showing a given view. */
public class EasySnackBar {

    private final Snackbar snackbar;

    private EasySnackBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static View convertToContentView(View view, int layout) {
        return LayoutInflater.from(view.getContext()).inflate(layout, null);
    }

    /**
     * The top placement works only when the bar's layout params are FrameLayout ones. Under a
     * CoordinatorLayout, whose params are of another class, the bar stays at the bottom.
     */
    public static EasySnackBar make(View view, View contentView, int duration, boolean top) {
        Snackbar snackbar = Snackbar.make(view, "", duration);
        ViewGroup layout = (ViewGroup) snackbar.getView();
        layout.getChildAt(0).setVisibility(View.GONE);
        layout.addView(contentView);
        if (top && layout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.TOP;
        }
        return new EasySnackBar(snackbar);
    }

    public void show() {
        snackbar.show();
    }
}
