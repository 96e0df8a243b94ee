/*
 * Builds a read-only Iterator over a SparseArrayCompat's values in index order, not key order. The
 * receiver is checked for null first. The local class closes over the receiver and reads size()
 * afresh on each hasNext, so its bound follows the array's current size.
 */
package sequences;

import androidx.collection.SparseArrayCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public final class SequencesKt{
    public static final <T> Iterator<T> iterator(final SparseArrayCompat<T> $receiver) {
        Intrinsics.checkParameterIsNotNull(
                $receiver,
                "receiver$0");

        // Read-only iterator over the values in index order
        final class ValueIterator implements Iterator<T>, KMappedMarker {
            private int index;

            ValueIterator() {}

            @Override
            public boolean hasNext() {
                return index < $receiver.size();
            }

            @Override
            public T next() {
                return $receiver.valueAt(index++);
            }

            @Override
            public void remove() {
                // Removal always throws, so iteration can never change the array.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new ValueIterator();
    }

}
