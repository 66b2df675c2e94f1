/*
 * Checks that Version compares its dot-separated parts one by one as numbers, counts missing
 * trailing parts as zero, and rejects null, non-numeric or empty parts with
 * IllegalArgumentException.
 */
package com.telratix.pokemongui.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionTest {
    @Test
    public void comparesEachNumberAndRejectsABadString() {
        // 10 beats 9 as a number, though "1.10" sorts before "1.9" as text.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        assertTrue(new Version("2").compareTo(new Version("2.0.1")) < 0);
        assertEquals(new Version("1.0"), new Version("1"));
        for (String bad : new String[]{null, "1.a", "1..2"}) {
            try {
                new Version(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
