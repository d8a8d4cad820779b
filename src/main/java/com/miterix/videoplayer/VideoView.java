/*
 * Wraps an android.widget.VideoView in a layout with title and bottom bars, and keeps the bars,
 * play button and seek bar in step with playback. play(info) resets everything, loads the URI and
 * asks to start at once. MediaPlayer callbacks then hide the loading view, report completion, or
 * show an error that replays the same video when tapped. The playing flag drives two posted
 * runnables: progressUpdater refreshes position and duration each second, and hideController hides
 * the bars 3 s after they are shown. pause() and resume() keep the position across host pauses,
 * and events meant for the host go to OnVideoControlListener.
 */
package com.miterix.videoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.a.b_2;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.videoplayer.bean.VideoInfo;
import com.miterix.videoplayer.listener.OnVideoControlListener;

/**
 * Full-screen video player: an android.widget.VideoView (MediaPlayer underneath) with a title bar
 * (back, title) and a bottom bar (play/pause, position, seek bar, duration, full screen). A tap
 * shows or hides the bars; while playing they hide again after a few seconds.
 */
public class VideoView extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Time in ms that the bars stay up after showController(true) while playing.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Time in ms between progress refreshes.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    /**
     * The inner platform VideoView; this class has the same simple name, so the full name is used.
     */
    private final android.widget.VideoView surface;
    private final View titleBar;
    private final View bottomBar;
    private final View loadingView;
    private final TextView titleText;
    private final TextView positionText;
    private final TextView durationText;
    private final TextView errorText;
    private final ImageView playButton;
    private final ImageView fullScreenButton;
    private final SeekBar seekBar;

    private OnVideoControlListener controlListener;
    private VideoInfo videoInfo;
    /** Playback was asked for (it may still be preparing). */
    private boolean playing;
    /** The user is dragging the seek bar. */
    private boolean dragging;
    /** Position kept by pause() for resume(); -1 when none. */
    private int resumePosition = -1;
    /**
     * Set by pause() only when something was playing; resume() acts only then and clears it.
     */
    private boolean playOnResume;

    /**
     * Reposts itself only while playing is set, so clearing playing ends the loop after the
     * current run, and removeCallbacks drops a pending run.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (playing) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            showController(false);
        }
    };

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // attachToRoot true puts the layout's children directly in this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.video_view, this, true);
        surface = (android.widget.VideoView) findViewById(R.id.video_surface);
        titleBar = findViewById(R.id.video_controller_title);
        bottomBar = findViewById(R.id.video_controller_bottom);
        loadingView = findViewById(R.id.video_loading);
        titleText = (TextView) findViewById(R.id.video_title);
        positionText = (TextView) findViewById(R.id.player_progress);
        durationText = (TextView) findViewById(R.id.player_duration);
        errorText = (TextView) findViewById(R.id.video_error_info);
        playButton = (ImageView) findViewById(R.id.player_pause);
        fullScreenButton = (ImageView) findViewById(R.id.video_full_screen);
        seekBar = (SeekBar) findViewById(R.id.player_seek_bar);

        surface.setOnPreparedListener(this);
        surface.setOnCompletionListener(this);
        surface.setOnErrorListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        findViewById(R.id.video_back).setOnClickListener(this);
        errorText.setOnClickListener(this);
        // a tap anywhere else toggles the bars
        setOnClickListener(this);
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * Stops whatever plays and clears the screen: no title, position 0, no error.
     */
    public void reset() {
        // Both pending runnables are removed first, so no old refresh or hide runs against the
        // next video.
        removeCallbacks(progressUpdater);
        removeCallbacks(hideController);
        surface.stopPlayback();
        videoInfo = null;
        playing = false;
        dragging = false;
        resumePosition = -1;
        playOnResume = false;
        titleText.setText(null);
        seekBar.setProgress(0);
        // Max 0 empties the bar until updateProgress learns the new duration.
        seekBar.setMax(0);
        positionText.setText(b_2.b(0));
        durationText.setText(b_2.b(0));
        errorText.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        updatePlayButton();
    }

    /**
     * Opens info.videoUri and starts it as soon as it is prepared; the title bar shows info.title.
     */
    public void play(VideoInfo info) {
        // reset() stops the previous video, so play() can be called on a running view, as the
        // error retry does.
        reset();
        videoInfo = info;
        titleText.setText(info.title);
        loadingView.setVisibility(VISIBLE);
        surface.setVideoURI(Uri.parse(info.videoUri));
        // start() runs before preparation and sets playing at once. The bars therefore get their
        // auto-hide and the progress loop runs, leaving the duration untouched until it is
        // positive.
        start();
        showController(true);
    }

    /**
     * The host asked the screen to turn to the given ActivityInfo orientation: the full-screen
     * button shows the landscape state as selected.
     */
    public void onOrientationChanged(int orientation) {
        // Any of the three landscape constants marks the button selected; every other value clears
        // it, including plain sensor and unspecified.
        fullScreenButton.setSelected(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        showController(true);
    }

    /**
     * Pauses a playing video and keeps its position for resume().
     */
    public void pause() {
        // Overwritten on every call, so a second pause() while stopped cancels the pending resume.
        playOnResume = playing;
        if (playing) {
            // The position is read before pausing; pausing at 42000 ms makes resume() seek to
            // 42000.
            resumePosition = surface.getCurrentPosition();
            surface.pause();
            playing = false;
            removeCallbacks(progressUpdater);
            updatePlayButton();
        }
    }

    /**
     * Continues what pause() stopped, from the kept position.
     */
    public void resume() {
        if (!playOnResume || videoInfo == null) {
            return;
        }
        playOnResume = false;
        // A kept position of 0 needs no seek, and -1 means none was kept.
        if (resumePosition > 0) {
            surface.seekTo(resumePosition);
        }
        resumePosition = -1;
        start();
    }

    /**
     * Frees the media player; the view plays nothing afterwards until play() is called again.
     */
    public void release() {
        // Cancels both runnables and clears playing before stopping, so no posted refresh reposts
        // itself.
        removeCallbacks(progressUpdater);
        removeCallbacks(hideController);
        playing = false;
        surface.stopPlayback();
    }

    private void start() {
        surface.start();
        playing = true;
        updatePlayButton();
        // Removing before posting keeps a single progress loop even when start() is called twice.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    private void updatePlayButton() {
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void updateProgress() {
        // While the user drags, the bar keeps the drag position and not the player's.
        if (dragging) {
            return;
        }
        // A duration that is not positive leaves the max and the duration text at their old
        // values, and a negative position is skipped too.
        int duration = surface.getDuration();
        int position = surface.getCurrentPosition();
        if (duration > 0) {
            seekBar.setMax(duration);
            durationText.setText(b_2.b(duration));
        }
        if (position >= 0) {
            seekBar.setProgress(position);
            positionText.setText(b_2.b(position));
        }
    }

    private void showController(boolean show) {
        // Any pending hide is dropped first, so each show restarts the 3 s countdown.
        removeCallbacks(hideController);
        int visibility = show ? VISIBLE : GONE;
        titleBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        if (controlListener != null) {
            controlListener.onVisibilityChanged(visibility);
        }
        // Bars shown while stopped stay until the next tap.
        if (show && playing) {
            postDelayed(hideController, HIDE_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This button pauses without keeping a resume position, unlike pause(); it restarts only
        // when a video was given.
        if (id == R.id.player_pause) {
            if (playing) {
                surface.pause();
                playing = false;
                removeCallbacks(progressUpdater);
                updatePlayButton();
            } else if (videoInfo != null) {
                start();
            }
            showController(true);
        } else if (id == R.id.video_full_screen) {
            if (controlListener != null) {
                controlListener.onSwitchOrientation();
            }
        } else if (id == R.id.video_back) {
            if (controlListener != null) {
                controlListener.onBack();
            }
        } else if (id == R.id.video_error_info) {
            // a tap on the error tries the same video again
            if (videoInfo != null) {
                play(videoInfo);
            }
        } else if (v == this) {
            // A tap on the view itself toggles the bars, judged by the title bar's visibility.
            showController(titleBar.getVisibility() != VISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(GONE);
        // Fills in the duration as soon as it is known, without waiting for the next loop run.
        updateProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        removeCallbacks(progressUpdater);
        // One last refresh after the loop stops, so the bar shows the end position.
        updateProgress();
        updatePlayButton();
        showController(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        removeCallbacks(progressUpdater);
        loadingView.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
        updatePlayButton();
        showController(true);
        // handled here: no system error dialog
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags update the text here; updateProgress sets the text itself when it moves the
        // bar.
        if (fromUser) {
            positionText.setText(b_2.b(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The pending hide is dropped so the bars stay up while dragging.
        dragging = true;
        removeCallbacks(hideController);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        // The seek happens once, on release. The bar's max is the duration in ms, so its progress
        // is the target position in ms.
        surface.seekTo(bar.getProgress());
        showController(true);
    }
}
