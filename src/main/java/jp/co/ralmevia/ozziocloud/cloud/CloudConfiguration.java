/*
 * Holds cloud settings as public nested groups, one per concern, plus helpers that turn raw values
 * into what clients need: the storage choice, durations in milliseconds, HTTP hosts and URIs. Some
 * helpers fall back to defaults on null or zero, while others read nested objects directly and
 * need them set.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.net.Uri;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpHost;

public class CloudConfiguration {
	public AuthConf auth;
	public CloudConf cloud;
	public LicenseConf license;
	public ZettaMediaConf zettamedia;
	public FreeBitConf freebit;
	public SettingsBackupConf settingsBackup;
	public WebConf web;

	public boolean isStorageZettaMedia() {
		// Only the exact, case-sensitive values "zm" or "zettamedia" select ZettaMedia; a null
		// license or any other value leads AlphaCloudClient to its FreeBit branch.
		return (license != null && ("zm".equals(license.storage) || "zettamedia".equals(license.storage)));
	}

	public boolean shouldValidate() {
		// Reads auth directly, so auth must be set before this is called.
		return auth.validates;
	}

	public long getTimeoutMillis() {
		// A timeout of 0 counts as unset and gives 60000 ms; any other value is used unchanged as
		// milliseconds.
		return ((cloud != null && cloud.timeout != 0) ? cloud.timeout : 60 * 1000);
	}

	public long getPeriodToVerify(long defaultTime) {
		// The stored period is in seconds, so 30 yields 30000 ms; a null cloud or period returns
		// defaultTime without scaling.
		return ((cloud != null && cloud.periodToVerify != null) ? cloud.periodToVerify * 1000 : defaultTime);
	}

	public long getPeriodToSettingSync(long defaultTime) {
		return ((cloud != null && cloud.periodToSettingSync != null) ? cloud.periodToSettingSync * 1000 : defaultTime);
	}

	public static class AuthConf {
		public String baseUrl;
		public String physicalAddress;
		public int contractType;
		public String username;
		public String password;
		public boolean validates;
	}

	public static class CloudConf {
		public long timeout;
		public Long periodToVerify;
		public Long periodToSettingSync;
	}

	public static class LicenseConf {
		public String storage;
		public long storageCapacity;
		public String secretKey;

		public Map<String, String> permissions;
	}

	public static class ZettaMediaConf {
		// REST API
		public BigInteger p_no;
		public String snack;
		public String c_code;
		public HttpRoute api;

		// for Auth
		public HttpRoute auth;

		public String userAgentTail;

		public static class HttpRoute {
			public String host;
			public int port;
		}

		public HttpHost newApiHttpHost() {
			return new HttpHost(api.host, api.port);
		}

		public HttpHost newAuthHttpHost() {
			return new HttpHost(auth.host, auth.port);
		}
	}

	public static class FreeBitConf {
		public String username;
		public String password;

		public String host;
		public int port;

		public String userAgentTail;

		public String getUserName() {
			return (username != null ? username : "");
		}

		public String getPassword() {
			return (password != null ? password : "");
		}

		public HttpHost newHttpHost() {
			// Port 443 gets an explicit https scheme; any other port uses HttpHost's default http
			// scheme.
			return (port == 443
					? new HttpHost(host, port, "https")
					: new HttpHost(host, port));
		}
	}

	public static class SettingsBackupConf {
		public static class BackupData {
			private static final String PATTERN_DATETIME = "yyyyMMddHHmmss";

			public String deviceName;
			public String platformVersion;
			public String datetime;	// GMT+0900

			public static SimpleDateFormat getDatetimeFormat() {
				SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATETIME, Locale.US);
				// Each call builds a new formatter for yyyyMMddHHmmss in GMT+9 with US locale, so
				// callers never share one instance.
				df.setTimeZone(TimeZone.getTimeZone("GMT+9"));
				return df;
			}
		}

		public List<BackupData> dataList;
		public int identifiedDataIndex;

		public boolean hasData() {
			return (dataList != null && dataList.isEmpty() == false);
		}

		public boolean hasIdentifiedData() {
			// A negative index means no entry is identified; the int default of 0 counts as
			// identified.
			return identifiedDataIndex >= 0;
		}
	}

	public static class WebConf {
		public static class TermsOfUseConf {
			public String htmlUrl;
			public String textUrl;
			public String text;
		}

		public String helpUrl;
		public TermsOfUseConf termsOfUse;

		public Uri getHelpUri() {
			return Uri.parse(helpUrl);
		}

		public Uri getTermsOfUseUri() {
			return Uri.parse(termsOfUse.htmlUrl);
		}
	}
}
