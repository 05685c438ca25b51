/*
 * Keeps a process-wide JSON configuration fetched from a remote host and answers typed lookups
 * from it, falling back to PrefsStore when the JSON is absent, unparsable or lacks the key. init
 * stores a base URL, two paths and a callback, then triggers an update. Each accepted update runs
 * on a new thread: on the first run it restores cached JSON and version from the "hosting_config"
 * preferences, then fetches a version document and downloads the config only when the remote
 * version is positive and higher than the local one. A downloaded config is applied in memory,
 * read for an update interval and written back to preferences before onSuccess. Updates within ten
 * seconds of the previous one are skipped.
 */
package app.hosting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.report.ErrorReporter;

import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;

import prefs.PrefsStore;

public class RemoteHostingConfig {

    /**
     * Created lazily by getInstance; all state below lasts for the life of the process.
     */
    private static RemoteHostingConfig instance;

    private String baseUrl;
    private String configPath;
    private String versionPath;
    /**
     * Raw JSON text that every getter parses again on each call; null or empty sends every lookup
     * to PrefsStore.
     */
    private String configJson;

    private SharedPreferences prefs;

    //更新间隔，默认60分钟
    private int updateIntervalMinutes = 60;

    //本地版本号
    private int localVersion;

    //上次更新时间
    private long lastUpdateTime;

    /**
     * Used by update(); doUpdate can also be given a different callback directly.
     */
    private HostingCallback callback;

    private HttpClient hostingClient;

    public interface HostingCallback {
        void onSuccess(String json);
        void onFailure(Exception e);
        void onNoUpdate();
    }

    private RemoteHostingConfig() {}

    public static RemoteHostingConfig getInstance() {
        if (instance == null) {//2次校验
            synchronized (RemoteHostingConfig.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new RemoteHostingConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Built once and reused, so every fetch shares the 10-second connect, read and write timeouts
     * and the retry on connection failure.
     */
    private HttpClient getClient() {
        if (hostingClient == null) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            hostingClient = builder.build();
        }
        return hostingClient;
    }

    //获取SharedPreferences
    public SharedPreferences getPrefs(Context context) {
        // The first Context passed fixes the preferences instance for the rest of the process.
        if (prefs == null) {
            prefs = context.getSharedPreferences("hosting_config", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    //初始化远程托管
    public void init(Context context, String baseUrl, String configPath, String versionPath, HostingCallback callback) {
        Log.e("RemoteHosting", "init");
        this.baseUrl = baseUrl;
        this.configPath = configPath;
        this.versionPath = versionPath;
        this.callback = callback;
        // The fields are set before the update because doUpdate makes no request while any of the
        // three URL parts is empty.
        update(context);
    }

    public void setConfigJson(String json) {
        this.configJson = json;
    }

    public void setUpdateIntervalMinutes(int minutes) {
        this.updateIntervalMinutes = minutes;
    }

    public int getUpdateIntervalMinutes() {
        return updateIntervalMinutes;
    }

    public void setLocalVersion(int version) {
        this.localVersion = version;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    //读取配置
    public String getConfigString(Context context, String key, String defaultValue) {
        // A value present in the JSON wins; a parse error or a missing key falls through to
        // PrefsStore.getStringValue with the default.
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PrefsStore.getStringValue(context, key, defaultValue);
    }

    public void update(Context context) {
        // Uses the callback stored by init, which stays null until init runs.
        doUpdate(context, callback);
    }

    public synchronized void doUpdate(final Context context, final HostingCallback callback) {
        //判断请求时间是否大于10秒，否则不请求
        long currentTime = System.currentTimeMillis();
        // Calls within 10,000 ms of the last recorded update return without a request or a
        // callback; for example, two calls 4 s apart produce one request.
        if (currentTime - lastUpdateTime < 10 * 1000L) {//10秒
            return;
        }
        //基本信息不完整，不请求
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(configPath) || TextUtils.isEmpty(versionPath)) {
            // Returns before lastUpdateTime is stamped, so a call with incomplete URL parts does
            // not start the throttle window.
            return;
        }

        // lastUpdateTime is zero only before the first accepted update in this process, which
        // marks when the cache must be restored.
        final boolean firstRun = lastUpdateTime == 0;
        // Stamped under the lock before the thread starts, so a second call arriving at once is
        // throttled.
        lastUpdateTime = currentTime;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("RemoteHosting", "updateHostingConfig");
                // firstRun means no run yet in this process. Restore the cached JSON and version first
                // so an unchanged remote version is not fetched again.
                if (firstRun) {
                    //获取配置
                    String configJson = getPrefs(context).getString("hosting_config", "");
                    if (!TextUtils.isEmpty(configJson)) {
                        setConfigJson(configJson);
                    }
                    //获取本地版本号
                    int localVersion = getPrefs(context).getInt("version", 0);
                    setLocalVersion(localVersion);
                }
                //设置上次更新时间
                lastUpdateTime = System.currentTimeMillis();
                try {
                    //获取版本号
                    HttpResponse response = fetch(String.format("%s/%s", baseUrl, versionPath));
                    // Stays 0 when the body is empty or has no "version" key, and the check below
                    // treats 0 as no update.
                    int remoteVersion = 0;
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject json = new JSONObject(body);
                            if (json.has("version")) {
                                remoteVersion = json.getInt("version");
                            }
                        }
                    } else {
                        // The thread stops here only when a callback exists; without one,
                        // remoteVersion stays 0 and nothing further happens.
                        if (callback != null) {
                            callback.onFailure(new IOException(String.format("ErrorCode:%d", response.code())));
                            return;
                        }
                    }
                    // Compares with the field, which the first-run block may have just restored;
                    // for example, remote 5 and local 3 downloads the config, while remote 3 and
                    // local 3 does not.
                    Log.e("RemoteHosting", String.format("remoteVersion:%d, localVersion:%d", remoteVersion, localVersion));
                    //判断版本号
                    if (remoteVersion > 0 && remoteVersion > localVersion) {
                        //获取配置
                        HttpResponse versionResponse = fetch(String.format("%s/%s", baseUrl, configPath));
                        // Only a successful config response updates memory, the interval, the
                        // version and the cache; on failure the previous config and local version
                        // stay, so a later update tries again.
                        if (versionResponse.isSuccessful()) {
                            String json = versionResponse.body().string();
                            //设置json
                            setConfigJson(json);
                            //读取更新间隔
                            applyUpdateInterval();
                            //设置本地版本号
                            setLocalVersion(remoteVersion);
                            //保存配置
                            getPrefs(context).edit()
                                    .putString("hosting_config", json)
                                    .putInt("version", remoteVersion)
                                    .apply();
                            // The callback runs on this background thread, not the main thread, so
                            // receivers that touch views must switch threads.
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                            Log.e("RemoteHosting", "updateHostingConfig onSuccess");
                        } else {
                            if (callback != null) {
                                callback.onFailure(new IOException(String.format("ErrorCode:%d", versionResponse.code())));
                            }
                        }
                    } else {
                        if (callback != null) {
                            // Reached when the remote version is 0 or not above the local one.
                            callback.onNoUpdate();
                        }
                    }
                } catch (Exception e) {
                    // Covers network errors, a malformed version body and failures reading the
                    // config body; each one is also sent to ErrorReporter.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    ErrorReporter.getInstance().report(context, e);
                    Log.e("RemoteHosting", e.getMessage() == null ? "Unknown exception" : e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns the response directly and so waits for it; doUpdate calls it only from its worker
     * thread.
     */
    private HttpResponse fetch(String url) throws IOException {
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .url(url)
                .header("Accept-Charset", "UTF-8")
                .build();
        return getClient().newCall(request).execute();
    }

    //读取更新间隔
    private void applyUpdateInterval() {
        // Called only after configJson holds a fresh download; a missing or non-integer
        // "update_interval" keeps the previous value, 60 by default.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            if (json.has("update_interval")) {
                setUpdateIntervalMinutes(json.getInt("update_interval"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup order as getConfigString, but falls back to PrefsStore.getString
     * instead of getStringValue.
     */
    public String getString2(Context context, String key, String defaultValue) {
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PrefsStore.getString(context, key, defaultValue);
    }

    /**
     * json.getInt also accepts numeric strings such as "30"; any other value throws and falls back
     * to PrefsStore.
     */
    public int getInt(Context context, String key, int defaultValue) {

        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getInt(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PrefsStore.getInt(context, key, defaultValue);
    }

    /**
     * json.getBoolean also accepts the strings "true" and "false" in any case; any other value
     * throws and falls back to PrefsStore.
     */
    public boolean getBoolean(Context context, String key, boolean defaultValue) {

        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getBoolean(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PrefsStore.getBoolean(context, key, defaultValue);
    }

}
