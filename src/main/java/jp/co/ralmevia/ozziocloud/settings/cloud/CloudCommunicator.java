package jp.co.ralmevia.ozziocloud.settings.cloud;

import java.io.File;
import java.util.List;

import jp.co.ralmevia.storage.data.StorageFile;

/**
 * Cloud communication interface
 */
public interface CloudCommunicator {
	/**
	 * A plain value holder around one integer error code; codes outside the listed constants are
	 * kept as they are.
	 */
	public static class CommunicationResult {
		/**
		 * Communication has succeeded. ({@link #isSuccess()} returns true.) {@see
		 * #getErrorCode()}
		 */
		public static final int ERROR_OK = 0;

		/**
		 * User canceled the operation.
		 */
		public static final int ERROR_CANCELED = 1;

		/**
		 * Network is unavailable.
		 */
		public static final int ERROR_NETWORK_UNAVAILABLE = 100;

		/**
		 * Cloud contract failed due to unknown reason.
		 */
		public static final int ERROR_CONTRACT_FAILED = 200;

		/**
		 * Cloud contract failed because the account is invalid.
		 */
		public static final int ERROR_CONTRACT_INVALID_ACCOUNT = 201;

		/**
		 * Cloud contract failed fatally.<br>
		 * Application needs to display terminal error for user to notify the result.
		 */
		public static final int ERROR_CONTRACT_FATAL = 299;

		/**
		 * Cloud storage operation failed due to unknown reason.
		 */
		public static final int ERROR_STORAGE_FAILED = 300;

		/**
		 * Cloud storage operation is not allowed because of capacity over.
		 */
		public static final int ERROR_STORAGE_CAPACITY_OVER = 301;

		/**
		 * Unknown error or error codes that are not defined by this class.
		 */
		public static final int ERROR_UNKNWON = 999;

		/**
		 * Any int is accepted, so an undefined code is stored unchanged rather than mapped to
		 * ERROR_UNKNWON.
		 */
		private final int mErrorCode;

		public CommunicationResult(int errorCode) {
			super();
			this.mErrorCode = errorCode;
		}

		/**
		 * Indicates that communication succeeded.
		 * 
		 * @return true if the communication has succeeded. false otherwise.
		 */
		public boolean isSuccess() {
			// Only ERROR_OK counts as success; ERROR_CANCELED is reported as a failure.
			return this.mErrorCode == ERROR_OK;
		}

		/**
		 * Retrieve error code to determine detailed information.
		 * 
		 * @return error code
		 */
		public int getErrorCode() {
			return this.mErrorCode;
		}

		/**
		 * Indicates that Application needs to display terminal error for user to notify the result. {@link #getErrorCode()}
		 * returns {@link #ERROR_CONTRACT_FATAL}.
		 * 
		 * @return true if the error is fatal
		 */
		public boolean isFatal() {
			// Only ERROR_CONTRACT_FATAL is fatal; storage and network errors never are, however
			// severe.
			return this.mErrorCode == ERROR_CONTRACT_FATAL;
		}
	}

	/**
	 * Create directory if not exist. Any exception which occurred during the operation is captured and returned as a return
	 * value. (In case of any error occurred during the operation, assume that failed to create the directory.)
	 * 
	 * @param fullPath
	 *            full path to be created.
	 * @return Result as result. Check CommunicationResult.isSuccess to determine real result.
	 */
	public CommunicationResult mkdirIfNotExist(String fullPath);

	/**
	 * Create directory with parent.
	 * 
	 * @param fullPath
	 *            full path to be created.
	 */
	public void mkdir(String fullPath) throws CloudCommunicationException;

	/**
	 * Upload local file to Cloud.
	 * 
	 * @param localFile
	 *            local file to be uploaded.
	 * @param remotePath
	 *            full path with remote root directory.<br>
	 *            For example, if the registered Cloud is "<i>/Apps/CloudType</i>" as
	 *            root directory, local file <i>/data/com.example.App/test.txt</i>
	 *            is going to be uploaded as <i>/Apps/CloudType/conf/test.txt</i>:<br>
	 *            The value passed is in this case: <i>conf/test.txt</i>.
	 * @return Result as result. Check CommunicationResult.isSuccess to determine real result.
	 */
	public CommunicationResult upload(File localFile, String remotePath);

	/**
	 * Download file from Cloud.
	 * 
	 * 
	 * @param remotePath
	 *            full path with remote root directory.<br>
	 *            For example, if the registered Cloud is "<i>/Apps/CloudType</i>" as
	 *            root directory, remote file <i>conf/test.txt</i>
	 *            is going to be downloaded as <i>/data/com.example.App/test.txt</i>:<br>
	 *            The value passed is in this case: <i>conf/test.txt</i>.
	 * 
	 * @param localFile
	 *            local file to save.
	 * @return Result as result. Check
	 *         CommunicationResult.isSuccess to determine real result.
	 */
	public CommunicationResult download(String remotePath, File localFile);

	/**
	 * List of SettingsDeviceInfos that are registered by devices. SettingsDeviceInfo has device name & platform
	 * information for display.
	 * 
	 * @return List of DeviceInformation.
	 */
	public List<SettingsDeviceInfo> listDeviceInfo() throws CloudCommunicationException;

	/**
	 * List of StorageFiles of files under the path.
	 * 
	 * @param remotePath
	 *            path to retrieve StorageFiles.
	 * @return List of StorageFiles
	 */
	public List<StorageFile> listFiles(String remotePath) throws CloudCommunicationException;

	/**
	 * Dispose subpath regardless file or directory.
	 * 
	 * @param remotePath
	 *            path to delete.
	 * @return Result as result. Check CommunicationResult.isSuccess to determine real result.
	 */
	public CommunicationResult dispose(String remotePath);
}
