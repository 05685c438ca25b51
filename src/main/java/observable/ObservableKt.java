/*
 * Static facade that forwards each call unchanged: from and merge go to Observable, and the rest
 * go to ObservableOperators. It gives one entry point for creating, filtering, limiting,
 * collecting and joining StringResolver sequences.
 */
package observable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import functions.Function;
import functions.Source;

public final class ObservableKt extends ObservableOperators {
    public static StringResolver from(Iterator iterator) {
        return Observable.from(iterator);
    }

    public static StringResolver merge(Source source, Function f) {
        return Observable.merge(source, f);
    }

    public static Iterable asIterable(StringResolver source) {
        return ObservableOperators.asIterable(source);
    }

    public static StringResolver take(StringResolver source, int n) {
        return ObservableOperators.take(source, n);
    }

    /**
     * All nine arguments are passed through as given, and any IOException from the delegate
     * reaches the caller.
     */
    public static String joinToString(StringResolver source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function transform, int mask, Object errorListener) throws IOException {
        return ObservableOperators.joinToString(source, separator, prefix, postfix, limit, truncated, transform, mask, errorListener);
    }

    public static StringResolver filter(StringResolver source, Function f) {
        return ObservableOperators.filter(source, f);
    }

    public static List toList(StringResolver source) {
        return ObservableOperators.toList(source);
    }
}
