// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): a banner
// view that stays empty, since the stand-in has no ads to give.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
