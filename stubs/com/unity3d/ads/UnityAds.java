/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: only the members that
 * PhotoGridActivity calls. Initialising succeeds at once, and every ad loads, shows and completes
 * at once without showing anything.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum UnityAdsInitializationError {}
    public enum UnityAdsLoadError {}
    public enum UnityAdsShowError {}
    public enum UnityAdsShowCompletionState { COMPLETED }

    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsAdLoaded(placementId);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
