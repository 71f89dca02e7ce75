/*
 * Holds the one placement value that ad requests name.
 */
package com.mivorio.dev518376.app501061;

/**
 * Stand-in for the ad service's types: the places an ad may be shown.
 */
public final class AdTypes {
    public enum Placement {
        CONTENT
    }
}
