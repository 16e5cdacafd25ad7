/*
 * Caches a list of photo URLs in private shared preferences, tagged with a version number.
 * saveResponse parses a JSON response and writes the version, the list size and one entry per URL,
 * but only when the version differs from the stored one. getPhotoUrls reads those entries back in
 * index order.
 */
package com.zalvetro.lib.gallery.data

import android.content.Context

import org.json.JSONException
import org.json.JSONObject

object DataStore {

    private val PREFERENCE_NAME: String = "data-store"
    private val KEY_VERSION: String = "version"
    private val KEY_PHOTO_URL: String = "photo_url"
    private val KEY_PHOTO_URLS_SIZE: String = "photo_urls_size"

    private fun getVersion(context: Context): Int {
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        return sp.getInt(KEY_VERSION, 0)
    }

    fun getPhotoUrls(context: Context): List<String> {
        val url_list = arrayListOf<String>()
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Entries are stored under photo_url_0, photo_url_1 and so on, so a stored size of 3 makes
        // the loop read indexes 0 to 2; a missing entry reads as an empty string.
        var url_list_size = sp.getInt(KEY_PHOTO_URLS_SIZE, 0)
        if (url_list_size > 0) {
            var i = 0
            while(true) {
                val url: String = sp.getString("${KEY_PHOTO_URL}_$i", "")!!
                url_list.add(url)
                i += 1
                if (i >= url_list_size) {
                    break
                }
            }
        }
        return url_list
    }

    @Throws(JSONException::class)
    fun saveResponse(context: Context, result: String) {
        // Read the preference file
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        val obj = JSONObject(result)

        // Check if the version changed
        val version = obj.getInt("version")
        // With nothing stored the old version is 0, so a response whose version is also 0 is
        // skipped and the list stays empty.
        val oldVersion = getVersion(context)
        if (oldVersion == version) {
            // Current version is same as old version. So, there is no update
            return
        }

        // The version is updated
        editor.putInt(KEY_VERSION, version)

        // Extract the url list
        val photo_url_list = obj.getJSONArray("photo_urls")
        val photo_url_list_size = photo_url_list.length()
        // Entries past the new size, left over from a longer earlier list, stay in the file but
        // are never read, because getPhotoUrls stops at this size.
        editor.putInt(KEY_PHOTO_URLS_SIZE, photo_url_list_size)

        // Store the urls in preference file
        var i = 0
        while (i < photo_url_list_size) {
            val photo_url = photo_url_list.getString(i)
            val key = "${KEY_PHOTO_URL}_$i"
            editor.putString(key, photo_url)
            i += 1
        }

        // Save the preference data
        editor.commit()
    }

}
