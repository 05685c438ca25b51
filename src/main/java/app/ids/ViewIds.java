/*
 * View ids; editTextId locates the input field inside the input dialog's inflated layout.
 */
package app.ids;

public final class ViewIds {
	public static final int idFirst = 2131362025;
	public static final int editTextId = 2131362026;
	public static final int idThird = 2131362027;
	public static final int idFourth = 2131362028;
	public static final int idFifth = 2131362029;
}
