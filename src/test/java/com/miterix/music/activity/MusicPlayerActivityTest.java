/*
 * Checks MusicPlayerActivity against a real PlaybackService. setUp writes two small files that
 * ShadowMediaPlayer decodes as three-minute songs, and registers the service's binder so the
 * activity's bind reaches it. open() launches the player as the download list does, with an
 * "array" of file URIs and an "index", then lets the main looper run briefly. Tests click the
 * player's buttons and advance the looper clock, then read the result from the service, the
 * on-screen views, the stored play mode or the latest toast. Every activity opened is kept in
 * controllers so tearDown can close it.
 */
package com.miterix.music.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.ViewerTestSupport;
import com.miterix.music.player.PlayMode;
import com.miterix.music.player.PlaybackService;
import com.miterix.music.settings.PlayModeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    /**
     * One test closes a player early by removing it here, so tearDown does not close it a second
     * time.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    /**
     * The instance behind the binder, read directly for playback state.
     */
    private PlaybackService service;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ViewerTestSupport.grantStorage();
        File dir = app.getExternalFilesDir("music");
        first = song(dir, "morning.mp3");
        second = song(dir, "evening.mp3");
        // the host binds the real service; Robolectric does not do it by itself
        IBinder binder = Robolectric.buildService(PlaybackService.class).create().get().onBind(null);
        service = ((PlaybackService.LocalBinder) binder).getService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), binder);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * 180,000 ms is three minutes, shown by the player as "3:00".
     */
    private static final int SONG_MS = 180_000;

    /** An audio file of three minutes, as the media shadow decodes it. */
    private static File song(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0});
        }
        // The duration comes from this media info, keyed by the file's absolute path, with no
        // preparation delay; the written bytes only make the file exist.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        return file;
    }

    /** Opens the player as the download list does: the finished audio files and the one tapped. */
    private MusicPlayerActivity open(int index, File... files) {
        ArrayList<String> array = new ArrayList<>();
        for (File file : files) {
            array.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(app, MusicPlayerActivity.class)
                .putStringArrayListExtra("array", array).putExtra("index", index);
        ActivityController<MusicPlayerActivity> c = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        controllers.add(c);
        // 200 ms of looper time lets the posted start of playback run before the test reads state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return c.get();
    }

    private static String shown(MusicPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_name)).getText().toString();
    }

    private void assertPlaying(File file) {
        assertTrue(service.isPlaying());
        assertEquals(file.getAbsolutePath(), service.getPlayingSong().getPath());
    }

    @Test
    public void playsTheChosenSongAndNextAndPreviousMoveOneStep() throws Exception {
        ShadowLog.clear();
        // Index 1 picks the second file, so evening plays first.
        MusicPlayerActivity activity = open(1, first, second);

        assertPlaying(second);
        // The title shown is the file name without its extension.
        assertEquals("evening", shown(activity));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("event music_open_times")));

        // With two songs, next from the last one wraps to the first.
        activity.findViewById(R.id.button_play_next).performClick();
        assertPlaying(first);
        assertEquals("morning", shown(activity));

        Thread.sleep(510); // the buttons ignore a second click within 500 ms
        // Previous from the first one wraps back to the last.
        activity.findViewById(R.id.button_play_last).performClick();
        assertPlaying(second);
        assertEquals("evening", shown(activity));

        Thread.sleep(510);
        activity.findViewById(R.id.button_play_toggle).performClick();
        assertFalse(service.isPlaying());
    }

    @Test
    public void thePlayModeCyclesIsKeptAndDecidesWhatFollowsASong() {
        MusicPlayerActivity activity = open(0, first, second);

        // Three taps give LIST, SHUFFLE and SINGLE, and a fourth tap later gives LOOP, so the
        // cycle holds four modes.
        PlayMode[] cycle = {PlayMode.LIST, PlayMode.SHUFFLE, PlayMode.SINGLE};
        for (PlayMode expected : cycle) {
            activity.findViewById(R.id.button_play_mode_toggle).performClick();
            assertEquals(expected, PlayModeStore.loadPlayMode(activity));
        }
        // SINGLE: the song starts again when it ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertPlaying(first);

        // kept: a player opened later still repeats its song
        controllers.remove(0).pause().stop().destroy();
        open(1, first, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertPlaying(second);

        // After the removal, index 0 holds the player opened second.
        activity = (MusicPlayerActivity) controllers.get(0).get();
        activity.findViewById(R.id.button_play_mode_toggle).performClick();
        assertEquals(PlayMode.LOOP, PlayModeStore.loadPlayMode(activity));
        // LOOP: the list goes on (from the last song to the first)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertPlaying(first);
    }

    @Test
    public void theProgressBarFollowsThePlayer() {
        MusicPlayerActivity activity = open(0, first, second);
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        TextView elapsed = activity.findViewById(R.id.text_view_progress);
        assertEquals("3:00", ((TextView) activity.findViewById(R.id.text_view_duration)).getText().toString());
        int before = bar.getProgress();

        // Thirty seconds of looper time is long enough for many of the once-a-second refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // the bar and the time are refreshed once a second from the player's position
        int position = service.getProgress();
        assertTrue(bar.getProgress() > before);
        // The expected bar is position × max / SONG_MS. The tolerance is one second's worth of bar
        // units plus one; a max of 100 gives 100 × 1000 / 180,000 + 1 ≈ 1.56.
        assertEquals(position * (float) bar.getMax() / SONG_MS, bar.getProgress(), bar.getMax() * 1000f / SONG_MS + 1);
        String[] shown = elapsed.getText().toString().split(":");
        // Converts the shown m:ss into seconds, so 0:30 gives 30, which must be within one second
        // of the player's position.
        int seconds = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        assertEquals(position / 1000, seconds, 1);
    }

    @Test
    public void aFileThatIsGoneShowsTheFileErrorAndPlaysNothing() {
        // Neither written nor registered with the media shadow, so the player cannot open it.
        File gone = new File(first.getParentFile(), "gone.mp3");
        open(0, gone, second);
        assertFalse(service.isPlaying());
        assertEquals(app.getString(R.string.music_file_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gone), "audio/mpeg");
        // A VIEW of an audio/mpeg file resolves to this player, so it is also reachable from
        // outside the download list.
        assertEquals(MusicPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The explicit class lets Robolectric build the activity from the same VIEW intent.
        view.setClass(app, MusicPlayerActivity.class);
        controllers.add(Robolectric.buildActivity(MusicPlayerActivity.class, view).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(service.isPlaying());
        // The error toast is shown on this entry path as well.
        assertEquals(app.getString(R.string.music_file_error), ShadowToast.getTextOfLatestToast());
    }
}
