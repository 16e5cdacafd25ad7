/*
 * Shows a single photo by hosting a PhotoViewFragment for the URL passed in its launch intent.
 */
package com.zalvetro.lib.gallery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zalvetro.lib.gallery.R

class PhotoViewActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PHOTO_URL = "photo_url"

        /**
         * Use this intent to start the activity, since onCreate requires the URL under
         * KEY_PHOTO_URL.
         */
        fun getIntent(context: Context, photoUrl: String) : Intent {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra(KEY_PHOTO_URL, photoUrl)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        // Throws if the activity was started without the URL extra, for example by an intent not
        // built with getIntent.
        val photo_url = intent.getStringExtra(KEY_PHOTO_URL)!!
        // A recreated activity gets its photo fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, PhotoViewFragment.newInstance(photo_url))
                .commit()
        }
    }
}
