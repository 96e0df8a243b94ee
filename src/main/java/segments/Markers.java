/*
 * Three shared kotlinx Symbol instances named NULL, UNINITIALIZED and DONE, kept as distinct
 * marker values.
 */
package segments;

import kotlinx.coroutines.internal.Symbol;

public  final class Markers {
    public static final Symbol NULL_MARK = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_MARK = new Symbol("UNINITIALIZED");
    public static final Symbol DONE_MARK = new Symbol("DONE");
}
