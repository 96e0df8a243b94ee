/*
 * An empty abstract generic base that SegmentArray uses as its element type bound.
 */
package segments;

public abstract class Segment<F> {
}
