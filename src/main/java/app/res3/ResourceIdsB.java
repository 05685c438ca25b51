/*
 * Holds one int constant, 2131034112, shown in hex as 0x7f050000.
 */
package app.res3;

public final class ResourceIdsB {
	public static final int resId0 = 2131034112 /* 0x7f050000 */;
}
