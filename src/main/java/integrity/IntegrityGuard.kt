/*
 * Guards the process by comparing a slice of the signing certificate text with an embedded 31-byte
 * value. Any difference or error kills the process. The certificate text passes through
 * getSafeSignature, which returns an empty string when the package manager service is a proxy or
 * when the application class fails the name checks. The exact or prefix comparison is picked anew
 * on each verify call.
 */
package integrity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

object IntegrityGuard {

    private val random = Random(System.currentTimeMillis())

    private fun terminateProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun getSafeSignature(ctx: Context): String {
        return try {
            if (isHooked(ctx) || isSuspiciousApp(ctx)) "" else readSignature(ctx)
        } catch (ignored: Exception) {
            ""
        }
    }

    /** True when the package manager's `mPM` service has been replaced by a proxy. */
    private fun isHooked(ctx: Context): Boolean {
        try {
            // The field is read reflectively. If it is missing or unreadable, the exception is
            // printed and the check reports no hook.
            val field = ctx.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            if (Proxy.isProxyClass(field.get(ctx.packageManager).javaClass)) return true
        } catch (e: Exception) { e.printStackTrace() }
        return false
    }

    private fun isSuspiciousApp(ctx: Context): Boolean {
        val app = ctx.applicationContext
        if (app::class.java.simpleName != "MyCustomApp") return true
        var superClass = app::class.java.superclass
        // The walk stops at android.app.Application, or at null when that class is never an
        // ancestor. Any class in between whose name contains "Killer" is flagged.
        while (superClass != null && superClass.name != "android.app.Application") {
            if (superClass.name.contains("Killer")) return true
            superClass = superClass.superclass
        }
        return false
    }

    private fun readSignature(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            @Suppress("DEPRECATION")
            info.signatures!![0].toCharsString()
        } catch (ignored: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verify(context: Context) {
        try {
            // Takes characters 959 to 989. Text shorter than 990 characters, including the empty
            // fallback, throws here and leads to termination.
            val fullSig = getSafeSignature(context).substring(959, 990)
            val sigBytes = fullSig.toByteArray(Charsets.UTF_8)

            // Expected characters of the signing certificate at that range
            val hashs = "39e8aa98ba08c0c0eaf841bab7b40e6".toByteArray(Charsets.UTF_8)

            // An even millisecond value picks the prefix check, and an odd one picks the full
            // comparison.
            if (System.currentTimeMillis() % 2L == 0L) {
                // Compares only a prefix of random length
                val rnd = random.nextInt(0, sigBytes.size / 2)
                var outcome = 134217728
                for (i in 0..rnd) {
                    if (sigBytes[i] != hashs[i]) {
                        outcome = 16
                        break
                    }
                }
                if ((outcome xor 0x8000000) != 0) terminateProcess()
            } else {
                // contentEquals also compares lengths, so all 31 bytes must match.
                if (!hashs.contentEquals(sigBytes)) terminateProcess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            terminateProcess()
        }
    }
}
