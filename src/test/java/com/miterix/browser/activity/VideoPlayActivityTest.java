/*
 * Checks VideoPlayActivity as Android would reach it. A VIEW intent for a video file in the app's
 * external files must resolve to it through the manifest. The activity must then hand the file's
 * URI to its VideoView, start playback and show the file name as its title. The second test
 * follows the full-screen button through a turn to landscape and back, and checks that the same
 * clip is still set afterwards. setUp grants storage access and writes a small clip file; play
 * builds and starts the activity, and tearDown destroys it.
 */
package com.miterix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.anka.browset.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private ActivityController<VideoPlayActivity> controller;
    private Context app;
    private File clip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The file lies on external storage, so the storage permissions are granted before the
        // player reads it.
        ViewerTestSupport.grantStorage();
        clip = new File(app.getExternalFilesDir("video"), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // A few fixed bytes are enough, since the shadow VideoView only records the URI and
            // the playback state.
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private VideoPlayActivity play() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
        // a VIEW of a video file reaches the player
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        // Asserts that the manifest routes a video/mp4 VIEW of a file URI to the player before the
        // activity is built.
        assertEquals(VideoPlayActivity.class.getName(), handler.activityInfo.name);
        // Names the resolved class explicitly, as the system would after resolving, so the
        // activity sees the intent a real start would give it.
        view.setClassName(app, handler.activityInfo.name);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void aVideoFileIsHandedToThePlayerWithItsTitle() {
        VideoPlayActivity activity = play();

        VideoView surface = activity.findViewById(R.id.video_surface);
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(surface).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(surface).getCurrentVideoState());
        assertEquals("holiday.mp4", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void theFullScreenButtonTurnsTheScreenAndBack() {
        VideoPlayActivity activity = play();

        activity.findViewById(R.id.video_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.video_full_screen).isSelected());

        // Switches the device configuration to landscape and applies it, as the turn requested by
        // the first click would; the second click must then ask for portrait and unselect the
        // button.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity.findViewById(R.id.video_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.findViewById(R.id.video_full_screen).isSelected());
        // The clip URI must survive the configuration change.
        assertEquals(Uri.fromFile(clip).toString(),
                shadowOf((VideoView) activity.findViewById(R.id.video_surface)).getVideoURIString());
    }
}
