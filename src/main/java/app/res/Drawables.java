package app.res;

/**
 * Numbered aliases for R.drawable resource ids.
 */
public final class Drawables {
    public static final int first = R.drawable.splash;
    public static final int second = R.drawable.splash_ball;
}
