/*
 * Shows one imported contact. The contact travels as a JSON string in the fragment arguments.
 * onCreateView decodes it to fill the four name fields, and each of two nested list fragments
 * decodes the same string again to show the phone numbers and the email addresses. The parent
 * passes its own argument bundle unchanged to both children, so createArgs builds the bundle and
 * all three readers depend on the same key. The child fragments are added after the activity
 * exists, into containers inflated with the parent layout.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

import net.arnx.jsonic.JSON;

public class SettingsImportContactDetailFragment extends SheetOwnerFragment {
    private static final String ARG_DETAILED_DATA = "detailedData";
    private SettingsContactPortable mDetailedData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_info, container, false);
        mDetailedData = getDetailedDataFromArguments(getArguments());
        // Any name field that is null or empty is hidden instead of shown blank, so a contact with
        // only a family name shows a single row.
        setTextOrGone(rootView, R.id.contact_addressbook_family_name, mDetailedData.familyName);
        setTextOrGone(rootView, R.id.contact_addressbook_given_name, mDetailedData.givenName);
        setTextOrGone(rootView, R.id.contact_addressbook_family_kana, mDetailedData.familyKana);
        setTextOrGone(rootView, R.id.contact_addressbook_given_kana, mDetailedData.givenKana);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the child fragment manager restores the phone and email fragments itself,
        // so adding them only when there is no saved state keeps them from being added twice.
        if (savedInstanceState == null) {
            // Both children get this fragment's arguments and decode the contact on their own; the
            // tags "phones" and "emails" identify them in the child fragment manager.
            getChildFragmentManager().beginTransaction()
                .add(R.id.contact_addressbook_phone_list,
                     Fragment.instantiate(getActivity(), PhoneListFragment.class.getName(), getArguments()),
                     "phones")
                .add(R.id.contact_addressbook_email_list,
                     Fragment.instantiate(getActivity(), EmailListFragment.class.getName(), getArguments()),
                     "emails")
                .commit();
        }
    }

    /**
     * Package-visible so the nested list fragments can reuse it; it reverses createArgs, turning
     * the JSON string back into a SettingsContactPortable with the JSONIC library.
     */
    static SettingsContactPortable getDetailedDataFromArguments(Bundle args) {
        return JSON.decode(args.getString(ARG_DETAILED_DATA), SettingsContactPortable.class);
    }

    /**
     * Hides the view with the given id when text is null or empty, otherwise sets its text.
     */
    private static void setTextOrGone(View container, int id, String text) {
        if (TextUtils.isEmpty(text)) {
            FormUtil.setVisibility(container, id, View.GONE);
        } else {
            FormUtil.setText(container, id, text);
        }
    }

    /**
     * Encodes the whole contact, including its phone and email lists, to JSON so it fits in a
     * Bundle as one string under the detailedData key.
     */
    public static Bundle createArgs(SettingsContactPortable detailedData) {
        return new BundleBuilder()
                .putString(ARG_DETAILED_DATA, JSON.encode(detailedData))
                .build();
    }

    /**
     * Lists the contact's phone numbers, one two-line row per number, with the number on the first
     * line and its type on the second.
     */
    public static class PhoneListFragment extends SherlockListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            SettingsContactPortable detailedData = getDetailedDataFromArguments(getArguments());
            List<SettingsContactPortable.Phone> phones = detailedData.phones;
            // A missing phones list is treated as empty, which gives an adapter with no rows
            // instead of a failure in the loop.
            if (phones == null) {
                phones = Collections.emptyList();
            }

            // The keys in from map by position onto the views in to: "value" goes to text1 and
            // "label" to text2.
            String[] from = {"value", "label"};
            int[] to = {android.R.id.text1, android.R.id.text2};
            List<Map<String,String>> data = new ArrayList<Map<String, String>>(phones.size());
            for (SettingsContactPortable.Phone phone : phones) {
                Log.d(getClass(), "phone: " + phone.number);
                HashMap<String, String> map = new HashMap<String, String>(from.length);
                map.put(from[0], phone.number);
                map.put(from[1], phone.type);
                data.add(map);
            }

            SimpleAdapter adapter = new SimpleAdapter(
                    getActivity(),
                    data,
                    android.R.layout.simple_list_item_2,
                    from,
                    to);
            setListAdapter(adapter);
        }
    }

    /**
     * Works like PhoneListFragment but over the contact's email list, with the address on the
     * first line and its type on the second.
     */
    public static class EmailListFragment extends SherlockListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            SettingsContactPortable detailedData = getDetailedDataFromArguments(getArguments());
            List<SettingsContactPortable.Email> emails = detailedData.emails;
            // An absent emails list is replaced by an empty one, so the list shows no rows.
            if (emails == null) {
                emails = Collections.emptyList();
            }

            String[] from = {"value", "label"};
            int[] to = {android.R.id.text1, android.R.id.text2};
            List<Map<String,String>> data = new ArrayList<Map<String, String>>(emails.size());
            for (SettingsContactPortable.Email email : emails) {
                Log.d(getClass(), "phone: " + email.address);
                HashMap<String, String> map = new HashMap<String, String>(from.length);
                map.put(from[0], email.address);
                map.put(from[1], email.type);
                data.add(map);
            }

            SimpleAdapter adapter = new SimpleAdapter(
                    getActivity(),
                    data,
                    android.R.layout.simple_list_item_2,
                    from,
                    to);
            setListAdapter(adapter);
        }
    }
}
