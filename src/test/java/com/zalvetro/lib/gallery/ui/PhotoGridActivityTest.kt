/*
 * Drives PhotoGridActivity with two photo URLs stored in DataStore, both served from loopback.
 * Tests wait until the grid shows both bitmaps, check that a tapped cell starts PhotoViewActivity
 * with its own URL and that recreation keeps one PhotoGridFragment, and, by reading and setting
 * the private interstitialAdLastShownTime field through reflection, that an interstitial is tried
 * at most once every sixty seconds.
 */
package com.zalvetro.lib.gallery.ui

import android.app.Activity
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.sun.net.httpserver.HttpServer
import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.data.DataStore
import com.zalvetro.lib.gallery.photo
import com.zalvetro.lib.gallery.serve
import com.zalvetro.lib.gallery.url
import com.zalvetro.lib.gallery.waitForPhotos

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoGridActivityTest {
    private lateinit var server: HttpServer
    private lateinit var urls: List<String>

    @Before
    fun storeTwoServedPhotos() {
        server = serve("/1.png" to photo, "/2.png" to photo)
        urls = listOf(server.url("/1.png"), server.url("/2.png"))
        // The grid reads its list from DataStore, so the list must be saved before any activity is
        // built.
        DataStore.saveResponse(RuntimeEnvironment.getApplication(),
            """{"version": 1, "photo_urls": ["${urls[0]}", "${urls[1]}"]}""")
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /**
     * Builds the activity up to resumed and returns its grid; tests reach the activity again
     * through grid.context.
     */
    private fun grid(): RecyclerView = Robolectric.buildActivity(PhotoGridActivity::class.java)
        .setup().get().findViewById(R.id.grid)

    @Test
    fun showsTheStoredPhotosAndOpensTheTappedOne() {
        val grid = grid()
        val photos = waitForPhotos(grid)
        assertEquals(2, photos.size)

        photos[1].performClick()
        // nextStartedActivity is the intent the click passed to startActivity; the cell at index 1
        // must carry urls[1] as photo_url.
        val next = shadowOf(grid.context as Activity).nextStartedActivity
        assertEquals(PhotoViewActivity::class.java.name, next.component!!.className)
        assertEquals(urls[1], next.getStringExtra("photo_url"))
    }

    @Test
    fun keepsOneGridWhenRecreated() {
        val activity = Robolectric.buildActivity(PhotoGridActivity::class.java)
            .setup().recreate().get()
        // Two would show that a fragment was added on top of the restored one.
        assertEquals(1,
            activity.supportFragmentManager.fragments.filterIsInstance<PhotoGridFragment>().size)
    }

    @Test
    fun showsABannerAndTriesAnInterstitialAtMostOnceAMinute() {
        val grid = grid()
        val activity = grid.context as PhotoGridActivity
        assertEquals(1, activity.findViewById<RelativeLayout>(R.id.bannerAdLayout).childCount)

        val lastShown = PhotoGridActivity::class.java.getDeclaredField("interstitialAdLastShownTime")
        lastShown.isAccessible = true
        grid.getChildAt(0).performClick()
        assertTrue(lastShown.getLong(activity) > 0)

        // Thirty seconds ago is inside the minute, so the next click must leave the field as set;
        // 61 seconds ago is past it, so the third click must write a newer time.
        val halfAMinuteAgo = System.currentTimeMillis() - 30_000
        lastShown.setLong(activity, halfAMinuteAgo)
        grid.getChildAt(0).performClick()
        assertEquals(halfAMinuteAgo, lastShown.getLong(activity))

        lastShown.setLong(activity, System.currentTimeMillis() - 61_000)
        grid.getChildAt(0).performClick()
        assertTrue(lastShown.getLong(activity) > halfAMinuteAgo)
    }
}
