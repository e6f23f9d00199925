/*
 * Exposes a single public static slot for a shared instance of its own type.
 */
package app.util;

public class SharedInstanceHolder {

  public static SharedInstanceHolder instance;

}
