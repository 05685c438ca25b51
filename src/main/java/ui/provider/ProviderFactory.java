/*
 * Static factory that builds a new ProviderImpl for the given context on every call.
 */
package ui.provider;

import android.content.Context;

import com.my.target.core.ProviderImpl;

public class ProviderFactory {
    public static ProviderImpl create(Context context) {
        return new ProviderImpl(context);
    }
}
