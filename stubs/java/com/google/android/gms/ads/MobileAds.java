// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): an ad
// service with no ads to give; there is nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
