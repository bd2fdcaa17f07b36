package com.talneto.data;

/**
 * The event of a play layout having loaded its nodes; it carries nothing more.
 */
public class PlayBackEvent {
}
