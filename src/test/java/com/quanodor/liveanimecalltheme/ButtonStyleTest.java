/*
 * Drives the button-style screen under Robolectric: its grid lists three answer/reject image pairs
 * and marks the pair stored in the "sp" preferences, and a tap stores the tapped pair only after a
 * delay the test waits out.
 */
package com.quanodor.liveanimecalltheme;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonStyleTest {

    /** The mark that the grid shows on the pair at this position, once it has laid out. */
    private int mark(GridView grid, int position) {
        // Runs 100 ms of main-looper work so pending layout and image loads settle first;
        // getChildAt matches the adapter position only while the first row sits at the top and all
        // three rows are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.getChildAt(position).findViewById(R.id.sel_lay).getVisibility();
    }

    /** Glide is one per process: requests left in flight must not outlive the test's looper. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void gridShowsThePairsMarksTheStoredOneAndATapStoresItAfterTheAd() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
        IkhtiyarButtonStyle activity = Robolectric.buildActivity(IkhtiyarButtonStyle.class).setup().get();
        GridView grid = activity.findViewById(R.id.callScreenGrid);
        TestPhone.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // With no pair stored yet, the first pair shows as marked.
        assertEquals(View.VISIBLE, mark(grid, 0));
        assertEquals(View.GONE, mark(grid, 1));

        // A fresh row built outside the grid, used as the clicked view; its answer image arrives
        // later, so the test waits for it before tapping.
        View row = grid.getAdapter().getView(1, null, grid);
        ImageView answer = row.findViewById(R.id.answerButton);
        TestPhone.waitFor(() -> answer.getDrawable() != null);

        grid.performItemClick(row, 1, 0);
        // Nothing is written at the moment of the tap.
        assertNull(sp.getString("answer", null));
        TestPhone.waitFor(() -> sp.contains("answer"));
        assertEquals("file:///android_asset/answer_image/b_answer.png", sp.getString("answer", null));
        assertEquals("file:///android_asset/reject_image/b_reject.png", sp.getString("reject", null));
        assertEquals(View.GONE, mark(grid, 0));
        assertEquals(View.VISIBLE, mark(grid, 1));
    }
}
