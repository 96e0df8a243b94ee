// Stand-in for a listener of the range media seek bar library (not served here): the user let go
// of a thumb of a range seek bar.
package seekbar;

public interface RangeFinalValueListener {
    void onFinalRange(Number minValue, Number maxValue);
}
