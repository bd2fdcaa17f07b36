/*
 * Called after a grid has built its windows and made its first selection, as loadNodes and
 * playNodes do.
 */
package com.talneto.data;

/**
 * Told when a play layout has loaded its nodes.
 */
public interface PlayBackReadyListener {
    void onReady(PlayBackEvent event);
}
