/*
 * Exports the list of installed packages as a settings file tagged ApplicationList.APPLICATION;
 * importing is not supported. readFromPhone gets a loader from the package manager's factory,
 * converts each PackageInformation with SettingsSystemApplicationFull, and still exports an empty
 * record when the package list is null.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.system.apk.InstalledPackage;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformation;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformationLoader;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformationLoaderFactory;
import jp.co.ralmevia.ozziocloud.settings.ApplicationList;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordSystemApplication;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsSystemApplicationFull;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;

public class SettingsSystemApplicationAgent extends AbstractSettingsReadWriteAgent {
	
	public SettingsSystemApplicationAgent( final Context context ) {
		super( context, 1 );
	}

	@Override
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException {
		final PackageInformationLoader loader = new PackageInformationLoaderFactory( getContext().getPackageManager() ).create();

		final InstalledPackage apps = loader.getInstalledPackage();
		// Unlike the other agents, the record is created without a size hint.
		final SettingsRecordSystemApplication record = SettingsRecordSystemApplication.newInstanceToAppend( );

		// A null package list still yields a file, just with no applications.
		if ( apps != null ) {
			for( PackageInformation app : apps ) {
				record.application.add( SettingsSystemApplicationFull.create( app ) );
			}
		}

		return createSettingsFile( record, ApplicationList.APPLICATION );
	}


	@Override
	public int writeToPhone( final SettingsFileInfo file ) throws SettingsWriteFailureException {
		// Always throws an unchecked UnsupportedOperationException, not the declared
		// SettingsWriteFailureException, so callers catching only the latter will not catch it.
		throw new UnsupportedOperationException();
	}

}
