/*
 * Checks at runtime that the app's signing certificate matches an expected value and ends the
 * process if it does not. verify is the only public entry. It calls getVerifiedSignature, which
 * rules out a proxied package manager and an unexpected application class before reading the
 * certificate. Any failure yields an empty string, which makes the later substring throw, and the
 * catch in verify then halts. A 31-character window of the certificate text is compared with a
 * fixed string, either in full or as a prefix of random length.
 */
package app.integrity.alt

import android.content.Context
import android.content.pm.PackageManager
import app.random.fromSeed
import java.lang.reflect.Proxy
import kotlin.system.exitProcess

object AltSignatureGuard {

    /**
     * Seeded once, when the object is first used, from the clock through fromSeed, which builds an
     * XorWowRandom.
     */
    private val random = fromSeed(System.currentTimeMillis())

    /**
     * Kills this process by its own pid and also calls exitProcess(0).
     */
    private fun halt() {
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    /**
     * An empty result means a check failed. That includes a null signatures array from
     * readSignature, whose exception is caught here.
     */
    private fun getVerifiedSignature(context: Context): String {
        return try {
            if (isProxiedPackageManager(context)) {
                return ""
            }
            if (isHookedApplication(context)) {
                return ""
            }
            readSignature(context)
        } catch (e: Exception) {
            return ""
        }
    }

    // True when the package manager's internal "mPM" binder has been replaced by a dynamic proxy.
    private fun isProxiedPackageManager(context: Context) : Boolean {
        try {
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            if (Proxy.isProxyClass(field.get(context.packageManager).javaClass)) {
                return true
            }
        } catch (e: Exception) {
            // A missing field or refused access counts as not proxied.
            e.printStackTrace()
        }
        return false
    }

    // True when the application class is not the expected one or inherits from a class named like a signature killer.
    private fun isHookedApplication(context: Context) : Boolean {
        val applicationContext = context.applicationContext
        if (applicationContext.javaClass.simpleName != "MyCustomApp") {
            return true
        }
        // Walks up the superclasses until android.app.Application is reached, or the hierarchy
        // ends.
        var currentClass = applicationContext.javaClass.superclass
        while (currentClass != null && currentClass.name != "android.app.Application") {
            if (currentClass.name.contains("Killer")) {
                return true
            }
            currentClass = currentClass.superclass
        }
        return false
    }

    private fun readSignature(context: Context) : String {
        return try {
            val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            // Only the first signer is used; toCharsString renders its certificate as hex text.
            signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verify(context: Context) {
        try {
            // Characters 1226 until 1257 make 31 characters, the same length as target. A shorter
            // or empty string throws here and ends in halt().
            val signature = getVerifiedSignature(context).substring(1226, 1257)
            val target = "f76ac34e300d06092a864886f70d010"
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare only a prefix of random length from the first half of the bytes.
                if ((signature.toByteArray().size / 2).let { size ->
                        var i = 0
                        // With 31 bytes, size is 15, so toIndex is 0..14 and between 1 and 15
                        // leading bytes are compared. For toIndex 4, bytes 0 to 4 are checked.
                        val toIndex = random.nextInt(0, size)
                        while (true) {
                            if (i <= toIndex) {
                                if (signature.toByteArray()[i] != target.toByteArray()[i]) {
                                    break
                                }
                                i++
                            } else {
                                return@let true
                            }
                        }
                        false
                    }) {
                    return
                }
                halt()
                return
            } else if (!signature.toByteArray().contentEquals(target.toByteArray())) {
                halt()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            halt()
        }
    }
}
