/*
 * Ends the process at runtime unless a 31-character slice of the app's signing certificate, read
 * through PackageManager, matches a stored literal. checkedSignature returns an empty string when
 * the package manager binder is a proxy or the Application class looks replaced. verifyIntegrity
 * then slices that string, so an empty result throws and, like any other exception, kills the
 * process.
 */
package app.guard

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import kotlin.random.Random
import kotlin.system.exitProcess

object TamperGuard {
    private val random: Random = Random(System.currentTimeMillis())

    private fun killApp() {
        android.os.Process.killProcess(android.os.Process.myPid())
        // exitProcess runs only if killProcess returns without ending the process.
        exitProcess(0)
    }

    private fun checkedSignature(context: Context): String {
        return try {
            when {
                isPackageManagerProxied(context) -> ""
                isHookedApplication(context) -> ""
                else -> readSignature(context)
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            // mPM is read reflectively from the package manager's concrete class; a missing or
            // unreadable field makes this check return false instead of flagging a proxy.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val pm = field.get(context.packageManager)
            return Proxy.isProxyClass(pm.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isHookedApplication(context: Context): Boolean {
        val obj = context.applicationContext

        // Any application class not named MyCustomApp counts as hooked; otherwise superclasses are
        // walked up to android.app.Application, and any name containing Killer counts too.
        if (obj.javaClass.simpleName != "MyCustomApp") {
            return true
        }

        var clazz: Class<*>? = obj.javaClass.superclass
        while (clazz?.name != "android.app.Application" && clazz != null) {
            if (clazz.name.contains("Killer")) {
                return true
            }
            clazz = clazz.superclass
        }
        return false
    }

    @SuppressLint("PackageManagerGetSignatures")
    private fun readSignature(context: Context): String {
        return try {
            val pi = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // A null signatures array throws here, and the catch in checkedSignature turns that
            // into an empty string.
            pi.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Kills the process when the expected fragment of the signing certificate does not match.
    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            // toCharsString gives hex text; characters 722 to 752, 31 in all, are taken, the same
            // length as the literal below.
            val signature = checkedSignature(context).substring(722, 753)
            if (System.currentTimeMillis() % 2 == 0L) {
                val sigBytes = signature.toByteArray()
                val serverBytes = "c2e5465524b1b09aaf2f713fab53e13".toByteArray()

                // only a prefix of random length is compared
                val lastIndex = random.nextInt(0, sigBytes.size / 2)
                if ((0..lastIndex).any { sigBytes[it] != serverBytes[it] }) {
                    killApp()
                }
            } else {
                val correctSig = "c2e5465524b1b09aaf2f713fab53e13".toByteArray()
                if (!correctSig.contentEquals(signature.toByteArray())) {
                    killApp()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            killApp()
        }
    }
}
