/*
 * JSON-object callback holder that getSignInfoByJs converts into SignInfoOptions before calling
 * getSignInfo.
 */
package uts.sdk.modules.XFAppSignUTS

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SignInfoOptionsJSONObject : UTSJSONObject(){
    open var success: UTSCallback? = null;
    open var fail: UTSCallback? = null;
    open var complete: UTSCallback? = null;
}
