/*
 * Six fixed int constants, id1 through id6, declared as compile-time static finals.
 */
package vungle;

public final class Ids {
    public static final int id1 = 2131361866;
    public static final int id2 = 2131361884;
    public static final int id3 = 2131361890;
    public static final int id4 = 2131361891;
    public static final int id5 = 2131361897;
    public static final int id6 = 2131361901;
}
