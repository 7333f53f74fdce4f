/*
 * Tests how TimeFormatter renders millisecond positions as clock text and converts positions to
 * and from whole seek-bar percentages.
 */
package com.lanvara.sundarkand;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {
    private final TimeFormatter formatter = new TimeFormatter();

    @Test
    public void timesAreMinutesAndSecondsUnderAnHourAndTakeTheHoursFromOneHour() {
        // Leftover milliseconds are dropped, so 999 reads as zero.
        assertEquals("00:00", formatter.formatTime(999));
        assertEquals("09:05", formatter.formatTime(545000));
        assertEquals("59:59", formatter.formatTime(3599999));
        // Hours appear unpadded from one hour on; 7509000 ms is 2 h 5 min 9 s.
        assertEquals("1:00:00", formatter.formatTime(3600000));
        assertEquals("2:05:09", formatter.formatTime(7509000));
    }

    @Test
    public void progressIsTheShareOfTheTotalAndZeroWhileTheTotalIsUnknown() {
        assertEquals(25, formatter.getProgressPercentage(5000, 20000));
        assertEquals(100, formatter.getProgressPercentage(20000, 20000));
        // Percentages truncate, so one millisecond short of the end gives 99.
        assertEquals(99, formatter.getProgressPercentage(7199999, 7200000));
        assertEquals(0, formatter.getProgressPercentage(5000, 0));
    }

    @Test
    public void seekBarShareGoesBackToItsPositionInTheTrack() {
        assertEquals(15000, formatter.progressToPosition(75, 20000));
        assertEquals(0, formatter.progressToPosition(0, 20000));
        // 99% of 7200000 is 7128000.
        assertEquals(7128000, formatter.progressToPosition(99, 7200000));
    }
}
