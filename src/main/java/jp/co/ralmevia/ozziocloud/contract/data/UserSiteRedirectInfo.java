/*
 * Collects a path and request headers for opening a user-site page; each setter appends headers,
 * and getAbsoluteUrl joins the path onto a base URL.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class UserSiteRedirectInfo {

	/**
	 * Setters only append, so calling one twice adds a second header with the same name.
	 */
	private final List<Header> mHeaders = new ArrayList<Header>();
	private final String mPath;

	public UserSiteRedirectInfo(String path) {
		mPath = path;
	}

	public void setEmail(String email) {
		mHeaders.add(new BasicHeader("ussite_email", email));
	}

	public void setAuthKey(String authKey) {
		mHeaders.add(new BasicHeader("ussite_authkey", authKey));
	}

	public void setViewId(String viewId) {
		mHeaders.add(new BasicHeader("ussite_viewid", viewId));
	}

	public String getAbsoluteUrl(String baseUrl) {
		// substring(1) drops the first character of the path, expected to be a slash, so base path
		// a with mPath /b/c gives a/b/c. An empty mPath throws.
		return Uri.parse(baseUrl).buildUpon().appendEncodedPath(mPath.substring(1)).build().toString();
	}

	public String getPath() {
		return mPath;
	}

	public List<Header> getHeaders() {
		return mHeaders;
	}

	public void setSharedLinkInfo(String filePath, boolean isDir, long fileSize) {
		try {
			// The path is URL-encoded so non-ASCII names survive in a header value; the next
			// header sends 2 for a folder and 1 for a file.
			mHeaders.add(new BasicHeader("ussite_filepath", URLEncoder.encode(filePath, "UTF-8")));
			mHeaders.add(new BasicHeader("ussite_folderflg", String.valueOf(SharedLinkInfo.getType(isDir))));
			mHeaders.add(new BasicHeader("ussite_filesize", String.valueOf(fileSize)));
		} catch (UnsupportedEncodingException ignored) {
			// UTF-8 は常に利用可能なため、ここでは何もしない。
		}
	}

	public void setMessageListInfo(String deviceId) {
		mHeaders.add(new BasicHeader("ussite_deviceid", deviceId));
	}
}
