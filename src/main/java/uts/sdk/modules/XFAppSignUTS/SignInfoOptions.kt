/*
 * Kotlin-side callbacks for getSignInfo, each optional and given the digest object.
 */
package uts.sdk.modules.XFAppSignUTS

import io.dcloud.uts.UTSObject

open class SignInfoOptions (
    open var success: ((res: Any) -> Unit)? = null,
    open var fail: ((res: Any) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null,
) : UTSObject()
