/*
 * Supplies the gallery library, through AppCallbacks, with this app's splash colour, icon and
 * title, its data URL, file provider authority, ad unit ids and Unity Ads settings.
 * PhotoGridActivity reads these values by casting the Application to AppCallbacks.
 */
package com.prisanex.RakulPreetSingh

import android.app.Application

import androidx.core.content.ContextCompat

import com.zalvetro.lib.gallery.ui.AppCallbacks

class App : Application(), AppCallbacks {
    override fun getSplashBackground(): Int {
        // Resolves the colour resource to a packed ARGB int, since the interface expects a colour
        // value rather than a resource id.
        return ContextCompat.getColor(applicationContext, R.color.purple_200)
    }

    override fun getSplashTitle(): String {
        return resources.getString(R.string.app_name)
    }
    /**
     * The system property gallery.data.url points the app at another data server.
     */
    override fun getDataUrl(): String =
        System.getProperty("gallery.data.url", "https://gallery-data.example/gal/meta/rakul-preet-singh")
    override fun getFileProviderAuthority(): String = "com.prisanex.RakulPreetSingh.fileprovider"
    override fun getGridScreenBannerAdUnitId(): String = "Banner_Android"
    override fun getGridScreenInterstitialAdUnitId(): String = "Interstitial_Android"
    override fun getSplashIconResource(): Int = R.drawable.ic_splash
    override fun getUnityGameId(): String = "YOUR_UNITY_GAME_ID"
    override fun isUnityTestMode(): Boolean = false
}
