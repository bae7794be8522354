/*
 * Converts a device contact into a portable contact record by filling the name, email and phone
 * fields from the contact's info arrays. Each helper writes its own fields of the same new result
 * object and reads none of the others, so their order in create does not change the result.
 */
package jp.co.ralmevia.ozziocloud.settings.full;

import java.util.ArrayList;

import jp.co.telvezo.android.sdk.base.function.contacts.Contact;
import jp.co.telvezo.android.sdk.base.function.contacts.EmailInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.PhoneInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.StructuredNameInfo;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;

public class SettingsContactFull extends SettingsContactPortable {

	public static SettingsContactFull create(Contact contact) {

		SettingsContactFull result = new SettingsContactFull();
		putIntoName(contact, result);
		putIntoEmail(contact, result);
		putIntoPhone(contact, result);
		return result;
	}

	private static void putIntoPhone(Contact contact, SettingsContactFull result) {
		PhoneInfo[] infos = contact.getPhoneInfos();
		// With no phone entries the phones field is left untouched, unlike emails, which get a
		// placeholder entry.
		if (! ArrayUtil.isEmpty(infos)) {
			ArrayList<Phone> list = new ArrayList<Phone>();
			for (PhoneInfo phone : infos) {
				// The phone type is stored as its enum ordinal, so reordering that enum would
				// change the numbers saved in existing records.
				Phone target = Phone.create(phone.getNumber(), phone.getLabel(), phone.getType().ordinal());
				list.add(target);
			}
			result.phones = list;
		}
	}

	private static void putIntoEmail(Contact contact, SettingsContactFull result) {
		EmailInfo[] infos = contact.getEmailInfos();
		if (ArrayUtil.isEmpty(infos)) {
			// An empty email list still yields one empty entry, so readers of emails find at least
			// one element.
			result.emails = new ArrayList<Email>(1);
			result.emails.add(Email.createEmpty());
		} else {
			ArrayList<Email> list = new ArrayList<Email>();
			for(EmailInfo info: infos) {
				Email target = Email.create(info.getAddress(), info.getLabel(), info.getEmailType().ordinal());
				list.add(target);
			}
			result.emails = list;
		}
	}

	private static void putIntoName(Contact contact, SettingsContactFull result) {
		StructuredNameInfo[] infos = contact.getStructuredNameInfos();
		if (ArrayUtil.isEmpty(infos)) {
			result.familyName = "";
			result.familyKana = "";
			result.givenName = "";
			result.givenKana = "";
		} else {
			// Only the first structured name is used, and any further names on the contact are
			// dropped.
			StructuredNameInfo info = infos[0];
			result.familyName = info.getFamilyName();
			result.familyKana = info.getPhoneticFamilyName();
			result.givenName = info.getGivenName();
			result.givenKana = info.getPhoneticGivenName();
		}
	}
}
