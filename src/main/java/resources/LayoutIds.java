package resources;

/**
 * Resource id constants.
 */
public final class LayoutIds
{
    /**
     * A plain int literal, so it will not follow regenerated resource ids.
     */
    public static final int layoutId = 2131100549;
}
