/*
 * Keeps two ordered lists of integer ids in one shared instance: a top list that load, save and
 * getIds each cut to its first three entries, and an open-ended other list. The constructor reads
 * one JSON string from shared preferences and fills both lists. save writes them back as a JSON
 * object holding two arrays, and skips the write when the text's hash equals the last one written.
 * getIds, removeId and moveId do nothing unless RemoteConfig.isFlagAM is true. getIds returns the
 * top entries first, then the other ids not already taken.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class FavoriteStore {

    /**
     * Created lazily by getInstance from the application context, so the store never holds on to
     * an Activity.
     */
    private static FavoriteStore instance;
    /**
     * Order matters here: moveId inserts promoted ids at index 0.
     */
    private ArrayList<Integer> topIds = new ArrayList<>();
    /**
     * moveId with target 99 can add an id that is also in topIds, so getIds filters duplicates
     * across the two lists.
     */
    private ArrayList<Integer> otherIds = new ArrayList<>();

    /**
     * Preferences are read only here; later changes to the stored string are not reloaded into
     * this instance.
     */
    private FavoriteStore(Context context) {
        load(readPrefs(context));
    }

    public static FavoriteStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * When the key is absent this returns an empty string, which JSONObject rejects with a
     * JSONException; load catches it and both lists stay empty.
     */
    private String readPrefs(Context context) {
        return AppUtils.getPrefs(context).getString(StringDecoder.decode("", ""), "");
    }

    // json -> 2 array
    private void load(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            // optJSONArray returns null for a missing or non-array value, so a missing key just
            // skips that list.
            JSONArray ja = jo.optJSONArray(StringDecoder.decode("", ""));
            if (ja != null && ja.length()>0) {
                for (int i = 0; i < ja.length(); i++) {
                    // Only indices 0 to 2 are kept. For example, [5,7,9,11] loads as [5,7,9].
                    // optInt turns non-numeric entries into 0.
                    if (i>2) continue;
                    topIds.add(ja.optInt(i));
                }
            }
            ja = jo.optJSONArray(StringDecoder.decode("", ""));
            if (ja != null && ja.length()>0) {
                for (int i = 0; i < ja.length(); i++) {
                    otherIds.add(ja.optInt(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and starting at 0, so the first save in a process always writes.
     */
    private static int lastHash;
    private void savePrefs(Context context, String s, boolean force) {
        int h = s.hashCode();
        // A string with the same hash as the last one written is skipped, so saving unchanged
        // lists does not rewrite preferences.
        if (lastHash==0||h==0||lastHash!= h) {
            lastHash = h;
            AppUtils.getPrefs(context).edit().putString(StringDecoder.decode("", ""), s).apply();
        }
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the store. For
     * example, top [3,5] and other [5,8] give [3,5,8].
     */
    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            if (!RemoteConfig.isFlagAM(context)) return ids;

            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if (i>2) continue;
                    ids.add(topIds.get(i));
                }
            }
            if (otherIds != null) {
                for (Integer otherId : otherIds) {
                    if (!ids.contains(otherId)) {
                        ids.add(otherId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return ids;
    }

    public void removeId(Context context,Integer id) {
        try {
            if (!RemoteConfig.isFlagAM(context)) return;

            if (topIds != null) {
                // id is an Integer, so remove(Object) removes by value, not by index.
                topIds.remove(id);
            }
            if (otherIds != null) {
                otherIds.remove(id);
            }
            // Persists right away, then logs the removed id.
            save(context,true);
            DebugLogger.log(context, StringDecoder.decode("", "")+id);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    // 把2 Array存成 json
    public synchronized void save(Context context,boolean force) {
        // Writes at most the first three top ids plus every other id, in list order.
        JSONObject jo = new JSONObject();
        try {
            JSONArray a1 = new JSONArray();
            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if (i>2) continue;
                    a1.put(topIds.get(i));
                }
            }
            jo.put(StringDecoder.decode("", ""), a1);

            JSONArray a2 = new JSONArray(otherIds);
            jo.put(StringDecoder.decode("", ""), a2);
            savePrefs(context,jo.toString(),force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void moveId(Context context,Integer id, int target) {
        try {
            if (!RemoteConfig.isFlagAM(context)) return;
            // Target 99 moves or appends id to the end of otherIds and leaves topIds alone. Only a
            // newly added id is logged.
            if (target==99) {
                if (otherIds.contains(id)) {
                    otherIds.remove(id);
                    otherIds.add(id);
                    save(context,false);
                } else {
                    otherIds.add(id);
                    save(context,false);
                    DebugLogger.log(context, StringDecoder.decode("", "")+id+StringDecoder.decode("", "")+target);
                }
            } else if (target==100) { // other -> top
                // Removal by value; nothing happens if id is not in otherIds.
                otherIds.remove(id);

                boolean ch = false;
                // Only one entry is dropped here, the last one, and it is discarded rather than
                // moved to otherIds.
                if (topIds.size() > 3) {
                    topIds.remove(topIds.size() - 1);
                    ch = true;
                }
                // An id already at index 0 to 2 keeps its place and nothing is saved unless the
                // trim above ran.
                if (topIds.indexOf(id)>=0&&topIds.indexOf(id)<=2) {
                    // already among the first three
                } else {
                    // For example, top [1,2,3] and id 7 become [7,1,2,3]. The entry at index 3
                    // then moves to otherIds, leaving [7,1,2]. An id found at index 3 or later is
                    // removed first, so it is not listed twice.
                    if (topIds.contains(id)) topIds.remove(id);
                    topIds.add(0, id);
                    if (topIds.size() > 3) otherIds.add(topIds.remove(3));
                    ch = true;
                }

                // Saves only when one of the lists changed.
                if (ch) {
                    save(context,false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

    }
}
