/*
 * Holds eight ascending int constants whose hex forms all start 0x7f06. Being compile-time
 * constants, their values are inlined into the code that reads them.
 */
package app.res3;

public final class ResourceIdsC {
	public static final int resId0 = 2131099653 /* 0x7f060005 */;
	public static final int resId1 = 2131099654 /* 0x7f060006 */;
	public static final int resId2 = 2131099667 /* 0x7f060013 */;
	public static final int resId3 = 2131099668 /* 0x7f060014 */;
	public static final int resId4 = 2131099669 /* 0x7f060015 */;
	public static final int resId5 = 2131099670 /* 0x7f060016 */;
	public static final int resId6 = 2131099671 /* 0x7f060017 */;
	public static final int resId7 = 2131099672 /* 0x7f060018 */;
}
