/*
 * Decides whether download-related strings match fixed text markers produced by StringDecoder.
 * matchesAny runs a single value through ten presence checks and returns true at the first one
 * whose markers all appear. matchesPair compares two values by cutting a segment, prefix, tail or
 * suffix from each at marker positions, and returns true at the first of ten rules whose pieces
 * are equal. Each helper catches its own exceptions and reports them as no match, so a bad
 * substring range never escapes the public methods. The only state is the lazily created single
 * instance.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringDecoder;

public class DownloadPolicy {

    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    private static DownloadPolicy instance;

    /**
     * Private so that callers obtain the object through getInstance.
     */
    private DownloadPolicy() {}

    /**
     * Tries two rules in turn. First it compares the segment running from the first marker to the
     * last occurrence of a closing marker. Only if those differ does it compare the tail from a
     * marker to the end of each string.
     */
    private boolean matchSegmentBounds(Context context, String first, String second) {
        boolean result = false;

        try {

            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                // substring(indexOf, lastIndexOf) keeps the opening marker and drops the closing
                // one. For example, an opening marker at index 3 and a closing marker last seen at
                // index 9 give six characters, indices 3 to 8. If the closing marker only occurs
                // before the opening one, the end index is smaller and substring throws. The catch
                // then skips the tail rule below for this pair.
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
            // The !result guard stops the second rule from running once the segments have already
            // matched.
            if (!result && first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                // Tail from the first occurrence of the marker to the end, marker included. The
                // values match when these tails are equal, even if the text before them differs.
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // A bad substring range ends up here; the pair then counts as no match.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Matches when the text before the first occurrence of the marker is identical in both values,
     * whatever follows it.
     */
    private boolean matchPrefix(Context context, String first, String second) {
        boolean result = false;

        try {

            if (first.contains(StringDecoder.decode("", "")) && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", "")) && second.contains(StringDecoder.decode("", ""))) {
                // The prefix excludes the marker. If the marker sits at index 0 in both values,
                // both prefixes are empty and compare equal, so any two values starting with it
                // match.
                String left = first.substring(0, first.indexOf(StringDecoder.decode("", "")));
                String right = second.substring(0, second.indexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Single-rule comparison: equal when the text from the first occurrence of the opening marker
     * up to, but not including, the last occurrence of the closing marker is the same in both
     * values. matchMiddleStrict, matchMiddleLoose, matchMiddleSimple and matchSegmentPlain apply
     * this same substring rule.
     */
    private boolean matchMiddle(Context context, String first, String second) {
        boolean result = false;

        try {

            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                // If the opening marker's index equals the closing marker's last index, the
                // segment is empty. An empty segment on both sides still counts as equal here;
                // matchNonEmptySegment is the variant that rejects that case.
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same segment rule as matchMiddle; matchesPair tries it fourth.
     */
    private boolean matchMiddleStrict(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String firstSegment = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String secondSegment = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (firstSegment.equals(secondSegment)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same segment rule again; matchesPair tries it sixth.
     */
    private boolean matchMiddleLoose(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String firstSegment = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String secondSegment = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (firstSegment.equals(secondSegment)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Compares the shorter value's tail after its first 8 characters with the end of the longer one
    private boolean matchSuffix(Context context, String first, String second) {
        boolean result = false;
        try {
            // Only pairs where both values contain the marker reach the length comparison.
            if (first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String firstSegment = first;
                String secondSegment = second;
                if (firstSegment.length() < secondSegment.length()) {
                    // For example, with a 12-character first value and a 20-character second,
                    // substring(8) keeps the first value's last 4 characters. The result is
                    // whether the second value ends with them.
                    result = secondSegment.endsWith(firstSegment.substring(8));
                } else {
                    // With equal lengths or a shorter second value, the roles swap. A value
                    // shorter than 8 characters makes substring(8) throw, which yields false. A
                    // value of exactly 8 leaves an empty tail, and endsWith accepts an empty tail
                    // for any string.
                    if (firstSegment.endsWith(secondSegment.substring(8))) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same segment rule; matchesPair checks it ninth, just before the suffix rule.
     */
    private boolean matchMiddleSimple(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String firstSegment = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String secondSegment = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (firstSegment.equals(secondSegment)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Two-stage check in the style of matchSegmentBounds: the segment first, then the
     * marker-to-end tail if the segments differ. A substring failure in the first stage goes to
     * the catch, so the second stage is skipped.
     */
    private boolean matchSegmentFallback(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", "")) && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", "")) && second.contains(StringDecoder.decode("", ""))) {
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
            if (!result && first.contains(StringDecoder.decode("", "")) && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", "")) && second.contains(StringDecoder.decode("", ""))) {
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")));
                if (left.equals(right)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both stages compare marker-bounded segments. A segment that comes out empty never counts as
     * a match, so two values do not pass merely because their cuts are both empty.
     */
    private boolean matchNonEmptySegment(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) && left.equals(right)) {
                    // Returns immediately on a non-empty match. The second stage runs only when
                    // the first found no equal, non-empty pair or its markers were missing.
                    return true;
                }
            }
            // No !result guard is needed, because a match in the first stage has already returned.
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String left = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String right = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) && left.equals(right)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same single segment rule; matchesPair tries it second.
     */
    private boolean matchSegmentPlain(Context context, String first, String second) {
        boolean result = false;
        try {
            if (first.contains(StringDecoder.decode("", ""))
                    && first.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))
                    && second.contains(StringDecoder.decode("", ""))) {
                String firstSegment = first.substring(first.indexOf(StringDecoder.decode("", "")), first.lastIndexOf(StringDecoder.decode("", "")));
                String secondSegment = second.substring(second.indexOf(StringDecoder.decode("", "")), second.lastIndexOf(StringDecoder.decode("", "")));
                if (firstSegment.equals(secondSegment)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DownloadPolicy getInstance() {
        if (instance == null) {
            instance = new DownloadPolicy();
        }

        return instance;
    }

    /**
     * True when either of two marker pairs is fully present. Each pair needs both of its markers
     * somewhere in the value; order and position do not matter.
     */
    private boolean containsMarkerA(String value) {
        try {
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
            // Alternative pair, checked only when the first pair is incomplete.
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when both markers of its single pair appear anywhere in the value.
     */
    private boolean containsMarkerB(String value) {
        try {
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean containsMarkerC(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean containsMarkerD(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean containsMarkerE(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The only presence check that needs just one marker; matchesAny tries it last.
     */
    private boolean containsMarkerF(String value) {
        try {
            if (value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean containsMarkerG(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Two alternative pairs, as in containsMarkerA; either complete pair is enough.
     */
    private boolean containsMarkerH(String value) {
        try {
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Also two alternative pairs; the second is tested only if the first is incomplete.
     */
    private boolean containsMarkerI(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
            if (value.contains(StringDecoder.decode("", ""))
                    && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean containsMarkerJ(String value) {
        try {
            if (value.contains(StringDecoder.decode("", "")) && value.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True if any one of the ten presence checks finds its markers in the value.
     */
    public boolean matchesAny(String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the helpers.
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // Checks run in this order and stop at the first true, so the later ones are skipped once
        // any check matches.
        return containsMarkerC(value)
                || containsMarkerJ(value)
                || containsMarkerH(value)
                || containsMarkerD(value)
                || containsMarkerA(value)
                || containsMarkerE(value)
                || containsMarkerB(value)
                || containsMarkerI(value)
                || containsMarkerG(value)
                || containsMarkerF(value);
    }

    /**
     * True when any of the ten pair rules finds the two values related; the Context is passed
     * unchanged to every rule.
     */
    public boolean matchesPair(Context context, String first, String second) {
        // Both values must be non-empty. A null or empty side returns false before any rule runs,
        // so the helpers never see null.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        // Rules run in this fixed order and stop at the first match. The suffix rule, which needs
        // only one marker in each value, comes last.
        return matchMiddle(context, first, second)
                || matchSegmentPlain(context, first, second)
                || matchSegmentFallback(context, first, second)
                || matchMiddleStrict(context, first, second)
                || matchSegmentBounds(context, first, second)
                || matchMiddleLoose(context, first, second)
                || matchPrefix(context, first, second)
                || matchNonEmptySegment(context, first, second)
                || matchMiddleSimple(context, first, second)
                || matchSuffix(context, first, second);
    }
}
