package da;

/**
 * Thrown when the call cannot be held: no such call, or the call does not allow it.
 */
public class CallHoldException extends Exception {
    public CallHoldException(String message) {
        super(message);
    }
}
