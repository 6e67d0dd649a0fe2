/*
 * Plain mutable holder that pairs a note name with its reference frequency in hertz.
 */
package com.fenriza.mytuner;

/**
 * 最近的音：音名和它的频率（Hz），显示为 note(hertz)Hz，例如 E2(82.4)Hz。
 */
public class NearestNoteBass1 {
    public double hertz;
    public String note;

    public NearestNoteBass1(double hertz, String note) {
        this.hertz = hertz;
        this.note = note;
    }
}
