/*
 * Tests the video chooser IkhtiyarVideo and the preview activity LawnItisal. A tap on the grid or
 * a picked gallery video sets the static IkhtiyarVideo.selectedVideoPath and starts LawnItisal.
 * LawnItisal reads that field, plays the video and stores it under "selectedVideo" when Apply is
 * clicked. Because the path is a static field, the preview test sets it directly instead of going
 * through the chooser.
 */
package com.quanodor.liveanimecalltheme;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Uses the same preference file and mode 0 (MODE_PRIVATE) as SettingsTest.
     */
    SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
    /**
     * Appending a raw resource id gives the uri form that the activities store and compare, such
     * as resources + R.raw.vid1.
     */
    String resources = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";

    /**
     * The grid's adapter is set later than setup, so the activity is returned only once waitFor
     * sees the adapter.
     */
    private IkhtiyarVideo start() throws Exception {
        IkhtiyarVideo activity = Robolectric.buildActivity(IkhtiyarVideo.class).setup().get();
        GridView grid = activity.findViewById(R.id.callScreenGrid);
        TestPhone.waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    /** Glide is one per process: requests left in flight must not outlive the test's looper. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void gridMarksTheStoredVideoAndATapOpensThePreviewWithIt() throws Exception {
        // With vid2 stored, only position 1 shows the selection mark, so the grid lists the videos
        // in the order vid1, vid2 and so on.
        sp.edit().putString("selectedVideo", resources + R.raw.vid2).commit();
        IkhtiyarVideo activity = start();
        GridView grid = activity.findViewById(R.id.callScreenGrid);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.sel_image).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.sel_image).getVisibility());

        grid.performItemClick(null, 0, 0);
        // Runs whatever the click posted to the main looper before the started activity is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(LawnItisal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(resources + R.raw.vid1, IkhtiyarVideo.selectedVideoPath);
    }

    @Test
    public void chooseOpensTheGalleryAndAPickedVideoWithAPathOpensThePreview() throws Exception {
        // Installing with no contacts still registers Store for the media authority, which
        // resolves the picked uri to mediaPath.
        TestPhone.install(new String[0][]);
        TestPhone.mediaPath = "/sdcard/Movies/mine.mp4";
        IkhtiyarVideo activity = start();
        activity.findViewById(R.id.Choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());

        // receiveResult matches the pick intent to its request code, so the activity gets the
        // result as if the gallery had returned it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(LawnItisal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("/sdcard/Movies/mine.mp4", IkhtiyarVideo.selectedVideoPath);
    }

    @Test
    public void aPickWithoutAPathIsNotSupported() throws Exception {
        // TestPhone is not installed here, and no provider is registered for the "nothing"
        // authority, so the picked uri cannot be turned into a path.
        IkhtiyarVideo activity = start();
        activity.findViewById(R.id.Choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nothing/video/7")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The activity must not start another activity, so either no intent exists or the intent
        // names no component.
        assertTrue(next == null || next.getComponent() == null);
        assertEquals("Video Not Supported !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewPlaysTheVideoMutedAndLoopingWithTheStoredButtonsAndApplyStoresIt() throws Exception {
        // The reject image is read from preferences, and its asset path is loaded like the default
        // answer image.
        sp.edit().putString("reject", "file:///android_asset/reject_image/c_reject.png").commit();
        IkhtiyarVideo.selectedVideoPath = resources + R.raw.vid3;
        LawnItisal activity = Robolectric.buildActivity(LawnItisal.class).setup().get();
        VideoView video = activity.findViewById(R.id.callVideo);
        assertEquals(resources + R.raw.vid3, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // A fresh player is passed to the captured prepared listener so the test can see what the
        // listener sets on it: looping, and a left volume of 0 for muted sound.
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        ImageView answer = activity.findViewById(R.id.answerButton);
        ImageView reject = activity.findViewById(R.id.rejectButton);
        // The button images load asynchronously, so the test waits until both drawables are set.
        TestPhone.waitFor(() -> answer.getDrawable() != null && reject.getDrawable() != null);

        // Apply has to store the path, show the toast and finish the activity in a single click.
        activity.findViewById(R.id.applybtn).performClick();
        assertEquals(resources + R.raw.vid3, sp.getString("selectedVideo", null));
        assertEquals("Applied...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
