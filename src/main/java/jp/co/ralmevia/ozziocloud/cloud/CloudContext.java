/*
 * Gives cloud code the Android context, file sorting by the user's saved sort preferences, and an
 * auth check against the current contract handle that starts a forced logout when expiration
 * verification fails.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.content.Context;

import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.exception.AuthVerificationException;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.service.ForceLogoutService;

public class CloudContext {
	private ContractHandle mContractHandle;

	private final Context mContext;
	private final UserPreferenceHelper.SortFilePrefs mSortFilePrefs;

	public CloudContext(Context context) {
		mContext = context;
		UserPreferenceHelper helper = new UserPreferenceHelper(context);
		// The preferences object is fetched once here; sortFiles asks it for the current sort
		// configurations on every call.
		mSortFilePrefs = helper.forSortFile();
	}

	public void setContractHandle(ContractHandle contractHandle) {
		mContractHandle = contractHandle;
	}

	public List<FileInfo> sortFiles(List<FileInfo> originalList) {
		SortFileHelper<FileInfo> helper = new SortFileHelper<FileInfo>(originalList);
		return helper.getSortedList(mSortFilePrefs.getSortConfigurations());
	}

	public final Context getContext() {
		return mContext;
	}

	//
	// Auth
	//

	public void forceLogout(ContractFailure failure) {
		mContext.startService(ForceLogoutService.createIntentForForceLogout(mContext, failure));
	}

	public void verifyAuthExpiration() throws AuthVerificationException {
		// A missing handle or invalid auth throws without starting a logout.
		if (mContractHandle == null || mContractHandle.hasValidAuth() == false) {
			throw new AuthVerificationException("No Auth");
		}
		// The same failure object goes to the handle, then into the logout intent and the
		// exception; the logout service is started before the throw.
		final ContractFailure failure = new ContractFailure(-1, 2);
		if (mContractHandle.verifyAuthExpiration(failure) == false) {
			forceLogout(failure);
			throw new AuthVerificationException("Auth Expiration Failed", failure);
		}
	}
}
