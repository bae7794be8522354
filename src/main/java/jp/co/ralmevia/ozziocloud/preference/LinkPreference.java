/*
 * Shows a preference row as one hyperlink. The title and summary views are hidden, and the value
 * text inside the widget frame becomes an anchor whose target is the data URI of the preference's
 * intent and whose text is the title. onCreateView caches the widget frame so onBindView can find
 * the value text later.
 */
package jp.co.ralmevia.ozziocloud.preference;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;

public class LinkPreference extends Preference {

    private View mWidgetView;

    public LinkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // Cached for onBindView, which reads the value text from this frame, so binding relies on
        // onCreateView having run first for this row.
        mWidgetView = view.findViewById(android.R.id.widget_frame);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View title = view.findViewById(android.R.id.title);
        title.setVisibility(View.GONE);

        View summary = view.findViewById(android.R.id.summary);
        summary.setVisibility(View.GONE);

        TextView textView = (TextView) mWidgetView.findViewById(R.id.value);
        // The preference must carry an intent with a data URI. The link text is the title, so the
        // hidden title view's text still appears, now as the link.
        String uri = getIntent().getData().toString();
        String html = String.format("<a href=\"%s\">%s</a>", uri, getTitle());
        textView.setText(Html.fromHtml(html));
    }
}
