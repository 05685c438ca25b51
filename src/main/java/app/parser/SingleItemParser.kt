/*
 * Extracts one JSON object from page HTML through the regex's first capture group and turns it
 * into at most one MediaItem. The object's URL field is probed with a GET request. Only a
 * successful response whose header parses to a positive Long yields a task. That task takes the
 * header value as its size, is marked resumable, and stores the RemoteConfig.getRequestReferer
 * value as its user agent. A failure of any kind is printed and leaves the list empty.
 */
package app.parser

import android.content.Context
import app.download.NetUtils
import app.util.RemoteConfig
import app.res2.StringDecoder
import org.json.JSONObject
import java.util.regex.Pattern
import app.model.MediaItem
import app.client.HttpClientHolder
import app.http.HttpRequest

class SingleItemParser {

    fun parseSingleItem(context: Context?, referer: String?, pageUrl: String, html: String): ArrayList<MediaItem> {
        val items: ArrayList<MediaItem> = ArrayList()
        
        try {
            val dataPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL)
            val dataMatcher = dataPattern.matcher(html)
            
            if (dataMatcher.find()) {
                val dataJson = dataMatcher.group(1)
                val dataObj = JSONObject(dataJson)
                
                val vinIdStr = dataObj.optString(StringDecoder.decode("", ""))
                val titleStr = dataObj.optString(StringDecoder.decode("", ""))
                val typeNum = MediaItem.parseType(dataObj.optString(StringDecoder.decode("", "")))
                // optInt gives 0 when the field is absent, so fileSize is then 0; a value of 5
                // becomes 5000.
                val fileSize = dataObj.optInt(StringDecoder.decode("", "")) * 1000
                
                // An empty URL field yields no request and an empty list.
                if (vinIdStr.length > 0) {
                    val request = HttpRequest.Builder()
                            .url(vinIdStr)
                            .header(StringDecoder.decode("", ""), RemoteConfig.getRequestReferer(context))
                            .header(StringDecoder.decode("", ""), pageUrl)
                            .get()
                            .build()
                    
                    val response = HttpClientHolder.getClient().newCall(request).execute()
                    if (response.isSuccessful()) {
                        val contentLengthStr = response.header(StringDecoder.decode("", ""))
                        // A missing header makes !! throw, and a non-numeric one makes toLong
                        // throw; either way the outer catch runs and no item is added.
                        val contentLength = contentLengthStr!!.toLong()
                        
                        if (contentLength > 0) {
                            val downloadTask = NetUtils.createDownloadTask(vinIdStr, pageUrl, referer, typeNum, fileSize, titleStr)
                            // The header value replaces the size computed from the page data.
                            downloadTask.setFileSize(contentLength)
                            downloadTask.setResumable(true)
                            
                            // The same RemoteConfig value sent as the first request header is
                            // stored as the task's user agent.
                            downloadTask.setUserAgent(RemoteConfig.getRequestReferer(context))
                            
                            items.add(downloadTask)
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        
        return items
    }
}
