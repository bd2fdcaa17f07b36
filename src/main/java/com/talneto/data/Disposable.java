package com.talneto.data;

/**
 * An object whose resources can be released with dispose().
 */
public interface Disposable {
    /**
     * Callback receiving values of two different types.
     */
    public interface PairCallback<T, K> {
        /**
         * Each method receives one of the two values, so an implementation handles each type
         * separately.
         */
        void onFirst(T first);
        void onSecond(K second);
    }

    /**
     * Releases the object's resources.
     */
    void dispose();
}
