/*
 * Checks DataStore against the app's own storage under Robolectric: a response's list is stored
 * only when its version differs from the stored one, malformed text throws and changes nothing,
 * and reading before any save gives an empty list.
 */
package com.zalvetro.lib.gallery.data

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storesTheListOnlyWhenTheVersionChanged() {
        DataStore.saveResponse(context, """{"version": 1, "photo_urls": ["a", "b"]}""")
        // Same version 1 a second time, so this list is dropped and the first stays.
        DataStore.saveResponse(context, """{"version": 1, "photo_urls": ["c"]}""")
        assertEquals(listOf("a", "b"), DataStore.getPhotoUrls(context))

        DataStore.saveResponse(context, """{"version": 2, "photo_urls": ["c"]}""")
        assertEquals(listOf("c"), DataStore.getPhotoUrls(context))
    }

    @Test
    fun throwsAndWritesNothingOnTextThatIsNotTheExpectedJson() {
        DataStore.saveResponse(context, """{"version": 1, "photo_urls": ["a"]}""")
        for (text in listOf("not json", """{"version": 2}""")) {
            // Both the unparsable text and the object lacking photo_urls throw JSONException; the
            // saved list must survive either.
            assertThrows(JSONException::class.java) { DataStore.saveResponse(context, text) }
        }
        assertEquals(listOf("a"), DataStore.getPhotoUrls(context))
        // Version 2 was not kept either, so a list of that version is still taken.
        DataStore.saveResponse(context, """{"version": 2, "photo_urls": ["b"]}""")
        assertEquals(listOf("b"), DataStore.getPhotoUrls(context))
    }

    @Test
    fun givesAnEmptyListWhenNothingWasStored() {
        assertEquals(emptyList<String>(), DataStore.getPhotoUrls(context))
    }
}
