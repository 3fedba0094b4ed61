package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook's Audience Network, which no registry serves here: no ad network is reached. */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
