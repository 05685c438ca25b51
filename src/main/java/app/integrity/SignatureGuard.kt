package app.integrity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * Signature verification guard.
 *
 * Compares a slice of the app's runtime signature (obtained via PackageManager) against
 * an expected value and terminates the process when they differ. Depending on the current
 * time either the whole slice is compared or only a prefix of random length.
 *
 * [verifyIntegrity] is the entry point.
 */
object SignatureGuard {

    /**
     * Seeded once from the clock when the object is first used; it only picks the prefix length on
     * the even-millisecond path.
     */
    private val keyGen: Random = Random(System.currentTimeMillis())

    /** Terminate the process immediately and unrecoverably. */
    private fun haltProcess(): Nothing {
        // If killProcess returns, exitProcess still ends the JVM, so the Nothing return type holds
        // and callers need no code after the call.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    // Helper to read signature
    private fun readSignature(context: Context): String {
        // Every detection and every failure yields an empty string; verifyIntegrity's substring
        // then throws on it, and its catch terminates the process.
        return try {
            // 1. PackageManager'ın kendisinin hooklanıp hooklanmadığını kontrol et
            if (isPackageManagerProxied(context)) {
                return ""
            }

            // 2. Application sınıfının bütünlüğünü kontrol et
            if (isHookedApplication(context)) {
                return ""
            }

            // Temiz kaldıysa gerçek imzayı çek
            return getSignatureChars(context)
        } catch (e: Exception) {
            return ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        // A reflection failure (no mPM field, access refused) is only logged and counts as not
        // proxied.
        try {
            // mPM alanındaki nesne bir proxy ise PackageManager hooklanmış demektir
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

    private fun isHookedApplication(context: Context): Boolean {
        // Only the exact simple name "MyCustomApp" passes; a subclass of it under another name
        // fails.
        val appClass = context.applicationContext.javaClass
        // Application sınıfı "MyCustomApp" değilse banla
        if (appClass.simpleName != "MyCustomApp") return true

        // Inheritance zincirini geriye doğru okuyoruz
        var currentClass: Class<*>? = appClass.superclass
        // Walks superclasses up to but not including android.app.Application; if that is never
        // reached, the walk stops after Object.
        while (currentClass != null && currentClass.name != "android.app.Application") {
            val className = currentClass.name
            // Adında "Killer" geçen bir sınıf araya girmişse banla!
            if (className.contains("Killer")) {
                return true
            }
            currentClass = currentClass.superclass
        }
        return false
    }

    private fun getSignatureChars(context: Context): String {
        return try {
            // Only NameNotFoundException is handled here; other exceptions reach readSignature's
            // catch, which also returns an empty string.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // Only the first signer is read.
            packageInfo.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            val signs = readSignature(context)

            // Get substring
            val extracted = signs.substring(1322, 1353)

            // The slice is the 31 characters at indices 1322..1352; signature chars are hex, so
            // this gives 31 bytes, the same length as the expected value.
            val currentSigByteArray = extracted.toByteArray(Charsets.UTF_8)
            val expectedSignature = "1f03bde4b64eb46d656ff6767329b76"
            val sigByteArray = expectedSignature.toByteArray(Charsets.UTF_8)

            val currentTime = System.currentTimeMillis()
            // Even millisecond: prefix check only; odd: full comparison.
            if (currentTime % 2 == 0L) {
                // Only compare a prefix of random length
                val randomIndex = keyGen.nextInt(0, currentSigByteArray.size / 2)
                // randomIndex is in 0..14 (31 / 2 = 15, exclusive) and the loop includes it, so 1
                // to 15 leading bytes are compared.
                var matched = true
                var i = 0
                while (i <= randomIndex) {
                    if (currentSigByteArray[i] != sigByteArray[i]) {
                        matched = false
                        break
                    } else {
                        i++
                    }
                }
                if (!matched) {
                    haltProcess()
                }
            } else {
                // Arrays.equals also fails when the lengths differ.
                if (!Arrays.equals(sigByteArray, currentSigByteArray)) {
                    haltProcess()
                }
            }
        } catch (e: Exception) {
            // Any exception, including substring on an empty or short signature, ends the process.
            e.printStackTrace()
            haltProcess()
        }
    }
}
