/*
 * Plays a single audio file or a list of file URIs on a full-screen player screen, with playback
 * driven by a controller that the bound playback service provides. onCreate binds the service and
 * passes the launch intent to palyMusic, which asks for storage permission, turns the intent into
 * songs and, after a 200 ms delay, builds a PlayList and starts it. The controller then calls back
 * through onSongUpdated, onPlayStatusChanged, onSwitchLast/Next and onComplete to refresh the
 * title, cover, play button and rotation. While music plays, a Handler runnable polls the position
 * once a second into the seek bar. The button handlers, seeking and list playback check
 * playerController for null, because it is set only once the service connects and is cleared on
 * unbind.
 */
package com.miterix.music.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.a.b_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anka.browset.R;
import com.miterix.music.model.PlayList;
import com.miterix.music.model.Song;
import com.miterix.music.player.PlayMode;
import com.miterix.music.player.PlaybackController;
import com.miterix.music.player.PlaybackService;
import com.miterix.music.service.PlaybackServiceBinder;
import com.miterix.music.service.PlaybackServiceCallback;
import com.miterix.music.settings.PlayModeStore;
import com.miterix.music.utils.MusicUtils;
import com.miterix.music.utils.PermissionCallback;
import com.miterix.music.utils.ScreenUtils;
import com.miterix.music.view.ShadowImageView;
import com.plus.utils.ActivityUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.permission.request.PermissionRequestManager;

public class MusicPlayerActivity extends Activity implements
        View.OnClickListener, PlaybackController.PlaybackListener, PlaybackServiceCallback {

    ShadowImageView albumImage;
    TextView titleText;
    TextView artistText;
    TextView elapsedText;
    TextView durationText;
    SeekBar seekBar;
    ImageView playButton;
    RelativeLayout albumContainer;
    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts run
     * on the UI thread and may touch views.
     */
    private Handler progressHandler = new Handler();
    /**
     * Null until onPlaybackServiceBound assigns the service, and set back to null in
     * onPlaybackServiceUnbound.
     */
    private PlaybackController playerController;
    private PlaybackServiceBinder serviceBinder;
    /**
     * Taken at the end of onCreate; onDestroy turns the gap into whole seconds for the duration
     * event.
     */
    private long startTime;
    /**
     * The list last handed to the controller; the previous and next buttons read its song count to
     * ignore lists of one song.
     */
    private PlayList playList;
    /**
     * Self-rescheduling poller: each run copies the controller's position into the bar and the
     * elapsed label, then posts itself again 1000 ms later while playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the activity is finishing, so no run touches views that are
            // being torn down.
            if (MusicPlayerActivity.this.isFinishing()){
                return;
            }
            if (null != playerController && playerController.isPlaying()) {
                float max = seekBar.getMax();
                int totalDuration = 0;
                PlaybackController controller = playerController;
                if(controller != null) {
                    Song song = playerController.getPlayingSong();
                    if(null != song) totalDuration = song.getDuration();
                }
                // Scales the position onto the bar: position 30000 on a song of duration 120000
                // with max 1000 gives 30000 / 120000 * 1000 = 250.
                int progress = (int) ((float) playerController.getProgress() / (float) totalDuration * max);
                elapsedText.setText(b_2.b(playerController.getProgress()));
                // When the result falls outside 0..max, the runnable is not re-posted, so polling
                // stops until another callback posts it again.
                if (progress >= 0 && progress <= seekBar.getMax()) {
                    // The animated setProgress overload exists only from API 24.
                    if (Build.VERSION.SDK_INT >= 24) {
                        seekBar.setProgress(progress, true);
                    } else {
                        seekBar.setProgress(progress);
                    }
                    progressHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        ActivityUtils.setupActivity(this);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        albumContainer = (RelativeLayout) findViewById(R.id.rlayout_music_album);
        albumImage = (ShadowImageView) findViewById(R.id.image_view_album);
        titleText = (TextView) findViewById(R.id.text_view_name);
        artistText = (TextView) findViewById(R.id.text_view_artist);
        elapsedText = (TextView) findViewById(R.id.text_view_progress);
        durationText = (TextView) findViewById(R.id.text_view_duration);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playButton = (ImageView) findViewById(R.id.button_play_toggle);

        int padding = getResources().getDimensionPixelOffset(R.dimen.music_album_padding_lr);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.music_album_padding_top);
        // The album square spans the screen width minus both side paddings; for example, width
        // 1080 with padding 60 gives a 960 by 960 container.
        int size = ScreenUtils.getScreenWidth(this) - padding * 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.topMargin = topMargin;
        albumContainer.setLayoutParams(lp);

        // The cover is inset by four times the image padding in total and centred; with padding
        // 20, 960 - 80 leaves an 880 by 880 image.
        int innerPadding =
                getResources().getDimensionPixelOffset(R.dimen.music_album_image_padding) * 4;
        int imageSize = size - innerPadding;
        RelativeLayout.LayoutParams rlp =
                new RelativeLayout.LayoutParams(imageSize, imageSize);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        albumImage.setLayoutParams(rlp);

        artistText.setAlpha(0.6F);
        elapsedText.setAlpha(0.5F);
        durationText.setAlpha(0.5F);
        initLisener();

        // The controller arrives later through onPlaybackServiceBound; the delayed runnables in
        // palyMusic check it for null again before playing.
        serviceBinder = new PlaybackServiceBinder(this, this);
        serviceBinder.bind();
        palyMusic(getIntent());
        try {
            // Analytics is optional, so it is reached through reflection
            Class c = Class.forName("com.miterix.browser.analytics.TAnalytics");
            Method m = c.getMethod("logCommonEvent", String.class);
            m.invoke((Object) null, "music_open_times");
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        serviceBinder.unbind();
        // Elapsed time is rounded to whole seconds; for example, 2600 ms gives Math.round(2.6) =
        // 3.
        int duration = Math.round((System.currentTimeMillis() - startTime) / (float)1000);
        final HashMap<String, String> mapf = new HashMap<String, String>(){{
            put("music_duration", String.valueOf(duration));
        }};
        try {
            Class c = Class.forName("com.miterix.browser.analytics.TAnalytics");
            Method m = c.getMethod("logCommonEvent", String.class, Map.class);
            // This overload takes the event name and a map of string parameters; for a static
            // method, reflection ignores the receiver argument.
            m.invoke(c, "music_open_duration", mapf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The permission manager is a shared singleton that also receives permission results in
        // onRequestPermissionsResult, so it is released when this screen is destroyed.
        PermissionRequestManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onSongUpdated(Song song) {
        // A null song resets the screen to a stopped state: rotation cancelled, play icon shown,
        // bar and position at zero, polling removed. This branch calls playerController directly,
        // so it relies on the service being bound.
        if (null == song) {
            albumImage.cancelRotateAnimation();
            playButton.setImageResource(R.drawable.ic_play);
            seekBar.setProgress(0);
            // progressToPosition(0) always yields 0, whatever the duration.
            int progress = progressToPosition(0);
            elapsedText.setText(b_2.b(progress));
            playerController.seekTo(0);
            progressHandler.removeCallbacks(progressUpdater);
            return;
        }

        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        durationText.setText(b_2.b(song.getDuration()));
        Bitmap bitmap = b_2.a(song);
        if (null == bitmap){
            albumImage.setImageResource(R.drawable.default_record_album);
        } else {
            ShadowImageView siv = albumImage;
            // Crops the cover into a circle. radius holds the shorter side and is used as the
            // output square's side. An anti-aliased circle of half that radius is drawn first,
            // then the bitmap with SRC_IN, so only pixels inside the circle survive. A 600 by 400
            // bitmap gives a 400 by 400 output that keeps the top-left 400 by 400 area.
            int radius = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            siv.setImageBitmap(output);
        }
        // Rotation and polling are stopped first and restarted only if the controller is playing.
        // A song loaded while paused therefore shows a still cover, and the play button keeps its
        // current icon.
        albumImage.pauseRotateAnimation();
        progressHandler.removeCallbacks(progressUpdater);
        if (playerController.isPlaying()) {
            albumImage.startRotateAnimation();
            progressHandler.post(progressUpdater);
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Reverses the mapping in progressUpdater: bar value 250 of max 1000 on a song of duration
     * 120000 gives 30000. Returns 0 when no controller is bound or no song is playing, because the
     * duration stays 0.
     */
    private int progressToPosition(int progress) {
        int totalDuration = 0;
        if (null != playerController){
            Song song = playerController.getPlayingSong();
            if (song != null){
                totalDuration = song.getDuration();
            }
        }
        return (int) ((float) progress / (float) seekBar.getMax() * (float) totalDuration);
    }

    private void playSong(Song song) {
        // Playlist holding only this song
        PlayList playList = new PlayList(song);
        // Nothing happens before the service is bound. Otherwise the list takes the saved play
        // mode, playback starts at index 0, and the screen refreshes at once instead of waiting
        // for a callback.
        if (null != playerController) {
            this.playList = playList;
            playList.setPlayMode(PlayModeStore.loadPlayMode(this));
            playerController.play(playList, 0);
            onSongUpdated(playList.getCurrentSong());
        }
    }

    private void seekTo(int pos) {
        if (null != playerController) {
            playerController.seekTo(pos);
        }
    }

    public void handleError(Throwable error) {
        Toast.makeText(MusicPlayerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void initLisener() {
        playButton.setOnClickListener(this);
        findViewById(R.id.button_play_last).setOnClickListener(this);
        findViewById(R.id.button_play_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user set the label here; when progressUpdater moves the bar,
                // it sets the label itself.
                if (fromUser) {
                    int p = progressToPosition(progress);
                    elapsedText.setText(b_2.b(p));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during the drag, so the runnable does not move the thumb under the
                // user's finger.
                progressHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, after mapping the bar value to a position.
                // Polling resumes only if playing, and removing first keeps a single pending
                // runnable.
                int progress = seekBar.getProgress();
                int position = progressToPosition(progress);
                seekTo(position);
                if (null != playerController && playerController.isPlaying()) {
                    progressHandler.removeCallbacks(progressUpdater);
                    progressHandler.post(progressUpdater);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that follow the previous one within 500 ms
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime <= 500) {
            return;
        } else {
            lastClickTime = curTime;
        }
        if (view == this.playButton) {
            if (null == playerController) {
                return;
            }
            if (playerController.isPlaying()) {
                playerController.pause();

            } else {
                // A true result means playback started; otherwise the file error toast is shown.
                if (playerController.play()) {
                    return;
                }
                Toast.makeText(this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
            }
        } else if (view == findViewById(R.id.button_play_last)) {
            // Ignored when no controller or list is present, or when the list holds a single song,
            // because there is nothing to switch to.
            if (null == this.playerController || null == this.playList
                    || this.playList.getNumOfSongs() == 1) {
                return;
            }

            // The controller moves the list it shares with this screen and plays; a null result
            // (no song there, or it cannot be played) shows an error.
            Song song = playerController.playLast();
            if (null == song) {
                Toast.makeText(this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
            }
        } else if (view == findViewById(R.id.button_play_next)) {
            if (null == this.playerController || null == this.playList
                    || this.playList.getNumOfSongs() == 1) {
                return;
            }

            Song song = playerController.playNext();
            if (null == song) {
                Toast.makeText(this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
            }

        } else if (view == findViewById(R.id.btn_back)) {
            finish();
        }
    }


    @Override
    public void onComplete(Song song) {
        // A null song at completion shows the error and then resets the screen through the null
        // branch of onSongUpdated.
        if (null == song) {
            Toast.makeText(this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
        }
        onSongUpdated(song);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying the notification extra only brings the screen forward and leaves the
        // current playback as it is.
        if (intent != null && intent.hasExtra("notification")) {
            return;
        }
        palyMusic(intent);
    }

    public void onPlayModeToggleAction(View view) {
        if (null == playerController) {
            return;
        }
        // Cycles to the mode after the saved one, saves it and applies it to the live controller.
        // New lists built in playSong and palyMusic read the same saved value.
        PlayMode mode = PlayMode.switchNextMode(PlayModeStore.loadPlayMode(this));
        PlayModeStore.savePlayMode(this, mode);
        this.playerController.setPlayMode(mode);
        updatePlayMode(mode);
    }

    @Override
    public void onPlayStatusChanged(boolean playing) {
        updatePlayToggle(playing);
        // Each play event removes any pending updater before posting, so repeated events never
        // stack several pollers that would update faster than once a second.
        if (playing) {
            albumImage.resumeRotateAnimation();
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.post(progressUpdater);
        } else {
            albumImage.pauseRotateAnimation();
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onPlaybackServiceBound(PlaybackService service) {
        // The service itself serves as the controller; registering this activity routes the
        // playback callbacks in this class to it.
        playerController = service;
        playerController.registerCallback(this);

    }

    @Override
    public void onPlaybackServiceUnbound() {
        this.playerController.unregisterCallback(this);
        this.playerController = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the shared permission manager before the default handling.
        PermissionRequestManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSongSetAsFavorite(Song song) {
        updateFavoriteToggle(song.isFavorite());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop removes the poller; it is restarted here only if music is still playing when the
        // screen becomes visible again.
        if (null != playerController && playerController.isPlaying()) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.post(progressUpdater);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onSwitchLast(Song song) {
        onSongUpdated(song);
    }

    @Override
    public void onSwitchNext(Song song) {
        onSongUpdated(song);
    }


    public void palyMusic(final Intent intent) {
        // Nothing happens if write storage permission is denied. A VIEW intent with data plays
        // that one file. An intent with data but another action does nothing. An intent without
        // data must carry an "array" of file URI strings and an optional start "index", which
        // defaults to 0.
        MusicUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted() {
                try {
                    if (intent != null && intent.getData() != null) {
                        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                            // Playback waits 200 ms on the decor view, and the controller is
                            // checked again inside the runnable.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Uri data = intent.getData();

                                    String path = null;
                                    File file = null;
                                    try {
                                        // Resolves the URI to a file path through the _data
                                        // column; a null cursor means the URI's own path is used.
                                        Cursor cursor = MusicPlayerActivity.this.managedQuery(data, new String[]{"_data"}, null, null, null);
                                        if (cursor == null) {
                                            path = data.getPath();
                                        } else {
                                            int column_index = cursor.getColumnIndexOrThrow("_data");
                                            cursor.moveToFirst();
                                            path = cursor.getString(column_index);
                                        }
                                        file = new File(path);
                                    } catch (Exception e) {
                                        // Used when the query fails; for example,
                                        // /root/storage/a.mp3 becomes storage/a.mp3, which is
                                        // taken only if that file exists.
                                        try {
                                            path = data.getPath();
                                            // Fall back to the part of the path that starts at "storage"
                                            if (path.contains("storage")) {
                                                int startInt = path.indexOf("storage");
                                                path = path.substring(startInt, path.length());
                                                File storageFile = new File(path);
                                                if (storageFile.exists()) {
                                                    file = storageFile;
                                                }
                                            }

                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        if (file == null) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Covers both a failed lookup and a path that names a
                                    // directory or a missing file.
                                    if (file == null || !file.isFile()) {
                                        Toast.makeText(MusicPlayerActivity.this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Song song = MusicUtils.fileToSong(file);
                                    if (song != null) {
                                        playSong(song);
                                    }
                                }
                            }, 200);
                        }
                    } else {
                        // A missing "array" extra, or a string that is not a valid file URI,
                        // throws here; the outer catch then finishes the activity.
                        final ArrayList<String> array = intent.getStringArrayListExtra("array");
                        final int index = intent.getIntExtra("index", 0);
                        final List<Song> songlist = new ArrayList<Song>();
                        Song song;
                        for (String s : array) {
                            song = MusicUtils.fileToSong(new File(new URI(s)));
                            songlist.add(song);
                        }
                        if (songlist.size() > 0) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayList playList = new PlayList();
                                    playList.setSongs(songlist);
                                    playList.setNumOfSongs(songlist.size());
                                    if (null == playerController || null == playList) {
                                        return;
                                    }
                                    MusicPlayerActivity.this.playList = playList;
                                    playList.setPlayMode(PlayModeStore.loadPlayMode(MusicPlayerActivity.this));
                                    // index selects the starting song; a false result shows the
                                    // file error instead of refreshing the screen.
                                    boolean flag = playerController.play(playList, index);
                                    if (!flag) {
                                        Toast.makeText(MusicPlayerActivity.this, R.string.music_file_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        onSongUpdated(playList.getCurrentSong());
                                    }
                                }
                            }, 200);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MusicPlayerActivity.this.finish();
                }
            }
        });
    }

    public void updateFavoriteToggle(boolean favorite) {

    }

    @Override
    public void updatePlayMode(PlayMode playMode) {
        if (playMode == null) {
            PlayMode.getDefault();
        }

    }

    public void updatePlayToggle(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Time of the last accepted click, shared by all buttons in onClick; a click within 500 ms of
     * it is dropped and does not move it.
     */
    private long lastClickTime = 0;

}
