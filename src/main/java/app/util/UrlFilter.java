/*
 * Decides whether a URL should be blocked by its host, using two host sets read from raw resources
 * plus rules switched by remote config. The constructor starts a background load of both sets, so
 * shouldBlock sees empty or partial sets until that load finishes. The static blockingSuppressed
 * flag, raised for three seconds by suppressBlocking, lets a fixed list of hosts pass and is
 * shared by all instances. setEnabled switches all blocking on or off.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import app.download.TaskExecutor;
import app.res2.StringDecoder;
import app.resources.ResIdsSixth;

public class UrlFilter {
    private static final String TAG = StringDecoder.decode("", "");
    private static final String UNUSED_LABEL = StringDecoder.decode("", "");
    private static final String UNUSED_NAME = StringDecoder.decode("", "");
    public static boolean blockingSuppressed = false;
    private final Set<String> blockedHosts = new HashSet();
    private boolean enabled;
    private final Set<String> trackingHosts = new HashSet();

    public UrlFilter(final Application application, boolean z) {
        // A new instance always starts with an empty set, so each construction starts its own
        // load.
        if (this.blockedHosts.isEmpty()) {
            this.loadHostLists(application);
        }
        this.enabled = z;
    }

    private static String extractHost(String str) throws URISyntaxException {
        int indexOf = str.indexOf('/', 8);
        if (indexOf != -1) {
            str = str.substring(0, indexOf);
        }
        String host = new URI(str).getHost();
        // URI gives no host for a string without a scheme or authority, and then the cut string
        // itself is returned.
        if (host == null) {
            return str;
        }
        // Strips the first four characters when the host begins with the decoded prefix.
        if (host.startsWith(StringDecoder.decode("", ""))) {
            return host.substring(4);
        }
        return host;
    }

    // Reads both host lists from raw resources on a background thread.
    private void loadHostLists(final Application application) {
        // Runs off the calling thread, so the constructor returns before either set is filled.
        TaskExecutor.getInstance().execute(

                        new Runnable() {
                            @Override
                            public void run() {
                                
                                BufferedReader bufferedReader = null;
                                BufferedReader bufferedReader2 = null;
                                try {
                                    bufferedReader = new BufferedReader(new InputStreamReader(application.getResources().openRawResource(ResIdsSixth.resId0)));
                                    bufferedReader2 = null;
                                    long currentTimeMillis = System.currentTimeMillis();
                                    while (true) {
                                        String readLine = bufferedReader.readLine();
                                        if (readLine == null) {
                                            break;
                                        } else if (!TextUtils.isEmpty(readLine) && !readLine.startsWith(StringDecoder.decode("", ""))) {
                                            blockedHosts.add(readLine);
                                        }
                                    }
                                    // The second list opens only after the first is fully read, so
                                    // an IOException in the first leaves the tracking set empty.
                                    bufferedReader2 = new BufferedReader(new InputStreamReader(application.getResources().openRawResource(ResIdsSixth.resId1)));
                                    while (true) {
                                        String readLine2 = bufferedReader2.readLine();
                                        if (readLine2 == null) {
                                            break;
                                        } else if (!TextUtils.isEmpty(readLine2) && !readLine2.startsWith(StringDecoder.decode("", ""))) {
                                            trackingHosts.add(readLine2);
                                        }
                                    }
                                    Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (System.currentTimeMillis() - currentTimeMillis) + StringDecoder.decode("", ""));
                                    NoticeHelper.closeQuietly(bufferedReader);
                                    NoticeHelper.closeQuietly(bufferedReader2);
                                } catch (IOException e) {
                                    Log.wtf(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
                                    NoticeHelper.closeQuietly(bufferedReader);
                                    NoticeHelper.closeQuietly(bufferedReader2);
                                } catch (Throwable th) {
                                    NoticeHelper.closeQuietly(bufferedReader);
                                    NoticeHelper.closeQuietly(bufferedReader2);
                                    throw th;
                                }
                            }
                        }

        );
    }

    public static void suppressBlocking() {
        blockingSuppressed = true;
        try {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one, and then the flag stays true because no reset is posted. Each call posts its
            // own reset, so calls at 0 s and 2 s leave the flag false at 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    blockingSuppressed = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean shouldBlock(Context context, String str) {
        String host ;
        // A disabled filter or a null URL never blocks.
        if (!this.enabled || str == null) {
            return false;
        }
        // With the first remote flag on, a URL with a decoded prefix and a decoded substring is
        // blocked before host parsing.
        if (RemoteConfig.isFlagPrimaryA(context) && str.startsWith(StringDecoder.decode("", "")) && str.contains(StringDecoder.decode("", ""))) {
            return true;
        }
        try {
            host = extractHost(str);
        } catch (URISyntaxException e) {
            Log.d(TAG, StringDecoder.decode("", "") + str + StringDecoder.decode("", ""), e);
            return false;
        }
        // During suppression, six listed hosts pass even if they appear in the host sets.
        if (blockingSuppressed) {
            if (host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", ""))) {
                return false;
            }
        }
        // Checks run in order: remote-flagged hosts, then the blocked set, then the tracking set,
        // and only a tracking match also sends an event with the host.
        if (RemoteConfig.isFlagPrimaryB(context) && (host.equals(StringDecoder.decode("", "")) || host.equals(StringDecoder.decode("", "")))) {
            DebugLogger.log(context, StringDecoder.decode("", "") + str);
            return true;
        } else if (this.blockedHosts.contains(host)) {
            Log.d(TAG, StringDecoder.decode("", "") + str + StringDecoder.decode("", ""));
            return true;
        } else {
            boolean contains = this.trackingHosts.contains(host);
            if (contains) {
                Log.d(TAG, StringDecoder.decode("", "") + str + StringDecoder.decode("", ""));
                EventReporter.sendEvent(context, StringDecoder.decode("", ""), host);
            }
            return contains;
        }
    }

    /**
     * Takes effect on the next shouldBlock call, and the loaded sets are kept.
     */
    public void setEnabled(boolean z) {
        this.enabled = z;
    }
}
