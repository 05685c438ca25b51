/*
 * Keeps the app's settings as one shared in-memory object and persists all of them together as a
 * single JSON string. The constructor sets defaults and then calls load, which reads the stored
 * text through readStored (MMKV first, SharedPreferences from AppUtils.getPrefs as fallback) and
 * copies each JSON key into a field through its setter. save does the reverse: it gathers every
 * field into a new JSONObject and writes the text to MMKV, or to SharedPreferences if MMKV throws.
 * Callers get the shared object from getInstance and change it with setters. Nothing reaches
 * storage until save is called.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import app.res2.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each persisted field has one key in load and the same key in save. A new field needs an entry in
 * both places, or it will either never be restored or never be written.
 */
public class AppSettings {

    /**
     * Computed once, when the class is initialised, from StringDecoder.
     */
    public final static String defaultKey = StringDecoder.decode("", "");
    /**
     * Created on the first getInstance call and kept for the life of the process. Later calls
     * return this object whatever Context they pass.
     */
    private static AppSettings instance;

    private long lastUpdate;
    private long lastCheck;

    private boolean dataOnly;
    private boolean wifiOnly;

    private int maxSize;
    private int limit;

    private String name;
    private String nonce;

    private boolean vibrate;
    private boolean ready;
    /**
     * Gates name, url and region: load reads them and save writes them only while this is true.
     */
    private boolean loggedIn = false;
    private int sort;
    private int retryCount;
    private String message;
    private boolean sound;
    private boolean active;
    private String title;
    private boolean verified;

    /**
     * Starts as an empty list in the constructor because load appends the stored array entries to
     * it rather than replacing it.
     */
    private ArrayList<Integer> itemIds;
    private long interval;
    private long endTime;
    private String url;
    private boolean notify;
    private boolean autoStart;
    private boolean visible;

    private boolean reset;
    private boolean hidden;
    private boolean blocked;
    private boolean checked;
    private boolean paused;
    private boolean premium;
    private int index;
    private long lastTime;
    private int status;
    private long startTime;
    private long updateTime;
    private long sizeLimit;
    private String token;
    private boolean online;
    private boolean shown;
    private int offset;
    private String label;
    private int count;
    private int minSize;
    private int retention;
    private int level;
    private int priority;
    private String subtitle;
    private String region;
    private int type;
    /**
     * Can be forced to 1 by a separate boolean key in load, whatever int is stored.
     */
    private int pollInterval;
    private boolean locked;
    private boolean allowed;
    private int total;
    private int selected;
    private boolean enabled;
    private boolean silent;

    /**
     * These defaults only survive where load does not overwrite them. When the stored text does
     * not parse as JSON (for example, nothing has been stored yet), load sets nothing, so allowed
     * stays true, index -1, shown true and the strings empty. Fields not listed here keep Java
     * defaults, so active is false and nonce and token are null in that case. With valid JSON that
     * merely lacks a key, the opt defaults in load apply instead, and active becomes true.
     */
    public AppSettings(Context context) {
        allowed = true;
        name = "";
        url = "";
        region = "";
        index = -1;
        shown = true;
        selected = 0;
        title = "";
        subtitle = "";
        label = "";
        message = "";
        total = 0;
        itemIds = new ArrayList<>();
        // Runs last so that stored values override the defaults assigned above.
        load(context);
    }

    /**
     * Wraps the caller's context in getApplicationContext before handing it to the constructor, so
     * the long-lived instance holds the application context and not the caller's. The first call
     * also performs the storage read and JSON parse.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    // Reads the stored settings JSON from MMKV, copying it over from SharedPreferences when MMKV has none.
    private String readStored(Context context) {
        String str = "";
        try {
            // If MMKV throws here, for instance when it has not been set up, the catch block below
            // reads SharedPreferences directly and does not copy the value into MMKV.
            MMKV with = MMKV.defaultMMKV();
            str = with.decodeString(StringDecoder.decode("", ""));
            // decodeString can return null when the key is absent; TextUtils.isEmpty treats null
            // and "" alike, so both fall through to SharedPreferences.
            if (TextUtils.isEmpty(str)) {
                str = AppUtils.getPrefs(context).getString(StringDecoder.decode("", ""), "");
                // Writes the SharedPreferences value into MMKV so that the next read is served
                // from MMKV. This runs even when that value is the "" default.
                with.encode(StringDecoder.decode("", ""), str);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            str = AppUtils.getPrefs(context).getString(StringDecoder.decode("", ""), "");
        }
        return str;
    }

    private void load(Context context) {
        String stored = readStored(context);
        try {
            // This constructor is the only call in this try block that can throw JSONException,
            // because every opt getter returns a default. A bad string therefore leaves all fields
            // at their constructor values rather than half-loaded.
            JSONObject jSONObject = new JSONObject(stored);
            setLoggedIn(jSONObject.optBoolean(StringDecoder.decode("", "")));
            // Must follow setLoggedIn above, since it tests the field that was just set. When
            // logged out, these three fields keep their constructor defaults.
            if (loggedIn) {
                setName(jSONObject.optString(StringDecoder.decode("", "")));
                setUrl(jSONObject.optString(StringDecoder.decode("", "")));
                setRegion(jSONObject.optString(StringDecoder.decode("", "")));
            }
            setUpdateTime(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setRetryCount(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            // Defaults to true to match the constructor's allowed = true. Likewise index defaults
            // to -1 and shown and active default to true below.
            setAllowed(jSONObject.optBoolean(StringDecoder.decode("", ""), true));
            setSort(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setOffset(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setType(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setLevel(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setIndex(jSONObject.optInt(StringDecoder.decode("", ""), -1));
            setInterval(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setEnabled(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setShown(jSONObject.optBoolean(StringDecoder.decode("", ""), true));
            setSelected(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            // optString returns "" for a missing key, so with valid JSON these string fields are
            // never null after load.
            setTitle(jSONObject.optString(StringDecoder.decode("", "")));
            setCount(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setSubtitle(jSONObject.optString(StringDecoder.decode("", "")));
            setActive(jSONObject.optBoolean(StringDecoder.decode("", ""), true));
            JSONArray optJSONArray = jSONObject.optJSONArray(StringDecoder.decode("", ""));
            if (optJSONArray != null) {
                // optInt(i) yields 0 for an entry that is not numeric, so {"x": [3, "a", 5]}-style
                // input adds 3, 0 and 5. Entries are appended in array order.
                for (int i = 0; i < optJSONArray.length(); i++) {
                    itemIds.add(optJSONArray.optInt(i));
                }
            }
            setSilent(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setVibrate(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setLabel(jSONObject.optString(StringDecoder.decode("", "")));
            setMessage(jSONObject.optString(StringDecoder.decode("", "")));
            setSound(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setMaxSize(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setMinSize(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setToken(jSONObject.optString(StringDecoder.decode("", "")));
            setTotal(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setBlocked(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setStatus(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setNotify(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setAutoStart(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setWifiOnly(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setDataOnly(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setLocked(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setEndTime(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setPremium(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setPriority(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setLastUpdate(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setHidden(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setLastTime(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setLimit(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setStartTime(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setLastCheck(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            // When this boolean key is true, pollInterval becomes 1 and the stored int is ignored.
            // For example, flag true with a stored int of 30 gives 1, while flag false gives 30.
            if (jSONObject.optBoolean(StringDecoder.decode("", ""), false)) {
                setPollInterval(1);
            } else {
                setPollInterval(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            }
            setPaused(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setRetention(jSONObject.optInt(StringDecoder.decode("", ""), 0));
            setSizeLimit(jSONObject.optLong(StringDecoder.decode("", ""), 0));
            setNonce(jSONObject.optString(StringDecoder.decode("", "")));
            setReady(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setChecked(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setVisible(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setReset(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setOnline(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
            setVerified(jSONObject.optBoolean(StringDecoder.decode("", ""), false));
        } catch (JSONException e) {
            // The exception is only logged; the object is still usable with its default values.
            e.printStackTrace();
        }
    }

    /**
     * Creates the list if it is null, then empties it in place, so any reference a caller got from
     * getItemIds sees the list become empty. Nothing is persisted until save.
     */
    public void clearIds() {
        if (itemIds == null) {
            itemIds = new ArrayList<>();
        }
        itemIds.clear();
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public long getLastCheck() {
        return this.lastCheck;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getName() {
        return this.name;
    }

    public String getNonce() {
        // Returns a StringDecoder fallback when nonce is null or "". Because save calls this
        // getter, the fallback value is what gets stored in that case.
        return TextUtils.isEmpty(this.nonce) ? StringDecoder.decode("", "") : this.nonce;
    }

    public int getSort() {
        return this.sort;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the live list, not a copy. Changes a caller makes to it are what the next save
     * writes.
     */
    public ArrayList<Integer> getItemIds() {
        return this.itemIds;
    }

    public long getInterval() {
        return this.interval;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getUrl() {
        return this.url;
    }

    public int getIndex() {
        return this.index;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public int getStatus() {
        return this.status;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getSizeLimit() {
        return this.sizeLimit;
    }

    public String getToken() {
        return this.token;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public int getMinSize() {
        return this.minSize;
    }

    public int getRetention() {
        return this.retention;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getRegion() {
        return this.region;
    }

    public int getType() {
        return this.type;
    }

    public int getPollInterval() {
        return this.pollInterval;
    }

    public int getTotal() {
        return this.total;
    }

    public int getSelected() {
        return this.selected;
    }

    public boolean isDataOnly() {
        return this.dataOnly;
    }

    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    public boolean isVibrate() {
        return this.vibrate;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean isSound() {
        return this.sound;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public boolean isNotify() {
        return this.notify;
    }

    public boolean isAutoStart() {
        return this.autoStart;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isReset() {
        return this.reset;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isShown() {
        return this.shown;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSilent() {
        return this.silent;
    }

    /**
     * True for 0 and every positive value. Since selected defaults to 0 in both the constructor
     * and load, this stays true unless setSelected is given a negative number.
     */
    public boolean hasSelected() {
        return this.selected >= 0;
    }

    /**
     * Builds a JSON object from the current field values and stores its text under one key. MMKV
     * is tried first, and SharedPreferences is written only if the MMKV write throws. After a
     * successful MMKV write, SharedPreferences may still hold older text; readStored checks MMKV
     * first, so that text is not read while MMKV works.
     */
    public void save(Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("", ""), isLoggedIn());
            // Logged-out state omits these keys entirely, so the next load leaves name, url and
            // region at "" even if they were set in memory.
            if (loggedIn) {
                jSONObject.put(StringDecoder.decode("", ""), getName());
                jSONObject.put(StringDecoder.decode("", ""), getUrl());
                jSONObject.put(StringDecoder.decode("", ""), getRegion());
            }
            jSONObject.put(StringDecoder.decode("", ""), getUpdateTime());
            jSONObject.put(StringDecoder.decode("", ""), getRetryCount());
            jSONObject.put(StringDecoder.decode("", ""), isAllowed());
            jSONObject.put(StringDecoder.decode("", ""), getSort());
            jSONObject.put(StringDecoder.decode("", ""), getOffset());
            jSONObject.put(StringDecoder.decode("", ""), getType());
            jSONObject.put(StringDecoder.decode("", ""), getLevel());
            jSONObject.put(StringDecoder.decode("", ""), getIndex());
            jSONObject.put(StringDecoder.decode("", ""), getInterval());
            jSONObject.put(StringDecoder.decode("", ""), isEnabled());
            jSONObject.put(StringDecoder.decode("", ""), isShown());
            jSONObject.put(StringDecoder.decode("", ""), getSelected());
            jSONObject.put(StringDecoder.decode("", ""), getTitle());
            jSONObject.put(StringDecoder.decode("", ""), getCount());
            jSONObject.put(StringDecoder.decode("", ""), getSubtitle());
            jSONObject.put(StringDecoder.decode("", ""), isActive());
            // Snapshots the list as it is at this moment into a JSON array that load reads back
            // into itemIds.
            jSONObject.put(StringDecoder.decode("", ""), new JSONArray(itemIds));
            jSONObject.put(StringDecoder.decode("", ""), isSilent());
            jSONObject.put(StringDecoder.decode("", ""), isVibrate());
            jSONObject.put(StringDecoder.decode("", ""), getLabel());
            jSONObject.put(StringDecoder.decode("", ""), getMessage());
            jSONObject.put(StringDecoder.decode("", ""), isSound());
            jSONObject.put(StringDecoder.decode("", ""), getMaxSize());
            jSONObject.put(StringDecoder.decode("", ""), getMinSize());
            jSONObject.put(StringDecoder.decode("", ""), getToken());
            jSONObject.put(StringDecoder.decode("", ""), getTotal());
            jSONObject.put(StringDecoder.decode("", ""), isBlocked());
            jSONObject.put(StringDecoder.decode("", ""), getStatus());
            jSONObject.put(StringDecoder.decode("", ""), isNotify());
            jSONObject.put(StringDecoder.decode("", ""), isAutoStart());
            jSONObject.put(StringDecoder.decode("", ""), isWifiOnly());
            jSONObject.put(StringDecoder.decode("", ""), isDataOnly());
            jSONObject.put(StringDecoder.decode("", ""), isLocked());
            jSONObject.put(StringDecoder.decode("", ""), getEndTime());
            jSONObject.put(StringDecoder.decode("", ""), isPremium());
            jSONObject.put(StringDecoder.decode("", ""), getPriority());
            jSONObject.put(StringDecoder.decode("", ""), getLastUpdate());
            jSONObject.put(StringDecoder.decode("", ""), isHidden());
            jSONObject.put(StringDecoder.decode("", ""), getLastTime());
            jSONObject.put(StringDecoder.decode("", ""), getLimit());
            jSONObject.put(StringDecoder.decode("", ""), getStartTime());
            jSONObject.put(StringDecoder.decode("", ""), getLastCheck());
            jSONObject.put(StringDecoder.decode("", ""), getPollInterval());
            jSONObject.put(StringDecoder.decode("", ""), isPaused());
            jSONObject.put(StringDecoder.decode("", ""), getRetention());
            jSONObject.put(StringDecoder.decode("", ""), getSizeLimit());
            // Goes through getNonce, so a null or empty nonce is stored as the decoded fallback
            // and not as an empty value.
            jSONObject.put(StringDecoder.decode("", ""), getNonce());
            jSONObject.put(StringDecoder.decode("", ""), isReady());
            jSONObject.put(StringDecoder.decode("", ""), isChecked());
            jSONObject.put(StringDecoder.decode("", ""), isVisible());
            jSONObject.put(StringDecoder.decode("", ""), isReset());
            jSONObject.put(StringDecoder.decode("", ""), isOnline());
            jSONObject.put(StringDecoder.decode("", ""), isVerified());
            // Serialised once so that whichever store receives it gets the same text.
            String jSONObject2 = jSONObject.toString();
            try {
                MMKV.defaultMMKV().encode(StringDecoder.decode("", ""), jSONObject2);
            } catch (Throwable th) {
                th.printStackTrace();
                // apply() queues the SharedPreferences write and returns without waiting for it to
                // reach disk.
                AppUtils.getPrefs(context).edit().putString(StringDecoder.decode("", ""), jSONObject2).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastUpdate(long j) {
        this.lastUpdate = j;
    }

    public void setLastCheck(long j) {
        this.lastCheck = j;
    }

    public void setDataOnly(boolean z) {
        this.dataOnly = z;
    }

    public void setWifiOnly(boolean z) {
        this.wifiOnly = z;
    }

    public void setMaxSize(int i) {
        this.maxSize = i;
    }

    public void setLimit(int i) {
        this.limit = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNonce(String str) {
        this.nonce = str;
    }

    public void setVibrate(boolean z) {
        this.vibrate = z;
    }

    public void setReady(boolean z) {
        this.ready = z;
    }

    /**
     * Besides recording the flag, this decides whether save includes name, url and region.
     */
    public void setLoggedIn(boolean z) {
        this.loggedIn = z;
    }

    public void setSort(int i) {
        this.sort = i;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setSound(boolean z) {
        this.sound = z;
    }

    public void setActive(boolean z) {
        this.active = z;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setVerified(boolean z) {
        this.verified = z;
    }

    /**
     * Creates the list if it is null, then appends. Duplicate ids are kept, so adding 7 twice
     * stores [7, 7].
     */
    public void addItemId(int i) {
        if (itemIds == null) {
            itemIds = new ArrayList<>();
        }
        itemIds.add(i);
    }

    public void setInterval(long j) {
        this.interval = j;
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setNotify(boolean z) {
        this.notify = z;
    }

    public void setAutoStart(boolean z) {
        this.autoStart = z;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setReset(boolean z) {
        this.reset = z;
    }

    public void setHidden(boolean z) {
        this.hidden = z;
    }

    public void setBlocked(boolean z) {
        this.blocked = z;
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }

    public void setPaused(boolean z) {
        this.paused = z;
    }

    public void setPremium(boolean z) {
        this.premium = z;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setLastTime(long j) {
        this.lastTime = j;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void setUpdateTime(long j) {
        this.updateTime = j;
    }

    public void setSizeLimit(long j) {
        this.sizeLimit = j;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setOnline(boolean z) {
        this.online = z;
    }

    public void setShown(boolean z) {
        this.shown = z;
    }

    public void setOffset(int i) {
        this.offset = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setMinSize(int i) {
        this.minSize = i;
    }

    public void setRetention(int i) {
        this.retention = i;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    public void setType(int i) {
        this.type = i;
    }

    /**
     * Takes the value as given, with no range check; load passes 1 here when its boolean override
     * key is set.
     */
    public void setPollInterval(int i) {
        this.pollInterval = i;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public void setAllowed(boolean z) {
        this.allowed = z;
    }

    public void setTotal(int i) {
        this.total = i;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setSilent(boolean z) {
        this.silent = z;
    }

    /**
     * A negative value makes hasSelected return false; 0 and above make it true.
     */
    public void setSelected(int i) {
        this.selected = i;
    }
}
