/*
 * Holds fifteen ascending int constants whose hex forms all start 0x7f07. As compile-time
 * constants they are copied into the code that reads them, so changing one needs a rebuild of
 * those readers.
 */
package app.res3;

public final class ResourceIdsD {
	public static final int resId0 = 2131165193 /* 0x7f070009 */;
	public static final int resId1 = 2131165194 /* 0x7f07000a */;
	public static final int resId2 = 2131165206 /* 0x7f070016 */;
	public static final int resId3 = 2131165207 /* 0x7f070017 */;
	public static final int resId4 = 2131165225 /* 0x7f070029 */;
	public static final int resId5 = 2131165226 /* 0x7f07002a */;
	public static final int resId6 = 2131165238 /* 0x7f070036 */;
	public static final int resId7 = 2131165239 /* 0x7f070037 */;
	public static final int resId8 = 2131165243 /* 0x7f07003b */;
	public static final int resId9 = 2131165244 /* 0x7f07003c */;
	public static final int resId10 = 2131165245 /* 0x7f07003d */;
	/**
	 * The low half jumps from 0x003d to 0x0344 here: 0x7f070000 is 2131165184, and adding 836
	 * gives 2131166020.
	 */
	public static final int resId11 = 2131166020 /* 0x7f070344 */;
	public static final int resId12 = 2131166021 /* 0x7f070345 */;
	public static final int resId13 = 2131166023 /* 0x7f070347 */;
	public static final int resId14 = 2131166024 /* 0x7f070348 */;
}
