package com.talneto.data;

/**
 * A listener interface for two-value integer data.
 */
public interface IntPairListener {
    /**
     * Receives two int values; what each one means is set by the caller.
     */
    void onIntPair(int first, int second);
}
