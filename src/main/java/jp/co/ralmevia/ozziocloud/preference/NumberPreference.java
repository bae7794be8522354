/*
 * Shows a persisted integer setting as a number followed by a unit label in the widget frame, with
 * the summary view hidden and its text reused as the unit. onCreateView caches the widget frame.
 * onBindView and forceUpdateDisplayValue both go through updateDisplayValue, which fills mValue
 * from the persisted int (0 when nothing is stored) only while mValue is null. onSetInitialValue
 * seeds mValue with the default that onGetDefaultValue reads from the XML attribute.
 */
package jp.co.ralmevia.ozziocloud.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;

public class NumberPreference extends Preference {

    private View  mWidgetView;
    /**
     * Value currently displayed, where null means it is reread from storage on the next display.
     * onSetInitialValue sets it and forceUpdateDisplayValue clears it.
     */
    private Object mValue;

    public NumberPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        mWidgetView = view.findViewById(android.R.id.widget_frame);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View summary = view.findViewById(android.R.id.summary);
        summary.setVisibility(View.GONE);

        View widgetFrame = mWidgetView;
        updateDisplayValue();

        TextView unitView = (TextView) widgetFrame.findViewById(R.id.unit);
        // The summary text serves as the unit label, which is why the summary view is hidden
        // above.
        unitView.setText(getSummary());
    }

    private void updateDisplayValue() {
        TextView valueView = (TextView) mWidgetView.findViewById(R.id.value);

        if (mValue == null) {
            // Storage is read only when nothing is held. Once onSetInitialValue has stored a
            // non-null default, that default is shown until forceUpdateDisplayValue clears it.
            mValue = getPersistedInt(0);
        }

        valueView.setText(valueToString(mValue));
    }

    /**
     * Subclasses may override this to format the value; by default 30 becomes "30".
     */
    protected String valueToString(Object value) {
        return String.valueOf(value);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        mValue = defaultValue;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        TypedValue v = new TypedValue();
        // For an integer attribute, v.data holds the raw number. When getValue finds no value, the
        // result is null, so there is no default.
        if (a.getValue(index, v) == true) {
            return Integer.valueOf(v.data);
        }
        return null;
    }

    /**
     * Use after the stored value changes elsewhere. It needs mWidgetView, so the view must already
     * have been created.
     */
    public void forceUpdateDisplayValue() {
        mValue = null;
        updateDisplayValue();
    }

}
