/*
 * Holds twenty ascending int constants whose hex forms all start 0x7f0d, inlined as compile-time
 * constants into the code that reads them. The indexes run without gaps, but the values do not.
 */
package app.res3;

public final class ResourceIdsG {
	/**
	 * This is the base value: 0x7f0d0000 equals 2131558400, and each later constant adds its own
	 * low half to it.
	 */
	public static final int resId0 = 2131558400 /* 0x7f0d0000 */;
	public static final int resId1 = 2131558402 /* 0x7f0d0002 */;
	public static final int resId2 = 2131558403 /* 0x7f0d0003 */;
	public static final int resId3 = 2131558405 /* 0x7f0d0005 */;
	public static final int resId4 = 2131558411 /* 0x7f0d000b */;
	public static final int resId5 = 2131558412 /* 0x7f0d000c */;
	public static final int resId6 = 2131558413 /* 0x7f0d000d */;
	public static final int resId7 = 2131558414 /* 0x7f0d000e */;
	public static final int resId8 = 2131558415 /* 0x7f0d000f */;
	public static final int resId9 = 2131558416 /* 0x7f0d0010 */;
	public static final int resId10 = 2131558417 /* 0x7f0d0011 */;
	public static final int resId11 = 2131558418 /* 0x7f0d0012 */;
	public static final int resId12 = 2131558419 /* 0x7f0d0013 */;
	public static final int resId13 = 2131558421 /* 0x7f0d0015 */;
	public static final int resId14 = 2131558422 /* 0x7f0d0016 */;
	public static final int resId15 = 2131558423 /* 0x7f0d0017 */;
	public static final int resId16 = 2131558424 /* 0x7f0d0018 */;
	public static final int resId17 = 2131558425 /* 0x7f0d0019 */;
	public static final int resId18 = 2131558427 /* 0x7f0d001b */;
	/**
	 * The low half 0xd7 is 215, so 2131558400 + 215 gives 2131558615, well past the run that ends
	 * at 0x001b.
	 */
	public static final int resId19 = 2131558615 /* 0x7f0d00d7 */;
}
