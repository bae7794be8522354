/*
 * Holds one contact's data as six arrays, one per kind of data row: structured names, phones,
 * emails, postal addresses, organizations, and a catch-all of raw data rows. Every array starts
 * null and changes only through its setter. Getters return the stored array reference itself, so
 * writes into a returned array show up in the contact. When ContentProviderLoadableMediaImpl
 * builds a contact it sets all six arrays, using empty arrays rather than null for kinds with no
 * rows.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

public class Contact {

    private StructuredNameInfo[] mStructuredNameInfos = null;
    private PhoneInfo[] mPhoneInfos = null;
    private EmailInfo[] mEmailInfos = null;
    private StructuredPostalInfo[] mStructuredPostalInfos = null;
    private OrganizationInfo[] mOrganizationInfos = null;
    private DataInfo[] mDataInfos = null;

    public Contact() {

    }

    public StructuredNameInfo[] getStructuredNameInfos() {
        return mStructuredNameInfos;
    }

    public void setStructuredNameInfos(StructuredNameInfo[] structuredNameInfos) {
        mStructuredNameInfos = structuredNameInfos;
    }

    public PhoneInfo[] getPhoneInfos() {
        return mPhoneInfos;
    }

    public void setPhoneInfos(PhoneInfo[] phoneInfos) {
        mPhoneInfos = phoneInfos;
    }

    public EmailInfo[] getEmailInfos() {
        return mEmailInfos;
    }

    public void setEmailInfos(EmailInfo[] emailInfos) {
        mEmailInfos = emailInfos;
    }

    public StructuredPostalInfo[] getStructuredPostalInfos() {
        return mStructuredPostalInfos;
    }

    public void setStructuredPostalInfos(StructuredPostalInfo[] structuredPostalInfos) {
        mStructuredPostalInfos = structuredPostalInfos;
    }

    public OrganizationInfo[] getOrganizationInfos() {
        return mOrganizationInfos;
    }

    public void setOrganizationInfos(OrganizationInfo[] organizationInfos) {
        mOrganizationInfos = organizationInfos;
    }

    public DataInfo[] getDataInfos() {
        return mDataInfos;
    }

    public void setDataInfos(DataInfo[] dataInfos) {
        mDataInfos = dataInfos;
    }
}
