/*
 * Checks the static note lookups of the guitar, ukulele and chromatic screens. Each result is
 * formatted the way the screen labels it and compared as a string, so a changed band edge, note
 * name or reference pitch shows up as a text mismatch.
 */
package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Each screen's getNearestNoteBass: lower bounds inclusive, upper exclusive, gaps blank. */
public class NearestNoteTest {

    private static String shown(NearestNoteBass1 nearestNote) {
        // String concatenation uses Double.toString, so 110 appears as 110.0 and 261.63 keeps both
        // decimals; a blank result reads " (0.0)Hz".
        return nearestNote.note + "(" + nearestNote.hertz + ")Hz";
    }

    @Test
    public void guitarBands() {
        assertEquals("E2(82.4)Hz", shown(GuitarTunerFragment.getNearestNoteBass(70)));
        assertEquals("A2(110.0)Hz", shown(GuitarTunerFragment.getNearestNoteBass(96)));
        assertEquals("E4(329.6)Hz", shown(GuitarTunerFragment.getNearestNoteBass(315)));
        assertEquals(" (0.0)Hz", shown(GuitarTunerFragment.getNearestNoteBass(127)));
        assertEquals(" (0.0)Hz", shown(GuitarTunerFragment.getNearestNoteBass(345)));
    }

    @Test
    public void ukuleleBands() {
        assertEquals("G(392.0)Hz", shown(UkTunerFragment.getNearestNoteBass(377)));
        assertEquals("C(261.6)Hz", shown(UkTunerFragment.getNearestNoteBass(246)));
        assertEquals(" (0.0)Hz", shown(UkTunerFragment.getNearestNoteBass(300)));
        assertEquals(" (0.0)Hz", shown(UkTunerFragment.getNearestNoteBass(455)));
    }

    @Test
    public void chromaticBands() {
        assertEquals("C(261.63)Hz", shown(GeneralTunerFragment.getNearestNoteBass(252)));
        assertEquals("A(440.0)Hz", shown(GeneralTunerFragment.getNearestNoteBass(424)));
        // 475 and 494 both give B, so one band covers pitches on both sides of 493.88.
        assertEquals("B(493.88)Hz", shown(GeneralTunerFragment.getNearestNoteBass(475)));
        assertEquals("B(493.88)Hz", shown(GeneralTunerFragment.getNearestNoteBass(494)));
        assertEquals(" (0.0)Hz", shown(GeneralTunerFragment.getNearestNoteBass(508)));
        // 252 gives C while 251 is blank, so the C band starts above 251 and at or below 252.
        assertEquals(" (0.0)Hz", shown(GeneralTunerFragment.getNearestNoteBass(251)));
    }
}
