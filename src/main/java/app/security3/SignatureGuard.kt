/*
 * Checks the app's first signing signature at runtime and ends the process if the check fails.
 * verifySignature gets the signature from getSignatureHex. That returns an empty string if the
 * package manager's inner mPM object is a dynamic proxy, if the application class is not named
 * MyCustomApp or has an ancestor class whose name contains Killer, or if reading throws. A fixed
 * slice of the signature's character form is compared with a fixed string, in full on odd
 * milliseconds and by a random-length prefix on even ones.
 */
package app.security3

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import app.random.fromSeed
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.system.exitProcess

object SignatureGuard {
    /**
     * Seeded from the clock when the object is first initialized; it is used only to pick the
     * prefix length.
     */
    private val startTimeHash = fromSeed(System.currentTimeMillis())
    private fun killProcess() {
        Process.killProcess(Process.myPid())
        // exitProcess is reached only if killProcess returns.
        exitProcess(0)
    }

    @SuppressLint("WrongConstant", "PackageManagerGetSignatures")
    private fun getSignatureHex(context: Context): String {
        try {
            if (isProxiedPackageManager(context)) return ""
            if (isSuspiciousApp(context)) return ""
            val ss = readSignature(context)
            return ss
        } catch (e: Exception) {
            return ""
        }
    }

    private fun isProxiedPackageManager(context: Context): Boolean {
        try {
            // A reflection failure, such as a missing field, is printed and counts as not proxied.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val obj = field.get(context.packageManager)
            if (Proxy.isProxyClass(obj.javaClass)) return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isSuspiciousApp(context: Context): Boolean {
        val app = context.applicationContext
        if (app.javaClass.simpleName != "MyCustomApp") return true
        var c: Class<*>? = app.javaClass.superclass
        // Walks the superclasses up to android.app.Application, or until the chain ends at null.
        while (c != null && c.name != "android.app.Application") {
            val n = c.name
            if (n.contains("Killer")) return true
            c = c.superclass
        }
        return false
    }

    @SuppressLint("WrongConstant", "PackageManagerGetSignatures")
    private fun readSignature(context: Context): String {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // Only the first entry of the signatures array is examined.
            val sig = info.signatures!![0]
            return sig.toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    @JvmStatic
    fun verifySignature(context: Context) {
        var res = 0
        try {
            val signature = getSignatureHex(context)
            // Takes 31 characters, indices 1155 to 1185, the same length as the expected string. A
            // shorter or empty signature throws here, and the catch below ends the process.
            val sub = signature.substring(1155, 1186)
            val EXPECTED_PREFIX = "203010001a321301f301d0603551d0e"
            if (System.currentTimeMillis() % 2 == 0L) {
                // On even milliseconds only a random-length prefix of the slice is compared
                var n = 0
                // For the 31-character slice, m is 15.
                val m = sub.length / 2
                var i = 0
                val maxIndex = startTimeHash.nextInt(0, m)
                while (i <= maxIndex) {
                    if (sub[i] != EXPECTED_PREFIX[i]) n = n or 0x10
                    i++
                }
                res = res xor n
            } else {
                // This branch compares the whole slice byte for byte, and any mismatch sets the
                // high bits of res.
                if (!Arrays.equals(EXPECTED_PREFIX.toByteArray(), sub.toByteArray())) res = res xor(0xf0 shl 24)
            }
            if (res != 0) killProcess()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including the substring failure on an empty signature, ends the
            // process.
            killProcess()
        }
    }
}
