package navigation;

/**
 * Implemented by the home screen, so that the fragments it hosts can open the dial pad.
 */
public interface MainNavigator {
    /**
     * Opens the dial pad with the given number filled in; "" opens it empty.
     */
    void navigateTo(String number);
}
