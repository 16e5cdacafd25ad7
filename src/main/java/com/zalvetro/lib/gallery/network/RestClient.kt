/*
 * Performs a blocking HTTP GET and returns the response body as one string. It returns null when
 * the URL is malformed, the connection fails or the status is not 200; errors are printed rather
 * than thrown.
 */
package com.zalvetro.lib.gallery.network

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object RestClient {

    fun get(urlString: String): String? {
        var result: String? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestMethod("GET")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Invalid response from server " + connection.responseCode)
            }
            val reader = BufferedReader(
                InputStreamReader(connection.inputStream))
            result = ""
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                result += line
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (connection != null) {
                connection.disconnect()
            }
        }
        return result
    }

}
