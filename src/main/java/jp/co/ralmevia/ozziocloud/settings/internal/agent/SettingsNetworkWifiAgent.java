/*
 * Exports and imports saved Wi-Fi networks. Reading asks WifiManager for the configured networks,
 * treats a null list as none, and keeps each entry that SettingsNetworkWifiFull.create turns into
 * a non-null value. Writing builds a fresh WifiConfiguration per record with its SSID and applies
 * any derived security settings through an SDK writer. It then registers the configuration with
 * addNetwork. A failing entry is logged and skipped, so the rest still import.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoWriter;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoWriterFactory;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordNetworkWifi;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsNetworkWifiFull;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsNetworkWifiPortable;

public class SettingsNetworkWifiAgent extends AbstractSettingsReadWriteAgent {
	
	public SettingsNetworkWifiAgent( final Context context ) {
		super( context, 3 );
	}

	@Override
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException {
		final WifiManager wifiManager = ( WifiManager ) getContext().getSystemService( Context.WIFI_SERVICE );
		final List< WifiConfiguration > configurations = wifiManager.getConfiguredNetworks();

		// A null list gives a size hint of 0 and an empty loop below.
		final SettingsRecordNetworkWifi record = SettingsRecordNetworkWifi.newInstanceToAppend( configurations != null ? configurations.size() : 0 );
		final List< WifiConfiguration > candidates = configurations != null ? configurations : Collections.< WifiConfiguration > emptyList();

		for ( final WifiConfiguration configuration : candidates ) {
			final SettingsNetworkWifiFull wifi = SettingsNetworkWifiFull.create( configuration );
			// create can return null; those configurations are left out of the export.
			if ( wifi != null ) {
				record.wifi.add( wifi );
			}
		}

		return createSettingsFile( record, Network.WIFI );
	}

	@Override
	public int writeToPhone( final SettingsFileInfo file ) throws SettingsWriteFailureException {
		final SettingsRecordNetworkWifi record = file.loadData( SettingsRecordNetworkWifi.class );

		if ( record == null ) {
			throw new SettingsWriteFailureException( "Unimportable File" );
		}

		// Counts entries that the system accepted without throwing.
		int count = 0;
		// An empty record returns 0 without calling WifiManager.
		if ( record.isEmpty() ) {
			return count;
		}

		for ( final SettingsNetworkWifiPortable data : record.wifi ) {
			// A try per entry keeps one bad record from stopping the others.
			try {
				final WifiConfiguration configuration = new WifiConfiguration();
				configuration.SSID = data.ssid;

				// The writer is bound to this configuration, so write fills its security fields
				// before addNetwork sees it.
				final WifiSecurityInfoWriterFactory factory = new WifiSecurityInfoWriterFactory( configuration );
				final WifiSecurityInfoWriter writer = factory.create();

				final WifiSecurityInfo security = SettingsNetworkWifiFull.newSecurityInfo( data );

				// With no security info, the network is added with only its SSID set.
				if ( security != null ) {
					writer.write( security );
				}
				final int networkId = ( ( WifiManager ) getContext().getSystemService( Context.WIFI_SERVICE ) ).addNetwork( configuration );

				// addNetwork returns -1 when the system rejects the network, so such entries are
				// not counted.
				if ( networkId != -1 ) {
					count++;
				}
			} catch ( Throwable error ) {
				// Everything, including Errors, is caught and logged with an empty message, then
				// the loop continues.
				Log.w( getClass(), "", error );
			}
		}

		return count;
	}

}
