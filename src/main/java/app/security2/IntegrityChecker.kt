/*
 * Checks a slice of the app's signing certificate against a fixed expected value and ends the
 * process when it differs or cannot be read. getSignature first runs two environment checks and
 * returns an empty string if either trips; an empty or short signature makes verify's substring
 * throw, and that catch also kills the process. Each call takes one of two comparisons, chosen by
 * the clock, which kill on the same mismatches.
 */
package app.security2

import android.content.Context
import android.content.pm.PackageManager
import kotlin.random.Random
import java.lang.reflect.Proxy
import kotlin.system.exitProcess

object IntegrityChecker {
    private val random: Random = Random(System.currentTimeMillis())

    private fun killApp() {
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    private fun getSignature(context: Context): String {
        return try {

            // An empty result makes verify's substring throw, so a detected hook ends in the
            // process being killed.
            if (isHooked(context)) return ""
            if (hasKillerSuperclass(context)) return ""


            return readSignature(context)
        } catch (e: java.lang.Exception) {
            ""
        }
    }


    private fun isHooked(context: Context): Boolean {
        try {
            // A dynamic Proxy in the package manager's mPM field counts as hooked; if the field
            // cannot be read the error is printed and false is returned.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true

            val obj = field.get(context.packageManager)
            val loadedClass = obj.javaClass

            if (Proxy.isProxyClass(loadedClass)) return true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun hasKillerSuperclass(context: Context): Boolean {
        val app = context.applicationContext
        // Any application class not named MyCustomApp fails; otherwise each superclass up to
        // android.app.Application is scanned for a name containing Killer.
        if (app.javaClass.simpleName != "MyCustomApp")
            return true

        var baseClass = app.javaClass.superclass

        while (baseClass != null && baseClass.name != "android.app.Application") {
            val name = baseClass.name
            if (name.contains("Killer")) {
                return true
            }

            baseClass = baseClass.superclass
        }

        return false
    }

    private fun readSignature(context: Context): String {
        return try {
            // Only the first signature is used; a missing package yields an empty string, other
            // failures reach getSignature's catch.
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures!![0].toCharsString()
        } catch (ex: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Compares a slice of the signing certificate with the expected value and ends the process on mismatch
    @JvmStatic
    fun verify(context: Context) {
        try {
            // Characters 356 up to 387 give 31 characters, the length of the expected string, so a
            // matching slice compares 31 bytes.
            val sub = getSignature(context).substring(356, 387)
            val retrievedSignature = sub.toByteArray()
            val originalSignature = "306c310b300906035504061302434e3".toByteArray()

            // Even or odd milliseconds pick the comparison; both kill on any length or byte
            // difference.
            val hr = System.currentTimeMillis() % 2 == 0L
            if (hr) {
                var ok = 0x8000000

                if (retrievedSignature.size != originalSignature.size) {
                    ok = 16
                } else {
                    for (i in retrievedSignature.indices) {
                        if (retrievedSignature[i] != originalSignature[i]) {
                            ok = 16
                            break
                        }
                    }
                }

                // ok stays 0x8000000 only if every byte matched, making the xor zero; a mismatch
                // left 16, so the xor is non-zero.
                if ((ok xor 0x8000000) != 0) {
                    killApp()
                }

            } else {
                if (!originalSignature.contentEquals(retrievedSignature))
                    killApp()
            }


        } catch (e: Exception) {
            // Any exception, including a signature too short to slice, also ends the process.
            e.printStackTrace()
            killApp()
        }
    }
}
