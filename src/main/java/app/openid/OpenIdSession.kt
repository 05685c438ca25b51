/*
 * An AdUnit whose default id comes from identity.OpenId.getOpenId.
 */
package app.openid

import ads.unit.AdUnit
import android.content.Context

class OpenIdSession(context: Context, id: String) : AdUnit(context, id) {
    override fun getDefaultId(): String {
        return run { identity.OpenId.getOpenId() }
    }
}
