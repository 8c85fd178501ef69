/*
 * Prints, rather than asserts, the digests the plug-in reports for signer certificates given on
 * the command line, then where the WeChat pay intent lands. The helpers sign and fields, shared
 * with SignInfoTest, install signers into Robolectric's package record and read the MD5, SHA1 and
 * SHA256 getters by reflection, so results of any class compare as maps.
 */
package uts.sdk.modules.XFAppSignUTS

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import school.xuef.com.BuildConfig

/** The host's part, the device's and WeChat's: run with -Dcerts=a.der[,b.der]. */
@RunWith(RobolectricTestRunner::class)
class SignInfoExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // getProperty gives null when -Dcerts is missing, and split then throws; each
        // comma-separated file is read whole as one signer's encoded certificate, kept in the
        // given order.
        sign(activity, *System.getProperty("certs").split(",").map { Signature(File(it).readBytes()) }.toTypedArray())
        // Set before the plug-in is called, since SignInfoTest shows it throws
        // NullPointerException when this is null.
        UTSAndroid.activity = activity
        getSignInfoByJs(SignInfoOptionsJSONObject().apply {
            success = UTSCallback { println("success: " + fields(it)) }
            fail = UTSCallback { println("fail: $it") }
            complete = UTSCallback { println("complete: " + fields(it)) }
        })
        fields(getSignInfoSyncByJs()).forEach { (key, hex) -> println("$key $hex") }

        val id = BuildConfig.APPLICATION_ID
        val intent = Intent().setComponent(ComponentName(id, "$id.wxapi.WXPayEntryActivity"))
        val info = activity.packageManager.resolveActivity(intent, 0)!!.activityInfo
        println("resolved ${ComponentName(info.packageName, info.name).flattenToShortString()}, exported ${info.exported}")
        // The class is loaded by the name the package manager resolved, so whatever class the
        // manifest entry names is the one started.
        val pay = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup().get()
        println("started ${pay.componentName.flattenToShortString()}, closed ${pay.isFinishing}")
    }
}

/** Gives the app these signers, as the device would. */
fun sign(context: Context, vararg signers: Signature) {
    // getInternalMutablePackageInfo returns the record Robolectric's package manager serves, so
    // replacing signingInfo changes what later signature lookups for this package see; the new
    // SigningInfo has no past signing certificates.
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo =
        SigningInfo().also { shadowOf(it).setSignatures(signers) }
}

/** The result's keys, as the host reads them. */
fun fields(res: Any) = listOf("MD5", "SHA1", "SHA256").associateWith { res.javaClass.getMethod("get$it").invoke(res) }
