package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import ads.AdPlacements;
import ads2.NamedExtras;
import ads2.RequestList;

/**
 * The request list of the full-screen ad page: one native ad through the native adapter, its
 * unit named by the order, as ads.AdPlacements builds its lists.
 */
public final class AdRequestFactory {
    private AdRequestFactory() {
    }

    public static ArrayList<RequestList> create(Context context, String config, String order) {
        NamedExtras namedExtras = new NamedExtras(order);
        // Empty when the user is not logged in; then the key is left out.
        if (!TextUtils.isEmpty(config)) {
            namedExtras.getExtras().putString("common_config", config);
        }
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(AdPlacements.NATIVE_BANNER_ADAPTER, order, namedExtras));
        return list;
    }
}
