/*
 * Resolves a phone number to a contact's display name through the contacts provider's phone
 * lookup, using the Context given at construction.
 */
package com.quanodor.liveanimecalltheme.screeencallUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class CallController {
    Context context;

    public CallController(Context context) {
        this.context = context;
    }

    /**
     * Returns the display name of the contact that holds this number, or "Unknown" when no contact
     * does.
     */
    public String getContactName(String number) {
        String name = "Unknown";
        // Encoding keeps characters such as spaces or + intact in the path segment that
        // PhoneLookup filters on.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // A null cursor or no matching row leaves the "Unknown" default; with several matches only
        // the first row's name is used.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
