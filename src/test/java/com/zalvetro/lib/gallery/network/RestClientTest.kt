/*
 * Calls RestClient.get on a loopback server that answers only /list, expecting the body without
 * its line breaks on 200 and null on the 404 path.
 */
package com.zalvetro.lib.gallery.network

import com.zalvetro.lib.gallery.serve
import com.zalvetro.lib.gallery.url

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestClientTest {

    @Test
    fun givesTheBodyWithItsLinesJoinedOn200AndNullOnAnotherStatus() {
        val server = serve("/list" to "{\"version\": 1,\n\"photo_urls\": []}\n".toByteArray())
        try {
            assertEquals("{\"version\": 1,\"photo_urls\": []}", RestClient.get(server.url("/list")))
            assertNull(RestClient.get(server.url("/missing")))
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            server.stop(0)
        }
    }
}
