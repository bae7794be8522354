/*
 * Keeps contacts in insertion order. Loaders append to the list, and savers read it back through
 * iterator() and size(). Null contacts are stored as given, and iteration runs directly over the
 * internal list rather than over a copy.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ContactList implements Iterable<Contact> {

    private static final String TAG = ContactList.class.getName();

    private LinkedList<Contact> mContacts = new LinkedList<Contact>();

    public ContactList() {
        // no processing.
    }

    public void addContact(Contact contact) {
        SdkLog.i(TAG, "ENTER addContact");

        mContacts.add(contact);
    }

    @Override
    public Iterator<Contact> iterator() {
        SdkLog.i(TAG, "ENTER addContact");

        return mContacts.iterator();
    }

    public int size() {
        SdkLog.i(TAG, "ENTER size");

        return mContacts.size();
    }
}
