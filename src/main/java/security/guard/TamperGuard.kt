package security.guard

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

/**
 * Simple anti-tamper / detection helpers.
 * If anything smells fishy → crash ASAP.
 */
object TamperGuard {

    // Random source for the partial signature check
    private val seed: Random = Random(System.currentTimeMillis())

    /**
     * Kills the process and halts the JVM.
     */
    private fun killProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        // Only reached if System.exit did not halt the JVM
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    /**
     * Pulls signature if nothing looks modified.
     * If we see something sketchy → return empty (and later crash).
     */
    private fun readSignatureOrEmpty(context: Context): String {
        return try {
            when {
                isHookedPackageManager(context) -> ""
                isSuspiciousApp(context) -> ""
                else -> readSignature(context)
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Try to find if PackageManager is hooked via dynamic proxy.
     */
    private fun isHookedPackageManager(context: Context): Boolean {
        try {
            // Access internal mPM field using reflection
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val pm = field.get(context.packageManager)
            if (Proxy.isProxyClass(pm.javaClass)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Check if Application class looks weird or not normal.
     */
    private fun isSuspiciousApp(context: Context): Boolean {
        val appClass = context.applicationContext.javaClass

        // Must be our own class
        if (appClass.simpleName != "MyCustomApp") return true

        // Check superclass chain
        var current: Class<*>? = appClass.superclass
        while (current != null && current.name != "android.app.Application") {
            val name = current!!.name
            // Superclass names containing "Killer" count as suspicious
            if ("Killer" in name) return true
            current = current.superclass
        }
        return false
    }

    /**
     * Grab signing certificate string from PackageManager.
     */
    private fun readSignature(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            @Suppress("DEPRECATION")
            packageInfo.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Do the actual tamper check.
     * - Take signature substring
     * - Compare with hardcoded expected string
     * - If mismatch or any failure → crash
     */
    @JvmStatic
    fun verify(context: Context) {
        try {
            val signature = readSignatureOrEmpty(context)
            val realSignature = signature.substring(1706, 1737).toByteArray()
            val signatureCompareTo = "28a751c3285d0b978f13e38c436da27".toByteArray()

            // On an even time, only a prefix of random length is compared
            if (System.currentTimeMillis() % 2 == 0L) {
                val max = seed.nextInt(0, realSignature.size / 2)
                var result = 0x8000000 xor 0
                for (position in 0..max) {
                    if (realSignature[position] != signatureCompareTo[position]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    killProcess()
                }
            } else {
                if (!signatureCompareTo.contentEquals(realSignature)) {
                    killProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure counts as tampering
            killProcess()
        }
    }
}
