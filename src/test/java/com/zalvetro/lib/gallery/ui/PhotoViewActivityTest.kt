/*
 * Opens PhotoViewActivity on the URL of one photo served from loopback and checks what it shows
 * and does. Each test starts from the screen built in openAServedPhoto, and shownPhoto waits until
 * the ImageView holds a bitmap; the wallpaper and share tests call it first so the buttons act on
 * a loaded photo. The server is stopped after each test.
 */
package com.zalvetro.lib.gallery.ui

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.sun.net.httpserver.HttpServer
import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.photo
import com.zalvetro.lib.gallery.serve
import com.zalvetro.lib.gallery.url
import com.zalvetro.lib.gallery.waitFor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoViewActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var screen: ActivityController<PhotoViewActivity>
    /**
     * Read through the controller on each use rather than held, so it follows the controller's
     * current instance.
     */
    private val activity get() = screen.get()

    @Before
    fun openAServedPhoto() {
        server = serve("/1.png" to photo)
        val intent = PhotoViewActivity.getIntent(context, server.url("/1.png"))
        screen = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup()
    }

    /**
     * Runs the main looper until the drawable is a BitmapDrawable, for at most ten seconds, then
     * takes its bitmap; a drawable of any other type keeps it waiting.
     */
    private fun shownPhoto() =
        waitFor { activity.findViewById<ImageView>(R.id.viewImage).drawable as? BitmapDrawable }.bitmap

    @After
    fun stopServer() {
        server.stop(0)
    }

    @Test
    fun showsThePhotoAtItsUrl() {
        // The served photo is 240 x 320; nothing else on the server answers.
        val shown = shownPhoto()
        // 240 / 320 = 0.75, so a width-to-height ratio within 0.01 of that shows the served photo,
        // whatever scaling was applied.
        assertEquals(0.75f, shown.width.toFloat() / shown.height, 0.01f)
    }

    @Test
    fun setsTheShownPhotoAsWallpaper() {
        val shown = shownPhoto()
        activity.findViewById<View>(R.id.setWallpaper).performClick()
        val wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM)
        // assertSame: the bitmap given to WallpaperManager must be the very object on screen.
        assertSame(shown, wallpaper)
        assertEquals("Set Wallpaper Successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavesTheWallpaperAloneWhileThePhotoIsNotShown() {
        // This path answers 404, so the photo never loads and the button is pressed with nothing
        // shown.
        val intent = PhotoViewActivity.getIntent(context, server.url("/missing.png"))
        val loading = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
        loading.findViewById<View>(R.id.setWallpaper).performClick()
        val wallpaper = shadowOf(WallpaperManager.getInstance(context))
        assertNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun keepsOnePhotoWhenRecreated() {
        val recreated = screen.recreate().get()
        assertEquals(1,
            recreated.supportFragmentManager.fragments.filterIsInstance<PhotoViewFragment>().size)
    }

    @Test
    fun sharesARenderingThroughTheFileProvider() {
        shownPhoto()
        activity.findViewById<View>(R.id.shareWallpaper).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The cached file temp.png must be exposed as a content URI under the cache path and must
        // hold data.
        assertEquals("content://com.prisanex.RakulPreetSingh.fileprovider/cache/temp.png", stream.toString())
        assertTrue(File(context.cacheDir, "temp.png").length() > 0)
    }
}
