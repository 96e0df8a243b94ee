package da;

/**
 * Thrown when the call cannot be merged: no such call, or the call does not allow it.
 */
public class CallMergeException extends Exception {
    public CallMergeException(String message) {
        super(message);
    }
}
