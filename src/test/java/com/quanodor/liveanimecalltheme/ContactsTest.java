/*
 * Tests the contact list activity against the fake phone book PHONE installed through TestPhone:
 * row order and section headers, search filtering, state kept through recreation and the per-row
 * block button. Rows are read by binding holders by hand, so no layout pass is needed.
 */
package com.quanodor.liveanimecalltheme;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Rows of id, name and number; Nophone has no number and Alice appears twice, so seven entries
     * yield the five rows expected.
     */
    static final String[][] PHONE = {
            {"1", "bob", "555 123"}, {"2", "Alice", "222"}, {"3", "alex", "333"}, {"4", "9lives", "999"},
            {"5", "1st", "111"}, {"6", "Nophone", null}, {"7", "Alice", "777"}};

    ActivityController<QaimatContacts> controller;
    QaimatContacts activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestPhone.install(PHONE);
        controller = Robolectric.buildActivity(QaimatContacts.class).setup();
        loaded();
    }

    private void loaded() throws Exception {
        // controller.get() returns the new activity after recreate, so the fields are read again;
        // the adapter is set only once loading finishes, hence the wait.
        activity = controller.get();
        list = activity.findViewById(R.id.rcv2);
        TestPhone.waitFor(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for any position, so rows beyond the screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row as name, or "[header] name" where a section starts. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // A visible emojiDevider marks a section start, and textPostion then holds its letter.
            boolean header = row.findViewById(R.id.emojiDevider).getVisibility() == View.VISIBLE;
            rows.add((header ? "[" + text(row, R.id.textPostion) + "] " : "") + text(row, R.id.contactName));
        }
        return rows;
    }

    @Test
    public void listsContactsWithANumberOncePerNameSortedInSectionsWithTheirPhoto() throws Exception {
        // Names starting with a digit share "#" and come first; sorting ignores case, so alex
        // precedes Alice under an upper-case header.
        assertEquals(List.of("[#] 1st", "9lives", "[A] alex", "Alice", "[B] bob"), rows());
        View bob = row(4);
        assertEquals("555 123", text(bob, R.id.contactNumber));
        ImageView photo = bob.findViewById(R.id.contactImage);
        TestPhone.waitFor(() -> photo.getDrawable() != null);
        // No contact has a photo, so bob's row falls back to R.drawable.def.
        assertEquals(R.drawable.def, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersByNameWithoutRegardToCaseAndClearShowsAll() throws Exception {
        EditText search = activity.findViewById(R.id.searchLocation);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Matching ignores case: "AL" keeps alex and Alice, and the first kept row still shows its
        // section header.
        search.setText("AL");
        TestPhone.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("[A] alex", "Alice"), rows());
        search.setText("b");
        TestPhone.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("[B] bob"), rows());
        activity.findViewById(R.id.clearSearch).performClick();
        assertEquals("", search.getText().toString());
        // Clearing restores all five rows.
        TestPhone.waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void searchTextKeptThroughARotationLetsTheListLoad() throws Exception {
        ((EditText) activity.findViewById(R.id.searchLocation)).setText("al");
        // recreate() destroys and rebuilds the activity; with the search text restored, loaded()
        // must still find an adapter.
        controller.recreate();
        loaded();
        assertEquals("al", ((EditText) activity.findViewById(R.id.searchLocation)).getText().toString());
    }

    @Test
    public void eachRowsButtonBlocksOrUnblocksItsNumberWithoutSpaces() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
        ImageView block = row(4).findViewById(R.id.blockThis);
        assertEquals(R.drawable.unblock, shadowOf(block.getDrawable()).getCreatedFromResId());
        block.performClick();
        // The preference key is the number with its space removed, and the value flips between
        // BlockNumber and UnBlockNumber rather than being deleted.
        assertEquals("BlockNumber", sp.getString("555123", null));
        assertEquals(R.drawable.blocke, shadowOf(block.getDrawable()).getCreatedFromResId());
        // A freshly bound row for the same contact shows the blocked icon too, so binding reads
        // the stored state.
        assertEquals(R.drawable.blocke, shadowOf(((ImageView) row(4).findViewById(R.id.blockThis)).getDrawable()).getCreatedFromResId());
        block.performClick();
        assertEquals("UnBlockNumber", sp.getString("555123", null));
        assertEquals(R.drawable.unblock, shadowOf(block.getDrawable()).getCreatedFromResId());
    }
}
