/*
 * Checks a new file name against resource-defined rules and, when both the directory and the name
 * are given, checks the length of the joined path. File name checks run first, then the path
 * check, all adding to one ValidateResult.
 */
package jp.co.ralmevia.ozziocloud.validator;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.validator.param.MaxLengthValidator;
import jp.co.ralmevia.ozziocloud.validator.param.NotEmptyValidator;
import jp.co.ralmevia.ozziocloud.validator.param.ParamValidator;
import jp.co.ralmevia.ozziocloud.validator.param.PatternValidator;

/**
 * 新規作成時のチェッカー
 */
public class NewFileNameValidator extends AbstractFormValidator {
    private final List<ParamValidator<CharSequence>> mFileNameValidators;
    private final List<ParamValidator<CharSequence>> mCloudPathValidators;

    /** コンストラクタ */
    public NewFileNameValidator(final Context context) {
        super(context);

        mFileNameValidators = new ArrayList<ParamValidator<CharSequence>>();
        mFileNameValidators.add(new NotEmptyValidator(R.string.error_filename_empty));
        mFileNameValidators.add(new MaxLengthValidator(R.string.error_filename_exceeded_max, getInt(R.integer.validates_filename_max)));
        // With allow set to false, the name fails if it fully matches the "bad" pattern, which
        // rejects forbidden names.
        mFileNameValidators.add(new PatternValidator(R.string.error_filename_invalid, getPattern(R.string.validates_filename_bad_pattern), false));
        // The name must also fully match the allowed pattern; both pattern checks share one error
        // message, so a name breaking both rules reports it twice.
        mFileNameValidators.add(new PatternValidator(R.string.error_filename_invalid, getPattern(R.string.validates_filename_pattern), true));

        mCloudPathValidators = new ArrayList<ParamValidator<CharSequence>>();
        mCloudPathValidators.add(new MaxLengthValidator(R.string.error_cloudpath_exceeded_max, getInt(R.integer.validates_cloudpath_max)));
    }

    /**
     * 入力チェック
     */
    public ValidateResult validate(final String dirPath, final String fileName) {
        ValidateResult vr = new ValidateResult();

        for (ParamValidator<CharSequence> pv : mFileNameValidators) {
            vr.validate(pv, fileName);
        }

        // The path check is skipped when either part is null; a null name is already reported as
        // empty above.
        if ((dirPath != null) && (fileName != null)) {
            // Joins the directory and the name, e.g. "/docs" and "memo.txt" give "/docs/memo.txt",
            // whose length is then limited.
            final String cloudPath = new File(dirPath, fileName).getAbsolutePath();
            for (ParamValidator<CharSequence> pv : mCloudPathValidators) {
                vr.validate(pv, cloudPath);
            }
        }

        return vr;
    }
}
