package app.options;

/**
 * Set after a share went through; MailSender.consumeMailFlag reads and clears it.
 */
public class ItemListViewModel {
    public static boolean shareSucceeded;
}
