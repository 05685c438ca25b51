package com.google.ads;

import java.util.ArrayList;

import ads2.RequestList;
import unnamed.AdRequestListener;

/**
 * The requests of one ad load, tried in list order, with the listener that hears the outcome.
 * Part of the app's own ad library (ads2.RequestList names it), not of the Google SDK; it is the
 * shape of ads.rate.AdConfigList for a listener that is told the context of every event.
 */
public class ADRequestList extends ArrayList<RequestList> {
    private final AdRequestListener listener;

    public ADRequestList(AdRequestListener listener) {
        this.listener = listener;
    }

    public AdRequestListener getListener() {
        return listener;
    }
}
