/*
 * Mutable holder for one set of encoding progress figures, all zero until assigned.
 */
package app.ffmpeg.stats;

public class Statistics {
    public int videoFrameNumber = 0;
    public float quality = 0.0f;
    public float fps = 0.0f;
    public long time = 0;
    public int progress = 0;
    public double size = 0;
    public double bitrate = 0;
}
