/*
 * Decides on each call whether to show an ad by comparing a random draw with a rate stored per
 * server key and floor name in a JSON string in preferences. A missing key, an empty string or a
 * parse error falls back to the default rate.
 */
package ads.rate

import android.content.Context
import org.json.JSONObject
import prefs.PrefsStore

object AdRateGate {
    @JvmStatic
    fun shouldShowAd(context: Context, serverKey: String, floorName: String): Boolean {
        val rate = readConfiguredRate(context = context, serverKey = serverKey, floorName = floorName)
        // The draw runs from 0 to 9999, so a rate of 10000 always shows the ad, 0 never does, and
        // 2500 shows it about one time in four.
        return (Math.random() * 10000).toInt() < rate
    }

    private fun readConfiguredRate(
        context: Context,
        serverKey: String,
        floorName: String,
        defaultRate: Int = 10000
    ): Int {
        var result = defaultRate
        try {
            val jsonString = PrefsStore.getString(context, "ad_config_rate", "{}")
            if (jsonString.isEmpty()) {
                return result
            }

            val json = JSONObject(jsonString)
            if (json.has(serverKey)) {
                val innerJson = json.getJSONObject(serverKey)
                if (innerJson.has(floorName)) {
                    result = innerJson.getInt(floorName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
