// Stand-in for a listener of the range media seek bar library (not served here): the thumbs of a
// range seek bar moved (also when set from code and applied).
package seekbar;

public interface RangeChangeListener {
    void onRangeChanged(Number minValue, Number maxValue);
}
