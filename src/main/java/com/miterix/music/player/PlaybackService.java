/*
 * Plays the songs of a PlayList through one MediaPlayer, which is created in onCreate and released
 * in onDestroy, and reports to bound screens through registered PlaybackListener callbacks. Every
 * start goes through play(). play(list, index), playLast, playNext and onCompletion first set the
 * list's current song and clear paused, then call play(). play() either resumes a paused player or
 * resets, prepares and starts the current song. The paused and prepared flags track what the
 * player holds, so getProgress and seekTo touch it only once a song is prepared. Changes of
 * playing state go to the callbacks and are shown in one notification with a fixed id.
 */
package com.miterix.music.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.anka.browset.R;
import com.miterix.music.activity.MusicPlayerActivity;
import com.miterix.music.model.PlayList;
import com.miterix.music.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that plays a PlayList with one MediaPlayer. While it is on a song it shows a
 * notification that brings MusicPlayerActivity back. It lives as long as a screen is bound to it.
 */
public class PlaybackService extends Service implements PlaybackController,
        MediaPlayer.OnCompletionListener {

    private static final String CHANNEL_ID = "music_playback";
    private static final int NOTIFICATION_ID = 0x6d75;

    /**
     * What the binder hands to a bound screen.
     */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Listeners in registration order, with no null and no duplicates (see registerCallback).
     */
    private final List<PlaybackListener> callbacks = new ArrayList<>();
    /**
     * Set to null in onDestroy; isPlaying checks for null and returns false after that.
     */
    private MediaPlayer player;
    private PlayList playList;
    /** The player holds a paused song that play() continues. */
    private boolean paused;
    /** The player holds a prepared song (position and seeking are valid). */
    private boolean prepared;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // The service itself handles the end of each song, in onCompletion.
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Clears the flags before the player is released and nulled, so a later getProgress or
        // seekTo sees prepared false and never reaches the player.
        callbacks.clear();
        prepared = false;
        paused = false;
        player.release();
        player = null;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification goes away with the service, since showNotification always posts under
        // this same id.
        manager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public boolean play() {
        // A paused player still holds its prepared song and position, so it is only restarted; the
        // prepare path below would reset it to the start.
        if (paused) {
            paused = false;
            player.start();
            notifyPlayStatusChanged(true);
            showNotification();
            return true;
        }
        // Otherwise the current song is prepared from scratch; no list or no current song means
        // nothing to play, and the method returns false.
        Song song = getPlayingSong();
        if (song == null) {
            return false;
        }
        try {
            // prepared goes false before reset, so getProgress and seekTo leave alone a player
            // that is resetting or failed to prepare.
            prepared = false;
            player.reset();
            player.setDataSource(song.getPath());
            // prepare() is synchronous and blocks the calling thread until the file can play.
            player.prepare();
            prepared = true;
            // A song read from a file with no length tag has duration 0 (see
            // MusicUtils.fileToSong); here it is filled in from the prepared player.
            if (song.getDuration() <= 0) {
                // no length in the tags: take the decoder's
                song.setDuration(player.getDuration());
            }
            player.start();
        } catch (Exception e) {
            // Any failure, such as a missing file or an unsupported format, leaves the player
            // reset and unprepared. Listeners hear that playback stopped, and false is returned
            // without touching the notification.
            prepared = false;
            player.reset();
            notifyPlayStatusChanged(false);
            return false;
        }
        notifyPlayStatusChanged(true);
        showNotification();
        return true;
    }

    @Override
    public boolean play(PlayList list, int startIndex) {
        // Rejects a null list or an index outside 0..size-1; with 3 songs, index 3 returns false
        // and keeps the current list.
        if (list == null || startIndex < 0 || startIndex >= list.getSongs().size()) {
            return false;
        }
        // paused is cleared so play() prepares the chosen song instead of resuming the old one.
        paused = false;
        playList = list;
        playList.setPlayingIndex(startIndex);
        return play();
    }

    @Override
    public Song playLast() {
        if (playList == null) {
            return null;
        }
        paused = false;
        // play() plays whatever getCurrentSong gives after last(); listeners hear onSwitchLast
        // only when that play succeeds.
        Song last = playList.last();
        if (last == null || !play()) {
            return null;
        }
        // Iterates over a copy, so a listener may register or unregister while being called
        // without a ConcurrentModificationException.
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onSwitchLast(last);
        }
        return last;
    }

    @Override
    public Song playNext() {
        if (playList == null) {
            return null;
        }
        paused = false;
        Song next = playList.next();
        if (next == null || !play()) {
            return null;
        }
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onSwitchNext(next);
        }
        return next;
    }

    @Override
    public void pause() {
        // Pausing while nothing plays changes nothing and sends no event.
        if (player.isPlaying()) {
            player.pause();
            paused = true;
            notifyPlayStatusChanged(false);
            showNotification();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getProgress() {
        // Before any song is prepared, or after a failed prepare, progress is 0.
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public Song getPlayingSong() {
        return playList == null ? null : playList.getCurrentSong();
    }

    @Override
    public void seekTo(int progress) {
        // A seek before a song is prepared is dropped.
        if (prepared) {
            player.seekTo(progress);
        }
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        if (playList != null) {
            playList.setPlayMode(playMode);
        }
    }

    @Override
    public void registerCallback(PlaybackListener callback) {
        // Null and a listener already in the list (by equals) are ignored, so each listener hears
        // each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(PlaybackListener callback) {
        callbacks.remove(callback);
    }

    /**
     * A song ended: SINGLE plays it again, LIST stops after the last song, LOOP and SHUFFLE go on.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // next stays null when there is no list, or in LIST mode on the last song. SINGLE keeps
        // the same song, and every other case asks the list for its next song.
        Song next = null;
        if (playList != null) {
            PlayMode mode = playList.getPlayMode();
            if (mode == PlayMode.SINGLE) {
                next = playList.getCurrentSong();
            } else if (mode != PlayMode.LIST || !playList.isLastSong()) {
                next = playList.next();
            }
        }
        paused = false;
        // A null next or a failed play ends playback. playing false is sent first, and then
        // onComplete gets the song the list now points to.
        if (next == null || !play()) {
            // stopped on the song the list is on
            next = getPlayingSong();
            notifyPlayStatusChanged(false);
            showNotification();
        }
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onComplete(next);
        }
    }

    private void notifyPlayStatusChanged(boolean playing) {
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onPlayStatusChanged(playing);
        }
    }

    /**
     * Shows (or updates) the notification of the current song; a tap brings the player screen
     * back without restarting anything (extra "notification").
     */
    private void showNotification() {
        Song song = getPlayingSong();
        if (song == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26; one low-importance channel is created on first use and
        // reused after that.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.music_playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MusicPlayerActivity.class);
        intent.putExtra("notification", true);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running MusicPlayerActivity instead of
        // stacking a new one; NEW_TASK lets a service context start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras on
        // each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // While playing, the notification is ongoing and cannot be swiped away; paused or stopped,
        // it can.
        boolean playing = isPlaying();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? R.drawable.ic_play : R.drawable.ic_pause)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setContentIntent(contentIntent)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
