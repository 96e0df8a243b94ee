/*
 * An abstract holder of a segments array and an int index. Both are read through protected getters
 * or through static access$ methods that take the instance as an explicit argument.
 */
package segments;

public abstract class SegmentArray<S extends segments.Segment<?>>{

    public static final int access$getIndexOf( SegmentArray $this) {
        return $this.index;
    }

    public static final segments.Segment[] access$getSegmentsOf(SegmentArray $this) {
        return $this.segments;
    }

    protected final int getIndex() {
        return this.index;
    }

    protected final S[] getSegments() {
        return this.segments;
    }
    private S[] segments;
    private int index;
}
