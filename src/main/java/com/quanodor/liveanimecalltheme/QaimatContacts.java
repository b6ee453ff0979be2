/*
 * Contact list screen. Each onResume runs ContactsLoadTask, which clears the list fields on the UI
 * thread, reads contacts that have phone numbers on a background thread, then builds a
 * ContactsAdapter and reveals the list and the search bar. Typing in the search field passes
 * lowercased text to the adapter's filter, and the clear button empties the field, which filters
 * again with an empty string. contacts and seenNames are fields touched both by the task's
 * background step and by its UI-thread steps.
 */
package com.quanodor.liveanimecalltheme;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Locale;

import com.quanodor.liveanimecalltheme.adapters.ContactsAdapter;
import com.quanodor.liveanimecalltheme.adapters.SpacingItemDecoration;
import com.quanodor.liveanimecalltheme.models.Contact;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QaimatContacts extends AppCompatActivity {

    private ContactsAdapter adapter;
    private EditText searchField;
    private RecyclerView contactsRecyclerView;
    ProgressBar loadingBar;
    /**
     * Display names already added during the current load; a row whose name is already here is
     * skipped.
     */
    ArrayList<String> seenNames = new ArrayList<>();
    ArrayList<Contact> contacts = new ArrayList<>();
    LinearLayout searchLayout;
    ImageView searchIcon, clearSearch;

    /**
     * Walks every contact and, for each with HAS_PHONE_NUMBER above 0, queries its phone rows by
     * CONTACT_ID. Because of the seenNames check, a contact with two numbers yields one Contact
     * for its first number only, and two contacts sharing a display name appear once. Returns an
     * empty list when the query gives no cursor or no rows.
     */
    private ArrayList<Contact> loadContacts() {
        ArrayList<Contact> contacts;
        contacts = new ArrayList<>();
        ContentResolver cr = QaimatContacts.this.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String numberID = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(numberID));
                        Contact m = new Contact(id, name, phoneNo, 1);
                        if (!seenNames.contains(name)) {
                            seenNames.add(name);
                            contacts.add(m);
                        }
                    }
                    // Each phone cursor is closed before the outer loop moves on, so only one is
                    // open at a time.
                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        return contacts;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_contact_list);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        // Tints the spinner with the contact name colour; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.contactName), PorterDuff.Mode.SRC_IN);

        contactsRecyclerView = (RecyclerView) findViewById(R.id.rcv2);
        // A one-column grid lays items out as a single vertical list.
        contactsRecyclerView.setLayoutManager(new GridLayoutManager(QaimatContacts.this, 1));
        contactsRecyclerView.addItemDecoration(new SpacingItemDecoration(QaimatContacts.this, R.dimen.item_offset));

        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        clearSearch = (ImageView) findViewById(R.id.clearSearch);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        // Hidden until a load finishes; showContacts makes it visible.
        searchLayout.setVisibility(View.GONE);
        new ViewLayoutHelper(this).sizeMarginsLayout(searchIcon, 60, 60, 0, 0, 0, 20, android.view.Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(searchLayout, 86, 1005, 0, 0, 0, 0, android.view.Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(clearSearch, 75, 75, 0, 0, 20, 0, android.view.Gravity.CENTER);


        searchField = (EditText) findViewById(R.id.searchLocation);

        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, so each keystroke starts a new filter pass over the adapter's
            // data.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters using lowercase text in the default locale. Text restored after a
                // rotation arrives before the first load has built the adapter, and is skipped.
                if (QaimatContacts.this.adapter != null)
                    QaimatContacts.this.adapter.getFilter().filter((searchField.getText().toString().toLowerCase(Locale.getDefault())));
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which filters with an empty string.
                searchField.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden here and shown again by showContacts, so the field can't be used while the list
        // reloads.
        searchField.setVisibility(View.GONE);
        // Reloads on every resume, so contacts edited elsewhere show up on return; null means no
        // SwipeRefreshLayout is tied to the task.
        new QaimatContacts.ContactsLoadTask(null).execute(new Void[0]);
    }

    class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
        SwipeRefreshLayout swipeRefresh;

        public ContactsLoadTask(SwipeRefreshLayout swipeRefresh) {
            this.swipeRefresh = swipeRefresh;
        }

        /**
         * Any exception from the query is printed and leaves contacts as onPreExecute cleared it,
         * so the screen then shows an empty list.
         */
        protected Void loadContactsInBackground(Void... v) {
            try {
                QaimatContacts.this.contacts = QaimatContacts.this.loadContacts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void showContacts(Void result) {
            super.onPostExecute(result);
            // A new adapter is built on each load from the freshly loaded list.
            QaimatContacts.this.adapter = new ContactsAdapter(QaimatContacts.this, QaimatContacts.this.contacts);
            searchField.setVisibility(View.VISIBLE);
            QaimatContacts.this.contactsRecyclerView.setAdapter(QaimatContacts.this.adapter);
            loadingBar.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread; the AsyncTask overrides only forward to
         * loadContactsInBackground and showContacts.
         */
        protected Void doInBackground(Void... v) {
            return loadContactsInBackground(v);
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            showContacts(result);
        }

        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
            // removeAll with the list itself empties it; doing this on the UI thread before
            // doInBackground keeps a reload from adding to the previous results and lets the name
            // check start fresh.
            QaimatContacts.this.contacts.removeAll(QaimatContacts.this.contacts);
            QaimatContacts.this.seenNames.removeAll(QaimatContacts.this.seenNames);
        }
    }


}
