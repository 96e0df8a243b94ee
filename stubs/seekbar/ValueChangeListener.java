// Stand-in for a listener of the range media seek bar library (not served here): the thumb of a
// seek bar moved (also when set from code and applied).
package seekbar;

public interface ValueChangeListener {
    void onValueChanged(Number value);
}
