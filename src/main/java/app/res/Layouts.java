package app.res;

/**
 * Numbered alias for an R.layout resource id.
 */
public final class Layouts {
    public static final int first = R.layout.activity_policy;
}
