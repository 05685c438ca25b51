/*
 * Three fixed int constants, layout1 through layout3, declared as static finals.
 */
package vungle;

public final class Layouts {
    public static final int layout1 = 2131558447;
    public static final int layout2 = 2131558448;
    public static final int layout3 = 2131558449;
}
