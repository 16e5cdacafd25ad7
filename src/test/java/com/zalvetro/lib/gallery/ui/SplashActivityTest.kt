/*
 * Starts the app through its launcher intent, with the gallery.data.url system property pointed at
 * a loopback server, and checks the splash screen's title, background color and icon, that the
 * fetched list is stored in DataStore at once, and that the grid opens only after the splash
 * delay. It also checks that a dead server or a non-JSON answer keeps the stored list and still
 * opens the grid, and that a splash destroyed before the answer arrives stores the list but starts
 * nothing.
 */
package com.zalvetro.lib.gallery.ui

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prisanex.RakulPreetSingh.R as AppR
import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.data.DataStore
import com.zalvetro.lib.gallery.launch
import com.zalvetro.lib.gallery.launcherIntent
import com.zalvetro.lib.gallery.serve
import com.zalvetro.lib.gallery.url
import com.zalvetro.lib.gallery.waitFor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun clearDataUrl() {
        // A system property outlives the test in the same JVM, so it is cleared to keep one test's
        // URL from reaching the next.
        System.clearProperty("gallery.data.url")
    }

    @Test
    fun showsTheAppsSplashStoresTheServedListAndOpensTheGrid() {
        val server = serve("/list" to """{"version": 3, "photo_urls": ["p1", "p2"]}""".toByteArray())
        try {
            System.setProperty("gallery.data.url", server.url("/list"))
            val splash = launch(launcherIntent())
            assertEquals(SplashActivity::class.java, splash.javaClass)
            assertEquals(context.getString(AppR.string.app_name),
                splash.findViewById<TextView>(R.id.splash_title).text)
            assertEquals(ContextCompat.getColor(context, AppR.color.purple_200),
                (splash.findViewById<View>(R.id.splash_root).background as ColorDrawable).color)
            assertEquals(AppR.drawable.ic_splash,
                shadowOf(splash.findViewById<ImageView>(R.id.splash_icon).drawable).createdFromResId)

            // The list is stored at once, while the splash stays up for its three seconds.
            val launched = System.currentTimeMillis()
            // An empty list means nothing stored yet, so ifEmpty turns it into null and waitFor
            // keeps looping.
            val stored = waitFor { DataStore.getPhotoUrls(context).ifEmpty { null } }
            assertEquals(listOf("p1", "p2"), stored)
            // Storing within two seconds, with no activity started yet, shows the fetch does not
            // wait for the splash delay to end.
            assertTrue(System.currentTimeMillis() - launched < 2_000)
            assertNull(shadowOf(splash).nextStartedActivity)
            val next = waitFor { shadowOf(splash).nextStartedActivity }
            assertEquals(PhotoGridActivity::class.java.name, next.component!!.className)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun keepsTheStoredListAndStillOpensTheGridWhenNothingOrNoListAnswers() {
        DataStore.saveResponse(context, """{"version": 1, "photo_urls": ["kept"]}""")
        // Started and stopped at once, so its port refuses connections; only noList needs stopping
        // later.
        val silent = serve()
        silent.stop(0)
        // A 200 answer whose body is HTML, which DataStore cannot parse as the expected JSON.
        val noList = serve("/list" to "<html>Sign in to this network</html>".toByteArray())
        try {
            for (server in listOf(silent, noList)) {
                System.setProperty("gallery.data.url", server.url("/list"))
                val splash = launch(launcherIntent())
                val next = waitFor { shadowOf(splash).nextStartedActivity }
                assertEquals(PhotoGridActivity::class.java.name, next.component!!.className)
                assertEquals(listOf("kept"), DataStore.getPhotoUrls(context))
            }
        } finally {
            noList.stop(0)
        }
    }

    @Test
    fun storesTheListButOpensNoGridWhenLeftBeforeTheAnswer() {
        val answer = CountDownLatch(1)
        // The latch holds the server's handler, so the response cannot arrive until the activity
        // is already destroyed.
        val server = serve("/list" to """{"version": 3, "photo_urls": ["p1"]}""".toByteArray(),
            gate = answer)
        try {
            System.setProperty("gallery.data.url", server.url("/list"))
            val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
                .pause().stop().destroy().get()
            answer.countDown()
            assertEquals(listOf("p1"), waitFor { DataStore.getPhotoUrls(context).ifEmpty { null } })
            // Three seconds of looper time covers the splash delay; a started activity now could
            // only come from the destroyed splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertNull(shadowOf(left).nextStartedActivity)
        } finally {
            server.stop(0)
        }
    }
}
