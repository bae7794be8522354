/*
 * Base loader that downloads one settings record from a cloud folder and decodes it into the class
 * given at construction. Subclasses choose the record type; they may post-process the result and
 * report their own errors through setErrorMessage. The stored message is then read by callers
 * through getErrorMessage.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.cloud.result.SettingsDataResult;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * <p>ファイルから読み出して復元するLoader</p>
 * <p>現時点ではレコード単位で読み出すことを前提とする</p>
 *
 *
 * @param <D> 読み込み先のDTOクラス
 */
abstract class SettingsImportRecordLoader<D> extends BaseLoader<D> {

    /** 読み出しレコードクラス */
    private final Class<D> mClazz;

    /** エラーメッセージ */
    private String mErrorMessage;

    /** 読み出し先一覧 */
    private final SettingsFolder mSettingsFolder;

    /**
     * コンストラクタ
     *
     * @param context
     *            コンテキスト
     * @param settingsFolder
     *            復元対象および復元先を保持するフォルダ情報
     * @param clazz 読み出しレコードクラス
     */
    protected SettingsImportRecordLoader(final Context context, final SettingsFolder settingsFolder, final Class<D> clazz) {
        super(context);
        mSettingsFolder = settingsFolder;
        mClazz = clazz;
    }

    /** @inheritDoc */
    @Override
    public D loadInBackground() {
        // The downloaded data is decoded as mClazz, the record type fixed by the subclass.
        final SettingsDataResult<D> result = Universe.getInstance().getCloudClient().getBackupSettingsHandle()
            .downloadImportableSettings(mSettingsFolder, mClazz);

        // On failure the error is recorded but the method still returns whatever getData gives;
        // subclasses treat a null result as failure.
        if (!result.isSuccess()) {
            Log.w(getClass(), result.getErrorLog(getContext()), result.getCause());
            mErrorMessage = result.getErrorMessage(getContext());
        }

        return result.getData();
    }

    /**
     * エラーメッセージおよびエラーLogを出力する場合に指定
     *
     * @param messageResId エラーメッセージ用リソースID
     * @param messageArgResId エラーコード用リソースID
     */
    protected void setErrorMessage(int messageResId, int messageArgResId) {
        // Logs the error built from the message and code resources, then stores the matching
        // user-facing message for getErrorMessage.
        Log.w(getClass(), ErrorUtil.buildLog(getContext(), messageResId, messageArgResId));
        mErrorMessage = ErrorUtil.buildMessage(getContext(), messageResId, messageArgResId);
    }

    /**
     * エラーメッセージを取得する
     *
     * @return エラーメッセージ
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

}
