package com.mivorio.dev518376.app501061;

/**
 * isFlagSet tests bit 3 only, e.g. 12 gives true and 4 gives false.
 */
public final class Flags
{
    // Tests the bit with value 8.
    public static boolean isFlagSet(int flags) { return (flags & 8) != 0; }
}
