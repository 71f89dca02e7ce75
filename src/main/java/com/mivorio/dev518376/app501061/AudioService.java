/*
 * Defines the three playback states that audio code refers to.
 */
package com.mivorio.dev518376.app501061;

/**
 * The states that audio playback broadcasts by name.
 */
public final class AudioService {
    public enum State {
        Stopped, Playing, Paused
    }
}
