package app.parser;

import com.liulishuo.filedownloader.vo.RetryObj;

import java.util.List;

/** Where CoreService reports page resolving: the listener the app installs, if any. */
public class ParseNotifier {
    public static Listener listener;

    public interface Listener {
        boolean isSiteEnabled();

        List<String> getExcludedKeywords();

        void onParsed(String pageUrl, int count, String message);

        void onFinished(String pageUrl, boolean success, RetryObj retryObj);

        boolean useAsyncApiParse();
    }
}
