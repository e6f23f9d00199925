package app.model;

import java.io.Serializable;

/**
 * Serializable, so a whole instance can be stored as one value in a Bundle or Intent.
 */
public class ProjectInfo implements Serializable {

  public boolean selected;
  public String thumbnailPath;
  public String path;
  public String title;
  public long durationMs;
  public long endTime;
  public long startTime;
}
