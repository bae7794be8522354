/*
 * Holds a storage auth token together with an HTTP host and an options Bundle in public, mutable
 * fields.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

import android.os.Bundle;

import jp.co.ralmevia.storage.data.StorageAuthToken;

import org.apache.http.HttpHost;

public class ContractStorageAuth {

	public StorageAuthToken storageAuthToken;
	public HttpHost apiHost;
	public Bundle options;
}
