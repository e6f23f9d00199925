/*
 * Static paths for the generated files, with helpers that delete them; init must run before any
 * other member, because tempDir and frameFile stay null until then.
 */
package app.video;

import java.io.File;

/**
 * Where the made files live: the frames of each theme under tempDir, and frameFile, the overlay
 * drawn over the video.
 */
public final class FileConstants {
    public static File tempDir;
    public static File frameFile;

    /** Called once the app has its folder (MyApplication.onCreate). */
    public static void init(File appDir) {
        tempDir = new File(appDir, "frames");
        frameFile = new File(appDir, "frame.png");
    }

    public static File themeDir(String theme) {
        return new File(tempDir, theme);
    }

    /** Deletes a file or a whole folder. */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so those are deleted
        // directly; folders are emptied depth first because File.delete fails on a folder that is
        // not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result covers only this file; failures on its children are ignored.
        return file.delete();
    }

    public static void deleteThemeDir(String theme) {
        delete(themeDir(theme));
    }

    /** Removes the frames of every theme. */
    public static void deleteTempDir() {
        delete(tempDir);
    }
}
