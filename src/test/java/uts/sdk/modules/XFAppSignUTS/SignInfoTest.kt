/*
 * Tests the plug-in's signature lookup under Robolectric: signers are installed with sign and
 * results compared through fields. getSignatures is checked across signer rotation, pre-28 API
 * levels and failing inputs. JUnit builds a fresh instance per test, so each test gets its own
 * activity and package record.
 */
package uts.sdk.modules.XFAppSignUTS

import android.app.Activity
import android.content.pm.Signature
import android.os.Build
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField

@RunWith(RobolectricTestRunner::class)
class SignInfoTest {
    private val one = Signature("01")
    private val two = Signature("02")
    /**
     * Expected MD5 digests for one and two, uppercase hex without separators, in that order.
     */
    private val md5One = "55A54008AD1BA589AA210D2629C1DF41"
    private val md5Two = "9E688C58A5487B8EAF69C9E1005AD0BF"
    /**
     * Only one's digests, each wrapped in a list because results carry one entry per signer.
     */
    private val expected = mapOf(
        "MD5" to listOf(md5One),
        "SHA1" to listOf("BF8B4530D8D246DD74AC53A13471BBA17941DFF7"),
        "SHA256" to listOf("4BF5122F344554C53BDE2EBB8CD2B7E3D1600AD631C385A5D7CCE23C7785459A"),
    )
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Edits to this record in a test, such as to signingInfo or signatures, are seen by the next
     * getSignatures call.
     */
    private val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)

    private fun md5s(packageName: String = activity.packageName) = getSignatures(activity, packageName, "MD5")

    @Test
    fun getSignInfoByJsHandsOneResultToSuccessThenComplete() {
        sign(activity, one)
        UTSAndroid.activity = activity
        val got = mutableListOf<Pair<String, Any>>()
        getSignInfoByJs(SignInfoOptionsJSONObject().apply {
            success = UTSCallback { got += "success" to it }
            fail = UTSCallback { got += "fail" to it }
            complete = UTSCallback { got += "complete" to it }
        })
        assertEquals(listOf("success", "complete"), got.map { it.first })
        // complete must get the very object success got, not an equal copy.
        assertSame(got[0].second, got[1].second)
        assertEquals(expected, fields(got[0].second))
    }

    @Test
    fun getSignInfoByJsSkipsNullCallbacksAndThrowsWithNoActivity() {
        UTSAndroid.activity = activity
        val got = mutableListOf<Any>()
        // Only complete is set and no signer is installed, yet the call still completes once, so
        // null success and fail are skipped.
        getSignInfoByJs(SignInfoOptionsJSONObject().apply { complete = UTSCallback { got += it } })
        assertEquals(1, got.size)
        UTSAndroid.activity = null
        // With no activity the call throws before success runs, which the unchanged count then
        // confirms.
        assertThrows(NullPointerException::class.java) {
            getSignInfoByJs(SignInfoOptionsJSONObject().apply { success = UTSCallback { got += it } })
        }
        assertEquals(1, got.size)
    }

    @Test
    fun getSignInfoSyncByJsReturnsTheResult() {
        sign(activity, one)
        UTSAndroid.activity = activity
        assertEquals(expected, fields(getSignInfoSyncByJs()))
    }

    @Test
    fun getSignaturesReadsTheSignersOfEachRelease() {
        sign(activity, one, two)
        // Two current signers give one digest each, in signer order.
        assertEquals(listOf(md5One, md5Two), md5s())
        sign(activity, two)
        // After rotating to two, the past-certificate history is expected to be reported in its
        // own order, not just the current signer.
        shadowOf(info.signingInfo).setPastSigningCertificates(arrayOf(one, two))
        assertEquals(listOf(md5One, md5Two), md5s())
        info.signatures = arrayOf(two)
        // SDK_INT 27 predates SigningInfo, added in API 28, so the legacy signatures field,
        // holding only two, is expected to be read.
        setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            assertEquals(listOf(md5Two), md5s())
        } finally {
            // Restored in finally so a failed assertion does not leave the static changed for
            // later tests.
            setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun getSignaturesMarksFailedDigestsAndStopsOnOtherFailures() {
        sign(activity, one)
        // An unknown digest name gives a single "error!" entry instead of throwing.
        assertEquals(listOf("error!"), getSignatures(activity, activity.packageName, "NOPE"))
        // An unknown package and a missing signingInfo both give an empty list.
        assertEquals(listOf<String>(), md5s("no.such.app"))
        info.signingInfo = null
        assertEquals(listOf<String>(), md5s())
    }
}
