/*
 * Copies an in-memory contact list into the Android contacts provider through a ContentResolver,
 * one raw contact per non-null contact. For each contact, save first inserts an empty raw contact
 * row, then builds that row's data URI from the returned id and writes the name, phone, email,
 * postal, organization and free-form data rows into it. Every write goes through insert, which
 * turns an SQLException into an UnsupportedOperationException. save catches that exception per
 * contact, so one failing contact does not stop the rest of the list.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ContentProviderSavableMediaImpl implements SavableMedia {

    private static final String TAG = ContentProviderSavableMediaImpl.class.getName();

    /**
     * Supplied by the constructor and used for every insert; the class never replaces it.
     */
    private ContentResolver mContentResolver = null;

    public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Returns how many contacts were fully written. Example: with three contacts where the second
     * is null and the third's phone insert throws SQLException, only the first is counted, so the
     * result is 1.
     */
    @Override
    public int save(ContactList contactList) {
        SdkLog.i(TAG, "ENTER save");
        int result = 0;
        for (Contact contact : contactList) {
            if (contact != null) {
                // The catch covers the raw contact insert and all six data inserts. A failure in a
                // later step leaves the rows already written in the provider, but that contact is
                // not counted.
                try {
                    String newAccessId = createNewContent();
                    // A null id means the resolver returned no URI, so the contact is skipped
                    // without being counted and without an exception.
                    if (newAccessId != null) {
                        // Gives a URI such as RawContacts.CONTENT_URI plus "/42/data". Rows
                        // inserted there belong to raw contact 42, which is why the raw contact
                        // must be created first.
                        Uri slotUri = Uri.withAppendedPath(RawContacts.CONTENT_URI, newAccessId.concat("/data"));
                        insertStructuredNameInfo(slotUri, contact.getStructuredNameInfos());
                        insertPhoneInfo(slotUri, contact.getPhoneInfos());
                        insertEmailInfo(slotUri, contact.getEmailInfos());
                        insertStructuredPostalInfo(slotUri, contact.getStructuredPostalInfos());
                        insertOrganizationInfo(slotUri, contact.getOrganizationInfos());
                        insertDataInfo(slotUri, contact.getDataInfos());
                        // Reached only when all six helpers returned without throwing.
                        result++;
                    }
                } catch (UnsupportedOperationException e) {
                    SdkLog.w(TAG, "not saved.");
                }
            }
        }
        return result;
    }

    /**
     * Returns the new raw contact's id as the last path segment of the returned URI, or null if
     * the resolver returned null. Aggregation is suspended so the provider keeps the new row apart
     * from existing contacts.
     */
    private String createNewContent() {
        ContentValues contentValue = new ContentValues();
        contentValue.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED);
        Uri uri = insert(RawContacts.CONTENT_URI, contentValue);
        return uri != null ? uri.getLastPathSegment() : null;
    }

    /**
     * The six helpers follow one pattern. A null array writes nothing, and each element becomes
     * one data row whose MIMETYPE names its kind. An empty array also writes nothing.
     */
    private void insertStructuredNameInfo(Uri slotUri, StructuredNameInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (StructuredNameInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            putContentValue(values, StructuredName.GIVEN_NAME, info.getGivenName());
            putContentValue(values, StructuredName.FAMILY_NAME, info.getFamilyName());
            putContentValue(values, StructuredName.PREFIX, info.getPrefix());
            putContentValue(values, StructuredName.MIDDLE_NAME, info.getMiddleName());
            putContentValue(values, StructuredName.SUFFIX, info.getSuffix());
            putContentValue(values, StructuredName.PHONETIC_GIVEN_NAME, info.getPhoneticGivenName());
            putContentValue(values, StructuredName.PHONETIC_MIDDLE_NAME, info.getPhoneticMiddleName());
            putContentValue(values, StructuredName.PHONETIC_FAMILY_NAME, info.getPhoneticFamilyName());
            insert(slotUri, values);
        }
    }

    /**
     * The SDK's PhoneType is mapped to the platform's type value by ContactTypeUtils before it is
     * stored. The label sits beside the type in the same row.
     */
    private void insertPhoneInfo(Uri slotUri, PhoneInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (PhoneInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            putContentValue(values, Phone.NUMBER, info.getNumber());
            putContentValue(values, Phone.TYPE, ContactTypeUtils.toNativePhoneType(info.getType()));
            putContentValue(values, Phone.LABEL, info.getLabel());
            insert(slotUri, values);
        }
    }

    /**
     * The address goes in Email.DATA, and the email type is mapped through ContactTypeUtils just
     * as the phone type is.
     */
    private void insertEmailInfo(Uri slotUri, EmailInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (EmailInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            putContentValue(values, Email.DATA, info.getAddress());
            putContentValue(values, Email.TYPE, ContactTypeUtils.toNativeEmailType(info.getEmailType()));
            putContentValue(values, Email.LABEL, info.getLabel());
            insert(slotUri, values);
        }
    }

    /**
     * Writes one postal row per element, with the address fields kept separate rather than joined
     * into a single formatted string.
     */
    private void insertStructuredPostalInfo(Uri slotUri, StructuredPostalInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (StructuredPostalInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            putContentValue(values, StructuredPostal.TYPE, ContactTypeUtils.toNativeStructuredPostalType(info.getPostalType()));
            putContentValue(values, StructuredPostal.LABEL, info.getLabel());
            putContentValue(values, StructuredPostal.STREET, info.getStreet());
            putContentValue(values, StructuredPostal.POBOX, info.getPoBox());
            putContentValue(values, StructuredPostal.NEIGHBORHOOD, info.getNeighborhood());
            putContentValue(values, StructuredPostal.CITY, info.getCity());
            putContentValue(values, StructuredPostal.REGION, info.getRegion());
            putContentValue(values, StructuredPostal.POSTCODE, info.getPostCode());
            putContentValue(values, StructuredPostal.COUNTRY, info.getCountry());
            insert(slotUri, values);
        }
    }

    /**
     * The organization type is mapped through ContactTypeUtils; every other column is copied as a
     * string.
     */
    private void insertOrganizationInfo(Uri slotUri, OrganizationInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (OrganizationInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            putContentValue(values, Organization.COMPANY, info.getCompany());
            putContentValue(values, Organization.TYPE, ContactTypeUtils.toNativeOrganizationType(info.getOrganizationType()));
            putContentValue(values, Organization.LABEL, info.getLabel());
            putContentValue(values, Organization.TITLE, info.getTitle());
            putContentValue(values, Organization.DEPARTMENT, info.getDepartment());
            putContentValue(values, Organization.JOB_DESCRIPTION, info.getJobDescription());
            putContentValue(values, Organization.SYMBOL, info.getSymbol());
            putContentValue(values, Organization.PHONETIC_NAME, info.getPhoneticName());
            putContentValue(values, Organization.OFFICE_LOCATION, info.getOfficeLocation());
            insert(slotUri, values);
        }
    }

    /**
     * Writes generic rows. The MIME type and the fifteen DATA columns come from the caller
     * unchanged, so their meaning depends on that MIME type. A null MIME type leaves the column
     * out.
     */
    private void insertDataInfo(Uri slotUri, DataInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (DataInfo info : infos) {
            ContentValues values = new ContentValues();
            putContentValue(values, Data.MIMETYPE, info.getMimetype());
            putContentValue(values, Data.DATA1, info.getData1());
            putContentValue(values, Data.DATA2, info.getData2());
            putContentValue(values, Data.DATA3, info.getData3());
            putContentValue(values, Data.DATA4, info.getData4());
            putContentValue(values, Data.DATA5, info.getData5());
            putContentValue(values, Data.DATA6, info.getData6());
            putContentValue(values, Data.DATA7, info.getData7());
            putContentValue(values, Data.DATA8, info.getData8());
            putContentValue(values, Data.DATA9, info.getData9());
            putContentValue(values, Data.DATA10, info.getData10());
            putContentValue(values, Data.DATA11, info.getData11());
            putContentValue(values, Data.DATA12, info.getData12());
            putContentValue(values, Data.DATA13, info.getData13());
            putContentValue(values, Data.DATA14, info.getData14());
            putContentValue(values, Data.DATA15, info.getData15());
            insert(slotUri, values);
        }
    }

    /**
     * A null value leaves the key out of the row instead of storing SQL NULL. Each helper builds a
     * fresh ContentValues, so the remove only matters if a key were set twice.
     */
    private static final void putContentValue(ContentValues values, String key, String value) {
        // NULLの場合は、ContentValues削除
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The int and boolean overloads store the value directly, since neither type can be null. Java
     * overload resolution picks one by the argument's static type.
     */
    private static final void putContentValue(ContentValues values, String key, int value) {
        values.put(key, value);
    }

    private static final void putContentValue(ContentValues values, String key, boolean value) {
        values.put(key, value);
    }

    /**
     * Returns the resolver's result unchanged, including null. Only SQLException is wrapped, into
     * the exception that save catches per contact; any other runtime exception propagates out of
     * save.
     */
    private final Uri insert(Uri uri, ContentValues values) {
        try {
            return mContentResolver.insert(uri, values);
        } catch (SQLException sqle) {
            SdkLog.w(TAG, "SQLException.");
            throw new UnsupportedOperationException(sqle);
        }
    }
}
