/*
 * Immutable playback settings read by IjkVideoView and made with the nested Builder; a plain
 * build() leaves every flag false and every offset 0.
 */
package com.miralix.android.ijkplayer.player;

/**
 * How IjkVideoView plays one video. Offsets are in milliseconds.
 */
public class PlayerConfig {
    /**
     * When true, onPrepared starts playback no earlier than openingOffset.
     */
    public final boolean skipOpeningEnding;
    public final long openingOffset;
    public final long endingOffset;
    /**
     * Turns on reading and writing the stored play position by video id.
     */
    public final boolean savingProgress;
    public final boolean localPlayback;
    public final boolean hardwareDecoder;

    private PlayerConfig(Builder builder) {
        skipOpeningEnding = builder.skipOpeningEnding;
        openingOffset = builder.openingOffset;
        endingOffset = builder.endingOffset;
        savingProgress = builder.savingProgress;
        localPlayback = builder.localPlayback;
        hardwareDecoder = builder.hardwareDecoder;
    }

    public static class Builder {
        private boolean skipOpeningEnding;
        private long openingOffset;
        private long endingOffset;
        private boolean savingProgress;
        private boolean localPlayback;
        private boolean hardwareDecoder;

        /** Online playback that remembers the position. */
        public Builder withDefaults() {
            // Changes only these two fields; skip and decoder settings made earlier stay as they
            // were.
            savingProgress = true;
            localPlayback = false;
            return this;
        }

        /** When skip is set, playback starts at opening and ends endOffset before the end. */
        public Builder skipOpeningEnding(boolean skip, long opening, long ending) {
            skipOpeningEnding = skip;
            openingOffset = opening;
            endingOffset = ending;
            return this;
        }

        public Builder savingProgress(boolean saving) {
            savingProgress = saving;
            return this;
        }

        public Builder selectDecoder() {
            hardwareDecoder = true;
            return this;
        }

        public Builder localPlayback(boolean local) {
            localPlayback = local;
            return this;
        }

        public PlayerConfig build() {
            // Copies the current values, so the builder can be changed and built again without
            // touching configs already built.
            return new PlayerConfig(this);
        }
    }
}
