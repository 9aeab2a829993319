/*
 * Checks that TimeAgoFormat picks the right unit for offsets of seconds, minutes, hours and days.
 */
package com.renvatro.infogempadancuaca.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeAgoFormatTest {

    @Test
    public void tellsHowLongAgoInEachUnit() {
        TimeAgoFormat format = new TimeAgoFormat();
        // Each offset sits well inside its unit, so a second passing before timeAgo() reads the
        // clock cannot change the result.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("baru saja", format.timeAgo(now - 30));
        assertEquals("5 menit yang lalu", format.timeAgo(now - 5 * 60));
        assertEquals("3 jam yang lalu", format.timeAgo(now - 3 * 60 * 60));
        assertEquals("2 hari yang lalu", format.timeAgo(now - 2 * 24 * 60 * 60));
    }
}
