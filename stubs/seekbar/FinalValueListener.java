// Stand-in for a listener of the range media seek bar library (not served here): the user let go
// of the thumb of a seek bar.
package seekbar;

public interface FinalValueListener {
    void onFinalValue(Number value);
}
