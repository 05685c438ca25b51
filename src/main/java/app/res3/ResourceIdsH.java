/*
 * Holds fourteen ascending int constants whose hex forms all start 0x7f11, inlined as compile-time
 * constants into the code that reads them.
 */
package app.res3;

public final class ResourceIdsH {
	/**
	 * 0x7f110000 is 2131820544, so this constant adds 3. From resId1 through resId12 the values
	 * rise by exactly one each.
	 */
	public static final int resId0 = 2131820547 /* 0x7f110003 */;
	public static final int resId1 = 2131820552 /* 0x7f110008 */;
	public static final int resId2 = 2131820553 /* 0x7f110009 */;
	public static final int resId3 = 2131820554 /* 0x7f11000a */;
	public static final int resId4 = 2131820555 /* 0x7f11000b */;
	public static final int resId5 = 2131820556 /* 0x7f11000c */;
	public static final int resId6 = 2131820557 /* 0x7f11000d */;
	public static final int resId7 = 2131820558 /* 0x7f11000e */;
	public static final int resId8 = 2131820559 /* 0x7f11000f */;
	public static final int resId9 = 2131820560 /* 0x7f110010 */;
	public static final int resId10 = 2131820561 /* 0x7f110011 */;
	public static final int resId11 = 2131820562 /* 0x7f110012 */;
	public static final int resId12 = 2131820563 /* 0x7f110013 */;
	public static final int resId13 = 2131820567 /* 0x7f110017 */;
}
