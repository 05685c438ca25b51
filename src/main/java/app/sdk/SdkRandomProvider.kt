/*
 * Picks the random implementation the base provider hands out, switching to SdkRandom on API level
 * 34 and newer.
 */
package app.sdk

import app.random.RandomBase
import app.random.RandomProvider
import app.sdkrandom.SdkRandom

open class SdkRandomProvider : RandomProvider() {

    private object SdkVersionHolder {
        /**
         * Reads SDK_INT by reflection once; a failed lookup or a non-positive value leaves null.
         */
        val sdkInt: Int? = runCatching {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")

            val ret = sdkIntField.get(null);

            (ret as Int).takeIf { it > 0 }
        }.getOrNull()
    }

    private fun isSdkAtLeast(major: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        // A null level counts as new enough, so SdkRandom is used when the version can't be read.
        return sdkInt == null || sdkInt >= major
    }

    // API level 34 and newer use the SDK-backed random implementation
    override fun createRandom(): RandomBase {
        if (isSdkAtLeast(34)) {
            return SdkRandom()
        }

        return super.createRandom()
    }

}
