/*
 * editsConnection returns false, so the parent hides connection fields and sends null params.
 */
package com.talneto.activity;

/**
 * Renames a node of the account (extra "currentId", its node id): the name alone, its connect
 * params stay.
 */
public class AddXr1108Dir extends AddXr1108Device {
    @Override
    boolean editsConnection() {
        return false;
    }
}
