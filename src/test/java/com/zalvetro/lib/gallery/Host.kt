package com.zalvetro.lib.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sun.net.httpserver.HttpServer

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** A photo that stubs/ serves. */
val photo: ByteArray get() = File("stubs/data/photo1.png").readBytes()

/** Serves each path with its body on loopback, once [gate] opens; any other path answers 404. */
fun serve(vararg routes: Pair<String, ByteArray>,
          gate: CountDownLatch = CountDownLatch(0)): HttpServer {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val bodies = routes.toMap()
    server.createContext("/") { exchange ->
        gate.await()
        val body = bodies[exchange.requestURI.path]
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let { exchange.responseBody.write(it) }
        exchange.close()
    }
    server.start()
    return server
}

fun HttpServer.url(path: String): String = "http://127.0.0.1:${address.port}$path"

/** The intent that the manifest's launcher answers. */
fun launcherIntent(): Intent {
    val context = RuntimeEnvironment.getApplication()
    return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
}

/** Starts the activity that the intent names, as the host does, up to visible. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): Activity {
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/**
 * Runs the main looper, its clock moving as the real one does, until [what] gives a value, for at
 * most ten seconds.
 */
fun <T : Any> waitFor(what: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        what()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Waits until every photo in the grid is on screen and shows its bitmap. */
fun waitForPhotos(grid: RecyclerView): List<ImageView> = waitFor {
    (0 until grid.childCount).map { grid.getChildAt(it) as ImageView }.takeIf {
        it.size == grid.adapter!!.itemCount && it.all { photo -> photo.drawable is BitmapDrawable }
    }
}
