/*
 * Plain data holder for a song, whose public fields are read and written directly.
 */
package app.model;

/** A song: filePath is its source, path the audio ready for the video, duration in ms. */
public class AudioClip {
    public String id;
    public String title;
    public String filePath;
    public String path;
    public long duration;

    public AudioClip() {
    }

    /**
     * Leaves path null; only the source filePath is given here.
     */
    public AudioClip(String id, String title, String filePath, long duration) {
        this.id = id;
        this.title = title;
        this.filePath = filePath;
        this.duration = duration;
    }
}
