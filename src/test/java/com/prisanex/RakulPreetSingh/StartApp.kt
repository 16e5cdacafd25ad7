package com.prisanex.RakulPreetSingh

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.launch
import com.zalvetro.lib.gallery.launcherIntent
import com.zalvetro.lib.gallery.waitFor
import com.zalvetro.lib.gallery.waitForPhotos

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host does and prints what each screen shows. Not part of the test run:
 * stubs/start runs it by name, against the data server that it starts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("Data from: ${(RuntimeEnvironment.getApplication() as App).getDataUrl()}")
        val splash = launch(launcherIntent())
        println("Splash screen: ${splash.findViewById<TextView>(R.id.splash_title).text}")

        val gridScreen = launch(waitFor { shadowOf(splash).nextStartedActivity })
        val grid = gridScreen.findViewById<RecyclerView>(R.id.grid)
        val photos = waitForPhotos(grid)
        println("Photo grid: ${grid.adapter!!.itemCount} photos, ${photos.size} shown")
    }
}
