/*
 * Models one contact: family and given names, their kana readings, and lists of phone and email
 * entries held as the nested Phone and Email classes. Static helpers build display text, joining
 * name parts with a full-width space and list entries with commas. The nested classes store an
 * entry's type as a string, converting to and from SDK enum ordinals through name maps that each
 * holder class builds once; names not found fall back to UNKNOWN. equals and hashCode cover the
 * same six fields, and JSONHint keeps them and isEmpty out of JSON mapping.
 */
package jp.co.ralmevia.ozziocloud.settings.porting;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.android.sdk.base.function.contacts.EmailType;
import jp.co.telvezo.android.sdk.base.function.contacts.PhoneType;
import jp.co.ralmevia.ozziocloud.core.util.EnumUtil;

import net.arnx.jsonic.JSONHint;

/** 連絡先のポータブルです */
public class SettingsContactPortable {
    public String familyName;
    public String givenName;
    public String familyKana;
    public String givenKana;
    public List<SettingsContactPortable.Phone> phones;
    public List<SettingsContactPortable.Email> emails;

    @JSONHint(ignore = true)
    public boolean isEmpty() {
        // TextUtils.isEmpty checks only for null and zero length, so a name made of spaces makes
        // the contact non-empty.
        return TextUtils.isEmpty(familyName) && TextUtils.isEmpty(givenName) &&
                TextUtils.isEmpty(familyKana) && TextUtils.isEmpty(givenKana) &&
                (emails == null || emails.isEmpty()) && (phones == null || phones.isEmpty());
    }

    public static CharSequence getNameForHtml(SettingsContactPortable data) {
        if (TextUtils.isEmpty(data.familyName)) {
            return TextUtils.isEmpty(data.givenName) ? "" : data.givenName;
        } else {
            return TextUtils.isEmpty(data.givenName)
                    ? data.familyName : data.familyName + "　" + data.givenName;
        }
    }

    /**
     * Same combining rules as getNameForHtml, applied to the kana readings.
     */
    public static CharSequence getKanaForHtml(SettingsContactPortable data) {
        if (TextUtils.isEmpty(data.familyKana)) {
            return TextUtils.isEmpty(data.givenKana) ? "" : data.givenKana;
        } else {
            return TextUtils.isEmpty(data.givenKana)
                    ? data.familyKana : data.familyKana + "　" + data.givenKana;
        }
    }

    public static CharSequence getEmailsForHtml(SettingsContactPortable data) {
        return toString(data.emails);
    }

    public static CharSequence getPhonesForHtml(SettingsContactPortable data) {
        return toString(data.phones);
    }

    /**
     * The first element's class picks which field is read, address for Email and number for Phone;
     * any other class throws IllegalArgumentException. Each value is appended after a comma and
     * substring(1) drops the leading one, so entries p and q give ",p,q" and then "p,q". A null or
     * empty list gives an empty string.
     */
    private static CharSequence toString(List<?> list) {
        String result;
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Exact class comparison, so a subclass of Email or Phone takes the exception branch.
            Class<?> clazz = list.get(0).getClass();
            if (SettingsContactPortable.Email.class.equals(clazz)) {
                for (SettingsContactPortable.Email info
                        : (List<SettingsContactPortable.Email>) list) {
                    sb.append(",").append(info.address);
                }
            } else if (SettingsContactPortable.Phone.class.equals(clazz)) {
                for (SettingsContactPortable.Phone info
                        : (List<SettingsContactPortable.Phone>) list) {
                    sb.append(",").append(info.number);
                }
            } else {
                throw new IllegalArgumentException();
            }
            result = sb.substring(1);
        } else {
            result = "";
        }
        return result;
    }

    @JSONHint(ignore = true)
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, counting null as 0, so equal contacts
        // share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((emails == null) ? 0 : emails.hashCode());
        result = prime * result + ((familyKana == null) ? 0 : familyKana.hashCode());
        result = prime * result + ((familyName == null) ? 0 : familyName.hashCode());
        result = prime * result + ((givenKana == null) ? 0 : givenKana.hashCode());
        result = prime * result + ((givenName == null) ? 0 : givenName.hashCode());
        result = prime * result + ((phones == null) ? 0 : phones.hashCode());
        return result;
    }

    @JSONHint(ignore = true)
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // contact.
        if (getClass() != obj.getClass()) return false;
        SettingsContactPortable other = (SettingsContactPortable) obj;
        if (emails == null) {
            if (other.emails != null) return false;
        } else if (!emails.equals(other.emails)) return false;

        if (familyKana == null) {
            if (other.familyKana != null) return false;
        } else if (!familyKana.equals(other.familyKana)) return false;

        if (familyName == null) {
            if (other.familyName != null) return false;
        } else if (!familyName.equals(other.familyName)) return false;

        if (givenKana == null) {
            if (other.givenKana != null) return false;
        } else if (!givenKana.equals(other.givenKana)) return false;

        if (givenName == null) {
            if (other.givenName != null) return false;
        } else if (!givenName.equals(other.givenName)) return false;

        if (phones == null) {
            if (other.phones != null) return false;
        } else if (!phones.equals(other.phones)) return false;

        return true;
    }


    /** 連絡先の内部に持つメールアドレスのポータブルです */
    public static class Email {
        /** 空のアドレスオブジェクトを生成して返します */
        public static Email createEmpty() {
            Email result = new Email();
            // Only address is set, to an empty string; label and type stay null.
            result.address = "";
            return result;
        }

        /** メールアドレスオブジェクトをパラメータから組み立て生成して返します */
        public static Email create(String address, String label, int type) {
            Email result = new Email();
            result.address = address;
            result.label = label;
            // The type is kept as its name string, not as the ordinal passed in.
            result.type = typeToString(type);
            return result;
        }

        /** メールアドレスオブジェクトのタイプをオルディナルから文字列に変換して返します */
        public static String typeToString(int type) {
            // The ordinal is resolved with UNKNOWN as the fallback, then mapped to its stored
            // name; a missing name also yields UNKNOWN.
            EmailType emailType = EnumUtil.getEnumValueByOrdinal(
                    EmailType.values(), type, EmailType.UNKNOWN);
            String result = EmailTypeMapHolder.TYPE_NAME_MAP.get(emailType);
            return result == null ? EmailType.UNKNOWN.name() : result;
        }

        /** メールアドレスオブジェクトのタイプを文字列からオルディナルに変換して返します */
        public static int stringToType(String type) {
            EmailType emailType = EmailTypeMapHolder.NAME_TYPE_MAP.get(type);
            // A null or unrecognised name returns the ordinal of UNKNOWN.
            return emailType == null ? EmailType.UNKNOWN.ordinal() : emailType.ordinal();
        }

        /** メールアドレスタイプ用の遅延データ生成ホルダクラスです */
        private static class EmailTypeMapHolder {
            /**
             * Both maps are filled in the static block below, which the JVM runs once on first
             * access to this holder.
             */
            public static final Map<EmailType, String> TYPE_NAME_MAP;
            public static final Map<String, EmailType> NAME_TYPE_MAP;
            static {
                Map<EmailType, String> map1 = new HashMap<EmailType, String>();
                Map<String, EmailType> map2 = new HashMap<String, EmailType>();
                // Email names are stored unchanged, so converting a name to a type and back
                // returns the same string.
                for (EmailType type : EmailType.values()) {
                    map1.put(type, type.name());
                    map2.put(type.name(), type);
                }
                TYPE_NAME_MAP = map1;
                NAME_TYPE_MAP = map2;
            }
        }

        /** メールアドレスです */
        public String address;
        /** エイリアスです */
        public String label;
        /** メールアドレスのタイプです */
        public String type;
    }

    /** 連絡先の内部に持つ電話番号のポータブルです */
    public static class Phone {
        /** 空の電話番号を生成して返します */
        public static Phone createEmpty() {
            // Unlike Email.createEmpty, every field stays null.
            return new Phone();
        }

        /** 電話番号をパラメータから組み立て生成して返します */
        public static Phone create(String number, String label, int type) {
            Phone result = new Phone();
            result.number = number;
            result.label = label;
            result.type = typeToString(type);
            return result;
        }

        /** 電話番号のタイプをオルディナルから文字列に変換して返します */
        public static String typeToString(int type) {
            PhoneType phoneType = EnumUtil.getEnumValueByOrdinal(
                    PhoneType.values(), type, PhoneType.UNKNOWN);
            // The ordinal is resolved with UNKNOWN as the fallback, then looked up in the map of
            // stored names.
            String result = PhoneTypeMapHolder.TYPE_NAME_MAP.get(phoneType);
            return result == null ? PhoneType.UNKNOWN.name() : result;
        }

        /** 電話番号を文字列からオルディナルに変換して返します */
        public static int stringToType(String type) {
            // Only stored names are keys, so the enum name "WORK_MOBILE" is not found and returns
            // the ordinal of UNKNOWN.
            PhoneType phoneType = PhoneTypeMapHolder.NAME_TYPE_MAP.get(type);
            return phoneType == null ? PhoneType.UNKNOWN.ordinal() : phoneType.ordinal();
        }

        /** 電話番号タイプ用の遅延データ生成ホルダクラスです */
        private static class PhoneTypeMapHolder {
            public static final Map<PhoneType, String> TYPE_NAME_MAP;
            public static final Map<String, PhoneType> NAME_TYPE_MAP;
            static {
                Map<PhoneType, String> map1 = new HashMap<PhoneType, String>();
                Map<String, PhoneType> map2 = new HashMap<String, PhoneType>();
                for (PhoneType type : PhoneType.values()) {
                    String name;
                    // Two types get stored names that differ from their enum names: WORK_MOBILE
                    // becomes "MOBILE_WORK" and OTHER_FAX becomes "FAX"; every other type keeps
                    // its enum name. Both maps receive the same pair, so the two directions agree.
                    switch (type) {
                    case WORK_MOBILE:
                        name = "MOBILE_WORK";
                        break;
                    case OTHER_FAX:
                        name = "FAX";
                        break;
                    default:
                        name = type.name();
                        break;
                    }
                    map1.put(type, name);
                    map2.put(name, type);
                }
                TYPE_NAME_MAP = map1;
                NAME_TYPE_MAP = map2;
            }
        }

        /** 電話番号です */
        public String number;
        /** エイリアスです */
        public String label;
        /** 電話番号のタイプです */
        public String type;
    }
}
