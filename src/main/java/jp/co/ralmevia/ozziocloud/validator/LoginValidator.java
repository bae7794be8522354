/*
 * Checks a login form's email and password against resource-defined rules and gathers every
 * outcome into one ValidateResult. The constructor builds a fixed list of checks for each field:
 * not empty, not over a maximum length, and matching a pattern. validate runs every check on every
 * field, with no early exit. Checks that return null are dropped, so for an empty email only the
 * not-empty failure is reported.
 */
package jp.co.ralmevia.ozziocloud.validator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.validator.param.MaxLengthValidator;
import jp.co.ralmevia.ozziocloud.validator.param.NotEmptyValidator;
import jp.co.ralmevia.ozziocloud.validator.param.ParamValidator;
import jp.co.ralmevia.ozziocloud.validator.param.PatternValidator;

/**
 * ログイン画面の入力チェッカー<br>
 * R.values.string.{error_email_empty, error_email_exceeded_max, error_email_invalid,
 *     error_password_empty, error_password_exceeded_max, error_password_invalid}
 */
public class LoginValidator extends AbstractFormValidator {
    private final List<ParamValidator<CharSequence>> mEmailValidators;
    private final List<ParamValidator<CharSequence>> mPasswordValidators;

    /** コンストラクタ */
    public LoginValidator(final Context context) {
        super(context);

        // Checks run in list order, so the not-empty message comes before the length and pattern
        // messages in the result.
        mEmailValidators = new ArrayList<ParamValidator<CharSequence>>();
        mEmailValidators.add(new NotEmptyValidator(R.string.error_email_empty));
        mEmailValidators.add(new MaxLengthValidator(R.string.error_email_exceeded_max, getInt(R.integer.validates_email_max)));
        // The email pattern check returns null for null or empty input, so an empty email yields
        // one message rather than also an invalid-format message.
        mEmailValidators.add(new PatternValidator(R.string.error_email_invalid, getPattern(R.string.validates_email_pattern)));

        mPasswordValidators = new ArrayList<ParamValidator<CharSequence>>();
        mPasswordValidators.add(new NotEmptyValidator(R.string.error_password_empty));
        mPasswordValidators.add(new MaxLengthValidator(R.string.error_password_exceeded_max, getInt(R.integer.validates_password_max)));
        mPasswordValidators.add(new PatternValidator(R.string.error_password_invalid, getPattern(R.string.validates_password_pattern)));
    }

    /**
     * 入力チェック
     */
    public ValidateResult validate(final String email, final String password) {
        ValidateResult vr = new ValidateResult();

        // With a null email, only NotEmptyValidator gives a result, which fails; the other two
        // return null and are left out.
        for (ParamValidator<CharSequence> pv : mEmailValidators) {
            vr.validate(pv, email);
        }

        // Password checks run even when the email has already failed, so the result can hold
        // failures for both fields.
        for (ParamValidator<CharSequence> pv : mPasswordValidators) {
            vr.validate(pv, password);
        }

        return vr;
    }
}
