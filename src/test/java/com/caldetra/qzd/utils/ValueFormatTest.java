/*
 * Unit-tests two ValueFormat helpers: the password check must accept "abc123" and reject letters
 * only, the short "a1b2" and a string with an underscore, and NumberFix must left-pad 7 to "007".
 */
package com.caldetra.qzd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueFormatTest {
    @Test
    public void passwordNeedsDigitsAndLettersOnly() {
        assertTrue(ValueFormat.isContainAll("abc123"));
        assertFalse(ValueFormat.isContainAll("abcdef"));
        assertFalse(ValueFormat.isContainAll("a1b2"));
        assertFalse(ValueFormat.isContainAll("abc12_3"));
    }

    @Test
    public void numberFixPadsWithZeros() {
        assertEquals("007", ValueFormat.NumberFix(7, 3));
    }
}
