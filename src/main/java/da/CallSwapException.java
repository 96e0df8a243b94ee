package da;

/**
 * Thrown when the call cannot be swapped: no such call, or the call does not allow it.
 */
public class CallSwapException extends Exception {
    public CallSwapException(String message) {
        super(message);
    }
}
