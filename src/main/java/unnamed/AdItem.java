package unnamed;

/**
 * An ad an AdController.Callback may name in getFilters(); the app names none.
 */
public class AdItem {
}
