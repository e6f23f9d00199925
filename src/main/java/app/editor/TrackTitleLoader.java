/*
 * Works out a display title for an audio file path using MediaStore. The constructor sets the
 * title to the file's base name first, then tries loadMetadata, which uses the media's TITLE
 * column when it is present and non-empty. Along the way it looks up the genre containing the
 * file. Any exception during lookup is printed, and whatever title was last set is kept.
 */
package app.editor;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Iterator;

public class TrackTitleLoader {

    /**
     * Base URI for the external genres table; per-genre member lists are reached by appending
     * "/<id>/members".
     */
    public Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public Activity activity = null;
    public String filePath = "";
    public String title = "";

    /**
     * Takes the text between the last slash and the last dot: "/sdcard/Music/song.mp3" gives
     * "song". A path with no dot after its last slash makes substring throw.
     */
    public final String baseName(String filePath) {
        return filePath.substring(filePath.lastIndexOf('/') + 1, filePath.lastIndexOf('.'));
    }

    public final String readColumn(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndexOrThrow(columnName);
        String value = cursor.getString(idx);
        // Treats an empty string the same as a missing value, returning null for both.
        return (value == null || value.length() == 0) ? null : value;
    }

    public final void loadMetadata() {
        // load genres
        String genre = null;
        HashMap<String, String> genres = new HashMap<String, String>();
        // A null cursor from query throws NullPointerException, which the constructor's catch
        // handles.
        Cursor c = activity.getContentResolver().query(
                genresUri,
                new String[]{
                        MediaStore.Audio.Genres._ID,
                        MediaStore.Audio.Genres.NAME
                },
                null,
                null,
                null);
        c.moveToFirst();
        // Builds a map from genre id to genre name; duplicate ids keep the last name read.
        while (!c.isAfterLast()) {
            String id = c.getString(0);
            String name = c.getString(1);
            genres.put(id, name);
            c.moveToNext();
        }
        c.close();

        // figure out what genre the current track is in

        Iterator<String> iter = genres.keySet().iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            // LIKE without wildcards matches the exact path, but any % or _ in the path act as
            // wildcards.
            String where = "_data LIKE ?";
            Cursor cc = activity.getContentResolver().query(
                    Uri.parse(
                            genresUri.toString() + "/" + id + "/members"
                    ),
                    new String[]{MediaStore.Audio.Genres.Members.DATA},
                    where,
                    new String[]{filePath}, null);
            // The first genre whose member list contains the file wins; HashMap iteration order
            // decides which one is tried first.
            if (cc.getCount() != 0) {
                genre = genres.get(id);
                cc.close();
                break;
            }
            cc.close();
        }

        // get full metadata
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        String where = "_data LIKE ?";
        c = activity.getContentResolver().query(contentUri,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.DATA
                },
                where,
                new String[]{filePath},
                null
        );

        // If there is no matching media row, the title stays the base name.
        if (c.getCount() == 0) {
            title = baseName(filePath);
        } else {
            c.moveToFirst();
            title = readColumn(c, MediaStore.Audio.Media.TITLE);
            // readColumn already returns null for an empty title, so null alone triggers the
            // fallback to the base name.
            if (title == null || title.length() == 0) {
                title = baseName(filePath);
            }
            readColumn(c, MediaStore.Audio.Media.ARTIST);
            readColumn(c, MediaStore.Audio.Media.ALBUM);
            int year = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
        }
        c.close();
    }

    public TrackTitleLoader(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
        // Set before the lookup, so a failing lookup still leaves a usable title.
        this.title = baseName(filePath);
        try {
            loadMetadata();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
