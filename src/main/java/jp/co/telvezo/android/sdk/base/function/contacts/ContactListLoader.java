/*
 * Binds a ContactList at construction and, on load, passes it to the given LoadableMedia, which
 * adds contacts into it. Both the media and the bound list are checked on every call. If either is
 * null, a warning is logged and IllegalArgumentException is thrown before any loading happens.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ContactListLoader {

    private static final String TAG = ContactListLoader.class.getName();

    private ContactList mContactList = null;

    public ContactListLoader(ContactList contactList) {
        mContactList = contactList;
    }

    /**
     * @see LoadableMedia#load(ContactList)
     */
    public void load(LoadableMedia media) {
        SdkLog.i(TAG, "ENTER load");

        if (media == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }
        
        if (mContactList == null) {
            SdkLog.w(TAG, "ContactList is null.");
            throw new IllegalArgumentException("ContactList is null.");
        }
        
        // Loading only appends; ContactList offers no way to remove entries, so contacts from
        // earlier loads stay.
        media.load(mContactList);
    }
}
