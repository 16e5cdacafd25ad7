/*
 * Shows a splash screen styled by the application while app data is fetched once in the
 * background, then asks the host to open the photo grid. The host activity supplies Callbacks, and
 * the application supplies AppCallbacks for the colour, icon, title and data URL. Once the view
 * exists, one worker thread fetches the data, and the result is handed to the main thread, saved
 * in DataStore, and navigation is posted so the splash stays up for a minimum time. onDetach
 * clears the callbacks and stops the executor, so a late answer opens nothing.
 */
package com.zalvetro.lib.gallery.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.data.DataStore
import com.zalvetro.lib.gallery.network.RestClient

import org.json.JSONException

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SplashFragment: Fragment() {

    /**
     * Implemented by the host activity, which onAttach requires.
     */
    interface Callbacks {
        fun gotoPhotoGrid()
    }

    private var callbacks: Callbacks? = null
    /**
     * One worker thread per fragment, used for the download and shut down in onDetach.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Main-thread handler: the worker posts its result here, so DataStore and the callbacks run on
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        // The cast throws ClassCastException if the host does not implement Callbacks.
        callbacks = context as Callbacks
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        val appCallbacks = requireActivity().application as AppCallbacks
        view.findViewById<ViewGroup>(R.id.splash_root)
            .setBackgroundColor(appCallbacks.getSplashBackground())
        view.findViewById<ImageView>(R.id.splash_icon)
            .setImageResource(appCallbacks.getSplashIconResource())
        view.findViewById<TextView>(R.id.splash_title)
            .setText(appCallbacks.getSplashTitle())

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the styled view exists, and again each time the view is recreated.
        downloadAppDataFromService()
    }

    private fun downloadAppDataFromService() {
        // Time zero for the minimum display time.
        val startTime = System.currentTimeMillis()
        // The application outlives this fragment, which may be gone when the answer comes.
        val application = requireActivity().application

        executor.execute {
            val url = (application as AppCallbacks).getDataUrl()
            // Runs on the worker thread, and the result is passed back through the handler.
            val response = RestClient.get(url)
            handler.post {
                // A null or unreadable response leaves stored data unchanged, but navigation
                // still happens.
                if (response != null) {
                    try {
                        DataStore.saveResponse(application, response)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Keep the splash visible for at least SPLASH_SHOW_MIN_SEC seconds
                val elapsedTime = System.currentTimeMillis() - startTime
                // A fetch that takes 1200 ms gives 3000 - 1200 = 1800 ms more. One that takes 4000
                // ms gives -1000, and the handler runs the post without waiting.
                val delayTime = SPLASH_SHOW_MIN_SEC * 1000 - elapsedTime

                // Waits on the handler, not the main thread. A fragment that is gone by then has
                // no callbacks, and opens nothing.
                handler.postDelayed({ callbacks?.gotoPhotoGrid() }, delayTime)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
        // shutdown lets a task that is already running finish, and its post then finds callbacks
        // null.
        executor.shutdown()
    }

    companion object {
        /**
         * Multiplied by 1000 when the remaining delay is computed.
         */
        private const val SPLASH_SHOW_MIN_SEC = 3
    }
}
