/*
 * Moves the phone's address book to and from a settings file. Reading runs ContactListLoader
 * against the content resolver, converts every loaded contact with SettingsContactFull, and packs
 * them under Contact.ADDRESSBOOK. Writing rebuilds SDK Contact objects from the portable records:
 * each gets exactly one structured name, plus phones and emails when those lists are present. It
 * then hands the whole list to ContactListSaver in one save call and returns the saver's int.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.contacts.ContactList;
import jp.co.telvezo.android.sdk.base.function.contacts.ContactListLoader;
import jp.co.telvezo.android.sdk.base.function.contacts.ContactListSaver;
import jp.co.telvezo.android.sdk.base.function.contacts.ContentProviderLoadableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.contacts.ContentProviderSavableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.contacts.EmailInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.EmailType;
import jp.co.telvezo.android.sdk.base.function.contacts.PhoneInfo;
import jp.co.telvezo.android.sdk.base.function.contacts.PhoneType;
import jp.co.telvezo.android.sdk.base.function.contacts.StructuredNameInfo;
import jp.co.ralmevia.ozziocloud.core.util.EnumUtil;
import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordContactAddressbook;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsContactFull;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;

public class SettingsContactAgent extends AbstractSettingsReadWriteAgent {
	
	/**
	 * Category tag written into every exported address-book file.
	 */
	private static final SettingsSubCategory SUB_CATEGORY = Contact.ADDRESSBOOK;

	public SettingsContactAgent( final Context context ) {
		super( context, 3 );
	}

	@Override
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException {
		final ContentProviderLoadableMediaFactory factory = new ContentProviderLoadableMediaFactory( getContext().getContentResolver() );
		final ContactList output = new ContactList();
		final ContactListLoader loader = new ContactListLoader( output );

		// Any exception from load fails readFromPhone, so a partly loaded address book is never
		// exported.
		try {
			loader.load( factory.create() );
		} catch( Exception e ) {
			throw new SettingsReadFailureException( "Contact Load Failure" );
		}

		// Sized from what was loaded.
		final SettingsRecordContactAddressbook addressbook = SettingsRecordContactAddressbook.newInstanceToAppend( output.size() );
		// Fully qualified because the imported settings Contact class has the same simple name.
		for ( final jp.co.telvezo.android.sdk.base.function.contacts.Contact contact : output ) {
			addressbook.addressbook.add( SettingsContactFull.create( contact ) );
		}

		return createSettingsFile( addressbook, SUB_CATEGORY );
	}

	@Override
	public int writeToPhone( final SettingsFileInfo file ) throws SettingsWriteFailureException {
		final SettingsRecordContactAddressbook record = file.loadData( SettingsRecordContactAddressbook.class );

		// Null means the file is not an address-book record and is rejected. An empty record is
		// accepted and returns 0 without opening the contact store.
		if ( record == null ) {
			throw new SettingsWriteFailureException( "Unimportable File" );
		}

		if ( record.isEmpty() ) {
			return 0;
		}

		// All contacts are built first and then saved in a single call at the end.
		final ContactList input = new ContactList();

		for ( final SettingsContactPortable source : record.addressbook ) {
			final jp.co.telvezo.android.sdk.base.function.contacts.Contact output = new jp.co.telvezo.android.sdk.base.function.contacts.Contact();
			// Always one name entry, even when every name field in the source is null.
			output.setStructuredNameInfos( new StructuredNameInfo[] { toStructuredNameInfo( source ) } );

			// A null phone list leaves the contact's phone infos unset rather than setting an
			// empty array.
			if ( source.phones != null ) {
				output.setPhoneInfos( toPhoneInfos( source ) );
			}

			if ( source.emails != null ) {
				output.setEmailInfos( toEmailInfos( source ) );
			}

			input.addContact( output );
		}

		final ContactListSaver saver = new ContactListSaver( input );
		final ContentProviderSavableMediaFactory factory = new ContentProviderSavableMediaFactory( getContext().getContentResolver() );
		// The int from save is passed straight through as writeToPhone's result. Exceptions from
		// save are not caught here.
		return saver.save( factory.create() );

	}

	/**
	 * The array is sized from the list, so source.emails must be non-null, which the caller checks
	 * first.
	 */
	private static EmailInfo[] toEmailInfos( final SettingsContactPortable source ) {
		final EmailInfo[] result = new EmailInfo[ source.emails.size() ];
		int i = 0;
		for ( final SettingsContactPortable.Email data : source.emails ) {
			result[ i++ ] = toEmailInfo( data );
		}

		return result;
	}

	private static EmailInfo toEmailInfo( final SettingsContactPortable.Email source ) {
		final EmailInfo result = new EmailInfo();
		result.setAddress( source.address );
		result.setLabel( source.label );
		// The type string is turned into a number by stringToType and used as an index into
		// EmailType.values(), with OTHER as the fallback. This relies on the two numberings
		// matching.
		result.setType( EnumUtil.getEnumValueByOrdinal( EmailType.values(), SettingsContactPortable.Email.stringToType( source.type ), EmailType.OTHER ) );

		return result;
	}

	private static PhoneInfo[] toPhoneInfos( final SettingsContactPortable source ) {
		final PhoneInfo[] result = new PhoneInfo[ source.phones.size() ];
		int i = 0;
		for ( final SettingsContactPortable.Phone data : source.phones ) {
			result[ i++ ] = toPhoneInfo( data );
		}

		return result;
	}

	/**
	 * Same mapping as toEmailInfo, applied to phone numbers and PhoneType.
	 */
	private static PhoneInfo toPhoneInfo( final SettingsContactPortable.Phone source ) {
		final PhoneInfo result = new PhoneInfo();
		result.setNumber( source.number );
		result.setLabel( source.label );
		// The phone type is resolved by ordinal in PhoneType.values(), with OTHER as the fallback.
		result.setType( EnumUtil.getEnumValueByOrdinal( PhoneType.values(), SettingsContactPortable.Phone.stringToType( source.type ), PhoneType.OTHER ) );

		return result;
	}

	/**
	 * The kana fields go into the phonetic family and given names.
	 */
	private static StructuredNameInfo toStructuredNameInfo( final SettingsContactPortable source ) {
		final StructuredNameInfo result = new StructuredNameInfo();
		result.setFamilyName( source.familyName );
		result.setPhoneticFamilyName( source.familyKana );
		result.setGivenName( source.givenName );
		result.setPhoneticGivenName( source.givenKana );
		return result;
	}

}
