/*
 * Holds four ascending int constants whose hex forms start 0x7f12, such as 2131886088 for
 * 0x7f120008.
 */
package app.res3;

public final class ResourceIdsI {
	public static final int resId0 = 2131886088 /* 0x7f120008 */;
	public static final int resId1 = 2131886461 /* 0x7f12017d */;
	public static final int resId2 = 2131886473 /* 0x7f120189 */;
	public static final int resId3 = 2131886474 /* 0x7f12018a */;
}
