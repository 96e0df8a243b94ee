package h9;

/**
 * A host activity that pages through ringtones on request of the page shown.
 */
public interface RingtoneNavHost {
    /**
     * Shows the page before the current one, if there is one.
     */
    void previous();

    /**
     * Shows the page after the current one, if there is one.
     */
    void next();
}
