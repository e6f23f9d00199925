/*
 * Static helpers for the app's exported videos: formatting durations, reading a file's duration,
 * removing a path from the media index, and listing saved videos. loadVideos queries the video
 * media store for entries whose path contains the output folder, sorted by a numeric choice. It
 * turns each row with a positive duration into a ProjectInfo and deletes the file behind rows
 * without one.
 */
package app.video;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.prinovik.festivalvideomaker.StartActivity;

import app.model.ProjectInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoUtils {
    public static final String[] invalidChars = {".", "%", "/", "#", "^", ":", "?", ","};

    /**
     * Builds mm:ss text with two-digit minutes and seconds, adding an unpadded hours part only
     * when at least one hour is present: 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 60000) % 60;
        long hours = millis / 3600000;
        String secondsPad = seconds < 10 ? "0" : "";
        String minutesPad = minutes < 10 ? "0" : "";
        String secondsText = secondsPad + seconds;
        String minutesText = minutesPad + minutes;
        String hoursText = hours + "";
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hoursText);
            sb.append(":");
        }
        sb.append(minutesText);
        sb.append(":");
        sb.append(secondsText);
        return sb.toString();
    }

    /**
     * Returns the duration metadata of the media at path in milliseconds as an int, or -1 when the
     * source cannot be opened or the value is missing or cannot be parsed.
     */
    public static int extractDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            return Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // release() declares IOException from API 29 on.
            try {
                // Runs on success and failure alike, so the retriever is released before the
                // method returns.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes media-index rows of the external volume whose _data column equals path exactly, and
     * logs how many rows were removed.
     */
    public static void deleteFromMediaStore(Context context, String path) {
        Log.e("bbb", "result___" + context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path}));
    }

    /**
     * Sort choice: 0 sorts by title, 1 by title descending, 2 by date added ascending, 3 by date
     * added descending, and any other value falls back to title order.
     */
    public static List<ProjectInfo> loadVideos(Context context, int i) {
        String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir;
        String sortOrder = "title";
        // Values 0 to 2 only set the order and use the query after this block; 3 and any other
        // value run the identical query inside it and return from there.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        sortOrder = "date_added DESC";
                    }
                    ArrayList<ProjectInfo> videos = new ArrayList<>();
                    // The selection keeps only rows whose path contains the output directory
                    // anywhere within it.
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "title", "date_added", "_size", "resolution"}, "_data like '%" + outputDir + "%'", null, sortOrder);
                    // moveToNext here both checks for a first row and moves onto it, so the
                    // do-while reads that row before advancing; a null or empty cursor yields an
                    // empty list.
                    if (cursor != null && cursor.moveToNext()) {
                        int durationIndex = cursor.getColumnIndex("duration");
                        int dataIndex = cursor.getColumnIndex("_data");
                        int titleIndex = cursor.getColumnIndex("title");
                        int dateIndex = cursor.getColumnIndex("date_added");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        int resolutionIndex = cursor.getColumnIndex("resolution");
                        do {
                            StringBuilder pathLog = new StringBuilder("xxx path ");
                            pathLog.append(cursor.getString(dataIndex));
                            try {
                                // Rows with a path and a positive duration become entries, rows
                                // with a path but no positive duration have their file deleted,
                                // and rows with no path are skipped.
                                if (cursor.getString(dataIndex) != null && cursor.getLong(durationIndex) > 0) {
                                    ProjectInfo projectInfo = new ProjectInfo();
                                    if (String.valueOf(dateIndex).length() < 13) {
                                        // date_added holds seconds, so multiplying by 1000 gives
                                        // milliseconds; for example 1,600,000,000 becomes
                                        // 1,600,000,000,000.
                                        projectInfo.dateAdded = cursor.getLong(dateIndex) * 1000;
                                    } else {
                                        projectInfo.dateAdded = cursor.getLong(dateIndex);
                                    }
                                    projectInfo.duration = cursor.getLong(durationIndex);
                                    projectInfo.filePath = cursor.getString(dataIndex);
                                    projectInfo.name = cursor.getString(titleIndex);
                                    projectInfo.size = cursor.getLong(sizeIndex);
                                    projectInfo.selected = false;
                                    projectInfo.resolution = cursor.getString(resolutionIndex);
                                    videos.add(projectInfo);
                                } else if (cursor.getString(dataIndex) != null) {
                                    new File(cursor.getString(dataIndex)).delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return videos;
                }
                sortOrder = "date_added ASC";
            } else {
                sortOrder = "title DESC";
            }
        }
        // Same query and row handling as the block above, using the order chosen for values 0 to
        // 2.
        ArrayList<ProjectInfo> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "title", "date_added", "_size", "resolution"}, "_data like '%" + outputDir + "%'", null, sortOrder);
        if (cursor != null && cursor.moveToNext()) {
            int durationIndex = cursor.getColumnIndex("duration");
            int dataIndex = cursor.getColumnIndex("_data");
            int titleIndex = cursor.getColumnIndex("title");
            int dateIndex = cursor.getColumnIndex("date_added");
            int sizeIndex = cursor.getColumnIndex("_size");
            int resolutionIndex = cursor.getColumnIndex("resolution");
            do {
                StringBuilder pathLog = new StringBuilder("xxx path ");
                pathLog.append(cursor.getString(dataIndex));
                try {
                    if (cursor.getString(dataIndex) != null && cursor.getLong(durationIndex) > 0) {
                        ProjectInfo projectInfo = new ProjectInfo();
                        if (String.valueOf(dateIndex).length() < 13) {
                            projectInfo.dateAdded = cursor.getLong(dateIndex) * 1000;
                        } else {
                            projectInfo.dateAdded = cursor.getLong(dateIndex);
                        }
                        projectInfo.duration = cursor.getLong(durationIndex);
                        projectInfo.filePath = cursor.getString(dataIndex);
                        projectInfo.name = cursor.getString(titleIndex);
                        projectInfo.size = cursor.getLong(sizeIndex);
                        projectInfo.selected = false;
                        projectInfo.resolution = cursor.getString(resolutionIndex);
                        videos.add(projectInfo);
                    } else if (cursor.getString(dataIndex) != null) {
                        new File(cursor.getString(dataIndex)).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return videos;
    }
}
