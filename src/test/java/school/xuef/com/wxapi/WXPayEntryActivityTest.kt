/*
 * Checks that an explicit intent naming the app's wxapi.WXPayEntryActivity resolves to a manifest
 * entry that other apps may start, and that launching that entry finishes at once.
 */
package school.xuef.com.wxapi

import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import school.xuef.com.BuildConfig

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    @Test
    fun weChatIntentResolvesToAnExportedActivityThatCloses() {
        val id = BuildConfig.APPLICATION_ID
        val intent = Intent().setComponent(ComponentName(id, "$id.wxapi.WXPayEntryActivity"))
        // resolveActivity gives null when no declared component matches, so the !! fails the test
        // there rather than at the later assertions.
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertTrue(info.exported)
        // setup() runs create, start and resume, so isFinishing holds only if one of those steps
        // calls finish().
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)
    }
}
