/*
 * Adds no state or behaviour to NearestNoteBass1; the constructor passes both values up.
 */
package com.fenriza.mytuner;

/**
 * 乌克丽里最近的弦
 */
public class NearestNoteBass2 extends NearestNoteBass1 {
    public NearestNoteBass2(double hertz, String note) {
        super(hertz, note);
    }
}
