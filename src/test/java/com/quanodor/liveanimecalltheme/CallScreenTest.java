/*
 * Tests the incoming-call overlay service: each test sets the caller number, creates the service,
 * then inspects the window it added through the shadow window manager. Ended calls and sent media
 * keys are read back through TestPhone, using the shadows named in @Config, and the contact table
 * shared with ContactsTest supplies caller names. In the "sp" preferences, "answer" picks the
 * answer image, a number key marks that number blocked and "mainService" switches the screen off.
 */
package com.quanodor.liveanimecalltheme;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.quanodor.liveanimecalltheme.adapters.ContactsAdapter;
import com.quanodor.liveanimecalltheme.models.Contact;
import com.quanodor.liveanimecalltheme.sccreeenservices.CallScreenServicexwc;
import com.quanodor.liveanimecalltheme.screeencallUtils.IstiqbalCall;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestPhone.EndingTelecom.class, TestPhone.KeyRecordingController.class})
public class CallScreenTest {
    Application app;
    SharedPreferences sp;
    AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("sp", 0);
        audio = app.getSystemService(AudioManager.class);
        // Music starts at 5 so that the mute during ringing shows as a drop to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        TestPhone.install(ContactsTest.PHONE);
    }

    private List<View> overlays() {
        // The call screen is a window added through the window manager, not an activity, so its
        // presence is counted here.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews();
    }

    private CallScreenServicexwc ring(String number) {
        // Static and read when the service is created, so it must be set before create(); the
        // overlay is checked right after.
        IstiqbalCall.incomingNumber = number;
        return Robolectric.buildService(CallScreenServicexwc.class).create().get();
    }

    /** Glide is one per process: requests left in flight must not outlive the test's looper. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void callShowsTheOverlayWithCallerVideoAndButtonsAndRejectEndsIt() throws Exception {
        sp.edit().putString("answer", "file:///android_asset/answer_image/c_answer.png").commit();
        CallScreenServicexwc service = ring("555123");
        assertEquals(1, overlays().size());
        View screen = overlays().get(0);
        // The table stores bob's number as "555 123", yet the incoming "555123" without the space
        // still resolves to bob.
        assertEquals("bob", ((TextView) screen.findViewById(R.id.callerName)).getText().toString());
        assertEquals("555123", ((TextView) screen.findViewById(R.id.callerNumber)).getText().toString());
        // With no video chosen, the screen plays the raw resource commitandertp.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.commitandertp,
                shadowOf((VideoView) screen.findViewById(R.id.callVideo)).getVideoURIString());
        ImageView answer = screen.findViewById(R.id.answerCall);
        ImageView reject = screen.findViewById(R.id.disconectCall);
        TestPhone.waitFor(() -> answer.getDrawable() != null && reject.getDrawable() != null);
        // Ringing raises the ring stream to its maximum and mutes music.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        reject.performClick();
        assertEquals(1, TestPhone.endedCalls);
        assertEquals(0, overlays().size());
        assertEquals("off", sp.getString("check", null));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void answerSendsTheHeadsetHookToTheTelecomSession() {
        // Registered under the telecom package name so that answering has a controller to send the
        // headset key to.
        MediaController telecom = new MediaController(app, new MediaSession(app, "call").getSessionToken());
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(telecom);
        CallScreenServicexwc service = ring("999");
        overlays().get(0).findViewById(R.id.answerCall).performClick();
        // Answering is a HEADSETHOOK press, down then up, and ends no call.
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, TestPhone.sentKeys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, TestPhone.sentKeys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, TestPhone.sentKeys.get(1).getAction());
        assertEquals(0, overlays().size());
        assertEquals(0, TestPhone.endedCalls);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aNumberWithNoContactIsUnknown() {
        // 0100 is not in the contact table, so the name falls back to "Unknown".
        ring("0100");
        assertEquals("Unknown", ((TextView) overlays().get(0).findViewById(R.id.callerName)).getText().toString());
    }

    @Test
    public void aNumberBlockedFromTheListIsEndedWithoutOverlayAndOnceUnblockedItShows() {
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        // A standalone adapter over one contact; its block button writes the same preference the
        // service checks.
        ContactsAdapter adapter = new ContactsAdapter(app, new ArrayList<>(List.of(new Contact("1", "bob", "555 123", 1))));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        View block = holder.itemView.findViewById(R.id.blockThis);

        block.performClick();
        // Blocked: the call is ended and the service stops itself without adding any window.
        assertTrue(shadowOf(ring("555123")).isStoppedBySelf());
        assertEquals(1, TestPhone.endedCalls);
        assertEquals(0, overlays().size());

        block.performClick();
        ring("555123");
        // The second click unblocks, so the count stays at 1 and the overlay appears.
        assertEquals(1, TestPhone.endedCalls);
        assertEquals(1, overlays().size());
    }

    @Test
    public void theCallScreenSwitchedOffDoesNothing() {
        // With the screen switched off, even a blocked number is neither ended nor shown, so the
        // switch is checked before the block list.
        sp.edit().putBoolean("mainService", false).putString("555123", "BlockNumber").commit();
        ring("555123");
        assertEquals(0, overlays().size());
        assertEquals(0, TestPhone.endedCalls);
    }
}
