/*
 * Maps an integer storage type to a concrete StorageClient implementation; the factory holds no
 * state, so one instance can serve any number of calls.
 */
package jp.co.ralmevia.storage;

import android.content.Context;

import jp.co.ralmevia.storage.data.StorageAuthToken;

import org.apache.http.HttpHost;

public class StorageClientFactory {
	public static final int STORAGE_FREEBIT = 0;
	public static final int STORAGE_ZETTAMEDIA = 1;

	public StorageClientFactory() {
	}

	public StorageClient newStorageClient(int storageType, StorageAuthToken authToken, HttpHost host, StorageValidator storageValidator, Context context, int rawCertId) {
	    AbstractStorageClient client;
	    
		// Only the type-0 client receives the Context and rawCertId, and type 1 ignores both; any
		// other value throws an IllegalArgumentException with no message.
		switch (storageType) {
		case STORAGE_FREEBIT:
			client = new FreeBitStorageClient(authToken, host, storageValidator, context, rawCertId);
			break;
		case STORAGE_ZETTAMEDIA:
			client = new ZettaMediaStorageClient(authToken, host, storageValidator);
			break;
		default:
			throw new IllegalArgumentException();
		}
		
        return client;
	}
}
