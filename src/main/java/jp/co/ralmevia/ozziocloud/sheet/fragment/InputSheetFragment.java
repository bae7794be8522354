/*
 * Shows a text input sheet with its own title, an edit field, and OK and Cancel buttons. Setup
 * values come from createArgs. OK, or the IME done action, reports RESULT_OK with the typed text
 * under DATA_TEXT. Cancel reports -1. Each of these then dismisses the sheet. On API 11 and later
 * the dialog window is widened to 80% of the screen width.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class InputSheetFragment extends SheetFragment implements DialogInterface.OnClickListener{

    /**
     * Set at the end of onCreateView; notifyOK reads it, so notifyOK must not run before the view
     * exists.
     */
    private EditText mEditText;
    private static final String EXTRA_TITLE ="title";
    private static final String EXTRA_DEFAULT_TEXT ="defaultText";
    private static final String EXTRA_SELECTION ="selection";
    /** OK で戻る場合のコード */
    public static final int RESULT_OK = 0;
    public static final String DATA_TEXT = "text";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window title is removed because the layout's own title view shows the title.
        setStyle(STYLE_NO_TITLE, R.style.Theme_OzzioCloud_Dialog_Input);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_input, container, false);
        Bundle args = getArguments();
        // A missing bundle is replaced with an empty one, so the defaults below apply and the key
        // lookups do not fail.
        if (args == null) {
            args = new Bundle();
        }
        // When no title key is present, the fixed default title is used.
        FormUtil.setText(view, android.R.id.title, args.containsKey(EXTRA_TITLE) ? args.getString(EXTRA_TITLE) : "入力");
        EditText editText = (EditText) view.findViewById(android.R.id.edit);
        editText.setImeActionLabel("決定", EditorInfo.IME_ACTION_DONE);
        editText.setText(args.getString(EXTRA_DEFAULT_TEXT));
        // Only the length of the selection string is used; it selects from the start. For example,
        // text "report.txt" with selection "report" selects the first 6 characters, so the
        // selection must not be longer than the default text.
        if (args.containsKey(EXTRA_SELECTION)) {
            String defaultText = args.getString(EXTRA_SELECTION);
            editText.setSelection(0, defaultText.length());
        }

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true for the done action consumes the event; other editor actions are
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyOK();
                    dismiss();
                    handled = true;

                }
                return handled;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Every click dismisses the sheet, but only OK and Cancel report a result.
                switch (view.getId()) {
                    case R.id.btn_ok:
                        notifyOK();
                        break;
                    case R.id.btn_cancel:
                        notifyResult(-1, null);
                        break;
                }
                dismiss();
            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_ok).setOnClickListener(clickListener);

        mEditText = editText;
        return  view;
    }

    /**
     * The current text is sent at the moment of the call, so it must run before dismiss.
     */
    void notifyOK() {
        notifyResult(RESULT_OK,
                new BundleBuilder().
                        putString(DATA_TEXT, mEditText.getText().toString()).
                        build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Dialog dialog = getDialog();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // The width is 80% of the screen width in pixels, rounded; for example, a 1080 px
            // screen gives 864. Only the width is changed.
            int width = Math.round(metrics.widthPixels * 0.8f);
            lp.width = width;

            dialog.getWindow().setAttributes(lp);
        }
    }
    /**
     * Handles positive and negative buttons from a DialogInterface. Unlike notifyOK, the positive
     * case sends no DATA_TEXT.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                notifyResult(RESULT_OK, null);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                notifyResult(-1, null);
                break;

        }
        dialog.dismiss();
    }

    /**
     * The keys written here are the same ones onCreateView reads.
     */
    public static Bundle createArgs(String title, String defaultText, String selection) {
        return new BundleBuilder()
                .putString(EXTRA_TITLE, title)
                .putString(EXTRA_DEFAULT_TEXT, defaultText)
                .putString(EXTRA_SELECTION, selection)
                .build();
    }
}
