/*
 * Binds a ContactList at construction and, on save, hands it to the given SavableMedia, returning
 * that media's int result unchanged. The media is checked before the list, so when both are null
 * the exception names SavableMedia.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ContactListSaver {

    private static final String TAG = ContactListSaver.class.getName();

    private ContactList mContactList = null;

    public ContactListSaver(ContactList contactList) {
        mContactList = contactList;
    }

    /**
     * @see SavableMedia#save(ContactList)
     */
    public int save(SavableMedia saver) {
        SdkLog.i(TAG, "ENTER save");

        if (saver == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }

        if (mContactList == null) {
            SdkLog.w(TAG, "ContactList is null.");
            throw new IllegalArgumentException("ContactList is null.");
        }

        return saver.save(mContactList);
    }
}
