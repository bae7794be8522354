/*
 * Translates type codes in both directions between Android's ContactsContract.CommonDataKinds
 * constants (Phone, Email, StructuredPostal, Organization) and this package's type enums. Each
 * int-to-enum method switches on the code and returns the enum's UNKNOWN value, after a warning,
 * when no case matches. Each enum-to-int method starts from the kind's TYPE_CUSTOM constant, so
 * UNKNOWN comes back as TYPE_CUSTOM. A round trip of an unmatched code therefore ends as
 * TYPE_CUSTOM. The content-provider loader calls the int-to-enum direction on every TYPE column it
 * reads.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Utility of contact type.
 */
public class ContactTypeUtils {

    /**
     * Uses the simple class name, unlike the other classes in this package, so warnings from here
     * carry the short name as their log tag.
     */
    private static final String TAG =
            ContactTypeUtils.class.getSimpleName();

    /**
     * Converts the framework's phone type to phone type.
     * 
     * @param type framework's phone type.
     * @return phone type
     */
    public static PhoneType toPhoneType(int type) {
        // Starting at UNKNOWN means an unmatched code is returned, not rejected. For example, the
        // -1 the loader passes when a row has no Phone.TYPE column logs a warning and yields
        // PhoneType.UNKNOWN.
        PhoneType ret = PhoneType.UNKNOWN;
        switch (type) {
        // Each framework constant maps to the enum constant of the same name. CUSTOM marks a
        // user-defined type whose text the loader reads separately from the LABEL column.
        case Phone.TYPE_CUSTOM:
            ret = PhoneType.CUSTOM;
            break;
        case Phone.TYPE_HOME:
            ret = PhoneType.HOME;
            break;
        case Phone.TYPE_MOBILE:
            ret = PhoneType.MOBILE;
            break;
        case Phone.TYPE_WORK:
            ret = PhoneType.WORK;
            break;
        case Phone.TYPE_FAX_WORK:
            ret = PhoneType.FAX_WORK;
            break;
        case Phone.TYPE_FAX_HOME:
            ret = PhoneType.FAX_HOME;
            break;
        case Phone.TYPE_PAGER:
            ret = PhoneType.PAGER;
            break;
        case Phone.TYPE_OTHER:
            ret = PhoneType.OTHER;
            break;
        case Phone.TYPE_CALLBACK:
            ret = PhoneType.CALLBACK;
            break;
        case Phone.TYPE_CAR:
            ret = PhoneType.CAR;
            break;
        case Phone.TYPE_COMPANY_MAIN:
            ret = PhoneType.COMPANY_MAIN;
            break;
        case Phone.TYPE_ISDN:
            ret = PhoneType.ISDN;
            break;
        case Phone.TYPE_MAIN:
            ret = PhoneType.MAIN;
            break;
        case Phone.TYPE_OTHER_FAX:
            ret = PhoneType.OTHER_FAX;
            break;
        case Phone.TYPE_RADIO:
            ret = PhoneType.RADIO;
            break;
        case Phone.TYPE_TELEX:
            ret = PhoneType.TELEX;
            break;
        case Phone.TYPE_TTY_TDD:
            ret = PhoneType.TTY_TDD;
            break;
        case Phone.TYPE_WORK_MOBILE:
            ret = PhoneType.WORK_MOBILE;
            break;
        case Phone.TYPE_WORK_PAGER:
            ret = PhoneType.WORK_PAGER;
            break;
        case Phone.TYPE_ASSISTANT:
            ret = PhoneType.ASSISTANT;
            break;
        case Phone.TYPE_MMS:
            ret = PhoneType.MMS;
            break;
        // Only a log line records the unmatched code; the caller still receives UNKNOWN and
        // continues.
        default:
            SdkLog.w(TAG, "native PhoneType is unknown: " + type);
            break;
        }
        return ret;
    }

    /**
     * Converts phone type to the framework's type.
     * 
     * @param type phone type.
     * @return framework's phone type.
     */
    public static int toNativePhoneType(PhoneType type) {
        // PhoneType.UNKNOWN has no case below, so it keeps this initial value. Thus
        // toNativePhoneType(toPhoneType(-1)) returns Phone.TYPE_CUSTOM.
        int ret = Phone.TYPE_CUSTOM;
        // Switching on a null enum throws NullPointerException before any case runs, so the
        // argument must be non-null.
        switch (type) {
        case CUSTOM:
            ret = Phone.TYPE_CUSTOM;
            break;
        case HOME:
            ret = Phone.TYPE_HOME;
            break;
        case MOBILE:
            ret = Phone.TYPE_MOBILE;
            break;
        case WORK:
            ret = Phone.TYPE_WORK;
            break;
        case FAX_WORK:
            ret = Phone.TYPE_FAX_WORK;
            break;
        case FAX_HOME:
            ret = Phone.TYPE_FAX_HOME;
            break;
        case PAGER:
            ret = Phone.TYPE_PAGER;
            break;
        case OTHER:
            ret = Phone.TYPE_OTHER;
            break;
        case CALLBACK:
            ret = Phone.TYPE_CALLBACK;
            break;
        case CAR:
            ret = Phone.TYPE_CAR;
            break;
        case COMPANY_MAIN:
            ret = Phone.TYPE_COMPANY_MAIN;
            break;
        case ISDN:
            ret = Phone.TYPE_ISDN;
            break;
        case MAIN:
            ret = Phone.TYPE_MAIN;
            break;
        case OTHER_FAX:
            ret = Phone.TYPE_OTHER_FAX;
            break;
        case RADIO:
            ret = Phone.TYPE_RADIO;
            break;
        case TELEX:
            ret = Phone.TYPE_TELEX;
            break;
        case TTY_TDD:
            ret = Phone.TYPE_TTY_TDD;
            break;
        case WORK_MOBILE:
            ret = Phone.TYPE_WORK_MOBILE;
            break;
        case WORK_PAGER:
            ret = Phone.TYPE_WORK_PAGER;
            break;
        case ASSISTANT:
            ret = Phone.TYPE_ASSISTANT;
            break;
        case MMS:
            ret = Phone.TYPE_MMS;
            break;
        }
        return ret;
    }

    /**
     * Converts the framework's email type to email type.
     * 
     * @param type framework's email type.
     * @return email type.
     */
    public static EmailType toEmailType(int type) {
        // Only CUSTOM, HOME, WORK, OTHER and MOBILE are recognised. Any other code comes out as
        // UNKNOWN.
        EmailType ret = EmailType.UNKNOWN;
        // Each recognised framework code maps to the enum constant of the same name.
        switch (type) {
        case Email.TYPE_CUSTOM:
            ret = EmailType.CUSTOM;
            break;
        case Email.TYPE_HOME:
            ret = EmailType.HOME;
            break;
        case Email.TYPE_WORK:
            ret = EmailType.WORK;
            break;
        case Email.TYPE_OTHER:
            ret = EmailType.OTHER;
            break;
        case Email.TYPE_MOBILE:
            ret = EmailType.MOBILE;
            break;
        default:
            // The unmatched code is logged, and EmailType.UNKNOWN is returned.
            SdkLog.w(TAG, "native EmailType is unknown: " + type);
            break;
        }
        return ret;
    }

    /**
     * Converts email type to the framework's type.
     * 
     * @param type email type.
     * @return framework's email type.
     */
    public static int toNativeEmailType(EmailType type) {
        // EmailType.UNKNOWN has no case here and leaves as Email.TYPE_CUSTOM. So
        // toNativeEmailType(toEmailType(x)) gives TYPE_CUSTOM for any x outside the five
        // recognised codes.
        int ret = Email.TYPE_CUSTOM;
        // As with phone types, a null argument makes this switch throw NullPointerException.
        switch (type) {
        case CUSTOM:
            ret = Email.TYPE_CUSTOM;
            break;
        case HOME:
            ret = Email.TYPE_HOME;
            break;
        case WORK:
            ret = Email.TYPE_WORK;
            break;
        // OTHER becomes TYPE_OTHER and MOBILE becomes TYPE_MOBILE.
        case OTHER:
            ret = Email.TYPE_OTHER;
            break;
        case MOBILE:
            ret = Email.TYPE_MOBILE;
            break;
        }
        return ret;
    }

    /**
     * Converts the framework's postal type to postal type.
     * 
     * @param type framework's postal type.
     * @return postal type.
     */
    public static PostalType toStructuredPostalType(int type) {
        // Four postal codes are recognised: CUSTOM, HOME, WORK and OTHER. Any other code,
        // including the -1 used for a missing column, becomes PostalType.UNKNOWN with a warning.
        PostalType ret = PostalType.UNKNOWN;
        switch (type) {
        case StructuredPostal.TYPE_CUSTOM:
            ret = PostalType.CUSTOM;
            break;
        case StructuredPostal.TYPE_HOME:
            ret = PostalType.HOME;
            break;
        case StructuredPostal.TYPE_WORK:
            ret = PostalType.WORK;
            break;
        case StructuredPostal.TYPE_OTHER:
            ret = PostalType.OTHER;
            break;
        default:
            SdkLog.w(TAG, "native PostalType is unknown: " + type);
            break;
        }
        return ret;
    }

    /**
     * Converts postal type to the framework's type.
     * 
     * @param type postal type.
     * @return framework's postal type.
     */
    public static int toNativeStructuredPostalType(PostalType type) {
        // PostalType.UNKNOWN matches no case and keeps this TYPE_CUSTOM value; a null argument
        // throws NullPointerException at the switch.
        int ret = StructuredPostal.TYPE_CUSTOM;
        switch (type) {
        case CUSTOM:
            ret = StructuredPostal.TYPE_CUSTOM;
            break;
        case HOME:
            ret = StructuredPostal.TYPE_HOME;
            break;
        case WORK:
            ret = StructuredPostal.TYPE_WORK;
            break;
        case OTHER:
            ret = StructuredPostal.TYPE_OTHER;
            break;
        }
        return ret;
    }

    /**
     * Converts the framework's organization type to organization type.
     * 
     * @param type framework's organization type.
     * @return organization type.
     */
    public static OrganizationType toOrganizationType(int type) {
        // Organization codes have three cases: CUSTOM, WORK and OTHER. There is no HOME here,
        // unlike the phone, email and postal kinds. Anything else logs and returns UNKNOWN.
        OrganizationType ret = OrganizationType.UNKNOWN;
        switch (type) {
        case Organization.TYPE_CUSTOM:
            ret = OrganizationType.CUSTOM;
            break;
        case Organization.TYPE_WORK:
            ret = OrganizationType.WORK;
            break;
        case Organization.TYPE_OTHER:
            ret = OrganizationType.OTHER;
            break;
        default:
            SdkLog.w(TAG, "native OrganizationType is unknown: " + type);
            break;
        }
        return ret;
    }

    /**
     * Converts organization type to the framework's type.
     * 
     * @param type organization type.
     * @return framework's organization type.
     */
    public static int toNativeOrganizationType(OrganizationType type) {
        // The explicit default below sets the same TYPE_CUSTOM as this initial value, so UNKNOWN
        // gives Organization.TYPE_CUSTOM, as in the other toNative methods.
        int ret = Organization.TYPE_CUSTOM;
        switch (type) {
        case CUSTOM:
            ret = Organization.TYPE_CUSTOM;
            break;
        case WORK:
            ret = Organization.TYPE_WORK;
            break;
        case OTHER:
            ret = Organization.TYPE_OTHER;
            break;
        // Reached by OrganizationType.UNKNOWN and any other constant without a case.
        default:
            ret = Organization.TYPE_CUSTOM;
            break;
        }
        return ret;
    }
}
