/*
 * A ViewPager subclass with the two standard constructors, one for code and one for layout
 * inflation; it adds no behaviour of its own.
 */
package com.go.cashlo.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
