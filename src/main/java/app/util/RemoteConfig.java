/*
 * Reads remote settings through RemoteHostingConfig and turns them into flags, timeouts, limits,
 * strings and URL or keyword matches, all as static methods on a class that extends
 * WebConfigHelper. Many getters keep their first answer in a static field. Int and boolean caches
 * use 0 for not loaded, 1 for true and -1 for false, while strings use null or empty. resetCache
 * clears most of these fields so the next call reads the remote value again. Several methods pick
 * a different lookup when AppSettings reports a logged-in user. List checks parse a JSON array
 * string, sometimes extended with ConfigDefaults or defaultItem values when isFlagAS and
 * RegionChecker agree.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.ConfigDefaults;
import app.download.WebConfigHelper;
import app.hosting.RemoteHostingConfig;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

/**
 * Every member shown is static, so the cached values are shared by the whole process and by every
 * caller. The check-then-load steps have no locking around them, so two threads can both see a
 * field at its unloaded value and both read the remote setting.
 */
public class RemoteConfig extends WebConfigHelper {

    /**
     * Caches its answer in cachedFlagCheckC, not in a field named after this method. On the first
     * call with the field at 0, it reads the boolean with a default of true, then stores 1 or -1.
     * Later calls answer from the field until resetCache sets it back to 0.
     */
    public static boolean isFlagPrimaryA(Context context){
        if(cachedFlagCheckC == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagCheckC = cachedBoolValue ? 1 : -1;
        }
        return cachedFlagCheckC == 1;
    }

    /**
     * Works the same way as isFlagPrimaryA, but caches in cachedFlagCheckB, which resetCache also
     * clears. The default is true when the remote value is absent.
     */
    public static boolean isFlagPrimaryB(Context context){
        if(cachedFlagCheckB == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagCheckB = cachedBoolValue ? 1 : -1;
        }
        return cachedFlagCheckB == 1;
    }

    /**
     * Caches in cachedFlagE with the same 0 / 1 / -1 scheme, default true. Keep the pairing in
     * mind when editing resetCache: clearing cachedFlagE is what makes this method re-read.
     */
    public static boolean isFlagPrimaryC(Context context){
        if(cachedFlagE == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagE = cachedBoolValue ? 1 : -1;
        }
        return cachedFlagE == 1;
    }


    /**
     * Caches in cachedModelFlag, default true. The two-argument overload near the end of the class
     * combines this result with matchesAnyPattern.
     */
    public static boolean isFlagPrimaryD(Context context){
        if(cachedModelFlag == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedModelFlag = cachedBoolValue ? 1 : -1;
        }
        return cachedModelFlag == 1;
    }

    /**
     * Null means not loaded yet. getSourceUrl fills it once and keeps any non-null result,
     * including an empty one, until resetCache.
     */
    private static String cachedSourceUrl;

    // Cached flags: 0 = not loaded yet, 1 = true, -1 = false
    private static int cachedFlagMain;
    private static int cachedFlagA;
    private static int cachedFlagCheckA;
    private static int cachedFlagCheckB;
    private static int cachedFlagCheckC;
    private static int cachedFlagD;
    private static int cachedFlagE;
    private static int cachedFlagF;
    private static int cachedFlagG;
    private static int cachedFlagH;
    private static int cachedFlagI;
    /**
     * Public, so code outside this class may read or set them. resetCache puts all seven back to
     * 0.
     */
    public static int timeoutA;
    public static int timeoutB;
    public static int timeoutC;
    public static int timeoutD;
    public static int timeoutE;
    public static int timeoutF;
    public static int timeoutG;
    public static int sessionCounter = 0;


    /**
     * intA backs getLimitD and intB backs getLimitC. For both, 0 means not loaded, and a loaded
     * value is forced above 0.
     */
    private static int intA = 0;
    private static int intB = 0;
    /**
     * Maps a regex to a priority, filled once by getMatchPriority. When it is null or empty, the
     * next call loads it. It is public, so outside code can change the entries that the matching
     * sees.
     */
    public static HashMap<String, Integer> cachedKeywordPriorities;


    /**
     * Final values assigned once in the static block at the end of the class. appendDefaultItems
     * appends A, B and C to host arrays, and containsExactItem also appends A and B under its
     * region gate.
     */
    public static final String defaultItemA;
    public static final String defaultItemB;
    public static final String defaultItemC;
    public static final String defaultItemD;
    public static final String defaultItemE;

    /**
     * These back isFlagAN, isFlagAO and isFlagAJ respectively, each with the 0 / 1 / -1 scheme.
     */
    private static int cachedFlagJ;
    private static int cachedFlagK;
    private static int cachedFlagM;
    /**
     * The JSON array string for containsExactItem. It is reloaded whenever it is null or empty, so
     * an empty result is fetched again on every call.
     */
    private static String cachedHostArray;
    /**
     * Used by getModelName. It is refilled while empty, then falls back to a ConfigDefaults value.
     */
    private static String cachedModelName;
    /**
     * Built by getKeywordList. resetCache sets it to null, and a non-empty list is returned as is
     * without reading the remote setting.
     */
    private static ArrayList<String> cachedKeywordList;

    /**
     * The string that isBrandMatch compares. It is reloaded while empty.
     */
    private static String cachedStringA;
    /**
     * The raw int read by isFlagY. Only the value 1 counts as true. A remote value of 0 leaves the
     * field at 0, so it is read again next time.
     */
    private static int cachedIntOne = 0;
    /**
     * Created eagerly here, so containsKeyword2 and resetCache usually find a list. resetCache
     * clears it in place rather than dropping it, and an empty list triggers a reload.
     */
    private static ArrayList<String> cachedSeenList = new ArrayList<>();
    private static String cachedStringB;
    private static String cachedStringC;
    private static String cachedStringD;

    /**
     * The JSON keyword array for getKeywordA. It starts as "" so the first call loads it.
     */
    private static String cachedStringK = "";
    /**
     * The host JSON built by loadHostJson. Null means not loaded. loadHostJson stores "" after a
     * load that yields nothing, which stops further loads until resetCache sets it back to null.
     */
    private static String cachedItemArray;
    private static String cachedStringL = "";
    private static String cachedStringM = "";
    private static String cachedStringN = "";
    private static String cachedStringO;
    private static String cachedStringP = "";
    private static String cachedStringQ = "";
    private static String cachedStringR = "";
    private static String cachedStringS = "";
    /**
     * Final values assigned in the static block at the end of the class. defaultItemO is protected
     * rather than public.
     */
    public static final String defaultItemF;
    public static final String defaultItemG;
    public static final String defaultItemH;
    public static final String defaultItemI;
    public static final String defaultItemJ;
    public static final String defaultItemK;
    public static final String defaultItemL;
    public static final String defaultItemM;
    public static final String defaultItemN;
    protected static final String defaultItemO;
    public static final String defaultItemP;

    /**
     * intC backs getLimitE, intD backs getDelayMillis, and intE backs isFlagAI with the 0 / 1 / -1
     * scheme.
     */
    private static int intC = 0;
    private static int intD = 0;
    private static int intE = 0;
    /**
     * The cache for isBrandModelMatch. It is only set on the SDK 30 path there.
     */
    private static int cachedFlagN;
    private static int cachedModelFlag = 0;
    /**
     * Filled by loadModelList. Null means not read, and an empty value is replaced by a fallback.
     */
    private static String cachedModelList;
    private static String cachedStringE;
    private static String cachedStringF;
    private static String cachedStringT = "";
    /**
     * cachedFlagO backs isFlagU and cachedFlagP backs isFlagZ.
     */
    private static int cachedFlagO = 0;
    private static int cachedFlagP = 0;
    /**
     * cachedJsonA is the pattern list for matchesAnyPattern and cachedJsonB is the one for
     * matchesAllowedPattern. Both use null to mean not loaded.
     */
    private static String cachedJsonA;
    private static String cachedJsonB;
    /**
     * Holds the value from getLimitA. After the first load it is at least 1, so 0 here only means
     * not loaded.
     */
    private static int cachedLimitA = 0;
    /**
     * The substring list for containsPatternMatch. Null and empty both lead to a reload.
     */
    private static ArrayList<String> cachedPatternList;
    /**
     * These back isFlagAP, isFlagAW, isFlagV and isFlagQ respectively.
     */
    private static int cachedFlagQ = 0;
    private static int cachedFlagR = 0;
    private static int cachedFlagS = 0;
    private static int cachedFlagT = 0;
    private static int cachedIntA = 0;
    /**
     * cachedStringG backs getStringA and cachedStringH backs getStringC.
     */
    private static String cachedStringG;
    private static String cachedStringH;
    /**
     * The tokens containsSplitToken splits from the remote string. It is kept until resetCache
     * sets it to null.
     */
    private static String[] cachedSplitList;
    /**
     * The regex list for matchesList. Once it is non-null it is not rebuilt, even if it is empty.
     */
    private static ArrayList<String> cachedMatchList;
    /**
     * Backs getStringI. Null means not loaded, and an absent value is stored as "".
     */
    private static String cachedStringJ;
    private static String cachedStringU = "";
    private static String cachedStringV = "";
    private static String cachedStringW = "";


    /**
     * cachedFlagU backs isFlagR, cachedFlagV backs isFlagT, and cachedFlagW backs
     * isAccountScopedFlag.
     */
    private static int cachedFlagU = 0;
    private static int cachedFlagV = 0;
    private static int cachedFlagW = 0;

    /**
     * Returns the caches to their not-loaded state so getters re-read RemoteHostingConfig on their
     * next call. Ints go to 0 and collections to null, except cachedSeenList, which is emptied.
     * Strings go to null or "" to match how their getter tests them. Getters that test == null,
     * such as those for cachedJsonB, cachedStringO, cachedItemArray and cachedSourceUrl, need null
     * here, because "" would count as loaded.
     */
    public static void resetCache(){
        cachedSourceUrl = null;
        cachedStringK = "";
        cachedFlagMain = 0;
        cachedIntOne = 0;
        cachedStringC = null;
        cachedStringL = "";
        cachedStringR = "";
        cachedStringN = "";
        cachedFlagA = 0;
        cachedStringF = "";
        cachedStringD = "";
        cachedFlagK = 0;
        cachedStringM = "";
        cachedFlagCheckA = 0;
        cachedStringQ = "";
        cachedHostArray = null;
        cachedItemArray = null;
        cachedStringS = "";
        // Cleared rather than set to null. containsKeyword2 reloads when the list is empty, so
        // either form works, but a clear keeps the existing instance.
        if(cachedSeenList != null){
            cachedSeenList.clear();
        }
        cachedFlagD = 0;
        cachedFlagJ = 0;
        intE = 0;
        cachedFlagP = 0;
        cachedStringP = "";
        cachedFlagU = 0;
        cachedFlagI = 0;

        timeoutA = 0;
        timeoutB = 0;
        timeoutC = 0;
        timeoutD = 0;
        timeoutE = 0;
        timeoutF = 0;
        timeoutG = 0;

        cachedModelName = null;
        cachedStringB = null;
        intA = 0;
        intB = 0;
        intC = 0;
        intD = 0;
        cachedFlagG = 0;
        cachedPatternList = null;
        cachedFlagR = 0;
        cachedStringE = null;
        cachedStringA = null;
        cachedFlagE = 0;
        cachedFlagM = 0;
        cachedStringT = "";
        cachedIntA = 0;
        cachedStringH = null;
        cachedStringG = null;
        cachedSplitList = null;
        cachedMatchList = null;
        cachedFlagO = 0;
        cachedJsonA = null;
        cachedFlagCheckB = 0;
        cachedLimitA = 0;
        cachedModelList = null;
        cachedFlagN = 0;
        cachedFlagQ = 0;
        cachedFlagW = 0;
        cachedFlagS = 0;
        cachedFlagH = 0;
        cachedStringO = null;
        cachedStringJ = null;
        cachedStringU = "";
        cachedStringV = "";
        cachedStringW = "";
        cachedFlagT = 0;
        cachedFlagCheckC = 0;
        cachedFlagV = 0;
        cachedJsonB = null;
        cachedModelFlag = 0;
        cachedFlagF = 0;
        cachedKeywordList = null;
        cachedKeywordPriorities = null;
    }

    /**
     * Returns true when the url fully matches a regex from the remote JSON array, or one of three
     * fixed decoded patterns. String.matches anchors the regex to the whole string, so a pattern
     * "abc" matches "abc" but not "xabc". A null context or an empty url returns false before any
     * read.
     */
    public static boolean matchesAllowedPattern(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)){
            return false;
        }

        // Loads once per reset. A null result is stored as "" so the lookup is not repeated.
        if(cachedJsonB == null){
            cachedJsonB = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            if(cachedJsonB == null){
                cachedJsonB = "";
            }
        }

        // An empty remote list returns false here. The fixed patterns at the end therefore only
        // apply when the list is non-empty but nothing matched, or when parsing or a regex threw.
        if(TextUtils.isEmpty(cachedJsonB)){
            return false;
        }

        // An input that is not a JSON array, or a bad regex that makes String.matches throw
        // PatternSyntaxException, lands in this catch. The method then goes on to the fixed
        // patterns instead of failing.
        try{
            JSONArray jsonArray = new JSONArray(cachedJsonB);
            for(int i = 0; i < jsonArray.length(); i++){
                String pattern = jsonArray.optString(i);
                if(url.matches(pattern)){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The three fixed patterns are tried in order with short-circuit ||, each as a
        // whole-string match.
        return url.matches(StringDecoder.decode("", "")) || url.matches(StringDecoder.decode("", "")) || url.matches(StringDecoder.decode("", ""));
    }

    /**
     * Checks the url against the host array from loadHostJson. The check is a plain substring test
     * done by matchesJsonArray, not a regex test.
     */
    protected static boolean matchesHostPattern(Context mContext, String url) {
        String jsonString = loadHostJson(mContext);
        return matchesJsonArray(mContext, url, jsonString);
    }

    /**
     * Returns true when the lowercased url contains any lowercased entry of cachedSeenList. The
     * list comes from a remote JSON array. When that is empty or absent, two fixed decoded
     * keywords are added, so the list stays non-empty and is not reloaded until resetCache. If
     * parsing throws part way, the call returns false and the entries added so far stay cached.
     */
    public static boolean containsKeyword2(Context context, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {

            if(cachedSeenList == null){
                cachedSeenList = new ArrayList<>();
            }

            if (cachedSeenList.size() == 0) {

                String jsonString = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), "");
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cachedSeenList.add(jsonArray.getString(i));
                    }
                }
            }

            // This fallback keeps the list from being empty. Without it, every call with no remote
            // list would re-read the remote setting.
            if (cachedSeenList.size() == 0) {
                cachedSeenList.add(StringDecoder.decode("", ""));
                cachedSeenList.add(StringDecoder.decode("", ""));
            }

            for (String key : cachedSeenList) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Both sides are lowercased, so the match ignores case. For example, the url "A/B"
                // and the key "a/b" match.
                if (url.toLowerCase().contains(key.toLowerCase())) {
                    return true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are printed and sent to ErrorReporter. The method then falls through to
            // false.
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }


    /**
     * The default, 60000*5, is 300000 ms or five minutes. It is used for a null context and also
     * when the remote value is 0 or negative. The value is read on every call and not cached.
     */
    public static int getTimeoutA(Context context){
        if(context == null){
            return 60000*5;
        }
        int timeout = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 60000*5);

        return timeout > 0 ? timeout : 60000*5;

    }

    /**
     * Delegates to readIntOrZero with a default of 30000. A null context returns 30000, but a
     * remote value of 0 or less returns 0 rather than the default.
     */
    public static int getRetryCount(Context context){
        return readIntOrZero(context, StringDecoder.decode("", ""), 30000);
    }

    /**
     * Cached in cachedLimitA. Logged-in and other users each get a remote int with a default of
     * 960 (60*16). A result of 0 or less is replaced by 960, so the cache is at least 1 after the
     * first call. The login state is only consulted on that first load.
     */
    public static int getLimitA(Context context){
        if(cachedLimitA == 0){
            if(AppSettings.getInstance(context).isLoggedIn()){
                cachedLimitA = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""),60*16);
            }else{
                cachedLimitA = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""),60*16);
            }

            if(cachedLimitA <= 0){
                cachedLimitA = 60*16;
            }
        }
        return cachedLimitA;
    }




    /**
     * Reads a remote string once it is non-empty. Otherwise it falls back to
     * ConfigDefaults.getSetting05. Because the test is isEmpty, a default that is also empty sends
     * every later call back to the remote setting.
     */
    public static String getBrandName(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringB)){
                cachedStringB = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringB)){
            cachedStringB = ConfigDefaults.getSetting05(context);
        }


        return cachedStringB;
    }


    /**
     * Same shape as getBrandName, with ConfigDefaults.getSetting07 as the fallback. A failing
     * remote read is reported, and the fallback still applies.
     */
    public static String getModelName(Context context){

        try{
            if(TextUtils.isEmpty(cachedModelName)){
                cachedModelName = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedModelName)){
            cachedModelName = ConfigDefaults.getSetting07(context);
        }

        return cachedModelName;
    }


    /**
     * Returns the cached list when it is non-empty. Otherwise it loads the remote JSON array and
     * then appends ConfigDefaults.getSetting03. Because that append happens on every load, the
     * list is non-empty afterwards and is not reloaded until resetCache. Example: a remote value
     * of ["a","b"] gives [a, b, setting03]. A JSONException keeps any items added before it.
     */
    private static ArrayList<String> getKeywordList(Context context){
        if(cachedKeywordList == null){
            cachedKeywordList = new ArrayList<String>();
        }

        if(cachedKeywordList.size() > 0){
            return cachedKeywordList;
        }

        String jsonString = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), "");

        if(!TextUtils.isEmpty(jsonString)){

            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for(int i = 0; i < jsonArray.length(); i++){
                    cachedKeywordList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        cachedKeywordList.add(ConfigDefaults.getSetting03(context));

        return cachedKeywordList;
    }

    /**
     * Reads the remote string with a decoded default and stores it in cachedStringG. If it is
     * still empty, a second decoded fallback is used. The value is reloaded only while the field
     * is empty.
     */
    public static String getStringA(Context context){

        if(TextUtils.isEmpty(cachedStringG)){

            cachedStringG = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if(TextUtils.isEmpty(cachedStringG)){
                cachedStringG = StringDecoder.decode("", "");
            }
        }


        return cachedStringG;

    }

    /**
     * Caches in cachedStringE, with ConfigDefaults.getSetting16 as the fallback when the remote
     * value is empty. Remote failures are printed and reported, then the fallback runs.
     */
    public static String getStringB(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringE)){
                cachedStringE = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringE)){
            cachedStringE = ConfigDefaults.getSetting16(context);
        }


        return cachedStringE;
    }


    /**
     * Finds the position of the default Locale in LocaleUtils.localeCodes, returning the first
     * match or -1. Entries that contain the decoded separator must equal language + separator +
     * country. Other entries must equal the language alone. For a locale with language "pt" and
     * country "BR", a separated entry matches only on "pt", separator, "BR", while a plain entry
     * must be "pt".
     */
    private static int findLocaleIndex(Context context){

        try{
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            int index = -1;

            for(int i = 0; i < LocaleUtils.localeCodes.length; i++){
                String temp = LocaleUtils.localeCodes[i];

                if(temp.contains(StringDecoder.decode("", ""))){

                    String language3 = language + StringDecoder.decode("", "") + country;
                    if(temp.equals(language3)){
                        index = i;
                        break;
                    }
                }else{
                    if(temp.equals(language)){
                        index = i;
                        break;
                    }
                }
            }

            return index;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return -1;
    }



    /**
     * Null means not loaded. A null result is stored as "" so the remote lookup runs once per
     * reset.
     */
    public static String getStringC(Context context){

        if(cachedStringH == null){
            cachedStringH = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");

            if(cachedStringH == null){
                cachedStringH = "";
            }
        }
        return cachedStringH;
    }


    /**
     * The default is 120000 ms (two minutes), used for a null context. The remote value is read on
     * every call with no clamping, so 0 or negatives pass through.
     */
    public static int getTimeoutH(Context context){
        if(context == null){
            return 60000*2;
        }

        return RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 60000*2);
    }


    /**
     * Not cached. The method picks the JSON array of objects for the login state. The first object
     * whose text field is contained in the lowercased keyword returns its int field (default 0).
     * The configured text is not lowercased, so it must be lowercase to match. A missing text
     * field gives "", which every keyword contains, so that object matches anything.
     */
    public static int getPriority(Context context, String keyword){
        int priorityValue = 0;
        String jsonString;
        if(AppSettings.getInstance(context).isLoggedIn()){
            jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
        }else{
            jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
        }

        if(!TextUtils.isEmpty(jsonString)){

            try {

                JSONArray jsonArray = new JSONArray(jsonString);

                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String str = jsonObject.optString(StringDecoder.decode("", ""), "");

                    if(keyword.toLowerCase().contains(str)){
                        int pri = jsonObject.optInt(StringDecoder.decode("", ""), 0);
                        return pri;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return priorityValue;
    }


    /**
     * The default is 6000, used for a null context. Logged-in users get the second remote read,
     * and others get the first. Neither value is clamped.
     */
    public static int getTimeoutI(Context mContext) {
        if(mContext == null){
            return 6000;
        }

        int normalValue = RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), 6000);


        if(AppSettings.getInstance(mContext).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), 6000);
        }else{
            return normalValue;
        }
    }


    /**
     * Builds cachedItemArray once per reset. It takes the remote JSON for the login state, adds
     * ConfigDefaults.getSetting1 and getSetting2 under the isFlagAS and region gate, and then
     * passes the result through appendDefaultItems. A null result becomes "" at the end, so the ==
     * null test stops reloads until resetCache.
     */
    private static String loadHostJson(Context context) {


        try{

            if(cachedItemArray == null){
                if(AppSettings.getInstance(context).isLoggedIn()){
                    cachedItemArray = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
                }else{
                    cachedItemArray = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");

                }

                // The gate needs isFlagAS to be true and at least one of RegionChecker checks D, A
                // or C to be true. Short-circuit || stops at the first region that is true.
                if(isFlagAS(context)){
                    if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){
                        try{
                            // When the remote value is empty, a new array is created so the two
                            // settings are still added.
                            if(!TextUtils.isEmpty(cachedItemArray)){
                                JSONArray jsonArray = new JSONArray(cachedItemArray);
                                jsonArray.put(ConfigDefaults.getSetting1(context));
                                jsonArray.put(ConfigDefaults.getSetting2(context));

                                cachedItemArray = jsonArray.toString();
                            }else{
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(ConfigDefaults.getSetting1(context));
                                jsonArray.put(ConfigDefaults.getSetting2(context));

                                cachedItemArray = jsonArray.toString();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                cachedItemArray = appendDefaultItems(context, cachedItemArray);

            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(cachedItemArray == null){
            cachedItemArray = "";
        }

        return cachedItemArray;
    }


    /**
     * Builds a fresh list on every call, with no caching. The remote JSON for the login state goes
     * through appendDefaultItems and is parsed. Then ConfigDefaults.getSetting1 and getSetting2
     * are added under the region gate if they are absent. Duplicates coming from the remote value
     * or from appendDefaultItems are kept. If an exception occurs, the items added before it are
     * returned.
     */
    public static ArrayList<String> getHostList(Context context){
        ArrayList<String> hostList = new ArrayList<String>();

        try{

            String jsonString;

            if(AppSettings.getInstance(context).isLoggedIn()){
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }else{
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }

            jsonString = appendDefaultItems(context, jsonString);

            if(!TextUtils.isEmpty(jsonString)){
                JSONArray jsonArray = new JSONArray(jsonString);

                for(int i = 0; i < jsonArray.length(); i++){
                    hostList.add(jsonArray.getString(i));
                }
            }

            if(isFlagAS(context)){
                if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){

                    // contains uses equals, so a setting already listed by the remote JSON is not
                    // added a second time.
                    if(!hostList.contains(ConfigDefaults.getSetting1(context))){
                        hostList.add(ConfigDefaults.getSetting1(context));
                    }

                    if(!hostList.contains(ConfigDefaults.getSetting2(context))){
                        hostList.add(ConfigDefaults.getSetting2(context));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return hostList;
    }


    /**
     * Caches in cachedStringQ and falls back to ConfigDefaults.getSetting30 when the remote value
     * is empty.
     */
    public static String getStringD(Context context){

        try{
            if(TextUtils.isEmpty(cachedStringQ)){
                cachedStringQ = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringQ)){
            cachedStringQ = ConfigDefaults.getSetting30(context);
        }


        return cachedStringQ;
    }

    /**
     * Null means not loaded. A null remote result is stored as "", so the key is read once per
     * reset.
     */
    public static String getStringE(Context context) {


        if(cachedStringO == null){
            cachedStringO = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            if(cachedStringO == null){
                cachedStringO = "";
            }
        }

        return cachedStringO;
    }


    /**
     * The default is 50 for a null context or an absent key. The value is read on every call and
     * not clamped.
     */
    protected static int getLimitB(Context context){

        if(context == null){
            return 50;
        }

        int limitB = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 50);

        return limitB;
    }


    /**
     * Cached in intB with a default of 20. Values of 0 or less become 20. getLimitF uses this for
     * devices with more than 2 GiB of memory.
     */
    private static int getLimitC(Context context){
        if(intB == 0){
            intB = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 20);
        }

        if(intB <= 0){
            intB = 20;
        }

        return intB;
    }





    /**
     * Caches in cachedStringR and falls back to ConfigDefaults.getSetting04 when the remote value
     * is empty.
     */
    public static String getStringF(Context context){

        try{
            if(TextUtils.isEmpty(cachedStringR)){
                cachedStringR = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringR)){
            cachedStringR = ConfigDefaults.getSetting04(context);
        }

        return cachedStringR;
    }

    /**
     * Loads the url once per reset for the current login state. When the url is non-empty, the
     * method asks Glide to fetch it in the background with DiskCacheStrategy.DATA. That keeps the
     * downloaded bytes on disk, so a later Glide load of the same url can be served from disk.
     */
    public static String getSourceUrl(Context context){

        if(cachedSourceUrl == null){
            if(AppSettings.getInstance(context).isLoggedIn()){
                cachedSourceUrl = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), "");
            }else{
                cachedSourceUrl = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

            if(!TextUtils.isEmpty(cachedSourceUrl)){
                // preload() fetches without a target view. Glide.with(context) ties the request to
                // that context.
                Glide.with(context).load(cachedSourceUrl).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
            }
        }

        return cachedSourceUrl;
    }





    /**
     * Caches in cachedStringF and falls back to ConfigDefaults.getSetting06 when the remote value
     * is empty.
     */
    public static String getStringG(Context context){
        try{
            if(TextUtils.isEmpty(cachedStringF)){
                cachedStringF = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringF)){
            cachedStringF = ConfigDefaults.getSetting06(context);

        }

        return cachedStringF;
    }

    /**
     * Caches in cachedStringD and falls back to ConfigDefaults.getSetting22. Unlike most siblings,
     * a remote exception is only printed and is not sent to ErrorReporter.
     */
    public static String getStringH(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringD)){
                cachedStringD = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(cachedStringD)){
            cachedStringD = ConfigDefaults.getSetting22(context);
        }


        return cachedStringD;
    }


    /**
     * The default, 60000*30, is 1800000 ms or thirty minutes. It is used for a null context and
     * for remote values of 0 or less.
     */
    public static int getIntervalA(Context context){
        if(context == null){
            return 60000*30;
        }

        int timeout = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 60000*30);

        return timeout > 0 ? timeout : 60000*30;
    }

    /**
     * Null means not loaded. A null result becomes "", so the key is read once per reset.
     */
    public static String getStringI(Context context) {


        if(cachedStringJ == null){
            cachedStringJ = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            if(cachedStringJ == null){
                cachedStringJ = "";
            }

        }

        return cachedStringJ;
    }




    /**
     * Cached in intA with a default of 10. Values of 0 or less become 10. getLimitF uses this for
     * devices with at most 2 GiB of memory.
     */
    private static int getLimitD(Context context){
        if(intA == 0){
            intA = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 10);
        }

        if(intA <= 0){
            intA = 10;
        }

        return intA;
    }

    /**
     * Reads a value in seconds, with a default of 300. Logged-in users get 30 whatever the remote
     * value is. Values of 0 or less become 300, and the result is multiplied by 1000. Example: a
     * remote value of 120 gives 120000 when logged out and 30000 when logged in. The login state
     * is only checked on the first load and is then cached in intD.
     */
    public static int getDelayMillis(Context context){
        if(intD == 0){
            intD = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 300);


            if(AppSettings.getInstance(context).isLoggedIn()){
                intD = 30;
            }

        }

        if(intD <= 0){
            intD = 300;
        }

        return intD*1000;
    }

    /**
     * Cached in intC with a default of 5. Values of 0 or less become 5.
     */
    public static int getLimitE(Context context){
        if(intC == 0){
            intC = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 5);
        }

        if(intC <= 0){
            intC = 5;
        }

        return intC;
    }




    /**
     * Loads a remote string with a decoded default, falls back to another decoded value when it is
     * empty, and caches the result in cachedStringA. Returns true only when that string equals a
     * decoded constant.
     */
    public static boolean isBrandMatch(Context context){

        if(TextUtils.isEmpty(cachedStringA)){
            cachedStringA = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),StringDecoder.decode("", ""));
            if(TextUtils.isEmpty(cachedStringA)){
                cachedStringA = StringDecoder.decode("", "");
            }
        }

        return cachedStringA.equals(StringDecoder.decode("", ""));
    }

    /**
     * The remote part defaults to false and is cached in cachedFlagF. The login check runs on
     * every call and is not cached, so a logged-in user gets true even when the cached flag is -1.
     */
    public static boolean isFlagA(Context context){

        if(cachedFlagF == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
            cachedFlagF = cachedBoolValue ? 1 : -1;
        }

        if(cachedFlagF == 1 || AppSettings.getInstance(context).isLoggedIn()){
            return true;
        }

        return false;
    }

    /**
     * Fills cachedModelList for isBrandModelMatch. The remote read happens only while the field is
     * null. An empty result is replaced by a decoded fallback, so the field is non-empty
     * afterwards.
     */
    private static void loadModelList(Context context) {
        if(cachedModelList == null){
            cachedModelList = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
        }

        if(TextUtils.isEmpty(cachedModelList)){
            cachedModelList = StringDecoder.decode("", "");
        }

    }


    /**
     * Same shape as getTimeoutI: the default is 6000, and logged-in users get the second remote
     * read. The values are not clamped.
     */
    public static int getIntervalC(Context mContext){
        if(mContext == null){
            return 6000;
        }

        int normalValue = RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), 6000);

        if(AppSettings.getInstance(mContext).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), 6000);
        }else{
            return normalValue;
        }
    }

    /**
     * Caches in cachedStringT and falls back to ConfigDefaults.getSetting36 when the remote value
     * is empty.
     */
    public static String getStringJ(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringT)){
                cachedStringT = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringT)){
            cachedStringT = ConfigDefaults.getSetting36(context);
        }


        return cachedStringT;
    }


    /**
     * The default, 60000*4*60, is 14400000 ms or four hours. It is used for a null context and for
     * remote values of 0 or less.
     */
    public static int getIntervalB(Context mContext){
        int hours4 = 60000*4*60;

        if(mContext == null){
            return hours4;
        }

        int timeoutValue = RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), hours4);

        return timeoutValue > 0 ? timeoutValue : hours4;
    }

    /**
     * The default is 60000 ms, one minute. The remote value is returned unclamped.
     */
    public static int getTimeoutJ(Context mContext){
        int timeoutValue = 60000*1;

        if(mContext == null){
            return timeoutValue;
        }

        return RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), timeoutValue);

    }





    /**
     * The default is 4. Any remote value of 0 or less is replaced by 4, for example -2 gives 4.
     */
    public static int getCountA(Context context){
        int value = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 4);

        if(value > 0){
            return value;
        }

        return 4;

    }


    /**
     * Caches in cachedStringP and falls back to ConfigDefaults.getSetting37 when the remote value
     * is empty.
     */
    public static String getStringK(Context context) {

        try{
            if(TextUtils.isEmpty(cachedStringP)){
                cachedStringP = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringP)){
            cachedStringP = ConfigDefaults.getSetting37(context);
        }


        return cachedStringP;
    }




    /**
     * The default is 3 for a null context. The remote value is returned as it is, including 0 or
     * negatives.
     */
    public static int getCountB(Context mContext){
        int timeoutValue = 3;

        if(mContext == null){
            return timeoutValue;
        }

        timeoutValue = RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), timeoutValue);

        return timeoutValue;
    }



    /**
     * Looks up a JSON object whose entry for key is an array of strings indexed by language
     * position. The index comes from AppSettings.getIndex, or from findLocaleIndex when that index
     * is negative. A missing key, an out-of-range index or an empty entry falls back to
     * context.getString(defValue), where defValue is a string resource id. Example: index 2 with
     * ["a","b",""] gives "", so the resource is used.
     */
    public static String getLocalizedString(Context context, int defValue, String key){
        String jsonString;
        String localizedValue = "";

        try{
            if(AppSettings.getInstance(context).isLoggedIn()){
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            }else{
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            }

            if(!TextUtils.isEmpty(jsonString)){
                JSONObject jsonObject = new JSONObject(jsonString);
                // getJSONArray throws when the key is absent. That exception is reported and the
                // resource fallback applies.
                JSONArray jsonArray = jsonObject.getJSONArray(key);


                int index = AppSettings.getInstance(context).getIndex();



                if(index < 0){
                    index = findLocaleIndex(context);
                }

                if(index >= 0 && index < jsonArray.length()){
                    localizedValue = jsonArray.optString(index, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(localizedValue)){
            return context.getString(defValue);
        }

        return localizedValue;
    }



    /**
     * Only a value of exactly 0 becomes 3. Negative remote values, such as -1, are returned
     * unchanged.
     */
    public static int getCountC(Context mContext){
        int timeoutValue = RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), 3);

        if(timeoutValue != 0){
            return timeoutValue;
        }

        return 3;
    }






    /**
     * The default is 10000 for a null context. The remote int is returned unclamped.
     */
    public static int getIntD(Context mContext){
        int timeoutValue = 10000;

        if(mContext == null){
            return timeoutValue;
        }

        return RemoteHostingConfig.getInstance().getInt(mContext, StringDecoder.decode("", ""), timeoutValue);
    }

    /**
     * The value is read as a string and parsed as an int. For logged-in users the second read
     * replaces the first. An empty or non-numeric string leaves the default of 15000. Example:
     * "20000" gives 20000, while "abc" throws NumberFormatException, which is caught and gives
     * 15000.
     */
    public static int getIntE(Context mContext){
        int timeoutValue = 15000;

        if(mContext == null){
            return timeoutValue;
        }

        String timeoutString = RemoteHostingConfig.getInstance().getConfigString(mContext, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(AppSettings.getInstance(mContext).isLoggedIn()){
            timeoutString = RemoteHostingConfig.getInstance().getConfigString(mContext, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }



        try {
            if(!TextUtils.isEmpty(timeoutString)){
                timeoutValue = Integer.parseInt(timeoutString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeoutValue;
    }

    /**
     * Chooses a per-device limit by total memory. Devices with at most 2 GiB use getLimitD
     * (default 10), and larger ones use getLimitC (default 20). If AppUtils throws, the method
     * returns 10.
     */
    public static int getLimitF(Context mContext){
        int timeoutValue = 10;

        try {
            long ramTotal = AppUtils.getTotalMemory(mContext);
            // 1024*1024*1024 fits in an int. Multiplying by 2L then makes the limit a long of
            // 2147483648 bytes. Without the L, the product would overflow to a negative int.
            if(ramTotal <= 1024*1024*1024*2L){
                timeoutValue = getLimitD(mContext);
            }else{
                timeoutValue = getLimitC(mContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeoutValue;
    }

    /**
     * Builds a regex-to-priority map once from a remote JSON object, then adds two ConfigDefaults
     * keys with priorities 2 and 1. Those two overwrite remote entries with the same key. The
     * first regex that fully matches str, in unspecified HashMap order, gives the result, which is
     * not necessarily the largest value. No match, a null context or an empty str gives 0.
     */
    public static int getMatchPriority(Context context, String str){
        int highestPriorityValue = 0;

        if(context == null || TextUtils.isEmpty(str)){
            return highestPriorityValue;
        }



        if(cachedKeywordPriorities == null){
            cachedKeywordPriorities = new HashMap<String, Integer>();
        }


        if(cachedKeywordPriorities.size() == 0){
            String mustList = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), "");

            try {
                JSONObject jsonObject = new JSONObject(mustList);

                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();

                    int value = jsonObject.optInt(key, 0);

                    cachedKeywordPriorities.put(key, value);
                }


            } catch (Exception e) {
                // An empty or invalid remote value throws here. The two fixed entries are still
                // added, so the map becomes non-empty and is not reloaded until resetCache.
                e.printStackTrace();
            }

            cachedKeywordPriorities.put(ConfigDefaults.getSetting33(context), 2);
            cachedKeywordPriorities.put(ConfigDefaults.getSetting62(context), 1);

        }




        Set<String> set = cachedKeywordPriorities.keySet();
        Iterator<String> iterator = set.iterator();

        while(iterator.hasNext()){

            String word = iterator.next();

            // String.matches needs the whole of str to match the regex. An invalid regex throws
            // out of the method, because this loop has no catch.
            if(!str.matches(word)){
                continue;
            }

            highestPriorityValue = cachedKeywordPriorities.get(word);

            break;
        }

        return highestPriorityValue;
    }


    /**
     * Caches in cachedStringN and falls back to ConfigDefaults.getSetting66. Remote failures are
     * printed only.
     */
    public static String getStringL(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringN)){
                cachedStringN = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(cachedStringN)){
            cachedStringN = ConfigDefaults.getSetting66(context);
        }


        return cachedStringN;
    }

    /**
     * Caches in cachedStringM and falls back to ConfigDefaults.getSetting57 when the remote value
     * is empty.
     */
    public static String getStringM(Context context) {


        try{
            if(TextUtils.isEmpty(cachedStringM)){
                cachedStringM = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""),"");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        if(TextUtils.isEmpty(cachedStringM)){
            cachedStringM = ConfigDefaults.getSetting57(context);
        }


        return cachedStringM;
    }

    /**
     * With a null context it returns defaultValue unchanged. Otherwise any remote value of 0 or
     * less becomes 0, not the default. Example: -5 gives 0, and a null context with a default of
     * 30000 gives 30000.
     */
    private static int readIntOrZero(Context mContext, String key, int defaultValue){

        if(mContext == null){
            return defaultValue;
        }

        int timeoutValue = RemoteHostingConfig.getInstance().getInt(mContext, key, defaultValue);

        if(timeoutValue <= 0){
            timeoutValue = 0;
        }

        return timeoutValue;
    }

    /**
     * Reloads the keyword JSON whenever the cached value is empty, with a decoded default for the
     * remote read.
     */
    private static String getKeywordA(Context context) {

        if(TextUtils.isEmpty(cachedStringK)){
            cachedStringK = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        return cachedStringK;
    }

    /**
     * The twin of getKeywordA for cachedStringS, used by containsKeywordFromCache.
     */
    private static String getKeywordB(Context context) {

        if(TextUtils.isEmpty(cachedStringS)){
            cachedStringS = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        return cachedStringS;
    }

    /**
     * Caches in cachedFlagT with a default of true.
     */
    public static boolean isFlagQ(Context context){

        if(cachedFlagT == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagT = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagT == 1;

    }


    /**
     * Caches in cachedFlagU with a default of true.
     */
    public static boolean isFlagR(Context context){
        if(cachedFlagU == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagU = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagU == 1;
    }


    /**
     * Lowercases the url but not the keywords from getKeywordList, so a keyword must be lowercase
     * to match. A null context or an empty url returns false before the list is loaded.
     */
    public static boolean containsLowerKeyword(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)){
            return false;
        }

        ArrayList<String> list = getKeywordList(context);

        for(String key : list){
            if(url.toLowerCase().contains(key)){
                return true;
            }
        }

        return false;
    }


    /**
     * Builds cachedMatchList once. An absent remote value gives a single decoded fallback regex.
     * Otherwise the list comes from the remote JSON array. Returns true when str fully matches any
     * entry. A JSONException keeps the entries parsed so far, and because the list is then
     * non-null, it is not rebuilt until resetCache.
     */
    public static boolean matchesList(Context context, String str){
        if(context == null || TextUtils.isEmpty(str)){
            return false;
        }



        if(cachedMatchList == null){

            String mustList = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), "");
            cachedMatchList = new ArrayList<>();

            if(TextUtils.isEmpty(mustList)){
                cachedMatchList.add(StringDecoder.decode("", ""));
            }else{
                try {
                    JSONArray jsonArray = new JSONArray(mustList);

                    for(int i = 0; i < jsonArray.length(); i++){
                        cachedMatchList.add(jsonArray.getString(i));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        if(cachedMatchList == null){
            return false;
        }

        for(String regex : cachedMatchList){
            if(!str.matches(regex)){
                continue;
            }

            return true;
        }


        return false;
    }


    /**
     * Returns true only when some array entry equals the url exactly. The array is built from the
     * remote JSON for the login state, plus defaultItemA and defaultItemB under the region gate,
     * then through appendDefaultItems. That step may add A and B again, which does not affect an
     * equality test. An empty build is redone on every call.
     */
    public static boolean containsExactItem(Context context, String url) {

        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(TextUtils.isEmpty(cachedHostArray)){
            String jsonString;
            if(AppSettings.getInstance(context).isLoggedIn()){
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }else{
                jsonString = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
            }

            cachedHostArray = jsonString;

            if(isFlagAS(context)){
                if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){
                    try{
                        if(!TextUtils.isEmpty(cachedHostArray)){
                            JSONArray jsonArray = new JSONArray(cachedHostArray);
                            jsonArray.put(defaultItemA);
                            jsonArray.put(defaultItemB);
                            cachedHostArray = jsonArray.toString();
                        }else{
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(defaultItemA);
                            jsonArray.put(defaultItemB);
                            cachedHostArray = jsonArray.toString();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            cachedHostArray = appendDefaultItems(context, cachedHostArray);
        }


        if(TextUtils.isEmpty(cachedHostArray)){
            return false;
        }

        try {

            JSONArray jsonArray = new JSONArray(cachedHostArray);

            for(int i = 0; i < jsonArray.length(); i++){
                String value = jsonArray.optString(i, "");
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                if(value.equals(url)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }


    /**
     * Not cached. A null context returns false, and otherwise the remote boolean has a default of
     * true.
     */
    public static boolean isFlagS(Context context){
        if(context == null){
            return false;
        }
        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }

    /**
     * Caches in cachedFlagV with a default of false.
     */
    public static boolean isFlagT(Context context){
        if(cachedFlagV == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
            cachedFlagV = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagV == 1;
    }

    /**
     * Caches in cachedFlagO with a default of true.
     */
    public static boolean isFlagU(Context context){

        if(cachedFlagO == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagO = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagO == 1;
    }


    /**
     * When RegionChecker.isRegionCheckB is true, a fixed decoded tag is used without a remote
     * read. Otherwise the remote tag is used, with a decoded fallback when it is empty. Returns
     * true when the tag equals a decoded constant. The answer is cached in cachedFlagS, including
     * the region-based one.
     */
    public static boolean isFlagV(Context context){
        if(cachedFlagS == 0){
            String tag;
            if(RegionChecker.isRegionCheckB(context)){
                tag = StringDecoder.decode("", "");
            }else{
                tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                if(TextUtils.isEmpty(tag)){
                    tag = StringDecoder.decode("", "");
                }
            }


            boolean cachedBoolValue = tag.equals(StringDecoder.decode("", ""));
            cachedFlagS = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagS == 1;

    }

    /**
     * Not cached. It picks the lookup for the login state, replaces an empty tag with a decoded
     * value, and compares it with a decoded constant.
     */
    public static boolean isFlagW(Context context){

        String tag;

        if(AppSettings.getInstance(context).isLoggedIn()){
            tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }
        }else{
            tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }
        }

        return tag.equals(StringDecoder.decode("", ""));

    }


    /**
     * The region gate returns false before the cache check, and that false is not cached. Once the
     * gate passes, the tag comparison is cached in cachedFlagCheckA according to the login state
     * at that first load.
     */
    public static boolean isFlagX(Context context){
        if(context == null){
            return false;
        }

        if(isFlagAS(context)){
            if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){
                return false;
            }
        }

        if(cachedFlagCheckA == 0){
            String tag;
            if(AppSettings.getInstance(context).isLoggedIn()){
                tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }else {
                tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }


            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }

            boolean cachedBoolValue = tag.equals(StringDecoder.decode("", ""));
            cachedFlagCheckA = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagCheckA == 1;
    }


    /**
     * Reads an int with a default of 1 and caches it raw. Only 1 is true. Example: a remote value
     * of 2 is cached and gives false. A remote value of 0 stays 0, so it is re-read on every call.
     */
    public static boolean isFlagY(Context context) {

        if(cachedIntOne == 0){
            cachedIntOne = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 1);
        }

        return cachedIntOne == 1;
    }

    /**
     * Logged-in users read a value that defaults to true, and others one that defaults to false.
     * The answer is cached by the login state at the first call.
     */
    public static boolean isFlagZ(Context context){

        if(cachedFlagP == 0){
            boolean cachedBoolValue;
            if(AppSettings.getInstance(context).isLoggedIn()){
                cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            }else{
                cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
            }

            cachedFlagP = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagP == 1;
    }


    /**
     * Unlike isFlagX, the region gate sits inside the cache check. While cachedFlagA is 0 the gate
     * can return false without caching, but once the tag result is cached, the gate is no longer
     * consulted.
     */
    public static boolean isFlagAA(Context context){
        if(context == null){
            return false;
        }

        if(cachedFlagA == 0){

            if(isFlagAS(context)){
                if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){
                    return false;
                }
            }

            String tag;
            if(AppSettings.getInstance(context).isLoggedIn()){
                tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }else {
                tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }


            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }

            boolean cachedBoolValue = tag.equals(StringDecoder.decode("", ""));
            cachedFlagA = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagA == 1;
    }

    /**
     * Caches in cachedFlagMain with a default of true.
     */
    public static boolean isFlagAB(Context context){

        if(cachedFlagMain == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagMain = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagMain == 1;
    }




    /**
     * Not cached. A null context returns false, and otherwise a decoded-default tag is compared
     * with a decoded constant.
     */
    public static boolean isFlagAC(Context context){
        if(context == null){
            return false;
        }

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }


    /**
     * Not cached. It reads a remote boolean with a default of true.
     */
    public static boolean isFlagAD(Context context){
        boolean tag = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
        return tag;
    }



    /**
     * Same shape as isFlagAC, but with its own decoded key and constant.
     */
    public static boolean isFlagAE(Context context){
        if(context == null){
            return false;
        }

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }


    /**
     * An empty remote tag returns true directly instead of going through a fallback value.
     */
    public static boolean isFlagAF(Context context){
        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            return true;
        }
        return tag.equals(StringDecoder.decode("", ""));
    }


    /**
     * A non-zero AppSettings min size returns true without any remote read. Otherwise it returns
     * the remote boolean for the login state, default true.
     */
    public static boolean isFlagAG(Context context){

        int minSizeC = AppSettings.getInstance(context).getMinSize();

        if(minSizeC != 0){
            return true;
        }

        if(AppSettings.getInstance(context).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
        }

        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }


    /**
     * A null context returns true here, unlike the sibling tag checks that return false.
     */
    public static boolean isFlagAH(Context context){
        if(context == null){
            return true;
        }

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }

    /**
     * Caches in intE with the 0 / 1 / -1 scheme and a default of true.
     */
    public static boolean isFlagAI(Context context){

        if(intE == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            intE = cachedBoolValue ? 1 : -1;
        }

        return intE == 1;
    }

    /**
     * Tests whether the decimal SDK_INT appears anywhere in the remote tag. This is a plain
     * substring test, so SDK 30 would also match a tag that contains "300".
     */
    public static boolean isSdkVersionListed(Context context){
        if(context == null){
            return false;
        }
        String currentSdkVersion = String.valueOf(Build.VERSION.SDK_INT);

        String tag = RemoteHostingConfig.getInstance().getString2(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.contains(currentSdkVersion);
    }


    /**
     * Caches in cachedFlagM with a default of true.
     */
    public static boolean isFlagAJ(Context context){

        if(cachedFlagM == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagM = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagM == 1;

    }

    /**
     * Not cached. It compares a tag, with a decoded fallback, against a decoded constant.
     */
    public static boolean isFlagAK(Context context){

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }


    /**
     * An uncached counterpart of isFlagX: the same region gate and login-based tag comparison,
     * evaluated on every call.
     */
    public static boolean isFlagAL(Context context){
        if(context == null){
            return false;
        }

        if(isFlagAS(context)){
            if(RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context) || RegionChecker.isRegionCheckC(context)){
                return false;
            }
        }

        String tag;
        if(AppSettings.getInstance(context).isLoggedIn()){
            tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }else {
            tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }


    /**
     * Not cached. It reads the remote boolean for the login state, default true.
     */
    public static boolean isFlagAM(Context context){
        if(AppSettings.getInstance(context).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
        }

        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }


    /**
     * Caches the tag comparison in cachedFlagJ.
     */
    public static boolean isFlagAN(Context context) {
        if(cachedFlagJ == 0){
            String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }

            cachedFlagJ = tag.equals(StringDecoder.decode("", "")) ? 1 : -1;
        }

        return cachedFlagJ == 1;
    }

    /**
     * Caches the tag comparison in cachedFlagK. A null context returns false without touching the
     * cache.
     */
    public static boolean isFlagAO(Context context){
        if(context == null){
            return false;
        }

        if(cachedFlagK == 0){
            String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            if(TextUtils.isEmpty(tag)){
                tag = StringDecoder.decode("", "");
            }

            cachedFlagK = tag.equals(StringDecoder.decode("", "")) ? 1 : -1;
        }
        return cachedFlagK == 1;
    }


    /**
     * Only applies when the SDK is 31 and the manufacturer equals a decoded name. Other devices
     * cache -1 and get false. On a matching device it reads an int with a default of 1, turns a 0
     * into 1, and caches the result. Only 1 is true, so a remote value of 2 is cached and gives
     * false.
     */
    public static boolean isFlagAP(Context context) {
        if(context == null){
            return false;
        }

        if(cachedFlagQ != 0){
            return cachedFlagQ == 1;
        }

        if(Build.VERSION.SDK_INT == 31 && TextUtils.equals(Build.MANUFACTURER, StringDecoder.decode("", ""))){
            if(cachedFlagQ == 0){
                cachedFlagQ = RemoteHostingConfig.getInstance().getInt(context, StringDecoder.decode("", ""), 1);

                if(cachedFlagQ == 0){
                    cachedFlagQ = 1;
                }
            }

            return cachedFlagQ == 1;
        }

        cachedFlagQ = -1;
        return false;
    }

    /**
     * Not cached. It reads the remote boolean for the login state, default false.
     */
    public static boolean isFlagAQ(Context context){

        if(AppSettings.getInstance(context).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
        }

        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
    }


    /**
     * Not cached. It compares a tag, with a decoded fallback, against a decoded constant.
     */
    public static boolean isFlagAR(Context context){

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }


    // Logged-in users read the flag from a key with an extra suffix.
    public static boolean isAccountScopedFlag(Context context){

        // The key is built from the login state at the first load, and the answer is cached in
        // cachedFlagW with a default of false. A later change of login state is only picked up
        // after resetCache.
        if(cachedFlagW == 0){
            String key = StringDecoder.decode("", "");
            if(AppSettings.getInstance(context).isLoggedIn()){
                key = key + StringDecoder.decode("", "");
            }

            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, key, false);
            cachedFlagW = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagW == 1;
    }


    /**
     * When a selection exists in AppSettings and RegionChecker.isRegionCheckC is true, it appends
     * defaultItemA, B and C. An empty input yields a new three-item array. Input that is not a
     * JSON array throws, the error is printed, and the original string is returned unchanged.
     */
    private static String appendDefaultItems(Context context, String originalString){
        String appendedString = originalString;

        try {
            if(AppSettings.getInstance(context).hasSelected() && RegionChecker.isRegionCheckC(context)){
                if(!TextUtils.isEmpty(originalString)){
                    JSONArray jsonArray = new JSONArray(originalString);
                    jsonArray.put(defaultItemA);
                    jsonArray.put(defaultItemB);
                    jsonArray.put(defaultItemC);
                    appendedString = jsonArray.toString();
                }else{
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(defaultItemA);
                    jsonArray.put(defaultItemB);
                    jsonArray.put(defaultItemC);
                    appendedString = jsonArray.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appendedString;
    }

    /**
     * Returns true when the url contains any non-empty entry of the JSON array. This is a
     * case-sensitive substring test, not a regex. Parse failures are reported and give false.
     */
    private static boolean matchesJsonArray(Context context, String url, String jsonArrayString){
        if(context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonArrayString)){
            return false;
        }

        try{

            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for(int i = 0; i < jsonArray.length(); i++){
                String value = jsonArray.getString(i);

                // Skipping empty entries matters because url.contains("") is true, so one empty
                // entry would match every url.
                if(TextUtils.isEmpty(value)){
                    continue;
                }

                if(url.contains(value)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }


    /**
     * Parses the keyword JSON from getKeywordA and lowercases only the text. Keywords must
     * therefore be lowercase to match. getKeywordA runs before the null and empty checks.
     */
    public static boolean containsKeywordInJson(Context context, String text) {
        String keywordList = getKeywordA(context);
        if(context == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(keywordList)){
            return false;
        }

        try{

            JSONArray jsonArray = new JSONArray(keywordList);

            for(int i = 0; i < jsonArray.length(); i++){
                String value = jsonArray.getString(i);
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                if(text.toLowerCase().contains(value)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }

    /**
     * Tries the remote regex array, or a decoded fallback when it is absent, as whole-string
     * matches. Then it tries each regex from ConfigDefaults.getLineSet. Both loops share one try,
     * so a bad remote regex also skips the line-set check and returns false.
     */
    public static boolean matchesAnyPattern(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)){
            return false;
        }

        if(cachedJsonA == null){
            cachedJsonA = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");

            if(TextUtils.isEmpty(cachedJsonA)){
                cachedJsonA = StringDecoder.decode("", "");
            }
        }

        try{

            if(!TextUtils.isEmpty(cachedJsonA)){
                JSONArray jsonArray = new JSONArray(cachedJsonA);

                for(int i = 0; i < jsonArray.length(); i++){
                    String enc = jsonArray.optString(i);
                    if(url.matches(enc)){
                        return true;
                    }
                }
            }


            HashSet<String> set = ConfigDefaults.getLineSet(context);

            if(set != null && set.size() > 0){
                for(String key : set){
                    if(TextUtils.isEmpty(key)){
                        continue;
                    }
                    if(url.matches(key)){
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }

    /**
     * An empty keywords value makes new JSONArray throw. That is caught and gives false. Only str
     * is lowercased, not the keywords.
     */
    public static boolean containsKeywordFromCache(Context context, String str){
        String keywords = getKeywordB(context);
        if(context == null || TextUtils.isEmpty(str)){
            return false;
        }

        try{
            JSONArray jsonArray = new JSONArray(keywords);

            for(int i = 0; i < jsonArray.length(); i++){
                String keyword = jsonArray.getString(i);

                if(TextUtils.isEmpty(keyword)){
                    continue;
                }

                if(str.toLowerCase().contains(keyword)){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Logged-in users read a value that defaults to false, and others one that defaults to true.
     * The answer is cached in cachedFlagI. Several list builders and flags use it, together with
     * the RegionChecker checks, as a gate.
     */
    public static boolean isFlagAS(Context context){
        if(cachedFlagI == 0){
            boolean cachedBoolValue;
            if(AppSettings.getInstance(context).isLoggedIn()){
                cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
            }else{
                cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            }

            cachedFlagI = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagI == 1;
    }



    /**
     * Builds cachedSplitList once by splitting the remote string with a decoded separator. For
     * logged-in users a second read replaces the first, and an empty value gets a decoded
     * fallback. String.split treats the separator as a regex. Returns true when value contains any
     * non-empty token. A null value throws inside the try and gives false.
     */
    public static boolean containsSplitToken(Context mContext, String value){


        try{
            if(cachedSplitList == null){
                String jsonString = RemoteHostingConfig.getInstance().getConfigString(mContext, StringDecoder.decode("", ""), "");

                if(AppSettings.getInstance(mContext).isLoggedIn()){
                    jsonString = RemoteHostingConfig.getInstance().getConfigString(mContext, StringDecoder.decode("", ""), "");
                }


                if(TextUtils.isEmpty(jsonString)){
                    jsonString = StringDecoder.decode("", "");
                }

                cachedSplitList = jsonString.split(StringDecoder.decode("", ""));
            }

            for(String token : cachedSplitList){
                if(TextUtils.isEmpty(token)){
                    continue;
                }

                if(value.contains(token)){
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Not cached. It reads a remote boolean with a default of true.
     */
    public static boolean isFlagAT(Context context){
        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }



    /**
     * Only SDK 30 devices can return true. A brand equal to a decoded name wins at once. Otherwise
     * Build.MODEL is checked for any entry of the split model list. The outcome is cached as 1 or
     * -1, and other SDK levels return false without touching the cache.
     */
    public static boolean isBrandModelMatch(Context context){
        int sdk = Build.VERSION.SDK_INT;
        if(sdk != 30){
            return false;
        }

        if(cachedFlagN != 0){
            return cachedFlagN == 1;
        }

        if(TextUtils.equals(Build.BRAND, StringDecoder.decode("", ""))){
            cachedFlagN = 1;
            return true;
        }

        try{
            loadModelList(context);

            String[] models = cachedModelList.split(StringDecoder.decode("", ""));
            for(String model : models){
                if(TextUtils.isEmpty(model)){
                    continue;
                }

                String brand = Build.MODEL;
                if(brand == null){
                    continue;
                }

                if(brand.contains(model)){
                    cachedFlagN = 1;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A loop with no match, or an exception, leaves the field at 0, so this marks it -1 to
        // stop repeat lookups.
        if(cachedFlagN == 0){
            cachedFlagN = -1;
        }

        return cachedFlagN == 1;
    }

    public static boolean isFlagAU(Context context){
        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }

    public static boolean isFlagAV(Context context){
        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }

    /**
     * Caches in cachedFlagR with a default of false.
     */
    public static boolean isFlagAW(Context context){
        if(cachedFlagR == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
            cachedFlagR = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagR == 1;
    }

    public static boolean isFlagAX(Context context){
        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }

    /**
     * A null context returns true without caching. Otherwise the answer is cached in cachedFlagD
     * with a default of true.
     */
    public static boolean isFlagAY(Context context){
        if(context == null){
            return true;
        }

        if(cachedFlagD == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagD = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagD == 1;
    }


    /**
     * Loads the remote list once, or a single decoded item when it is absent. It tests whether the
     * lowercased text contains an item. This is a substring test, not a regex test, and items are
     * not lowercased. A null text throws inside the try and gives false.
     */
    public static boolean containsPatternMatch(Context mContext, String text){
        try{
            if(cachedPatternList == null){
                cachedPatternList = new ArrayList<String>();
            }

            if(cachedPatternList.isEmpty()){
                String jsonString = RemoteHostingConfig.getInstance().getConfigString(mContext, StringDecoder.decode("", ""), "");
                if(!TextUtils.isEmpty(jsonString)){
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for(int i = 0; i < jsonArray.length(); i++){
                        cachedPatternList.add(jsonArray.optString(i));
                    }
                }

                if(cachedPatternList.isEmpty()){
                    cachedPatternList.add(StringDecoder.decode("", ""));
                }

            }


            for(String tagRegex : cachedPatternList){
                if(text.toLowerCase().contains(tagRegex)){
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A null context returns true. Otherwise it reads the remote boolean with a default of true,
     * uncached.
     */
    protected static boolean isDefaultOnFlag(Context context){
        if(context == null){
            return true;
        }

        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }

    public static boolean isFlagAZ(Context context){
        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
    }

    /**
     * Caches in cachedFlagG with a default of true.
     */
    public static boolean isFlagBA(Context context){
        if(cachedFlagG == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
            cachedFlagG = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagG == 1;
    }

    /**
     * A null context returns true. Otherwise it compares a tag, with a decoded fallback, against a
     * decoded constant.
     */
    public static boolean isFlagBB(Context context){
        if(context == null){
            return true;
        }

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }

    protected static boolean isFlagBC(Context context){

        String tag = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if(TextUtils.isEmpty(tag)){
            tag = StringDecoder.decode("", "");
        }

        return tag.equals(StringDecoder.decode("", ""));
    }

    /**
     * A null context returns false. Logged-in users read a value that defaults to false, and
     * others one that defaults to true. The result is not cached.
     */
    public static boolean isFlagBD(Context context){
        if(context == null){
            return false;
        }


        if(AppSettings.getInstance(context).isLoggedIn()){
            return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), false);
        }

        return RemoteHostingConfig.getInstance().getBoolean(context, StringDecoder.decode("", ""), true);
    }


    /**
     * Caches in cachedFlagH with a default of true.
     */
    public static boolean isFlagBE(Context mContext){
        if(cachedFlagH == 0){
            boolean cachedBoolValue = RemoteHostingConfig.getInstance().getBoolean(mContext, StringDecoder.decode("", ""), true);
            cachedFlagH = cachedBoolValue ? 1 : -1;
        }

        return cachedFlagH == 1;
    }

    static {
       // Runs once, when the class is initialised and before any method of it is used. The field
       // initialisers above it, such as cachedSeenList, run first in textual order.
       defaultItemA = StringDecoder.decode("", "");
       defaultItemB = StringDecoder.decode("", "");
       defaultItemC = StringDecoder.decode("", "");
       defaultItemD = StringDecoder.decode("", "");
       defaultItemE = StringDecoder.decode("", "");

       defaultItemF = StringDecoder.decode("", "");
       defaultItemG = StringDecoder.decode("", "");
       defaultItemH = StringDecoder.decode("", "");
       defaultItemI = StringDecoder.decode("", "");
       defaultItemJ = StringDecoder.decode("", "");
       defaultItemK = StringDecoder.decode("", "");

       defaultItemL = StringDecoder.decode("", "");
       defaultItemM = StringDecoder.decode("", "");
       defaultItemN = StringDecoder.decode("", "");
       defaultItemO = StringDecoder.decode("", "");
       defaultItemP = StringDecoder.decode("", "");
    }

    /**
     * Downloads resume by themselves when the connection comes back.
     */
    public static boolean isAutoResumeEnabled(Context context) {
        // Read on every call and not cached, so resetCache does not affect it. The default is true
        // when the key is absent.
        return RemoteHostingConfig.getInstance().getBoolean(context, "auto_resume", true);
    }

    /**
     * Ask before downloading over mobile data.
     */
    public static boolean isWifiTipsEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "wifi_tips", true);
    }

    /**
     * Pages whose URL contains this part get no "save to download" entry in the long-press menu.
     */
    public static String getExcludedUrlPart(Context context) {
        // When the key is absent, the domain given in the call is used.
        return RemoteHostingConfig.getInstance().getConfigString(context, "excluded_url_part", "youtube.com");
    }

    // ---- Plain keys, with defaults from the callers' use ----

    /** First keyword of a site whose pages get no downloads. */
    public static String getFirstFilterKeyword(Context context) {
        // This and the plain-key string getters below are read on every call, with "" when the key
        // is absent. A caller has to treat "" as no keyword.
        return RemoteHostingConfig.getInstance().getConfigString(context, "filter_keyword_1", "");
    }

    /** Second keyword of a site whose pages get no downloads. */
    public static String getSecondFilterKeyword(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "filter_keyword_2", "");
    }

    /** Third keyword of a site whose pages get no downloads. */
    public static String getThirdFilterKeyword(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "filter_keyword_3", "");
    }

    /** Keywords of listed sites, in one string (callers split it). */
    public static String getListedKeywords(Context context) {
        // A single string, so the splitting and any trimming are left to the caller.
        return RemoteHostingConfig.getInstance().getConfigString(context, "listed_keywords", "");
    }

    /** Keywords of hidden sites, in one string (callers split it). */
    public static String getHiddenKeywords(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "hidden_keywords", "");
    }

    /** Domain of the first site with its own name handling. */
    public static String getPrimarySiteDomain(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "site_domain_1", "");
    }

    /** Domain of the second site with its own name handling. */
    public static String getSecondarySiteDomain(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "site_domain_2", "");
    }

    /** Domain of the third site with its own name handling. */
    public static String getTertiarySiteDomain(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "site_domain_3", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage1(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_1", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage2(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_2", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage3(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_3", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage4(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_4", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage5(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_5", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage6(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_6", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage7(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_7", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage8(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_8", "");
    }

    /** Package name of a video app. */
    public static String getVideoPackage9(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_package_9", "");
    }

    /** Marker a page or video url contains (also a setting the record start sends). */
    public static String getSetting072(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "setting_072", "");
    }

    /** A setting sent with a record start. */
    public static String getSetting082(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "setting_082", "");
    }

    /** A setting sent with a record start. */
    public static String getSetting092(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "setting_092", "");
    }

    /** A setting sent with a record start. */
    public static String getSetting122(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "setting_122", "");
    }

    /** A setting sent with a record start. */
    public static String getSetting142(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "setting_142", "");
    }

    /** Host the load-search url is built on. */
    public static String getSearchHost(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "search_host", "");
    }

    /** Value sent with site requests (referer / user agent of the hidden page). */
    public static String getRequestReferer(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "request_referer", "");
    }

    /** Name of the header that carries getRequestReferer. */
    public static String getRequestHeaderName(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "request_header", "");
    }

    /** Url prefix a page id is appended to. */
    public static String getRecordUrlPrefix(Context context) {
        // A prefix, so callers build the full url by appending an id to the returned value. An
        // empty result leaves only the id.
        return RemoteHostingConfig.getInstance().getConfigString(context, "record_url_prefix", "");
    }

    /** Url prefix an image id is appended to. */
    public static String getImageUrlPrefix(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "image_url_prefix", "");
    }

    /** Url prefix of the compressed-image link. */
    public static String getRdUrlPrefix(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "rd_url_prefix", "");
    }

    /** Url prefix a capture id is appended to. */
    public static String getCaptureUrlPrefix(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "capture_url_prefix", "");
    }

    /** Url prefix a protected link is appended to. */
    public static String getDownloadUrlPrefix(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "download_url_prefix", "");
    }

    /** Url prefix of the player api (video id and play id follow). */
    public static String getPlayerUrlPrefix(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "player_url_prefix", "");
    }

    /** Url the hidden page loads. */
    public static String getHiddenPageUrl(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "hidden_page_url", "");
    }

    /** Url part that marks the hidden page's own requests. */
    public static String getHiddenPageMarker(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "hidden_page_marker", "");
    }

    /** Host of the video api. */
    public static String getApiHost(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "api_host", "");
    }

    /** Host of the second video api. */
    public static String getHost(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "api_host_2", "");
    }

    /** Regex of video urls taken as they are. */
    public static String getVideoUrlRegex1(Context context) {
        // A regex string returned unparsed, so a caller that compiles it must handle an empty or
        // invalid value itself.
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_url_regex_1", "");
    }

    /** Regex of video urls taken as they are. */
    public static String getVideoUrlRegex2(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "video_url_regex_2", "");
    }

    /** Regex of links that lead to a video page. */
    public static String getLinkRegex(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "link_regex", "");
    }

    /** Regex of target urls that are fetched for streams. */
    public static String getUrlPattern(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "target_url_regex", "");
    }

    /** Full-screen ads may be shown. */
    public static boolean isInterstitialEnabled(Context context) {
        // The ad and screen toggles below are read on every call with the defaults shown. They do
        // not share the tri-state caches, and resetCache does not touch them.
        return RemoteHostingConfig.getInstance().getBoolean(context, "interstitial_enabled", true);
    }

    /** Rewarded ads may be shown. */
    public static boolean isRewardedEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "rewarded_enabled", true);
    }

    /** The image viewer shows its ad. */
    public static boolean isImageAdEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "image_ad_enabled", true);
    }

    /** Shared images carry the app's watermark title. */
    public static boolean isWatermarkEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "watermark_enabled", true);
    }

    /** The splash screen runs full screen with its ad. */
    public static boolean isSplashEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "splash_enabled", true);
    }

    /** The splash ad shows as soon as it loads. */
    public static boolean isSplashAdImmediate(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "splash_ad_immediate", false);
    }

    /** Status videos open in the newer player screen. */
    public static boolean isNewVideoPlayerEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "new_video_player", false);
    }

    /** Favourite pages are refreshed in the hidden page instead of the normal page start. */
    public static boolean isHiddenPageForFavorites(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "hidden_page_for_favorites", false);
    }

    /** Minimum seconds between rewarded ads. */
    public static int getRewardedInterval(Context context) {
        // Returns 0 when the key is absent, so a caller that uses it as a minimum gap imposes no
        // wait by default.
        return RemoteHostingConfig.getInstance().getInt(context, "rewarded_interval", 0);
    }

    /** How the splash screen waits for its ad. */
    public static int getSplashAdMode(Context context) {
        return RemoteHostingConfig.getInstance().getInt(context, "splash_ad_mode", 0);
    }

    /** The primary-D rule is on and the url matches one of the remote url patterns. */
    public static boolean isFlagPrimaryD(Context context, String url) {
        // Short-circuit && means matchesAnyPattern, and therefore the loading of cachedJsonA, only
        // runs when the primary-D flag is true.
        return isFlagPrimaryD(context) && matchesAnyPattern(context, url);
    }

    /** The region-based page rules of KeywordFilter are switched off. */
    public static boolean isNetworkCheckDisabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "network_check_disabled", false);
    }

    /** The url matches the remote regex of listed sites. */
    public static boolean isListedUrl(Context context, String url) {
        // Not cached: the regex is read and compiled on every call. Unlike String.matches
        // elsewhere in this class, find() accepts a match anywhere in the url, so "abc" is found
        // in "xabcx". An invalid regex gives false.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String regex = RemoteHostingConfig.getInstance().getConfigString(context, "listed_url_regex", "");
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        try {
            return java.util.regex.Pattern.compile(regex).matcher(url).find();
        } catch (java.util.regex.PatternSyntaxException e) {
            return false;
        }
    }

    /** More keywords of listed sites, in one string (callers split it). */
    public static String getExtraListedKeywords(Context context) {
        return RemoteHostingConfig.getInstance().getConfigString(context, "extra_listed_keywords", "");
    }

    /** After a feedback mail the settings type is set to getMailType. */
    public static boolean isMailTypeUpdateEnabled(Context context) {
        return RemoteHostingConfig.getInstance().getBoolean(context, "mail_type_update", false);
    }

    /**
     * Read on every call with a default of 0. It is paired with isMailTypeUpdateEnabled, which
     * reports whether this value is applied.
     */
    public static int getMailType(Context context) {
        return RemoteHostingConfig.getInstance().getInt(context, "mail_type", 0);
    }
}
