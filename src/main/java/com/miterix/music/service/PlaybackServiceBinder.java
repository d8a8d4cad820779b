package com.miterix.music.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miterix.music.model.Song;
import com.miterix.music.player.PlaybackService;
import com.miterix.music.settings.PlayModeStore;

/**
 * Binds a screen to PlaybackService and reports the connection to its callback.
 */
public class PlaybackServiceBinder {

    private final Context context;
    private final PlaybackServiceCallback callback;
    private PlaybackService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof PlaybackService.LocalBinder)) {
                return;
            }
            service = ((PlaybackService.LocalBinder) binder).getService();
            callback.onPlaybackServiceBound(service);
            callback.updatePlayMode(PlayModeStore.loadPlayMode(context));
            // a screen bound to a service that is already on a song shows that song
            Song song = service.getPlayingSong();
            if (song != null) {
                callback.onSongUpdated(song);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // after unbind() the callback has already heard of it
            if (service != null) {
                service = null;
                callback.onPlaybackServiceUnbound();
            }
        }
    };

    public PlaybackServiceBinder(Context context, PlaybackServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Binds the service (creating it if needed); the callback hears of it once connected.
     */
    public void bind() {
        bound = context.bindService(new Intent(context, PlaybackService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Tells the callback the service is gone, then unbinds; the service ends with its last client.
     */
    public void unbind() {
        if (!bound) {
            return;
        }
        if (service != null) {
            service = null;
            callback.onPlaybackServiceUnbound();
        }
        context.unbindService(connection);
        bound = false;
    }
}
