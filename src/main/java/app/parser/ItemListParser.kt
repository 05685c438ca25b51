/*
 * Finds a JSON array embedded in a page's HTML through the regex's first capture group, and picks
 * an entry tied to the page URL. Each entry needs a non-empty vin contained in pageUrl and a page
 * token from its config array. The token URL is then requested with two headers carrying the user
 * agent and the page URL. The response is read as a second JSON array, and each element with a
 * non-empty stream URL becomes a MediaItem built by NetUtils.
 */
package app.parser

import android.content.Context
import android.text.TextUtils
import app.download.NetUtils
import app.download.WebConfigHelper
import app.res2.StringDecoder
import org.json.JSONArray
import java.util.regex.Pattern
import app.model.MediaItem
import app.client.HttpClientHolder
import app.http.HttpRequest

class ItemListParser {
    
    fun parseItems(context: Context?, pageUrl: String, html: String): ArrayList<MediaItem> {
        val items: ArrayList<MediaItem> = ArrayList()
        
        try {
            val itemPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL)
            val itemMatcher = itemPattern.matcher(html)
            
            if (itemMatcher.find()) {
                val itemsJson = itemMatcher.group(1)
                val itemsArray = JSONArray(itemsJson)
                
                // Entries are tried in order; the loop stops after the first entry whose request
                // succeeds, so later matching entries are skipped.
                for (i in 0..itemsArray.length() - 1) {
                    val itemObj = itemsArray.getJSONObject(i)
                    
                    val vin = itemObj.optString(StringDecoder.decode("", ""))
                    var pageToken = ""
                    
                    // The request address comes from the last matching entry of this array
                    val pageConfig = itemObj.opt(StringDecoder.decode("", ""))
                    if (pageConfig is JSONArray) {
                        for (j in 0..pageConfig.length() - 1) {
                             val configObj = pageConfig.getJSONObject(j)
                             if (configObj.optString(StringDecoder.decode("", "")) == StringDecoder.decode("", "")) {
                                 pageToken = configObj.optString(StringDecoder.decode("", ""))
                             }
                        }
                    }
                    
                    // Entries lacking a token or a vin are skipped before any network call.
                    if (pageToken.length == 0) continue
                    if (vin.length == 0) continue
                    
                    // A substring check: a vin of 12 matches a page URL ending in 123 as well.
                    if (pageUrl.contains(vin)) {
                        val title = itemObj.optString(StringDecoder.decode("", ""))
                        val directUrl = itemObj.optString(StringDecoder.decode("", ""))
                        
                        var fileSize = 0
                        try {
                            // A missing object or non-integer value leaves fileSize at 0;
                            // otherwise the value is multiplied by 1000, so 2048 gives 2048000.
                            fileSize = itemObj.getJSONObject(StringDecoder.decode("", "")).getInt(StringDecoder.decode("", "")) * 1000
                        } catch (e: Exception) {}
                        
                        val ua = WebConfigHelper.getUserAgent(context)
                        
                        val request = HttpRequest.Builder()
                                .url(pageToken)
                                .header(StringDecoder.decode("", ""), ua)
                                .header(StringDecoder.decode("", ""), pageUrl)
                                .build()
                        
                        val response = HttpClientHolder.getClient().newCall(request).execute()
                        // An unsuccessful response does not end the loop; the next matching entry
                        // is tried.
                        if (response.isSuccessful()) {
                            val body = response.body()
                            val json = JSONArray(if (body != null) body.string() else null)
                            
                            for (k in 0..json.length() - 1) {
                                val obj = json.getJSONObject(k)
                                val streamUrl = obj.optString(StringDecoder.decode("", ""))
                                val num = obj.optString(StringDecoder.decode("", ""))
                                
                                // Elements with an empty stream URL are dropped without stopping
                                // the loop.
                                if (!TextUtils.isEmpty(streamUrl)) {
                                    items.add(NetUtils.createDownloadTask(streamUrl, pageUrl, title, MediaItem.parseType(num), fileSize, directUrl))
                                }
                            }
                            break
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            // Any failure, including a network or JSON error, is printed, and the items added so
            // far are still returned.
            th.printStackTrace()
        }
        
        return items
    }
}
