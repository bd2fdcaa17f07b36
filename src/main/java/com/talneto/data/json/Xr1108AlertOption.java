/*
 * Serializable so the pair can be stored or passed as one object; ckwurao starts at 0, so
 * do-not-disturb is off until set.
 */
package com.talneto.data.json;

import java.io.Serializable;

/**
 * The alarm options of this phone: ckwurao 1 is do-not-disturb, ckVioce 1 (the default) sounds the
 * alarm voice.
 */
public class Xr1108AlertOption implements Serializable {
    public int ckwurao;
    public int ckVioce = 1;
}
