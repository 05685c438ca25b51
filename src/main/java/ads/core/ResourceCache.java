/*
 * Holds the settings and entries of a cache of named resources. The settings are a version, base
 * URL, entry limit, retry count, and enabled and debuggable flags, alongside a name-keyed map of
 * CacheEntry objects and an EntryList. Instances come only from create, which fixes the defaults;
 * the other members are plain getters and setters.
 */
package ads.core;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.EntryList;
import storage.CacheEntry;

public final class ResourceCache {

    private final EntryList entries;
    private String name;
    private final Map<String, CacheEntry> entryMap;
    private int size;
    private int version;
    /**
     * Volatile, so a URL set by one thread is seen by others without locking; the other fields
     * have no such guarantee.
     */
    private volatile String baseUrl;
    private int maxEntries;
    private long entryTtlMillis;
    private int retryCount;
    private boolean enabled;
    private boolean debuggable;

    private ResourceCache(int version, String urlPrefix) {
        this.entries = new EntryList();
        // Wrapped so single get and put calls lock the map; iterating the values view is not
        // covered by that lock.
        this.entryMap = Collections.synchronizedMap(new HashMap<>());
        // 24 hours, in millis
        this.entryTtlMillis = TimeUnit.HOURS.toMillis(24);
        this.enabled = true;
        this.debuggable = true;
        // Defaults: at most 360 entries, no retries, and both flags on.
        this.maxEntries = 360;
        this.retryCount = 0;
        this.version = version;
        this.baseUrl = urlPrefix;
    }

    public static ResourceCache create(int version, String urlPrefix) {
        return new ResourceCache(version, urlPrefix);
    }

    public CacheEntry getEntry(String name) {
        // Keys are matched in lower case, so entries must be stored under lower-case names to be
        // found; a null name throws NullPointerException.
        return entryMap.get(name.toLowerCase());
    }

    public Collection<CacheEntry> getAllValues() {
        // Returns the map's live view, not a copy, so later changes show through and iteration is
        // not guarded by the map's lock.
        return entryMap.values();
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public EntryList getEntries() {
        return entries;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getVersion() {
        return version;
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
