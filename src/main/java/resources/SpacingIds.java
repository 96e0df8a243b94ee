/*
 * Holds two Android resource id constants, for padding and margin.
 */
package resources;

/**
 * Resource id constants.
 */
public final class SpacingIds
{
    public static final int paddingId = 2131166725;
    public static final int marginId = 2131166726;
}
