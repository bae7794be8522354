/*
 * Fails null or empty text; the checked text is passed as the message's format argument.
 */
package jp.co.ralmevia.ozziocloud.validator.param;

import android.text.TextUtils;

import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

/** 空文字列ではないことを検証する<br>
 */
public class NotEmptyValidator implements ParamValidator<CharSequence> {
    private final int mMessage;

    /** コンストラクタ */
    public NotEmptyValidator(int message) {
        mMessage = message;
    }

    @Override
    public ValidateResult validate(CharSequence param) {
        // TextUtils.isEmpty is true for both null and "", so both fail here.
        return new ValidateResult(!TextUtils.isEmpty(param), mMessage, param);
    }
}
