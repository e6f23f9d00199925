/*
 * Serializable record for one project file: selection flag, resolution, name, path, size, duration
 * and date added.
 */
package app.model;

import java.io.Serializable;

public class ProjectInfo implements Serializable {

  public boolean selected;
  public String resolution;
  public String name;
  public String filePath;
  public long size;
  public long duration;
  public long dateAdded;
}
