/*
 * Callback that a running ffmpeg command hands each Statistics update to.
 */
package app.ffmpeg.stats;

/** Receives the statistics of a running ffmpeg command. */
public interface StatisticsListener {
    void publishStatistics(Statistics statistics);
}
