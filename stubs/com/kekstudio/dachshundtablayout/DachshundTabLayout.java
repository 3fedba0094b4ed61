package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;

/** Stand-in for the Dachshund tab layout library, which no registry serves here: Material's TabLayout. */
public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIndicator(DachshundIndicator indicator) {
        setTabIndicatorAnimationMode(indicator.animationMode);
    }
}
