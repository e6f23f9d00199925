/*
 * Application subclass that holds the app-wide state as one instance plus static fields. onCreate
 * sets instance and the folders for the made files, and loadAlbums fills folderImages from
 * MediaStore. Screens and services read and write the selection, theme, music and frame list
 * directly. ImageCreatorService reads selectedImages and selectedTheme and appends to videoImages,
 * and clearData resets the per-story parts.
 */
package com.prinovik.festivalvideomaker;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.AudioClip;
import app.model.ImageData;
import app.util.PreferenceHelper;
import app.video.FileConstants;
import app.video.MusicTrack;
import app.video.UiHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state of the story being made: the device's albums, the selected photos, the theme,
 * the music, the seconds per photo and the frames made for the preview and the video.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    /**
     * Size in pixels of every frame that ImageCreatorService draws.
     */
    public static int videoWidth = 500;
    public static int videoHeight = 500;
    /** Stop flags that a running ImageCreatorService checks before each frame. */
    public static boolean creationStopped, isCancelled, themeChanged, imagesChanged;
    public static boolean pickingImages, isFromPreview;

    /** Album images by folder; null until loadAlbums runs. */
    public HashMap<String, ArrayList<ImageData>> folderImages;
    public String currentFolder;
    public ArrayList<ImageData> selectedImages = new ArrayList<>();
    public ImageData currentItem;
    public int currentIndex;
    public int selectedPosition = -1;
    /** Paths of the frames made so far, in playing order. */
    public ArrayList<String> videoImages = new ArrayList<>();
    /**
     * ImageCreatorService stops once videoImages reaches this count; the default sets no limit.
     */
    public int frameLimit = Integer.MAX_VALUE;
    public MusicTrack selectedTheme = MusicTrack.Shine;
    public AudioClip selectedMusic;
    public boolean isCustomAudio;
    /** Seconds each photo shows. */
    public float imageDuration = 2.0f;
    /** Drawable of the frame over the video, -1 for none. */
    public int selectedFrame = -1;
    public boolean previewPrepared;
    public boolean isProcessing;
    public UiHost uiHost;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceHelper.init(this);
        // The frames live under the app's cache folder, and setting this in onCreate readies
        // FileConstants before any screen or service runs.
        FileConstants.init(getCacheDir());
    }

    /** Reads the device's images from MediaStore, grouped by the folder that holds them. */
    public void loadAlbums() {
        // A new map is made on each call, so a reload drops the earlier results; if the query
        // returns null, the map stays empty rather than null.
        folderImages = new HashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the file path; rows without one are skipped.
            String path = cursor.getString(0);
            if (path == null) {
                continue;
            }
            File folder = new File(path).getParentFile();
            ImageData imageData = new ImageData();
            imageData.imagePath = path;
            // Falls back to the folder's own name when the bucket name is missing.
            imageData.folderName = cursor.getString(1) != null ? cursor.getString(1) : folder.getName();
            // The grouping key is the parent folder's full path, so two folders with the same name
            // stay apart.
            ArrayList<ImageData> images = folderImages.get(folder.getPath());
            if (images == null) {
                images = new ArrayList<>();
                folderImages.put(folder.getPath(), images);
            }
            images.add(imageData);
        }
        cursor.close();
    }

    public ArrayList<ImageData> getImagesInFolder(String folder) {
        ArrayList<ImageData> images = folderImages == null ? null : folderImages.get(folder);
        // When nothing is found, a new empty list is returned, so changes made to it are not kept.
        return images != null ? images : new ArrayList<ImageData>();
    }

    public void removeSelectedImage(int index) {
        ImageData removed = selectedImages.remove(index);
        // imageCount never drops below 0 here; an index out of range throws
        // IndexOutOfBoundsException.
        if (removed.imageCount > 0) {
            removed.imageCount--;
        }
    }

    public void setMusic(AudioClip music) {
        selectedMusic = music;
        // previewPrepared follows whether any music is set.
        previewPrepared = music != null;
    }

    public void setSelection(ImageData item) {
        currentItem = item;
    }

    public void setImageDuration(float seconds) {
        imageDuration = seconds;
    }

    public String getSelectedTheme() {
        return selectedTheme.getName();
    }

    /** Drops the albums, the made frames, the music and the frame, so the next story starts fresh. */
    public void clearData() {
        // The selected photos and the theme are kept.
        folderImages = null;
        videoImages.clear();
        setMusic(null);
        selectedFrame = -1;
    }
}
