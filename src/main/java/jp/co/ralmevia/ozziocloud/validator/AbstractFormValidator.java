/*
 * Base for form validators: it keeps the Android Context and reads integer limits, strings and
 * regular expressions from app resources by id, so subclasses can build their checks.
 */
package jp.co.ralmevia.ozziocloud.validator;

import android.content.Context;

import java.util.regex.Pattern;

public class AbstractFormValidator {
    private final Context mContext;

    /** コンストラクタ */
    public AbstractFormValidator(final Context context) {
        mContext = context;
    }

    protected final int getInt(final int id) {
        return mContext.getResources().getInteger(id);
    }


    protected final String getString(final int id) {
        return mContext.getString(id);
    }

    protected final Pattern getPattern(final int id) {
        // Compiles the resource string anew on each call, so callers build their patterns once, as
        // the subclass constructors do.
        return Pattern.compile(mContext.getString(id));
    }
}
