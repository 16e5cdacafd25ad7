/*
 * Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): the banner is a plain grey view
 * of the given size that reads "Ad".
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * density));
        setHeight((int) (size.height * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }

    public void load() {
        // The stand-in has nothing to fetch: the view shows as it is.
    }
}
