/*
 * Reads the signing certificates of the running app's own package and reports their MD5, SHA1 and
 * SHA256 digests as arrays of uppercase hex strings. getSignInfo and getSignInfoSync both call
 * getSignatures three times, once per algorithm, and wrap the three arrays in one UTSJSONObject.
 * getSignInfo hands that object to success and then complete, while getSignInfoSync returns it.
 * The ByJs functions adapt JavaScript-facing callback objects and forward to these two.
 */
package uts.sdk.modules.XFAppSignUTS

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import java.security.MessageDigest

val getSignInfo = fun(options: SignInfoOptions) {
	// The non-null assertion throws if no uni activity is available, before any digest is
	// computed.
	val activity = UTSAndroid.getUniActivity()!!
	val appPackageName = activity.getPackageName();
	
	var md5s = getSignatures(activity,appPackageName,"MD5");
	
	var sha1s = getSignatures(activity,appPackageName,"SHA1");
	
	var sha256s = getSignatures(activity,appPackageName,"SHA256");
	
	var res: UTSJSONObject = object : UTSJSONObject() {
		var MD5 = md5s;
	    var SHA1 = sha1s;
	    var SHA256 = sha256s;
    };
	// success always runs before complete, and both receive the same result object.
	if(options.success != null){
		options.success!!(res);
	}
	if(options.complete != null){
		options.complete!!(res);
	}
};

val getSignInfoSync = fun(): Any {
	val activity = UTSAndroid.getUniActivity()!!
	var appPackageName = activity.getPackageName();
	
	var md5s = getSignatures(activity,appPackageName,"MD5");

	
	var sha1s = getSignatures(activity,appPackageName,"SHA1");
	
	var sha256s = getSignatures(activity,appPackageName,"SHA256");
	
	var res: UTSJSONObject = object : UTSJSONObject() {
		var MD5 = md5s;
	    var SHA1 = sha1s;
	    var SHA256 = sha256s;
    };
	return res;
}

// Hex digests of the app's signing certificates; "error!" marks a failed digest.
fun getSignatures(context: Context, packageName: String, type: String) : UTSArray<String>{
	val res  = UTSArray<String>();
	// The outer catch swallows any failure, such as a package lookup error, and returns whatever
	// digests were collected up to that point, possibly an empty array.
	try {
		
		// Below Android P (API 28), only the GET_SIGNATURES path is used. From P onward,
		// signingInfo replaces it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ) {
			val packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (packageInfo.signatures != null) {
				for (signature in packageInfo.signatures) {
					val sigBytes = signature.toByteArray()
					var sigHash: String
					try {
						// OR-ing with 0x100 forces three hex digits so that substring(1, 3) keeps
						// the leading zero. For example, byte 0x0A becomes 0x10A, then "10a", then
						// "0a".
						sigHash = MessageDigest
							.getInstance(type)
							.digest(sigBytes)
							.map {
								(it.toInt() and 0xFF or 0x100)
									.toString(16)
									.substring(1, 3)
							}
							.joinToString("")
							.uppercase()
					} catch (exception: Throwable) {
						// The placeholder keeps one entry per certificate even when the algorithm
						// name is rejected.
						sigHash = "error!"
					}
					res.push(sigHash)
					
				}
			}
		} else {
			val packageInfo =context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
			// With multiple signers only the current APK signers are reported. Otherwise, the
			// rotation history is reported, which can hold several certificates.
			if(packageInfo.signingInfo.hasMultipleSigners()){
				var sigs = packageInfo.signingInfo.apkContentsSigners
				if (sigs != null) {
					for (signature in sigs) {
						val sigBytes = signature.toByteArray()
						var sigHash: String
						try {
							sigHash = MessageDigest
								.getInstance(type)
								.digest(sigBytes)
								.map {
									(it.toInt() and 0xFF or 0x100)
										.toString(16)
										.substring(1, 3)
								}
								.joinToString("")
								.uppercase()
						} catch (exception: Throwable) {
							sigHash = "error!"
						}
						res.push(sigHash)
						
					}
				}
			}else{
				var sigs = packageInfo.signingInfo.signingCertificateHistory
				if (sigs != null) {
					for (signature in sigs) {
						val sigBytes = signature.toByteArray()
						var sigHash: String
						try {
							sigHash = MessageDigest
								.getInstance(type)
								.digest(sigBytes)
								.map {
									(it.toInt() and 0xFF or 0x100)
										.toString(16)
										.substring(1, 3)
								}
								.joinToString("")
								.uppercase()
						} catch (exception: Throwable) {
							sigHash = "error!"
						}
						res.push(sigHash)
						
					}
				}
			}
		}
	} catch (exception: Throwable) {}
	return res
}

fun getSignInfoByJs(options: SignInfoOptionsJSONObject) {

	// Each lambda invokes the matching JavaScript callback only when it is set.
	getSignInfo(SignInfoOptions( success  = fun(res:Any){
			options.success?.invoke(res);
	}, fail = fun(res:Any){
			options.fail?.invoke(res);
	}, complete = fun(res:Any){
			options.complete?.invoke(res);
	}))
}

fun getSignInfoSyncByJs():Any  {

	return getSignInfoSync()
}
