/*
 * Hosts the photo grid and shows Unity Ads around it. onCreate adds the grid fragment on first
 * creation and starts Unity Ads initialization; once that completes, a banner is loaded into the
 * banner layout. When the fragment reports a tapped photo, gotoPhotoView may request an
 * interstitial, at most one per minute, and then opens the photo view.
 */
package com.zalvetro.lib.gallery.ui

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.zalvetro.lib.gallery.R

class PhotoGridActivity : AppCompatActivity(), PhotoGridFragment.Callbacks,
    IUnityAdsInitializationListener {

    private lateinit var appCallbacks: AppCallbacks
    /**
     * Time in milliseconds at which the last interstitial started or completed; 0 means none has
     * been shown yet.
     */
    private var interstitialAdLastShownTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_grid)

        // The Application must implement AppCallbacks, as App does; otherwise this cast throws.
        appCallbacks = application as AppCallbacks
        // A recreated activity gets its grid fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, PhotoGridFragment())
                .commit()
        }

        val gameId = appCallbacks.getUnityGameId()
        val testMode = appCallbacks.isUnityTestMode()
        // Initialize the Unity Ads SDK.
        UnityAds.initialize(applicationContext, gameId, testMode, this)
    }

    // Initialize Ads
    override fun onInitializationComplete() {
        Log.d("D01", "onInitializationComplete")
        // The banner is created only after initialization succeeds; on failure only a log line is
        // written.
        showBannerAd()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        Log.d("D01", "onInitializationFailed - error: ${error?.name}")
    }

    // Navigation
    override fun gotoPhotoView(url: String) {
        // Page goto can be interrupted by an ad
        if (UnityAds.isInitialized()) {
            // Example: after an ad started at 100,000 ms, a tap at 150,000 ms is 50,000 ms later
            // and shows nothing, while a tap at 170,000 ms is past 60,000 ms and requests an ad.
            if ((interstitialAdLastShownTime == 0L)
                || ((System.currentTimeMillis() - interstitialAdLastShownTime) > 60_000L)) {
                // Unity Ads SDK is initialized
                // Interstitial ad is not shown in the last one minute
                // Show interstitial ad
                showInterstitialAd()
            }
        }
        // Loading and showing the ad are asynchronous, so the photo view is started right away in
        // every case, without waiting for the ad.
        val intent = PhotoViewActivity.getIntent(this, url)
        startActivity(intent)
    }

    private fun showBannerAd() {
        val bannerAdUnitId = appCallbacks.getGridScreenBannerAdUnitId()
        val adSize = UnityBannerSize.getDynamicSize(this)
        val bannerView = BannerView(this, bannerAdUnitId, adSize)
        bannerView.load()
        val container = findViewById<RelativeLayout>(R.id.bannerAdLayout)
        container.addView(bannerView)
    }

    private fun showInterstitialAd() {
        // Loads the interstitial and shows it from the load callback. Load and show failures are
        // ignored, so the timestamp moves only when a show starts or completes.
        UnityAds.load(
            appCallbacks.getGridScreenInterstitialAdUnitId(),
            object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(id: String?) {
                    UnityAds.show(this@PhotoGridActivity, id, object : IUnityAdsShowListener {
                        override fun onUnityAdsShowFailure(id: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
                        }
                        override fun onUnityAdsShowStart(id: String?) {
                            interstitialAdLastShownTime = System.currentTimeMillis()
                        }
                        override fun onUnityAdsShowClick(id: String?) {
                        }
                        override fun onUnityAdsShowComplete(id: String?, state: UnityAds.UnityAdsShowCompletionState?) {
                            interstitialAdLastShownTime = System.currentTimeMillis()
                        }
                    })
                }
                override fun onUnityAdsFailedToLoad(id: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                }
            }
        )
    }
}
