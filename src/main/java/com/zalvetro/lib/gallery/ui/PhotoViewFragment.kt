/*
 * Shows one photo, loaded from a URL passed in the arguments, with a floating menu to share it or
 * set it as the wallpaper. newInstance stores the URL in the argument bundle, and onCreateView
 * reads it, starts a Glide load with a spinning placeholder and wires the two menu buttons.
 * Sharing renders the image view into a PNG in the cache directory and sends it through a
 * FileProvider URI whose authority comes from the application. Setting the wallpaper uses the
 * bitmap of the loaded drawable instead. Both actions close the menu first.
 */
package com.zalvetro.lib.gallery.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.WallpaperManager
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.zalvetro.lib.gallery.R

import java.io.File
import java.io.FileOutputStream

class PhotoViewFragment: Fragment() {

    /**
     * Set in onCreateView, and closed with animation by each button listener before it acts.
     */
    private lateinit var floatingActionMenu: FloatingActionMenu
    /**
     * Shared by shareImage and the wallpaper listener, which both read what Glide has put into it.
     */
    private lateinit var imageView: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_photo_view, container, false)
        // Null when the fragment was built without newInstance; then no load starts and the image
        // view stays empty.
        val photoUrl = arguments?.getString(KEY_PHOTO_URL)
        imageView = view.findViewById(R.id.viewImage)

        photoUrl?.let {
            // Spinner shown in place of the photo until Glide finishes; start() sets it animating,
            // or it would draw as a still arc.
            val drawable = CircularProgressDrawable(requireContext()).apply {
                strokeWidth = 5f
                centerRadius = 30f
                start()
            }

            Glide.with(this)
                .load(photoUrl)
                .placeholder(drawable)
                .into(imageView)
        }

        floatingActionMenu = view.findViewById(R.id.floatingActionMenu)
        view.findViewById<FloatingActionButton>(R.id.shareWallpaper).setOnClickListener {
            floatingActionMenu.close(true)
            shareImage()
        }

        view.findViewById<FloatingActionButton>(R.id.setWallpaper).setOnClickListener {
            floatingActionMenu.close(true)

            // Until the photo is shown the view holds the spinner, and there is nothing to set.
            val drawable = imageView.drawable as? BitmapDrawable ?: return@setOnClickListener

            val bitmap = drawable.bitmap

            val wallpaperManager = WallpaperManager.getInstance(requireContext())
            wallpaperManager.setBitmap(bitmap)

            Toast.makeText(requireContext(), "Set Wallpaper Successfully", Toast.LENGTH_LONG).show()

        }

        return view
    }

    private fun shareImage() {
        // Captures the view as it is drawn, so the shared image is what the screen shows, the
        // spinner included if loading has not finished.
        val bitmap: Bitmap = getBitmap(imageView)
        try {
            // The name is fixed, so each share overwrites the previous file.
            val file = File(requireContext().cacheDir, "temp.png")
            val stream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
            file.setReadable(true, false)
            // The application must implement AppCallbacks, and getUriForFile throws if no
            // FileProvider with this authority covers the cache directory; both failures land in
            // the catch below.
            val auth = (requireActivity().application as AppCallbacks).getFileProviderAuthority()
            val photoURI = FileProvider.getUriForFile(requireContext(), auth, file)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
            startActivity(Intent.createChooser(intent, "Share"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Renders the view (with its background, or white if none) into a new bitmap
    private fun getBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val drawable = view.background
        if (drawable != null) {
            drawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        // Draws the view's own content on top of the background laid down above.
        view.draw(canvas)
        return bitmap
    }

    companion object {
        private const val KEY_PHOTO_URL = "photo_url"
        /**
         * The URL goes into the arguments so it is still there when the system recreates the
         * fragment.
         */
        fun newInstance(photoUrl: String): PhotoViewFragment {
            val fragment = PhotoViewFragment()
            val args = Bundle()
            args.putString(KEY_PHOTO_URL, photoUrl)
            fragment.arguments = args
            return fragment
        }
    }

}
