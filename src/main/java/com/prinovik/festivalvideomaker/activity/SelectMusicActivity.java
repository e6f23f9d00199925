/*
 * Lists the device's music library, plays one track at a time within a trimmable start/end range,
 * and lets the user pick an external file that takes precedence over the list. A background task
 * queries the MediaStore, fills songList and builds the adapter. A row tap, the next/previous
 * buttons or a picked file then sets currentIndex or playQueue and calls playSongAt. playSongAt is
 * a three-state toggle over playState: playing pauses, paused resumes, and stopped loads a track
 * and hands off to preparePlayer, which builds the MediaPlayer and starts a one-second poller.
 * Callers that want a new track must set playState to 0 first; otherwise the call only toggles.
 */
package com.prinovik.festivalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoUtils;
import app.studio.adapters.ItemMarker;
import app.editor.SaveMenuListener;
import app.editor.SelectMusicBackListener;
import app.editor.TrackTitleLoader;
import app.editor.TrimSelectionListener;
import app.model.AudioClip;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.view.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class SelectMusicActivity extends AppCompatActivity implements View.OnClickListener, ItemMarker {

    public int trimSeconds;
    public MusicAdapter musicAdapter;
    public RecyclerView musicList;
    public ProgressDialog progressDialog;
    public TextView noAudioText;
    public TextView songNameText;
    public RangeSeekBar rangeSeekBar;
    /**
     * Track currently loaded. It starts as the first list entry after loading and is replaced by
     * each stopped-state playSongAt call; preparePlayer reads its filePath.
     */
    public AudioClip selectedSong;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView playButton;
    public AdView adView;
    public Toolbar toolbar;
    public int listMode;
    /**
     * Created lazily by preparePlayer, and drained of all callbacks in onDestroy, which stops the
     * end-of-range poller.
     */
    public Handler handler;
    public View listLayout;
    public String currentPath;
    /**
     * Position in songList of the loaded track. playSongAt clamps it to the last index and forces
     * it to 0 when playQueue or restartFlag chose the track.
     */
    public int currentIndex = 0;
    public String pendingPath = null;
    /**
     * Full scan result. songList is refilled as a copy of it, and the adapter shows songList.
     */
    public ArrayList<AudioClip> allSongs = new ArrayList<>();
    /**
     * When true, the next stopped-state load plays songList's first entry and clears the flag. A
     * list tap also clears it so the tapped row wins.
     */
    public boolean restartFlag = false;
    /**
     * Values stored in playState; 0 means stopped.
     */
    public int playingState = 1;
    public int pausedState = 2;
    // 0 = stopped, playingState or pausedState
    public int playState = 0;
    /**
     * Set by the poller when playback reaches the range end, so the next resume seeks back to the
     * range start instead of continuing past the end.
     */
    public boolean resumeFromStart = false;
    /**
     * Set whenever the user moves the range, so the next resume jumps to the new start.
     */
    public boolean seekPending = false;
    /**
     * "record" marks an empty library; SongLoadTask and onPostExecute branch on it.
     */
    public String currentSourcePath = "record";
    public ArrayList<AudioClip> songList = new ArrayList<>();
    /**
     * Holds the externally picked file. Only onActivityResult adds to it, and only after clearing
     * it, so it has at most one entry. A non-empty queue overrides currentIndex in playSongAt.
     */
    public ArrayList<AudioClip> playQueue = new ArrayList<>();
    /**
     * Null when no track is prepared; each place that drops it releases it first.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * Dispatches on playState rather than always loading index: playing pauses, paused resumes
     * within the range, and only stopped loads a track. The index is ignored in the first two
     * cases.
     */
    public void playSongAt(int index) {

        if (playState == playingState) {
            pausePlayback();
            return;
        }
        if (playState == pausedState) {
            // Range values are milliseconds, and integer division turns them into whole seconds.
            // Example: min 1900 and max 2100 give 1 and 2, so diff is 1. Min 1200 and max 1900
            // give 1 and 1, so diff is 0 and resume is refused.
            String lw = (rangeSeekBar.getSelectedMinValue() + "");
            int left = Integer.parseInt(lw) / 1000;
            String rw = (rangeSeekBar.getSelectedMaxValue() + "");
            int right = Integer.parseInt(rw) / 1000;
            int diff = right - left;

            if (diff == 0) {
                Toast.makeText(this, "Time audio cannot be less than zero!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mediaPlayer != null) {
                mediaPlayer.start();
                // A moved range takes priority: playback seeks to its new start instead of
                // resuming where it stopped.
                if (seekPending) {
                    mediaPlayer.seekTo((Integer) rangeSeekBar.getSelectedMinValue());
                    seekPending = false;
                } else {
                    mediaPlayer.start();
                }
                // Set by the poller after stopping at the range end, so resuming restarts at the
                // range start rather than immediately hitting the end again.
                if (resumeFromStart) {
                    resumeFromStart = false;
                    mediaPlayer.seekTo((Integer) rangeSeekBar.getSelectedMinValue());
                }
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                playState = playingState;
            }
            return;
        }
        currentIndex = index;
        // Track choice order: a queued picked file, then the first song if restartFlag is set,
        // then the requested index clamped to the last entry. Example with five songs: index 7 and
        // index 4 both load songList[4], while index 2 loads songList[2].
        AudioClip song = playQueue.size() > 0 ? (AudioClip) playQueue.get(0) : this.restartFlag ? (AudioClip) songList.get(0) : currentIndex >= songList.size() - 1 ? (AudioClip) songList.get(songList.size() - 1) : (AudioClip) songList.get(currentIndex);
        // currentIndex is brought in line with the chosen track so next and previous step from it.
        if (playQueue.size() > 0) {
            currentIndex = 0;
        } else if (restartFlag) {
            restartFlag = !restartFlag;
            currentIndex = 0;
        } else if (currentIndex >= songList.size() - 1) {
            currentIndex = songList.size() - 1;
        }
        selectedSong = song;
        currentSourcePath = song.filePath;
        songNameText.setText(song.title);
        // Resets the range to the whole track, 0 to duration in milliseconds, so a trim from the
        // previous song is discarded.
        rangeSeekBar.setRangeValues((Integer) 0, Integer.parseInt(String.valueOf(selectedSong.duration)));
        rangeSeekBar.setSelectedMinValue((Integer) 0);
        rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(selectedSong.duration)));

        // Replaces any earlier listener with one that pauses on every range change and marks
        // seekPending, so the next play jumps to the new start. It only warns about a zero-second
        // range.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

            @Override
            public void onRangeChanged(RangeSeekBar bar, Number leftValue, Number rightValue) {

                seekPending = true;
                pausePlayback();

                String lw = (rangeSeekBar.getSelectedMinValue() + "");
                int left = Integer.parseInt(lw) / 1000;
                String rw = (rangeSeekBar.getSelectedMaxValue() + "");
                int right = Integer.parseInt(rw) / 1000;
                int diff = right - left;

                if ((diff == 0)) {
                    Toast.makeText(SelectMusicActivity.this, "Time audio cannot be less than zero!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // Stopped while the old player is torn down; preparePlayer then sets the state to playing.
        playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        playState = 0;
        try {
            // stop, reset and release free the previous player before a new one is built. On any
            // exception here the player is still released, so the new track still loads.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparePlayer();
    }

    /**
     * Wires the toolbar, banner ad and transport buttons, then starts SongLoadTask. The list and
     * range are filled only once that task finishes on the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Music");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Back and save actions are delegated to listener classes that receive this activity.
        toolbar.setNavigationOnClickListener(new SelectMusicBackListener(this));
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new SaveMenuListener(this));

        // The ad placement id comes from a string resource; the view is destroyed in onDestroy.
        this.adView = new AdView((Context) this, getString(R.string.Facebook_BannerAd), AdSize.BANNER_HEIGHT_50);
        ((FrameLayout) findViewById(R.id.ad_view_container)).addView(this.adView);
        this.adView.loadAd();
        noAudioText = (TextView) findViewById(R.id.tv_no_audio);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        playButton = (ImageView) findViewById(R.id.iv_play);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        musicList = (RecyclerView) findViewById(R.id.rvMusicList);
        songNameText = (TextView) findViewById(R.id.tv_name_song);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekbar);
        // All three buttons route to onClick, which dispatches on the view id.
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        listLayout = findViewById(R.id.lnView);
        new SongLoadTask().execute();
    }

    /**
     * Creates a fresh MediaPlayer for selectedSong when the selected range is at least one whole
     * second wide, then schedules the end-of-range poller. The previous player must already be
     * released; playSongAt does this before calling here.
     */
    public final void preparePlayer() {

        // Set before the width check, so even a refused zero-width range leaves playState as
        // playing.
        playState = playingState;
        String lw = (rangeSeekBar.getSelectedMinValue() + "");
        int left = Integer.parseInt(lw) / 1000;
        String rw = (rangeSeekBar.getSelectedMaxValue() + "");
        int right = Integer.parseInt(rw) / 1000;
        int diff = right - left;

        // Uses the same whole-second width test as playSongAt; a zero difference shows the warning
        // and creates no player.
        if (diff > 0) {
            try {
                currentPath = selectedSong.filePath;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(selectedSong.filePath);
                // Starts and then seeks to the range start, so playback begins at the trimmed
                // start rather than at 0.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mp.seekTo(((Integer) rangeSeekBar.getSelectedMinValue()).intValue());
                    }
                });
                // Synchronous prepare; an IOException from it or from setDataSource lands in the
                // catch below.
                mediaPlayer.prepare();
                // At the natural end of the file the button shows play and the state becomes
                // stopped, so the next play tap loads the current index afresh.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        playState = 0;
                    }
                });
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);

            } catch (IOException e) {
                // Failure recovery: a picked file that cannot be read just leaves the button
                // showing play. A failing list song skips ahead to the next index, and on the last
                // song playSongAt is called again with the same index.
                if (playQueue.size() > 0) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else if (currentIndex < songList.size() - 1) {
                    currentIndex++;
                    // Stopped, so playSongAt loads the next song rather than pausing.
                    playState = 0;
                    playSongAt(currentIndex);
                } else {
                    playSongAt(currentIndex);
                }
            }
        } else {
            Toast.makeText(this, "Time audio cannot be less than zero!", Toast.LENGTH_SHORT).show();

        }
        // The Handler is created once and reused; onDestroy removes everything posted to it.
        if (this.handler == null) {

            this.handler = new Handler();
        }
        // Polls once per second and pauses when playback reaches the end of the selected range
        this.handler.postDelayed(

                new Runnable() {

                    @Override
                    public void run() {
                        if (mediaPlayer != null) {

                            try {
                                int value = (Integer) rangeSeekBar.getSelectedMaxValue();
                                // The poller stops one second before the selected end. Example: a
                                // max of 30000 ms gives endTime 29000, so playback pauses once the
                                // position reaches 29000.
                                int endTime = value - 1000;

                                if (mediaPlayer.getCurrentPosition() >= endTime) {
                                    playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                                    // Marks that the next resume must seek back to the range
                                    // start.
                                    resumeFromStart = true;
                                    mediaPlayer.pause();
                                    playState = pausedState;
                                }

                            } catch (IllegalStateException e) {
                                // A player in a state that rejects getCurrentPosition or pause
                                // throws here; the tick is skipped and polling continues.
                                e.printStackTrace();
                            }

                        }

                        // Reposts itself every second until onDestroy clears the handler's
                        // callbacks.
                        handler.postDelayed(this, 1000);
                    }

                }, 1000);
    }

    // Strips known file-provider prefixes; returns an empty string for unrecognised paths
    public static String normalizePath(String str) {
        // str must be non-null; onActivityResult checks getPath before calling. Paths under the
        // primary external storage root pass through unchanged. Example:
        // "/root_path/storage/emulated/0/a.mp3" becomes "/storage/emulated/0/a.mp3", and
        // "/document/raw:/storage/x.mp3" becomes "/storage/x.mp3".
        if (str.startsWith("/storage/emulated/0")) {
            return str;
        }
        if (str.startsWith("content://com.lenovo.FileBrowser.FileProvider/root_path")) {
            return str.replace("content://com.lenovo.FileBrowser.FileProvider/root_path", "");
        }
        if (str.startsWith("/root_path")) {
            return str.replace("/root_path", "");
        }
        return str.startsWith("/document/raw:") ? str.replace("/document/raw:", "") : "";
    }

    /**
     * Handles the file picker result for request code 213. With RESULT_OK, a readable audio path
     * becomes the single playQueue entry and is loaded at once, and every other outcome ends in
     * the permission toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = "";
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 213 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null && data.getData().getPath() != null) {
                try {
                    String rawPath = data.getData().getPath();
                    // An unrecognised path normalises to the empty string, so path stays empty.
                    if (!normalizePath(rawPath).equals("")) {
                        path = normalizePath(rawPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // null here skips the metadata block below and leads straight to the toast.
                    path = null;
                }
                try {

                    // Files with these extensions are rejected without being probed.
                    if (!(path == null || path.endsWith(".ac3") || path.endsWith(".amr") || path.endsWith(".ape") || path.endsWith(".mp4") || path.endsWith(".avi") || path.endsWith(".flv") || path.endsWith(".3gp") || path.endsWith(".mkv"))) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(path);
                            String ans_songTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // Duration metadata is in milliseconds. A missing value makes
                            // Integer.valueOf throw NumberFormatException, which the catch below
                            // handles.
                            long ans_duration = (long) Integer.valueOf(duration).intValue();
                            if (TextUtils.isEmpty(ans_songTitle)) {
                                // Falls back to the file name. Example:
                                // "/storage/emulated/0/Music/a.mp3" gives "a.mp3".
                                ans_songTitle = path.substring(path.lastIndexOf("/") + 1);
                            }
                            retriever.release();
                            // The picked file is queued, so playSongAt loads it ahead of the list,
                            // as a tapped song is loaded.
                            playQueue.clear();
                            playQueue.add(new AudioClip(null, ans_songTitle, path, ans_duration));
                            // Shows the player panel, which stays hidden after loading until a
                            // track is chosen.
                            listLayout.setVisibility(View.VISIBLE);
                            listMode = 1;
                            // Stopped, so playSongAt loads the queued file instead of toggling the
                            // current one.
                            playState = 0;
                            playSongAt(currentIndex);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            retriever.release();
                            path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                        }

                    }
                } catch (Exception e3) {
                    Toast.makeText(this, "This app needs write settings permission to use this feature, you can turn on it in app settings.", Toast.LENGTH_SHORT).show();

                    e3.printStackTrace();
                }
                Toast.makeText(this, "This app needs write settings permission to use this feature, you can turn on it in app settings.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "This app needs write settings permission to use this feature, you can turn on it in app settings.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Next and previous change currentIndex and force the stopped state, so playSongAt loads that
     * song. The play button changes nothing, so playSongAt toggles between pause and resume. Any
     * other id returns.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_next) {
            if (!(songList.size() > 0)) {
                return;
            }
            if (songList.size() > 0) {
                playState = 0;
                // Next wraps around. Example with three songs: index 2 goes to 0, and index 1 goes
                // to 2.
                if (currentIndex < songList.size() - 1) {
                    int size = currentIndex + 1;

                    currentIndex = size;

                } else {
                    currentIndex = 0;

                }
            }
        } else if (id == R.id.iv_play) {

        } else if (id == R.id.iv_previous) {
            if (!(songList.size() > 0)) {
                return;
            }
            playState = 0;
            // Previous clamps an out-of-range index to 0, and stays at 0 on the first song instead
            // of wrapping.
            if (currentIndex > songList.size() - 1) {
                currentIndex = 0;
            } else if (currentIndex > 0) {
                int size = currentIndex;

                currentIndex = size - 1;
            }
        } else {
            return;
        }
        playSongAt(currentIndex);
    }

    /**
     * Releases the player, then removes all handler callbacks so the one-second poller stops
     * touching the released player and the views.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses audio whenever the activity leaves the foreground; onResume does not restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows rows with title and formatted duration, and turns a row tap into a stopped-state
     * playSongAt call. songs is the same list object the activity passes in, not a copy.
     */
    public class MusicAdapter extends RecyclerView.Adapter {
        public ItemMarker clickListener;
        public SparseBooleanArray selectionMap = new SparseBooleanArray();
        public ArrayList<AudioClip> songs;

        @Override
        public int getItemCount() {
            return this.songs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SongViewHolder holder = (SongViewHolder) viewHolder;
            holder.titleText.setText(this.songs.get(position).title);
            holder.durationText.setText(VideoUtils.formatDuration(this.songs.get(position).duration));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false));
        }

        public MusicAdapter(ArrayList<AudioClip> songs, ItemMarker clickListener) {
            this.songs = songs;
            this.selectionMap.put(0, true);
            this.clickListener = clickListener;
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView durationText;

            public SongViewHolder(View itemView) {
                super(itemView);
                this.titleText = (TextView) itemView.findViewById(R.id.tv_name_song);
                this.durationText = (TextView) itemView.findViewById(R.id.tv_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemMarker itemMarker = MusicAdapter.this.clickListener;
                        int position = SongViewHolder.this.getAdapterPosition();
                        // The listener must be a SelectMusicActivity; onPostExecute passes this
                        // activity.
                        SelectMusicActivity activity = (SelectMusicActivity) itemMarker;
                        // Clearing the queue makes playSongAt use the tapped position instead of a
                        // previously picked file.
                        if (activity.playQueue.size() > 0) {
                            activity.playQueue.clear();
                        }
                        activity.currentIndex = position;
                        // Stopped, so playSongAt loads the tapped row rather than pausing or
                        // resuming the current track.
                        activity.playState = 0;
                        View layout = activity.listLayout;
                        layout.getVisibility();
                        layout.setVisibility(View.VISIBLE);
                        activity.listMode = 1;
                        // restartFlag would otherwise override the tapped position with the first
                        // song.
                        if (activity.restartFlag) {
                            activity.restartFlag = !activity.restartFlag;
                        }
                        activity.playSongAt(activity.currentIndex);

                    }
                });
            }
        }
    }

    /**
     * Scans the MediaStore off the main thread behind a progress dialog, then builds the list UI
     * on the main thread; onCreate starts it once.
     */
    public class SongLoadTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(SelectMusicActivity.this);
            this.dialog.setTitle("Please wait");
            this.dialog.setMessage("Loading music...");
            this.dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            SelectMusicActivity.this.allSongs.clear();
            ArrayList<AudioClip> audioList = new ArrayList<>();
            Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri albumArt = Uri.parse("content://media/external/audio/albumart");
            // Only rows flagged as music are read, sorted by title; the projection names the
            // columns read below.
            Cursor mediaCursor = SelectMusicActivity.this.getContentResolver().query(mediaUri, new String[]{"_id", "title", "artist", "album", "duration", "_data", "album_id", "date_modified"}, "is_music=1", null, "title ASC");
            // moveToNext both detects an empty result and positions the cursor on the first row,
            // so the do-while below starts on that row.
            if (mediaCursor == null || !mediaCursor.moveToNext()) {
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
            } else {
                do {
                    String c_id = mediaCursor.getString(mediaCursor.getColumnIndex("_id"));
                    String c_songTitle = mediaCursor.getString(mediaCursor.getColumnIndex("title"));
                    String c_album = mediaCursor.getString(mediaCursor.getColumnIndex("album"));
                    String c_artist = mediaCursor.getString(mediaCursor.getColumnIndex("artist"));
                    String c_path = mediaCursor.getString(mediaCursor.getColumnIndex("_data"));
                    int c_duration = mediaCursor.getInt(mediaCursor.getColumnIndex("duration"));
                    int c_album_id = mediaCursor.getInt(mediaCursor.getColumnIndex("album_id"));
                    String c_date_time_modified = mediaCursor.getString(mediaCursor.getColumnIndex("date_modified"));
                    Uri uri = albumArt;
                    String uri_string_album_art = ContentUris.withAppendedId(uri, (long) c_album_id).toString();
                    AudioClip clip = new AudioClip(c_id, c_songTitle, c_path, (long) c_duration);
                    // Rows without a file path or with a zero or negative duration are skipped.
                    if (!(c_path == null || c_duration == 0 || ((long) c_duration) <= 0)) {

                        try {
                            audioList.add(clip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (mediaCursor.moveToNext());
                mediaCursor.close();
            }
            SelectMusicActivity.this.allSongs.addAll(audioList);
            SelectMusicActivity.this.songList.clear();
            // songList is refilled from allSongs. selectedSong and currentSourcePath default to
            // the first entry, or to the "record" marker when nothing was found.
            SelectMusicActivity.this.songList.addAll(SelectMusicActivity.this.allSongs);

            ArrayList<AudioClip> arrayList = SelectMusicActivity.this.songList;
            if (arrayList != null && arrayList.size() > 0) {
                SelectMusicActivity.this.selectedSong = (AudioClip) SelectMusicActivity.this.songList.get(0);
                SelectMusicActivity.this.currentSourcePath = SelectMusicActivity.this.selectedSong.filePath;
            } else {
                SelectMusicActivity.this.currentSourcePath = "record";
            }

            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);
            this.dialog.dismiss();
            // A path other than the marker means at least one song exists.
            if (!SelectMusicActivity.this.currentSourcePath.equals("record")) {
                SelectMusicActivity.this.noAudioText.setVisibility(View.GONE);
                // The player panel stays hidden until a row tap or a picked file shows it.
                SelectMusicActivity.this.listLayout.setVisibility(View.GONE);

                SelectMusicActivity.this.musicAdapter = new MusicAdapter(SelectMusicActivity.this.songList, SelectMusicActivity.this);
                SelectMusicActivity.this.musicList.setLayoutManager(new LinearLayoutManager(SelectMusicActivity.this.getApplicationContext(), RecyclerView.VERTICAL, false));
                SelectMusicActivity.this.musicList.setItemAnimator(new DefaultItemAnimator());
                SelectMusicActivity.this.musicList.setAdapter(SelectMusicActivity.this.musicAdapter);

                TrackTitleLoader titleLoader = new TrackTitleLoader(SelectMusicActivity.this, SelectMusicActivity.this.currentSourcePath);
                // The range is sized from the first song's file through extractDuration rather
                // than from the MediaStore duration.
                SelectMusicActivity.this.rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(VideoUtils.extractDuration(SelectMusicActivity.this.currentSourcePath))));
                SelectMusicActivity.this.rangeSeekBar.setSelectedMinValue(0);
                SelectMusicActivity.this.rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(VideoUtils.extractDuration(SelectMusicActivity.this.currentSourcePath))));

                // TrimSelectionListener handles range changes until playSongAt installs its own
                // listener.
                SelectMusicActivity.this.rangeSeekBar.setOnRangeSeekBarChangeListener(new TrimSelectionListener(SelectMusicActivity.this));
                SelectMusicActivity.this.songNameText.setText(titleLoader.title);
                SelectMusicActivity.this.supportInvalidateOptionsMenu();
                return;
            }
            // The marker path with an empty list shows the empty-state text and a toast.
            if (SelectMusicActivity.this.songList == null || SelectMusicActivity.this.songList.size() <= 0) {
                SelectMusicActivity.this.noAudioText.setVisibility(View.VISIBLE);
                SelectMusicActivity.this.listLayout.setVisibility(View.GONE);
                Toast.makeText(SelectMusicActivity.this.getApplicationContext(), "No Music found in device, please add music in sdCard", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Adds str to the MediaStore audio table, or updates the row whose _data equals str. The row
     * is tagged as music with the given title, placeholder artist and album, and the extracted
     * duration. Returns false only when the file does not exist, and true whether it inserted or
     * updated.
     */
    public boolean registerAudioFile(Context context, String str, String str2) {
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        int duration = VideoUtils.extractDuration(str);
        ContentValues values = new ContentValues();
        values.put("mime_type", "audio/*");
        values.put("title", str2);
        values.put("artist", "Artist");
        values.put("album", "Album");
        values.put("is_music", Boolean.valueOf(true));
        values.put("_data", str);
        values.put("duration", Integer.valueOf(duration));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{str}, null);
        // With no existing row it inserts, then broadcasts a scan request for the new row's URI. A
        // matching row is updated in place instead, so no duplicate entry is added.
        if (cursor == null || cursor.getCount() <= 0) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)));
        } else {
            contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data = ?", new String[]{str});
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * Guarded by isPlaying, so pause is only called on a running player. The icon and paused state
     * are set whenever a player exists, even if it had already finished. With no player nothing
     * changes.
     */
    public void pausePlayback() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            this.playState = this.pausedState;
        }
    }

}
