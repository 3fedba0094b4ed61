package com.kekstudio.dachshundtablayout.indicators;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;

/** Stand-in for the Dachshund indicator: the line under the selected tab, stretching as it moves. */
public class DachshundIndicator {

    public final int animationMode = TabLayout.INDICATOR_ANIMATION_MODE_ELASTIC;

    public DachshundIndicator(DachshundTabLayout tabLayout) {
    }
}
