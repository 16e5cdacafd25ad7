/* Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): a banner size in dp. */
package com.unity3d.services.banners;

import android.content.Context;

public final class UnityBannerSize {
    final int width;
    final int height;

    private UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }
}
