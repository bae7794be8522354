/*
 * Reports storage encryption state by reaching the device policy service entirely through
 * reflection. The constructor resolves the service from the Context and copies its four
 * encryption-status constants into static fields. getEncryptionStatus then calls
 * getStorageEncryptionStatus on the service, and toEncryptionStatus maps the returned int by
 * comparing it with those constants. Failures in either step become UnavailableException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageEncryptionSettingImpl implements StorageEncryptionSetting {
	private static final String TAG = StorageEncryptionSettingImpl.class.getName();

	/**
	 * These fields are static, so all instances share them and each successful construction
	 * rewrites them from its service's class. They are read only through an instance whose
	 * constructor succeeded.
	 */
	private static int ENCRYPTION_UNSUPPORTED;
	private static int ENCRYPTION_INACTIVE;
	private static int ENCRYPTION_ACTIVATING;
	private static int ENCRYPTION_ACTIVE;

	private static final String CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE = "DEVICE_POLICY_SERVICE";
	private static final String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_UNSUPPORTED = "ENCRYPTION_STATUS_UNSUPPORTED";
	private static final String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_INACTIVE = "ENCRYPTION_STATUS_INACTIVE";
	private static final String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVATING = "ENCRYPTION_STATUS_ACTIVATING";
	private static final String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE = "ENCRYPTION_STATUS_ACTIVE";

	/**
	 * Held as Object and reached only by reflection, so no compile-time reference to the service
	 * class is needed.
	 */
	private Object mDevicePolicyManager;

	public StorageEncryptionSettingImpl(Context context) {
		boolean isAvailable = false;
		try {
			// The service name is read from the public static Context field instead of being
			// written literally; get(null) works because the field is static.
			String serviceName = (String) Context.class.getField(
				CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE
			).get(null);
			SdkLog.d(TAG, "serviceName="+serviceName);

			mDevicePolicyManager = context.getSystemService(serviceName);
			// Either way the caller sees UnavailableException: thrown here directly, or through
			// the isAvailable check below if a catch clause absorbs it.
			if (mDevicePolicyManager == null) {
				SdkLog.w(TAG, "Context.getSystemService(DEVICE_POLICY_SERVICE) failed.");
				throw new UnavailableException("DevicePolicyManager service is unavailable.");
			}

			Class<?> devicePolicyManagerClass = mDevicePolicyManager.getClass();

			// Constants are looked up on the runtime class of the service, where getField also
			// finds inherited public fields; getInt(null) reads them as statics.
			ENCRYPTION_UNSUPPORTED = Integer.valueOf(
				devicePolicyManagerClass.getField(
					DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_UNSUPPORTED
				).getInt(null)
			);
			ENCRYPTION_INACTIVE = devicePolicyManagerClass.getField(
				DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_INACTIVE
			).getInt(null);
			ENCRYPTION_ACTIVATING = devicePolicyManagerClass.getField(
				DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVATING
			).getInt(null);
			ENCRYPTION_ACTIVE = devicePolicyManagerClass.getField(
				DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE
			).getInt(null);

			// Reached only after all four fields were read, so a partial read still leaves
			// isAvailable false.
			isAvailable = true;
		} catch (SecurityException e) {
			SdkLog.w(TAG, SecurityException.class.getSimpleName() + ":" + e.getMessage());
		} catch (NoSuchFieldException e) {
			SdkLog.w(TAG, NoSuchFieldException.class.getSimpleName() + ":" + e.getMessage());
		} catch (IllegalArgumentException e) {
			SdkLog.w(TAG, IllegalArgumentException.class.getSimpleName() + ":" + e.getMessage());
		} catch (IllegalAccessException e) {
			SdkLog.w(TAG, IllegalAccessException.class.getSimpleName() + ":" + e.getMessage());
		}

		// Every caught reflection failure ends here after a warning log, so construction either
		// fully succeeds or throws.
		if (!isAvailable) {
			throw new UnavailableException(
				"DevicePolicyManager." +
				CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE +
				" is not definded."
			);
		}
	}

	/**
	 * Checks the four constants in order and returns null for a value that matches none of them.
	 * For example, a value equal to ENCRYPTION_ACTIVATING yields ACTIVATING.
	 */
	private StorageEncryptionSetting.EncryptionStatus toEncryptionStatus(int encryptionStatus) {
		SdkLog.d(TAG, "DevicePolicyManager returned storage encryption status " + encryptionStatus);
		StorageEncryptionSetting.EncryptionStatus storageEncryptionStatus;
		if (encryptionStatus == ENCRYPTION_UNSUPPORTED) {
			storageEncryptionStatus = StorageEncryptionSetting.EncryptionStatus.UNSUPPORTED;
		} else if (encryptionStatus == ENCRYPTION_INACTIVE) {
			storageEncryptionStatus = StorageEncryptionSetting.EncryptionStatus.INACTIVE;
		} else if (encryptionStatus == ENCRYPTION_ACTIVATING) {
			storageEncryptionStatus = StorageEncryptionSetting.EncryptionStatus.ACTIVATING;
		} else if (encryptionStatus == ENCRYPTION_ACTIVE
		) {
			storageEncryptionStatus = StorageEncryptionSetting.EncryptionStatus.ACTIVE;
		} else {
			storageEncryptionStatus = null;
		}

		return storageEncryptionStatus;
	}

	@Override
	public EncryptionStatus getEncryptionStatus() {
		boolean isAvailable = false;
		EncryptionStatus encryptionStatus = null;
		try {
			Class<?> devicePolicyManagerClass = mDevicePolicyManager.getClass();
			// getMethod with no parameter types finds the public no-argument method. invoke boxes
			// its int result, hence the Integer cast, which is unboxed again for
			// toEncryptionStatus.
			Method m = devicePolicyManagerClass.getMethod(
				"getStorageEncryptionStatus"
			);
			Integer storageEncryptionStatus = (Integer) m.invoke(mDevicePolicyManager);

			encryptionStatus = this.toEncryptionStatus(storageEncryptionStatus);

			isAvailable = true;
		} catch (SecurityException e) {
			SdkLog.w(TAG, SecurityException.class.getSimpleName() + ":" + e.getMessage());
		} catch (IllegalArgumentException e) {
			SdkLog.w(TAG, IllegalArgumentException.class.getSimpleName() + ":" + e.getMessage());
		} catch (IllegalAccessException e) {
			SdkLog.w(TAG, IllegalAccessException.class.getSimpleName() + ":" + e.getMessage());
		} catch (InvocationTargetException e) {
			SdkLog.w(TAG, InvocationTargetException.class.getSimpleName() + ":" + e.getMessage());
		} catch (NoSuchMethodException e) {
			SdkLog.w(TAG, NoSuchMethodException.class.getSimpleName() + ":" + e.getMessage());
		}

		if (!isAvailable) {
			throw new UnavailableException(
				"DevicePolicyManager.getStorageEncryptionStatus is unavailable."
			);
		}

		// Can be null when the service returns a value outside the four constants, because
		// toEncryptionStatus does not reject it.
		return encryptionStatus;
	}
}
