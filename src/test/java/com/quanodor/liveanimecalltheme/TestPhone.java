/*
 * Gives the tests a fake phone whose state lives in static fields. install resets that state and
 * registers Store under both the contacts and the media authorities. Store answers queries from
 * contacts and mediaPath, and the shadow classes count ended calls, record media keys and record
 * opened cameras for the tests to read afterwards. The shadows take effect only in tests whose
 * Robolectric config names them. waitFor lets main-looper callbacks and background work finish
 * before a test checks their results.
 */
package com.quanodor.liveanimecalltheme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side that Robolectric leaves empty: a contacts and media store holding the given
 * rows, a telecom service that records ended calls, media sessions that record their keys and a
 * legacy camera that records each one opened.
 */
public class TestPhone {

    /** Rows of {contact id, display name, number or null}. */
    static String[][] contacts = {};
    /** What the media store answers for a picked video's DATA column. */
    static String mediaPath;
    /**
     * The number of endCall calls since the last install.
     */
    static int endedCalls;
    static List<KeyEvent> sentKeys = new ArrayList<>();
    /**
     * install does not reset this list, so it keeps growing over every open since the class was
     * loaded.
     */
    static List<Camera> openedCameras = new ArrayList<>();

    /**
     * Must run before the code under test queries, because Robolectric registers no provider for
     * these authorities on its own.
     */
    static void install(String[][] rows) {
        contacts = rows;
        mediaPath = null;
        endedCalls = 0;
        sentKeys.clear();
        // One provider class serves both authorities, and query tells them apart by the authority
        // of the uri.
        Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper, giving background work time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give about five seconds, plus the time spent idling,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling delivers results that background threads have posted back to the main thread,
            // so the condition can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    public static class Store extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // Every media uri gets one row whatever its path, and the row holds null when
            // mediaPath has not been set.
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
                cursor.addRow(new Object[]{mediaPath});
                return cursor;
            }
            // HAS_PHONE_NUMBER comes from whether a number is present, so {"1", "Ann", null}
            // becomes the row 1, Ann, 0.
            if (path.get(0).equals("contacts") && path.size() == 1) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (String[] row : contacts) {
                    cursor.addRow(new Object[]{row[0], row[1], row[2] == null ? 0 : 1});
                }
                return cursor;
            }
            // The selection text is ignored and only args[0] is matched against the contact id, so
            // args {"1"} returns the number of every row whose id is 1 and that has a number.
            if (path.get(0).equals("data")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] row : contacts) {
                    if (row[0].equals(args[0]) && row[2] != null) {
                        cursor.addRow(new Object[]{row[0], row[2]});
                    }
                }
                return cursor;
            }
            if (path.get(0).equals("phone_lookup")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
                for (String[] row : contacts) {
                    // Spaces are removed only from the stored number, so a stored "555 123"
                    // matches a lookup for "555123" but a lookup for "555 123" does not match.
                    if (row[2] != null && row[2].replace(" ", "").equals(path.get(1))) {
                        cursor.addRow(new Object[]{row[1]});
                    }
                }
                return cursor;
            }
            // Any other path gives a null cursor instead of an empty one.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            // The real call is not passed on, and success is always reported.
            endedCalls++;
            return true;
        }
    }

    @Implements(MediaController.class)
    public static class KeyRecordingController extends ShadowMediaController {
        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            // Keys are kept in the order they were sent, and the dispatch always reports that it
            // was handled.
            sentKeys.add(keyEvent);
            return true;
        }
    }

    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // The camera comes from Robolectric's own shadow, so only the recording is added here.
            Camera camera = ShadowCamera.open();
            openedCameras.add(camera);
            return camera;
        }
    }
}
