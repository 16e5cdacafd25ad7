package com.zalvetro.lib.gallery.ui

/**
 * The host app's Application implements this to configure the shared gallery screens.
 */
interface AppCallbacks {
    fun getSplashBackground(): Int // Color value
    fun getSplashIconResource(): Int // R.drawable.ic_splash
    fun getSplashTitle(): String
    fun getDataUrl(): String // URL of the photo list metadata
    fun getFileProviderAuthority(): String // app.package.name.fileprovider
    fun getGridScreenBannerAdUnitId(): String
    fun getGridScreenInterstitialAdUnitId(): String
    fun getUnityGameId(): String
    fun isUnityTestMode(): Boolean
}
