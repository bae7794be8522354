/*
 * Checks that the whole text matches, or does not match, a regular expression.
 */
package jp.co.ralmevia.ozziocloud.validator.param;

import android.text.TextUtils;

import java.util.regex.Pattern;

import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

/** パターンに従っていることを検証する<br>
 */
public class PatternValidator implements ParamValidator<CharSequence> {
    private final int mMessage;
    private final Pattern mPattern;
    private final boolean mAllow;

    /**
     * Defaults to allow = true, so the text must match.
     */
    public PatternValidator(int message, Pattern pattern) {
        this(message, pattern, true);
    }

    /** コンストラクタ */
    public PatternValidator(int message, Pattern pattern, boolean allow) {
        mMessage = message;
        mPattern = pattern;
        mAllow = allow;
    }

    @Override
    public ValidateResult validate(CharSequence param) {
        // Null or empty text is skipped; a separate not-empty check reports it.
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        // matches() needs the whole text to match; when mAllow is false a match fails. The text
        // and the pattern source are the format arguments.
        return new ValidateResult(mPattern.matcher(param).matches() == mAllow, mMessage, param, mPattern.pattern());
    }
}
