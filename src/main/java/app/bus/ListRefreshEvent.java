package app.bus;

/**
 * Asks the download lists to redraw (a setting they show has changed).
 */
public class ListRefreshEvent {
}
