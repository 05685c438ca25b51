package app.web;

import android.webkit.WebViewClient;

import app.res2.StringDecoder;

/**
 * Base of the app's WebViewClients; holds the header values the app sends with its own page
 * requests.
 */
public class BaseWebViewClient extends WebViewClient {

    public static final String HEADER_VALUE_1 = StringDecoder.decode("", "");
    public static final String HEADER_VALUE_2 = StringDecoder.decode("", "");
    public static final String HEADER_VALUE_3 = StringDecoder.decode("", "");
}
