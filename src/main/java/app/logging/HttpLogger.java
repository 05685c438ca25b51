/*
 * Okhttp interceptor logging each request's method and url, then its status, final url and elapsed
 * time.
 */
package app.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request a client sends and the status it gets back. */
public class HttpLogger implements Interceptor {
    private static final String TAG = "HttpLogger";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds: 42,700,000 ns logs 42ms. A
        // failed proceed throws first, so nothing is logged for it.
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + (System.nanoTime() - start) / 1000000L + "ms)");
        return response;
    }
}
