/*
 * Shows the cached photo URLs as a three-column grid of images and passes taps to its host. The
 * list is read from DataStore once, when the view is created, so it reflects the last saved
 * response or is empty. Each cell loads its image with Glide behind a spinning placeholder, and a
 * tap sends that cell's URL to Callbacks.gotoPhotoView.
 */
package com.zalvetro.lib.gallery.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.zalvetro.lib.gallery.R
import com.zalvetro.lib.gallery.data.DataStore

class PhotoGridFragment : Fragment() {

    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun gotoPhotoView(url: String)
    }

    override fun onAttach(context: Context) {
        // The hosting activity must implement Callbacks, as PhotoGridActivity does; otherwise this
        // cast throws.
        callbacks = context as Callbacks
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_photo_grid, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.grid)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        val adapter = Adapter()
        adapter.updateList(DataStore.getPhotoUrls(requireContext()))
        recyclerView.adapter = adapter

        return view
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        /**
         * The adapter keeps its own copy of the URLs, so later changes to the caller's list do not
         * reach the grid.
         */
        private val photoUrls = ArrayList<String>()

        fun updateList(photoUrls: List<String>) {
            this.photoUrls.clear()
            this.photoUrls.addAll(photoUrls)
            // Redraws the whole grid, because the list can change in both size and content at
            // once.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_photo_grid, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val url = photoUrls[position]
            holder.bind(url)
        }

        override fun getItemCount(): Int {
            return photoUrls.size
        }

        inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view),
            View.OnClickListener {
            private val imageView: ImageView = view.findViewById(R.id.imageview)

            init {
                itemView.setOnClickListener(this)
            }

            fun bind(url: String) {
                // A new spinner is made for each bind, so every cell animates its own placeholder
                // until Glide replaces it with the loaded image.
                val circularProgressDrawable = CircularProgressDrawable(itemView.context)
                circularProgressDrawable.strokeWidth = 5f
                circularProgressDrawable.centerRadius = 30f
                circularProgressDrawable.start()
                Glide.with(itemView.context)
                    .load(url)
                    .placeholder(circularProgressDrawable)
                    .into(imageView)
            }

            override fun onClick(v: View?) {
                // adapterPosition gives the row's current place in the list; the call is skipped
                // when callbacks is null.
                callbacks?.gotoPhotoView(photoUrls[adapterPosition])
            }
        }
    }
}
