/*
 * Fails text longer than a limit and passes the limit as the message's format argument.
 */
package jp.co.ralmevia.ozziocloud.validator.param;

import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

/** 最大文字数を検証する<br>
 */
public class MaxLengthValidator implements ParamValidator<CharSequence> {
    private final int mMessage;
    private final int mMaxLength;

    /** コンストラクタ */
    public MaxLengthValidator(int message, int maxLength) {
        mMessage = message;
        mMaxLength = maxLength;
    }

    @Override
    public ValidateResult validate(CharSequence param) {
        // Null input is skipped and left out of the result.
        if (param == null) {
            return null;
        }

        // With a limit of 8, a length of 8 passes and 9 fails.
        return new ValidateResult(param.length() <= mMaxLength, mMessage, mMaxLength);
    }
}
