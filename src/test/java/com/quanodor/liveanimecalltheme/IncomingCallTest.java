/*
 * Tests the ringing path end to end: a phone-state broadcast stores the caller number in
 * IstiqbalCall, starts CallScreenServicexwc and, when "isFlash" is "on", blinks the torch until
 * the call is answered or ends. The torch is read from a fake camera "0" added in setUp, and time
 * moves only as the paused main looper is stepped.
 */
package com.quanodor.liveanimecalltheme;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quanodor.liveanimecalltheme.sccreeenservices.CallScreenServicexwc;
import com.quanodor.liveanimecalltheme.screeencallUtils.IstiqbalCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    Application app;
    SharedPreferences sp;
    CameraManager cameras;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("sp", 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameras).addCamera("0", characteristics);
        // Starts with the torch off, so any later on state comes from the blink.
        cameras.setTorchMode("0", false);
    }

    private void ring(String number) {
        // Sets the state TelephonyManager reports and sends the broadcast, then idles so queued
        // receivers run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean torchLitWithin(int millis) {
        // Advances time in 100 ms steps, 25 of them for 2500, and stops at the first step after
        // which the torch is on; a flash that goes on and off within one step is missed.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shadowOf(cameras).getTorchMode("0")) {
                return true;
            }
        }
        return false;
    }

    private void callState(int state) {
        // Changes only the reported call state, with no broadcast, and idles so that reaction to
        // it runs.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, "555123");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingStartsTheCallScreenAndBlinksTheTorchUntilAnswered() {
        sp.edit().putString("isFlash", "on").commit();
        ring("555123");
        assertEquals("555123", IstiqbalCall.incomingNumber);
        assertEquals(CallScreenServicexwc.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(torchLitWithin(2500));

        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Answering turns the torch off at once, and it stays off for the next 3 s.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(torchLitWithin(3000));
        assertEquals(CallScreenServicexwc.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("off", sp.getString("check", null));
        assertFalse(sp.getBoolean("mainService", true));
    }

    @Test
    public void torchStaysOffWhileFlashIsOffAndAnEndedCallTearsDown() {
        ring("555123");
        assertFalse(torchLitWithin(2500));
        sp.edit().putBoolean("mainService", false).commit();
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(CallScreenServicexwc.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After the idle state, the stored mainService reads true again even though it was set
        // false just before.
        assertTrue(sp.getBoolean("mainService", false));
    }

    @Test
    public void aCallEndedInItsFirst300msAfterTwoRingingBroadcastsLeavesTheTorchOff() {
        sp.edit().putString("isFlash", "on").commit();
        // Two ringing broadcasts for the same call, then an end at 100 ms: no blink scheduled by
        // either may light the torch in the next 6 s.
        ring("555 333");
        ring("555 333");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(torchLitWithin(6000));
    }

    @Test
    @Config(shadows = TestPhone.RecordingCamera.class)
    public void belowApi23TheBlinkReleasesTheCameraItOpened() {
        // Forces the path below API 23, where the flash comes from a previewing old-style Camera;
        // RecordingCamera collects each opened camera in TestPhone.openedCameras.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        sp.edit().putString("isFlash", "on").commit();
        ring("555123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertTrue(shadowOf(TestPhone.openedCameras.get(TestPhone.openedCameras.size() - 1)).isPreviewing());
        callState(TelephonyManager.CALL_STATE_IDLE);
        // Ending the call must release every camera that was opened, not just the last.
        for (Camera camera : TestPhone.openedCameras) {
            assertTrue(shadowOf(camera).isReleased());
        }
    }
}
