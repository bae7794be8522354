/*
 * Holds address book contacts for JSON export. It gives SettingsRecordTableBase the title,
 * template paths and row text for each contact that it needs to render an HTML table; the template
 * paths are constants under TEMPLATE_DIR.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;

import net.arnx.jsonic.JSONHint;

/**
 * This class is used for building data as JSON.
 */
public class SettingsRecordContactAddressbook extends SettingsRecordTableBase<SettingsContactPortable> {
	private final static String TEMPLATE_FILE_HEAD = TEMPLATE_DIR + "addressbook-head.html";
	private final static String TEMPLATE_FILE_BODY_EVEN = TEMPLATE_DIR + "addressbook-row-even.html";
	private final static String TEMPLATE_FILE_BODY_ODD = TEMPLATE_DIR + "addressbook-row-odd.html";

	public List<SettingsContactPortable> addressbook;

	/**
	 * Creates an empty list sized for addressbookSize entries; callers append contacts afterwards.
	 */
	public static SettingsRecordContactAddressbook newInstanceToAppend(int addressbookSize) {
		SettingsRecordContactAddressbook result = new SettingsRecordContactAddressbook();
		result.addressbook = new ArrayList<SettingsContactPortable>(addressbookSize);
		return result;
	}

	@Override
	public boolean isEmpty() {
		// A null list and an empty list both count as empty.
		return this.addressbook == null || this.addressbook.isEmpty();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getTitle(Context context) {
		return Contact.ADDRESSBOOK.getDisplayName();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getHeadFile(Context context) {
		return TEMPLATE_FILE_HEAD;
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyEvenFile(Context context) {
		return TEMPLATE_FILE_BODY_EVEN;
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyOddFile(Context context) {
		return TEMPLATE_FILE_BODY_ODD;
	}

	@Override
	@JSONHint(ignore = true)
	protected String applyDataToRow(Context context, SettingsContactPortable data, String template) {
		// Fills the name, kana, emails and phones placeholders from the helper getters. Each
		// replace acts on every occurrence, and a placeholder the row template lacks has no
		// effect.
		return template.replace("{$name}", SettingsContactPortable.getNameForHtml(data))
				.replace("{$kana}", SettingsContactPortable.getKanaForHtml(data))
				.replace("{$emails}", SettingsContactPortable.getEmailsForHtml(data))
				.replace("{$phones}", SettingsContactPortable.getPhonesForHtml(data));
	}

	@Override
	@JSONHint(ignore = true)
	protected Iterable<SettingsContactPortable> getDataList() {
		// Returns the live field, which is null unless it was set or created by
		// newInstanceToAppend.
		return addressbook;
	}
}
