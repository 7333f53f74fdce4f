package com.lanvara.sundarkand;

/**
 * Turns the song player's milliseconds into the times and progress shown by MPA, and a seek bar
 * position back into milliseconds.
 */
public class TimeFormatter {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String formatTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        String time = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
        // 3725000 ms gives "1:02:05", with hours unpadded; 245000 ms gives "04:05".
        return hours > 0 ? hours + ":" + time : time;
    }

    /**
     * Share of the track played, 0 to 100; 0 while the total is not known.
     */
    public int getProgressPercentage(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (current * 100 / total);
    }

    /**
     * Position in ms of the given share, 0 to 100, of a track of total ms.
     */
    public int progressToPosition(int progress, int total) {
        // Widened to long so progress times total cannot overflow int; 75 of 20000 gives 15000.
        return (int) ((long) progress * total / 100);
    }
}
