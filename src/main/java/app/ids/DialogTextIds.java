/*
 * Resource ids; messageHintId is passed to AlertDialog.Builder.setView as the input dialog's
 * layout.
 */
package app.ids;

public final class DialogTextIds {
	public static final int messageId = 2131558469;
	public static final int messageHintId = 2131558470;
}
