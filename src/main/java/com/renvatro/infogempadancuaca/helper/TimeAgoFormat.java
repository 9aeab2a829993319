package com.renvatro.infogempadancuaca.helper;

/**
 * Tells how long ago a moment was, in Indonesian.
 */
public class TimeAgoFormat {
    private static final long MENIT = 60;
    private static final long JAM = 60 * MENIT;
    private static final long HARI = 24 * JAM;

    /**
     * @param time Unix time in seconds
     */
    public String timeAgo(long time) {
        long selisih = System.currentTimeMillis() / 1000 - time;
        if (selisih < MENIT) {
            return "baru saja";
        } else if (selisih < JAM) {
            return selisih / MENIT + " menit yang lalu";
        } else if (selisih < HARI) {
            return selisih / JAM + " jam yang lalu";
        }
        return selisih / HARI + " hari yang lalu";
    }
}
