package androidx.core.app;

/**
 * App-side flag (not an AndroidX class): when set, the finished notification's play button opens
 * nothing. Nothing in the tree sets it.
 */
public class u620_2 {

    public static boolean ؠ;
}
