/*
 * Checks Constant.compareDate on yyyy-MM-dd strings: 1 when the first date is earlier, 0 when both
 * match, -1 when the first is later (even across a year end), and a ParseException for an empty
 * first date.
 */
package kr.co.calleno.selfconveniencestorecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.text.ParseException;

/** The date order that the date pickers rest on. */
public class ConstantTest {

    @Test
    public void compareDateTellsEarlierSameAndLater() throws ParseException {
        assertEquals(1, Constant.compareDate("2026-11-30", "2026-12-01"));
        assertEquals(0, Constant.compareDate("2026-12-01", "2026-12-01"));
        assertEquals(-1, Constant.compareDate("2027-01-01", "2026-12-31"));
        assertThrows(ParseException.class, () -> Constant.compareDate("", "2026-12-01"));
    }
}
