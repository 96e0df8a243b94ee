/*
 * One shared zero-length Continuation<Unit> array for callers needing an empty one.
 */
package segments;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmptyArrays {
    public static final Continuation<Unit>[] EMPTY_ARRAY = new Continuation[0];
}
