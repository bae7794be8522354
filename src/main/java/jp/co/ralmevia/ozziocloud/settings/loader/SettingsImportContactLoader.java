/*
 * Downloads the address book record through the base loader, then rejects an empty book with a
 * no-data error and removes empty contacts before returning the record.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import java.util.LinkedList;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordContactAddressbook;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;

/**
 * <p>アドレス帳復元に使用するLoader</p>
 *
 *
 */
public class SettingsImportContactLoader extends SettingsImportRecordLoader<SettingsRecordContactAddressbook> {

    public SettingsImportContactLoader(Context context, SettingsFolder settingsFolder) {
        super(context, settingsFolder, SettingsRecordContactAddressbook.class);
    }

    /** @inheritDoc */
    @Override
    public SettingsRecordContactAddressbook loadInBackground() {
        // Null here means the download failed, and the base loader has already stored its error
        // message.
        SettingsRecordContactAddressbook object = super.loadInBackground();

        if (object == null) {
            return null;
        } else if (object.isEmpty()) {
            // An empty address book is reported as a no-data error and returned as null, so
            // callers see the same null as for a failed download.
            setErrorMessage(
                R.string.error_settings_action_no_data,
                R.string.error_settings_action_no_data_code);
            return null;
        }

        // 空の連絡先を除外する
        LinkedList<SettingsContactPortable> newAddressBook = new LinkedList<SettingsContactPortable>(object.addressbook);

        for (SettingsContactPortable settingsContactPortable : object.addressbook) {
            if (settingsContactPortable.isEmpty()) {
                newAddressBook.remove(settingsContactPortable);
            }
        }

        object.addressbook = newAddressBook;

        return object;
    }
}
