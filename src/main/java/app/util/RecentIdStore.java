/*
 * Keeps two lists of integer ids in a singleton: a top list of up to three ids, newest first, and
 * an extra list. The lists are loaded once from a JSON string in shared preferences when
 * getInstance first builds the instance. recordId and removeId change the lists and write them
 * back through save and saveJson. getIds merges both lists for callers. getIds, removeId and
 * recordId do nothing when RemoteConfig.isFlagAM is false.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;

import app.report.ErrorReporter;
import app.res2.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 최근 아이디를 저장하고<br>
 * 상단 아이디 최대 3개와 추가 아이디를 리턴해주는 싱글톤 헬퍼클래스
 */
public class RecentIdStore {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RecentIdStore instance = null;

    /**
     * Ids recorded with rank 100, newest at index 0; only the first three are loaded, returned and
     * saved.
     */
    private ArrayList<Integer> topIds = new ArrayList<>();
    private ArrayList<Integer> extraIds = new ArrayList<>();

    /**
     * 생성자 - 싱글톤이니 외부에서 접근 불가
     * @param context Context
     */
    private RecentIdStore(Context context) {
        loadIds(context);
    }

    /**
     * 레퍼런스 얻기
     * @param context Context
     * @return RecentIdStore
     */
    public static RecentIdStore getInstance(Context context) {

        if (instance == null) {
            // The application context is passed so the long-lived singleton does not hold on to
            // the caller's context.
            instance = new RecentIdStore(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 저장하는 데이터 문자열 읽기
     * @param context Context
     * @return String
     */
    private String readStoredJson(Context context) {
        // Returns an empty string when nothing is stored, which makes the JSONObject constructor
        // in loadIds throw, so both lists stay empty.
        return AppUtils.getPrefs(context).getString(StringDecoder.decode("", ""), "");
    }

    /**
     * Static hash of the last string written; 0 means nothing has been written yet in this
     * process.
     */
    private static int lastHash = 0;
    /**
     * 저장된 ID값로 ArrayList에 저장하기
     */
    private void loadIds(Context context) {
        String jsonString = readStoredJson(context);
        try {
            JSONObject json = new JSONObject(jsonString);

            JSONArray optTopJson = json.optJSONArray(StringDecoder.decode("", ""));
            for (int i = 0; i < optTopJson.length(); i++) {
                // Keeps only indexes 0 to 2, so a stored [5, 8, 2, 9] loads as 5, 8, 2.
                if (i > 2) {
                    break;
                }
                topIds.add(optTopJson.optInt(i));
            }

            JSONArray optExtraJson = json.optJSONArray(StringDecoder.decode("", ""));
            for (int i = 0; i < optExtraJson.length(); i++) {
                extraIds.add(optExtraJson.optInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveJson(Context context, String jsonString, boolean checkError) {
        // 이전에 저장한 문자열과 해시가 같으면 다시 저장하지 않는다
        int hash = jsonString.hashCode();
        // Writes unless the new string has the same nonzero hash as the last write, so saving
        // identical lists twice writes only once.
        if (lastHash == 0 || hash == 0 || lastHash != hash) {
            lastHash = hash;
            // apply() commits the edit in memory and writes it to disk asynchronously.
            AppUtils.getPrefs(context).edit().putString(StringDecoder.decode("", ""), jsonString).apply();
        }
    }

    /**
     * Builds a new list on each call: up to three top ids, then extra ids not already present; top
     * [4, 7] and extra [7, 1] give [4, 7, 1].
     */
    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> recentIds = new ArrayList<>();

        try {
            // With the flag off, callers get an empty list rather than the stored ids.
            if (!RemoteConfig.isFlagAM(context)) {
                return recentIds;
            }

            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if ( i > 2) {
                        break;
                    }
                    recentIds.add(topIds.get(i));
                }
            }

            if (extraIds != null) {
                for (Integer extraId : extraIds) {
                    if (!recentIds.contains(extraId)) {
                        recentIds.add(extraId);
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

        return recentIds;
    }

    public void removeId(Context context, Integer id) {
        try {
            if (!RemoteConfig.isFlagAM(context)) {
                return;
            }

            if (topIds != null) {
                // id is an Integer, so remove(Object) drops the matching value, not the element at
                // that index.
                topIds.remove(id);
            }

            if (extraIds != null) {
                extraIds.remove(id);
            }
            // Persists the lists after the id has been taken out of both.
            save(context, true);

            DebugLogger.log(context, StringDecoder.decode("", "") + id);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * 상단 아이디(최대 3개)와 추가 아이디를 JSON으로 저장하는 로직
     */
    public synchronized void save(Context context, boolean checkError) {
        JSONObject json = new JSONObject();

        try {
            // The first key gets at most three top ids, the second key the whole extra list.
            JSONArray array = new JSONArray();
            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if (i > 2) {
                        break;
                    }
                    array.put(topIds.get(i));
                }
            }
            json.put(StringDecoder.decode("", ""), array);

            JSONArray array2 = new JSONArray(extraIds);
            json.put(StringDecoder.decode("", ""), array2);

            saveJson(context, json.toString(), checkError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ID를 저장하고 업데이트하는 로직 <br>
     * 1) rank가 99인 경우 추가 리스트에 노드를 저장한다. <br>
     * 2) rank가 100인 경우 상단 리스트의 맨 앞에 노드를 저장한다.
     * @param context Context
     * @param id Integer
     * @param rank int
     */
    public synchronized void recordId(Context context, Integer id, int rank) {
        try {
            if (!RemoteConfig.isFlagAM(context)) {
                return;
            }

            // Rank 99 appends to the extra list if the id is absent; rank 100 moves the id to the
            // front of the top list; other ranks change nothing.
            switch (rank) {
                case 99:
                    if (!extraIds.contains(id)) {
                        extraIds.add(id);
                        save(context, false);

                        DebugLogger.log(context, StringDecoder.decode("", "") + id +
                                StringDecoder.decode("", "") + rank);
                    }
                    break;
                case 100:
                    // Removed from the extra list first so a promoted id is not kept in both
                    // lists.
                    extraIds.remove(id);

                    boolean isChanged = false;

                    // Drops the last entry when more than three top ids are held, which counts as
                    // a change to save.
                    if (topIds.size() > 3) {
                        topIds.remove(topIds.size() - 1);
                        isChanged = true;
                    }

                    // An id already at index 0 to 2 keeps its place; top [4, 7, 2] with id 2 stays
                    // as it is.
                    if (!(topIds.indexOf(id) >= 0 && topIds.indexOf(id) <= 2)) {

                        if (topIds.contains(id)) {
                            topIds.remove(id);
                            topIds.add(0, id);
                        } else {
                            topIds.add(0, id);
                        }
                        if (topIds.size() > 3) {
                            // Adding 9 to [4, 7, 2] gives [9, 4, 7, 2], and 2 then moves to the
                            // end of the extra list.
                            extraIds.add(topIds.remove(3));
                        }
                        isChanged = true;
                    }

                    // Writes only when one of the lists actually changed.
                    if (isChanged) {
                        save(context, false);
                    }
                    break;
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
