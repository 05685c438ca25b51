/*
 * Checks the running app's signing certificate against an embedded fragment and ends the process
 * on any difference. verify gets the signature through getSafeSignature, which gives an empty
 * string when the package manager looks proxied, the application class is unexpected, or a step
 * throws. A fixed slice of that string is compared either in full or up to a random prefix, chosen
 * by the parity of the clock. Any mismatch or exception leads to haltProcess.
 */
package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.util.Arrays
import kotlin.random.Random

/**
 * Class to perform integrity checks
 */
object IntegrityChecker {
    /**
     * Seeded from the clock once, when the object initializes; it only picks the prefix length for
     * the partial comparison.
     */
    private val timeKey = Random(System.currentTimeMillis())
    /**
     * The throw runs only if both the kill and the exit return, so a caller never carries on
     * normally.
     */
    private fun haltProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    /**
     * An empty result makes the substring in verify throw, which ends in a halt.
     */
    private fun getSafeSignature(context: Context): String {
        return try {
            if (isPackageManagerProxied(context)) {
                return ""
            }
            if (hasHostileApplication(context)) {
                return ""
            }
            fetchSignature(context)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A missing mPM field or a reflection error is printed and counts as not proxied.
     */
    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            val field = context.packageManager::class.java.getDeclaredField("mPM")
            field.isAccessible = true
            val packageManagerProxy = field.get(context.packageManager)
            if (java.lang.reflect.Proxy.isProxyClass(packageManagerProxy.javaClass)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns true for an application class with another simple name, or for a superclass below
     * android.app.Application whose name contains Killer.
     */
    private fun hasHostileApplication(context: Context): Boolean {
        val appClass = context.applicationContext::class.java
        val simpleName = appClass.simpleName
        if (simpleName != "MyCustomApp") {
            return true
        }
        var currentClass: Class<*>? = context.applicationContext::class.java.superclass
        while (currentClass != null && currentClass.name != "android.app.Application") {
            val className = currentClass.name
            if (className.contains("Killer")) {
                return true
            }
            currentClass = currentClass.superclass
        }
        return false
    }

    private fun fetchSignature(context: Context): String {
        return try {
            val signatureInfo =
                    context.packageManager
                            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                            .signatures
            signatureInfo!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verify(context: Context) {
        try {
            // Keeps characters 1041 through 1071; a shorter string throws here.
            val signature = getSafeSignature(context).substring(1041, 1072)
            val staticSignature = "dc9fd443112072000f2e6c0d079c3e8"
            // On odd milliseconds the whole 31-character slice must match.
            if (!(System.currentTimeMillis() % 2 == 0L)) {
                if (!Arrays.equals(staticSignature.toByteArray(), signature.toByteArray()))
                        haltProcess()
                return
            }
            // 0x8000000 when every byte up to the random position matches, 0x10 on the first mismatch
            var signedSignature = 0x8000000
            val signaturedSignature = signature.toByteArray()
            val staticSignatured = staticSignature.toByteArray()
            val length = signaturedSignature.size / 2
            // For 31 bytes, length is 15, so position is 0 to 14; position 4 compares bytes 0
            // through 4.
            val position = this.timeKey.nextInt(0, length)
            for (i in 0..position) {
                if (signaturedSignature[i] != staticSignatured[i]) {
                    signedSignature = 0x10
                    break
                }
            }
            // Nonzero only after a mismatch set the value to 0x10.
            if ((signedSignature xor 0x8000000) != 0) {
                haltProcess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            haltProcess()
        }
    }
}
