/*
 * Holds validation outcomes in two forms. A leaf, made by the public constructor, has a pass flag
 * and a message resource id with format arguments. An aggregate, made by the package constructor,
 * has no flag and collects leaves through validate, which drops null results from skipped checks.
 * isValid, getMessages and getFirstMessage read an aggregate's leaves, and messages are formatted
 * only when a Context is passed in.
 */
package jp.co.ralmevia.ozziocloud.validator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.validator.param.ParamValidator;

/**
 * Validate の結果
 */
public class ValidateResult {
    /**
     * Null marks an aggregate; a leaf always has a value here.
     */
    private final Boolean mValid;
    private final ContextString mMessage;
    private final ArrayList<ValidateResult> mResults;

    ValidateResult() {
        mValid = null;
        mMessage = null;
        mResults = new ArrayList<ValidateResult>();
    }

    public ValidateResult(boolean valid, int format, Object... args) {
        mValid = valid;
        mMessage = new ContextString(format, args);
        mResults = null;
    }

    /**
     * Validate の結果が満たされたか否かを格納したフラグです
     *
     * @return 満たされている場合は true
     */
    public boolean isValid() {
        // An aggregate is valid when no leaf failed; with no leaves at all it counts as valid.
        if (mValid == null) {
            for (ValidateResult r : mResults) {
                if (!r.mValid) {
                    return false;
                }
            }
            return true;
        } else {
            return mValid;
        }
    }

    /**
     * Validate で満たしていなかったエラーメッセージをリストにして返します
     *
     * @param context Context
     * @return メッセージのリスト
     */
    public List<String> getMessages(final Context context) {
        // Failed leaves in the order they were added, each formatted with its own arguments.
        final ArrayList<String> result = new ArrayList<String>();
        for (ValidateResult r : mResults) {
            if (!r.mValid) {
                if (r.mMessage != null) {
                    result.add(r.mMessage.getString(context));
                }
            }
        }
        return result;
    }

    public String getFirstMessage(final Context context) {
        for (ValidateResult r : mResults) {
            if (!r.mValid) {
                if (r.mMessage != null) {
                    return r.mMessage.getString(context);
                }
            }
        }

        // Thrown when no leaf failed, so check isValid before asking for the first message.
        throw new IllegalStateException("Nothing to report");
    }

    <T> void validate(ParamValidator<T> validator, T target) {
        final ValidateResult validateResult = validator.validate(target);
        if (validateResult != null) {
            mResults.add(validateResult);
        }
    }

    /**
     * Keeps a string resource id and its format arguments until a Context is available to format
     * them.
     */
    private static class ContextString {
        public int format;
        public Object[] args;

        public ContextString(int format, Object... args) {
            this.format = format;
            this.args = args;
        }

        public String getString(final Context context) {
            return context.getString(format, args);
        }
    }
}
