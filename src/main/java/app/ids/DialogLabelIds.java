/*
 * String resource ids for the input dialog's title and confirm button.
 */
package app.ids;

public final class DialogLabelIds {
	public static final int positiveLabelId = 2131820686;
	public static final int titleId = 2131820687;
}
