/*
 * Gathers the callbacks the live and playback grids send about their windows, as default no-op
 * methods, so a screen overrides only those it shows. The live grid reports state through the
 * five-argument onStateChanged and the playback grid through the two-argument one, both keyed by
 * window index. Pause, sound and record changes come from both grids, and their channel argument
 * carries the window index.
 */
package com.talneto.data;

/**
 * Events of the windows of a play layout. Each screen listens to the ones it shows, so every
 * method does nothing unless overridden.
 */
public interface PlayBackEventListener {
    /** A window's state changed (PlayerSettings.getStatus codes), with its title and state text. */
    default void onStateChanged(int wndIndex, int stateCode, String errorTitle, String errorMessage, int showType) {
    }

    default void onProgressChanged(int channel, int state) {
    }

    default void onPauseChanged(int channel, boolean paused) {
    }

    default void onSoundChanged(int channel, boolean on) {
    }

    default void onRecordChanged(int channel, boolean on) {
    }

    default void onTalkChanged(int channel, boolean on) {
    }

    default void onShowChanged(int channel, boolean on) {
    }

    /** A playback window's player state changed (PlayerSettings.getStatus codes). */
    default void onStateChanged(int playerId, int state) {
    }

    default void onModeChanged(int toggleMode, boolean state) {
    }

    default void onPlayEvent(int paramChannel, int channel, String path, String filePath, int event) {
    }
}
