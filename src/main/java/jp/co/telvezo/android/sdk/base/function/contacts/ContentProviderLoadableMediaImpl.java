/*
 * Reads every non-deleted raw contact through a ContentResolver and appends one Contact per raw
 * contact to the caller's ContactList. load queries RawContacts for ids, then getContact queries
 * that raw contact's entity view, where each row is one data item. InternalContactData routes each
 * row by its MIMETYPE to a reader that copies named columns into an info object, and the per-kind
 * lists become the Contact's six arrays. Column helpers treat a missing column (index -1) as null
 * or a default instead of an error. Cursors are closed in finally blocks, and a SQLException from
 * a query is rethrown as UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProvider class that loads contacts into a ContactList.
 */
class ContentProviderLoadableMediaImpl implements LoadableMedia {

    private static final String TAG  = ContentProviderLoadableMediaImpl.class.getName();

    /**
     * Serves both as the column-not-found index returned by Cursor.getColumnIndex and as the type
     * code handed to ContactTypeUtils when a TYPE column is absent; those converters map it to
     * UNKNOWN.
     */
    private static final int UNKNOWN_TYPE = -1;

    private ContentResolver mContentResolver = null;

    /**
     * Creates ContentProviderLoadableMediaImpl.
     * 
     * @param contentResolver this object can access to RawContacts.
     */
    public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Loads contacts as a ContactList.
     * 
     * @param contactList loaded contacts.
     */
    @Override
    public void load(ContactList contactList) {
        SdkLog.i(TAG, "ENTER load");

        Cursor rawContactCursor = null;
        // Only the query sits in this try. A SQLException is wrapped in an unchecked
        // UnsupportedOperationException, and since no cursor was obtained, nothing needs closing.
        try {
            // only get non-deleted rawcontacts (deleted = 0);
            rawContactCursor =
                    mContentResolver.query(RawContacts.CONTENT_URI, new String[] {
                            RawContacts.CONTACT_ID, RawContacts._ID
                    }, ContactsContract.RawContacts.DELETED + "=0", null, null);
        } catch (SQLException e) {
            SdkLog.e(TAG, "SQLException.");
            throw new UnsupportedOperationException(e);
        }
        // query may return null; in that case nothing is loaded, the list stays unchanged, and no
        // error is raised.
        if (rawContactCursor != null) {
            try {
                int cursorCount = rawContactCursor.getCount();

                int columnRawContactsIdIdx = 0;

                // Rows are visited by absolute position, from 0 to getCount()-1.
                for (int i = 0; i < cursorCount; i++) {
                    rawContactCursor.moveToPosition(i);

                    columnRawContactsIdIdx = rawContactCursor
                            .getColumnIndex(RawContacts._ID);
                    // If the cursor has no _ID column, getColumnIndex returns -1 and every row is
                    // skipped, so the list gets no contacts.
                    if (columnRawContactsIdIdx != UNKNOWN_TYPE) {
                        int rawContactId = rawContactCursor.getInt(columnRawContactsIdIdx);
                        // Each raw contact issues its own entity query while rawContactCursor is
                        // still open, so N raw contacts mean N+1 queries in all.
                        Contact contact = getContact(rawContactId);
                        // Contacts are appended in cursor order. With a null sort order, that
                        // order is whatever the provider returns.
                        contactList.addContact(contact);
                    }
                }

            } finally {
                // The finally block releases the cursor even when getContact throws partway
                // through. Contacts already appended remain in the list.
                rawContactCursor.close();
            }
        }
    }

    /**
     * Gets a Contact by ID.
     * 
     * @param rawContactId the contact's id.
     * @return single Contact.
     */
    public Contact getContact(int rawContactId) {
        Cursor entityCursor = null;
        try {
            // The URI is RawContacts.CONTENT_URI plus "/<id>/entity", for example ".../42/entity"
            // for raw contact 42. The null projection returns all columns, which the per-kind
            // readers need.
            entityCursor = mContentResolver
                    .query(Uri.withAppendedPath(RawContacts.CONTENT_URI, rawContactId + "/entity"),
                            null, null, null, null);
        } catch (SQLException e) {
            SdkLog.e(TAG, "SQLException.");
            throw new UnsupportedOperationException(e);
        }

        // Created before the null check so that a null cursor, or an id with no rows, still yields
        // a Contact whose six arrays are all empty, never null.
        InternalContactData contactData = new InternalContactData();

        if (entityCursor != null) {
            try {
                int cursorCount = entityCursor.getCount();

                for (int dataIdx = 0; dataIdx < cursorCount; dataIdx++) {
                    entityCursor.moveToPosition(dataIdx);

                    // A missing MIMETYPE column, or a null value from getColumnString, makes
                    // dispatchAddContact drop the row.
                    String mimetypeValue = getColumnString(entityCursor,
                            ContactsContract.Contacts.Entity.MIMETYPE);

                    contactData.dispatchAddContact(mimetypeValue, entityCursor);
                }
            } finally {
                entityCursor.close();
            }
        }

        // toContact uses only the collected lists, so it is safe to call after the cursor is
        // closed.
        return contactData.toContact();
    }

    // Retrieve Contact information
    private StructuredNameInfo getContactStructuredName(Cursor cursor) {
        // Every reader here reads the cursor's current row, so callers must position the cursor
        // first. Any absent column is stored as null.
        StructuredNameInfo structuredName = new StructuredNameInfo();
        structuredName.setGivenName(getColumnString(cursor, StructuredName.GIVEN_NAME));
        structuredName.setFamilyName(getColumnString(cursor, StructuredName.FAMILY_NAME));
        structuredName.setPrefix(getColumnString(cursor, StructuredName.PREFIX));
        structuredName.setMiddleName(getColumnString(cursor, StructuredName.MIDDLE_NAME));
        structuredName.setSuffix(getColumnString(cursor, StructuredName.SUFFIX));
        structuredName.setPhoneticGivenName(getColumnString(cursor, StructuredName.PHONETIC_GIVEN_NAME));
        structuredName.setPhoneticMiddleName(getColumnString(cursor, StructuredName.PHONETIC_MIDDLE_NAME));
        structuredName.setPhoneticFamilyName(getColumnString(cursor, StructuredName.PHONETIC_FAMILY_NAME));
        return structuredName;
    }

    private PhoneInfo getContactPhone(Cursor cursor) {
        PhoneInfo phone = new PhoneInfo();
        phone.setNumber(getColumnString(cursor, Phone.NUMBER));
        // TYPE is read as an int and converted. A missing TYPE column gives -1 and therefore
        // PhoneType.UNKNOWN.
        phone.setType(ContactTypeUtils.toPhoneType(getColumnType(cursor, Phone.TYPE)));
        phone.setLabel(getColumnString(cursor, Phone.LABEL));
        return phone;
    }

    private EmailInfo getContactEmail(Cursor cursor) {
        EmailInfo email = new EmailInfo();
        email.setAddress(getColumnString(cursor, Email.ADDRESS));
        email.setType(ContactTypeUtils.toEmailType(getColumnType(cursor, Email.TYPE)));
        email.setLabel(getColumnString(cursor, Email.LABEL));
        return email;
    }

    private StructuredPostalInfo getContactStructuredPostal(Cursor cursor) {
        StructuredPostalInfo structredPostal = new StructuredPostalInfo();
        // Postal types take the same int-to-enum path; a missing TYPE column yields
        // PostalType.UNKNOWN.
        structredPostal.setPostalType(ContactTypeUtils.toStructuredPostalType(
                getColumnType(cursor, StructuredPostal.TYPE)));
        structredPostal.setLabel(getColumnString(cursor, StructuredPostal.LABEL));
        structredPostal.setStreet(getColumnString(cursor, StructuredPostal.STREET));
        structredPostal.setPoBox(getColumnString(cursor, StructuredPostal.POBOX));
        structredPostal.setNeighborhood(getColumnString(cursor, StructuredPostal.NEIGHBORHOOD));
        structredPostal.setCity(getColumnString(cursor, StructuredPostal.CITY));
        structredPostal.setRegion(getColumnString(cursor, StructuredPostal.REGION));
        structredPostal.setPostCode(getColumnString(cursor, StructuredPostal.POSTCODE));
        structredPostal.setCountry(getColumnString(cursor, StructuredPostal.COUNTRY));
        return structredPostal;
    }

    private OrganizationInfo getContactOrganization(Cursor cursor) {
        OrganizationInfo organization = new OrganizationInfo();
        organization.setCompany(getColumnString(cursor, Organization.COMPANY));
        // A missing TYPE column yields OrganizationType.UNKNOWN through the same conversion.
        organization.setOrganizationType(ContactTypeUtils.toOrganizationType(
                getColumnType(cursor, Organization.TYPE)));
        organization.setLabel(getColumnString(cursor, Organization.LABEL));
        organization.setTitle(getColumnString(cursor, Organization.TITLE));
        organization.setDepartment(getColumnString(cursor, Organization.DEPARTMENT));
        organization.setJobDescription(getColumnString(cursor, Organization.JOB_DESCRIPTION));
        organization.setSymbol(getColumnString(cursor, Organization.SYMBOL));
        organization.setPhoneticName(getColumnString(cursor, Organization.PHONETIC_NAME));
        organization.setOfficeLocation(getColumnString(cursor, Organization.OFFICE_LOCATION));
        return organization;
    }

    private DataInfo getContactData(Cursor cursor) {
        DataInfo data = new DataInfo();
        // Keeps the MIMETYPE together with the generic DATA1 to DATA15 columns, all read as
        // strings, so a row of an unhandled kind keeps its raw values.
        data.setMimetype(getColumnString(cursor, ContactsContract.Contacts.Entity.MIMETYPE));
        data.setData1(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA1));
        data.setData2(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA2));
        data.setData3(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA3));
        data.setData4(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA4));
        data.setData5(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA5));
        data.setData6(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA6));
        data.setData7(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA7));
        data.setData8(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA8));
        data.setData9(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA9));
        data.setData10(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA10));
        data.setData11(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA11));
        data.setData12(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA12));
        data.setData13(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA13));
        data.setData14(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA14));
        data.setData15(getColumnString(cursor, ContactsContract.Contacts.Entity.DATA15));
        return data;
    }

    // Reads a type column; UNKNOWN_TYPE when the column is missing.
    private static final int getColumnType(Cursor cursor, String columnName) {
        return getColumnInt(cursor, columnName, UNKNOWN_TYPE);
    }

    private static final String getColumnString(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        // Returns null only when the column is absent; otherwise whatever the cursor gives for
        // that column.
        return (idx != UNKNOWN_TYPE) ? cursor.getString(idx) : null;
    }

    private static final int getColumnInt(Cursor cursor, String columnName, int typeDefault) {
        int idx = cursor.getColumnIndex(columnName);
        // typeDefault is returned only when the column is absent; a present column always goes
        // through getInt.
        return (idx != UNKNOWN_TYPE) ? cursor.getInt(idx) : typeDefault;
    }

    private static final boolean getColumnBoolean(Cursor cursor, String columnName) {
        // True only for exactly 1. A missing column falls back to 0 and gives false, as does any
        // other value such as 2.
        return getColumnInt(cursor, columnName, 0) == 1;
    }

    // convert the list to array.
    @SuppressWarnings("unchecked")
    private static final <E> E[] toArray(List<E> list, Class<E> c) {
        // Array.newInstance makes an array of the element class with exactly list.size() slots, so
        // list.toArray fills and returns that same array, typed as E[] rather than Object[]. An
        // empty list gives a zero-length array.
        E[] a = (E[]) Array.newInstance(c, list.size());
        return list.toArray(a);
    }

    /**
     * Collects the rows of one raw contact, with one instance per getContact call. It is a
     * non-static inner class so it can call the enclosing instance's readers.
     */
    private class InternalContactData {

        List<StructuredNameInfo> structuredNames = new ArrayList<StructuredNameInfo>();
        List<PhoneInfo> phones = new ArrayList<PhoneInfo>();
        List<EmailInfo> emails = new ArrayList<EmailInfo>();
        List<StructuredPostalInfo> structuredPostals = new ArrayList<StructuredPostalInfo>();
        List<OrganizationInfo> organizations = new ArrayList<OrganizationInfo>();
        List<DataInfo> others = new ArrayList<DataInfo>();

        void dispatchAddContact(String mimetypeValue, Cursor entityCursor) {
            // A row with a null MIMETYPE goes into no list, not even others.
            if (mimetypeValue != null) {
                // Matching uses exact string equality against the ContactsContract item types.
                // Kinds not listed here, such as nicknames, fall through to others.
                if (mimetypeValue.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    structuredNames.add(getContactStructuredName(entityCursor));
                } else if (mimetypeValue.equals(Phone.CONTENT_ITEM_TYPE)) {
                    phones.add(getContactPhone(entityCursor));
                } else if (mimetypeValue.equals(Email.CONTENT_ITEM_TYPE)) {
                    emails.add(getContactEmail(entityCursor));
                } else if (mimetypeValue.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                    structuredPostals.add(getContactStructuredPostal(entityCursor));
                } else if (mimetypeValue.equals(Organization.CONTENT_ITEM_TYPE)) {
                    organizations.add(getContactOrganization(entityCursor));
                } else {
                    // Logged at info level for every unmatched row, one line each.
                    SdkLog.i(TAG, "other mimeType: " + mimetypeValue);
                    others.add(getContactData(entityCursor));
                }
            }
        }

        Contact toContact() {
            // Each list becomes an array of its exact size. For example, a raw contact with two
            // phone rows and no email rows yields getPhoneInfos().length == 2 and
            // getEmailInfos().length == 0.
            Contact contact = new Contact();
            contact.setStructuredNameInfos(toArray(structuredNames, StructuredNameInfo.class));
            contact.setPhoneInfos(toArray(phones, PhoneInfo.class));
            contact.setEmailInfos(toArray(emails, EmailInfo.class));
            contact.setStructuredPostalInfos(
                    toArray(structuredPostals, StructuredPostalInfo.class));
            contact.setOrganizationInfos(toArray(organizations, OrganizationInfo.class));
            contact.setDataInfos(toArray(others, DataInfo.class));
            return contact;
        }
    }
}
