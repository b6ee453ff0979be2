/*
 * Shows phone contacts in a RecyclerView, sorted by name with a letter header on the first contact
 * of each initial, and lets the user toggle a blocked flag per number. The constructor sorts the
 * list, and buildSectionedList stamps each Contact with a section type of 0 or 1, which
 * bindContact turns into a shown or hidden header. getFilter narrows the list by name on a
 * background thread, and publishResults re-runs the sectioning before refreshing. Block state
 * lives in preferences keyed by the number with spaces removed; it is read on bind and written on
 * click. Photos arrive through PhotoLoader tasks.
 */
package com.quanodor.liveanimecalltheme.adapters;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodor.liveanimecalltheme.R;
import com.quanodor.liveanimecalltheme.models.Contact;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeenviews.ItisalDesignImageRonde;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Pattern;

public class ContactsAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The full list as passed in, sorted in place by the constructor; the filter always searches
     * this one.
     */
    ArrayList<Contact> contacts;
    /**
     * What the RecyclerView shows: a sectioned copy of contacts or of the latest filter result,
     * holding the same Contact objects.
     */
    ArrayList<Contact> visibleContacts;
    Context context;
    Pattern letterPattern;
    String letterRegex = "^[a-zA-Z].*";
    /**
     * Maps a space-free phone number to blockNumberKey or unblockNumberKey; a number with no entry
     * counts as unblocked.
     */
    PreferencesHelper blockStore;

    public ContactsAdapter(Context context, ArrayList<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.visibleContacts = contacts;
        blockStore = new PreferencesHelper(context);
        // Sorting happens in place on the caller's list, since visibleContacts still refers to it;
        // compareToIgnoreCase puts digit initials before letters.
        Collections.sort(this.visibleContacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        // Section flags are computed after sorting because each one depends on the previous name's
        // initial.
        this.visibleContacts = buildSectionedList(this.visibleContacts);
        this.letterPattern = Pattern.compile(this.letterRegex);
    }

    @Override
    public int getItemCount() {
        return this.visibleContacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so RecyclerView hands a
        // recycled holder back only to the row it was created for.
        return position;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Marks each contact's section type from the first character of its name, which must exist;
     * the list must already be sorted so that equal initials are adjacent. Example for sorted
     * names 3rd, adam, Anna, Bob: 3rd gets 0 and the section becomes #, adam gets 0 under A, Anna
     * gets 1, and Bob gets 0 under B.
     */
    public ArrayList<Contact> buildSectionedList(ArrayList<Contact> list) {
        ArrayList<Contact> elements = new ArrayList<>();
        String oldSection = "";

        // section type 0 starts a new section, 1 continues the current one; digits share the "#" section
        for (int i = 0; i < list.size(); i++) {
            Contact element = list.get(i);
            String section = String.valueOf(element.getName().charAt(0)).toUpperCase();
            try {
                // A letter makes parseInt throw, so letters are sectioned in the catch below by
                // comparing the upper-cased initial with the previous section.
                if (Integer.parseInt(section) != -1) {
                    if (!TextUtils.equals(oldSection, "#")) {
                        oldSection = "#";
                        list.get(i).setSectionType(0);
                    } else {
                        list.get(i).setSectionType(1);
                    }
                } else if (TextUtils.equals(oldSection, section)) {
                    list.get(i).setSectionType(1);
                } else {
                    list.get(i).setSectionType(0);
                    oldSection = section;
                }

            } catch (Exception ignored) {

                if (!TextUtils.equals(oldSection, section)) {
                    list.get(i).setSectionType(0);
                    oldSection = section;
                } else {
                    list.get(i).setSectionType(1);
                }

            } catch (Throwable th) {
                if (!TextUtils.equals(oldSection, section)) {
                    list.get(i).setSectionType(0);
                    oldSection = section;
                } else {
                    list.get(i).setSectionType(1);
                }

            }
            // The returned list holds the same objects, so the flags set above are also visible
            // through the input list.
            elements.add(element);
        }
        return elements;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    @SuppressLint({"WrongConstant"})
    public void bindContact(final ContactViewHolder holder, final int position) {
        String initial = null;
        String contName = null;
        String contNumber = null;
        try {
            contName = this.visibleContacts.get(position).getName();
            contNumber = this.visibleContacts.get(position).getNumber();

            String sectionType = String.valueOf(this.visibleContacts.get(position).getSectionType());
            initial = contName.substring(0, 1);

            new ViewLayoutHelper(this.context).sizeMarginsLayout(holder.sectionDivider, 48, 48, 0, 20, 0, 30, Gravity.LEFT);
            new ViewLayoutHelper(this.context).sizeWeightedLayout(holder.itemContainer, 178, 1080, Gravity.CENTER);
            new ViewLayoutHelper(this.context).sizeMarginsLayout(holder.contactImage, 144, 144, 0, 0, 0, 30, Gravity.CENTER);
            new ViewLayoutHelper(this.context).sizeMarginsLayout(holder.blockButton, 110, 110, 0, 0, 30, 0, Gravity.CENTER);
            // Each bind starts a new background load; the callback sets the bitmap on this holder
            // once the task finishes on the main thread.
            new PhotoLoader(this.context, this.visibleContacts.get(position).getContactId(), new PhotoLoader.PhotoCallback() {
                @Override
                public void onPhotoLoaded(Bitmap photo) {
                    holder.contactImage.setImageBitmap(photo);
                }
            }).execute(new Void[0]);

            // Only section starts show the divider. A digit
            // initial shows "#".
            if (sectionType.equals("0")) {
                int section = Integer.parseInt(initial);
                if (section != -1) {
                    holder.sectionDivider.setVisibility(View.VISIBLE);
                    holder.sectionHeader.setText("#");
                } else {
                    holder.sectionDivider.setVisibility(View.VISIBLE);
                    holder.sectionHeader.setText(initial.toUpperCase());
                }

            } else {
                // Continuation rows hide the divider so the header appears once per initial.
                holder.sectionDivider.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // a first letter does not parse as a number and becomes its own header
            holder.sectionDivider.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText(initial.toUpperCase());

        } catch (Throwable th) {
            holder.sectionDivider.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText("#");
        }
        holder.contactName.setText(contName);
        holder.contactNumber.setText(contNumber);

        // The listener reads the number from visibleContacts at click time, flips the stored state
        // and switches the icon to match. Example: 555 123 is stored under 555123; the first click
        // saves blockNumberKey, the next saves unblockNumberKey.
        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number;

                number = visibleContacts.get(position).getNumber().replaceAll(" ","");

                String checkIsBlock = blockStore.getString(number, CallKeys.unblockNumberKey);
                if (checkIsBlock.equals(CallKeys.unblockNumberKey)) {
                    blockStore.saveString(number, CallKeys.blockNumberKey);
                    holder.blockButton.setImageResource(R.drawable.blocke);
                    System.out.println("EFGH Number : " + number);
                } else {
                    blockStore.saveString(number, CallKeys.unblockNumberKey);
                    holder.blockButton.setImageResource(R.drawable.unblock);
                }
            }
        });

        holder.contactNumber.setText(visibleContacts.get(position).getNumber());
        visibleContacts.get(position).getNumber();

        // The icon is set from the stored state on every bind, with spaces stripped the same way
        // as in the click handler so both use one key.
        String checkIsBlock = blockStore.getString(contNumber.replaceAll(" ",""), CallKeys.unblockNumberKey);
        if (checkIsBlock.equals(CallKeys.unblockNumberKey)) {
            holder.blockButton.setImageResource(R.drawable.unblock);
        } else {
            holder.blockButton.setImageResource(R.drawable.blocke);
        }

    }

    @SuppressLint({"WrongConstant"})
    public ContactViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(((LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.colorcall_led_item_grid, parent, false));
    }


    /**
     * Holds the row's views, looked up once per inflation; sectionHeader and sectionDivider carry
     * the letter header shown at section starts.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView blockButton;
        ItisalDesignImageRonde contactImage;
        TextView contactName;
        TextView contactNumber;
        LinearLayout itemContainer;
        RelativeLayout sectionDivider;
        TextView sectionHeader;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.contactName = (TextView) itemView.findViewById(R.id.contactName);
            this.contactNumber = (TextView) itemView.findViewById(R.id.contactNumber);
            this.sectionHeader = (TextView) itemView.findViewById(R.id.textPostion);
            this.sectionDivider = (RelativeLayout) itemView.findViewById(R.id.emojiDevider);
            this.contactImage = (ItisalDesignImageRonde) itemView.findViewById(R.id.contactImage);
            this.itemContainer = (LinearLayout) itemView.findViewById(R.id.listContainer);
            blockButton = (ImageView) itemView.findViewById(R.id.blockThis);

        }
    }

    /**
     * Loads a contact photo off the main thread: doInBackground decodes it and onPostExecute hands
     * it to the callback on the main thread. The number field holds the contact id, which must
     * parse as a long to build the contact URI.
     */
    private static class PhotoLoader extends AsyncTask<Void, Void, Void> {
        Context context;
        String number;
        Bitmap photo;

        public interface PhotoCallback {
            void onPhotoLoaded(Bitmap bitmap);
        }

        PhotoCallback callback;

        public PhotoLoader(Context context, String number, PhotoCallback callback) {
            this.number = number;
            this.context = context;
            this.callback = callback;
        }

        protected Void loadPhoto(Void... params) {
            ContentResolver cr = this.context.getContentResolver();
            // The default drawable is decoded first, so the callback receives it when the contact
            // has no photo or reading fails with an IOException.
            this.photo = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.def);
            try {
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(this.number)));
                if (stream != null) {
                    this.photo = BitmapFactory.decodeStream(stream);
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverPhoto(Void result) {
            super.onPostExecute(result);
            this.callback.onPhotoLoaded(this.photo);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadPhoto(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverPhoto(result);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null. This runs on a background thread, so the result
                // stays local until publishResults hands it to the list on the main thread.
                String queryString = constraint.toString();
                ArrayList<Contact> filtered;
                // An empty query restores the whole sorted list.
                if (queryString.isEmpty()) {
                    filtered = contacts;
                } else {
                    ArrayList<Contact> newList = new ArrayList();
                    Iterator it = contacts.iterator();
                    while (it.hasNext()) {
                        Contact contactAux = (Contact) it.next();
                        // Case-insensitive substring match on the name, so the query "an" keeps
                        // Anna and Joan; results keep the sorted order of contacts.
                        if (contactAux.getName().toLowerCase().contains(queryString.toLowerCase())) {
                            newList.add(contactAux);
                        }
                    }
                    filtered = newList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleContacts = (ArrayList) results.values;
                // Section flags are rebuilt for the new subset, because a filtered list can start
                // a section at a different contact.
                visibleContacts = buildSectionedList(visibleContacts);
                notifyDataSetChanged();
            }
        };
    }
}
