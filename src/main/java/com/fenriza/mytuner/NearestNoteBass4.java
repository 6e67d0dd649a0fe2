/*
 * Same as NearestNoteBass1 with nothing added; the constructor forwards both values.
 */
package com.fenriza.mytuner;

/**
 * 通用调音最近的音
 */
public class NearestNoteBass4 extends NearestNoteBass1 {
    public NearestNoteBass4(double hertz, String note) {
        super(hertz, note);
    }
}
