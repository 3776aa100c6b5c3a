/*
 * Holds the kinds of playback event; Paused is the only one.
 */
package com.mivorio.dev680484.app773268;

public final class AudioPlayerEvents {

    public enum PlaybackEvent {
        Paused
    }

    private AudioPlayerEvents() {
    }

}
