/*
 * Read-only holder for a request name, an order string and a NamedExtras parameter set. The
 * constructor throws IllegalArgumentException when order is null or empty, while name and params
 * may be null.
 */
package ads2;

import android.text.TextUtils;

public class RequestList {
    private String name = null;
    private NamedExtras params = null;
    private String order=null;

    public RequestList(String name, String order, NamedExtras params) {
        if(TextUtils.isEmpty(order)){
            throw new IllegalArgumentException("Please set ADRequestList.ORDER_NULL as param.");
        }
        this.name = name;
        this.params = params;
        this.order = order;
    }

    public NamedExtras getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    /**
     * Order策略
     */
    public String getOrder() {
        return order;
    }
}
