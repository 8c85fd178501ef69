// Stand-ins for uni-app's UTS runtime, which no registry serves: only the members this plug-in calls.
package io.dcloud.uts

import android.app.Activity

open class UTSObject

open class UTSJSONObject

class UTSArray<E> : ArrayList<E>() {
    fun push(item: E) = add(item)
}

fun interface UTSCallback {
    fun invoke(res: Any)
}

object UTSAndroid {
    /** The host's current activity; the host sets it. */
    var activity: Activity? = null

    fun getUniActivity() = activity
}
