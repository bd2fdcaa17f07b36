/*
 * Serializable holder for a list of play nodes; toString prints the class name followed directly
 * by the list's own text.
 */
package com.talneto.data;

import java.io.Serializable;
import java.util.List;

/**
 * The nodes the live view last played, saved to the account's memory file.
 */
public class Xr1108NodeMemory implements Serializable {
    public List<Xr1108PlayNode> xrf1108nodeList;

    @Override
    public String toString() {
        return "Xr1108NodeMemory" + xrf1108nodeList;
    }
}
