package com.jalbetra.multipalabras;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player for the placeholder clips: every clip is known to it and lasts 0 ms,
 * so a clip that does not loop has ended as soon as it starts, and the app's
 * {@code while (x.isPlaying()) {}} waits end. A looping clip plays until it is paused or stopped.
 * Its only scheduled event lies an hour away, so idling the looper never spins on a clip.
 */
@Implements(MediaPlayer.class)
public class SombraMediaPlayer extends ShadowMediaPlayer {

    private static void conocerClips() {
        setMediaInfoProvider(fuente -> {
            MediaInfo clip = new MediaInfo(0, 0);
            // Drops whatever events the clip was given, so the hour-away one is the only one.
            clip.events.clear();
            clip.scheduleEventAtOffset(3_600_000, (mp, smp) -> { });
            return clip;
        });
    }

    @Implementation
    @Override
    protected void __constructor__() {
        // Set on every construction, so it is in place before the player is used.
        conocerClips();
        super.__constructor__();
    }

    @Implementation
    @Override
    protected void __constructor__(Context context, int sesion) {
        conocerClips();
        super.__constructor__(context, sesion);
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        // A started non-looping clip of 0 ms has 0 < 0 false, so it reads as not playing.
        return super.isPlaying() && (isLooping() || getCurrentPositionRaw() < getDurationRaw());
    }
}
