/*
 * Checks, under Robolectric with a plain Application, that JadLocation.fromJson reads an empty
 * JSON object as a location that is not set.
 */
package app.location

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JadLocationTest {

    @Test
    fun jsonWithoutTheKeysGivesAnUnsetLocation() {
        assertFalse(JadLocation.fromJson(JSONObject()).isSet)
    }
}
