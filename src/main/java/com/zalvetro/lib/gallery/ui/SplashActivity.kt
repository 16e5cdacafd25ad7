/*
 * Launcher screen: hosts one SplashFragment and, when that fragment calls gotoPhotoGrid, opens
 * PhotoGridActivity and finishes, so Back cannot return here.
 */
package com.zalvetro.lib.gallery.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zalvetro.lib.gallery.R

/**
 * The launcher activity: hosts SplashFragment and moves on to the photo grid when it asks.
 */
class SplashActivity : AppCompatActivity(), SplashFragment.Callbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Skipped on recreation, where the fragment manager restores the old fragment; adding
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, SplashFragment())
                .commit()
        }
    }

    override fun gotoPhotoGrid() {
        startActivity(Intent(this, PhotoGridActivity::class.java))
        finish()
    }
}
