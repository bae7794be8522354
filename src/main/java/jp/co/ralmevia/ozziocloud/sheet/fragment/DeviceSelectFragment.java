/*
 * Lets the user pick one of several known devices or choose to register a new one. createArgs
 * stores the device list as JSON. onCreateView decodes it, puts a synthetic "new device" row in
 * front, and shows the rows through DeviceListAdapter. A tap reports RESULT_NEW_DEVICE for the
 * synthetic row, or RESULT_OK with the index into the original list, then dismisses the sheet.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

public class DeviceSelectFragment extends SheetFragment {

  /** 既存のデバイスを選択 */
  public static final int RESULT_OK = 0;
  /** 新規のデバイスとして登録 */
  public static final int RESULT_NEW_DEVICE = 1;

  private static final String ARG_DEVICE_CANDIDATES = "deviceCandidates";

  public static final String KEY_DATA_DEVICE_INDEX = "deviceIndex";

  /**
   * Decoded device entries and the one synthetic "new device" row share this type, so a single
   * adapter can render both.
   */
  public static class DeviceCandidate extends DeviceProperty {

    /**
     * A non-null value marks the row made by createForNewDevice and is the text shown in place of
     * a device name.
     */
    String newDeviceText;

    public static DeviceCandidate createForNewDevice(String newDeviceText) {
      DeviceCandidate deviceCl = new DeviceCandidate();

      deviceCl.newDeviceText = newDeviceText;

      return deviceCl;
    }

    public boolean isForNewDevice() {
      return newDeviceText != null;
    }
  }

  private static class DeviceListAdapter extends AbstractListAdapter<DeviceCandidate, ViewHolder> {

    public DeviceListAdapter(Context context, List<DeviceCandidate> objects) {
      super(context, objects);
    }

    @Override
    protected int getViewLayoutId() {
      return R.layout.list_item_device_select;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
      ViewHolder holder = new ViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.device_name);
      holder.versionView = (TextView) convertView.findViewById(R.id.device_version);
      return holder;
    }

    /**
     * The new-device row hides the version view. Device rows make it visible again, because a
     * recycled row may have been hidden earlier.
     */
    @Override
    protected void onPrepareView(DeviceCandidate item, View convertView, ViewHolder holder) {
      if (item.isForNewDevice()) {
        holder.nameView.setText(item.newDeviceText);
        holder.versionView.setVisibility(View.GONE);
      } else {
        holder.nameView.setText(item.deviceId.displayName);
        holder.versionView.setVisibility(View.VISIBLE);
        holder.versionView.setText(item.platformVersion);
      }
    }
  }
  
  protected static class ViewHolder {
    TextView nameView;
    TextView versionView;
  }

  /**
   * The list is flattened to a JSON string, and onCreateView decodes it as DeviceCandidate entries
   * in the same order.
   */
  public static Bundle createArgs(List<DeviceProperty> devices) {
    return new BundleBuilder()
        .putString(ARG_DEVICE_CANDIDATES, JSON.encode(devices))
        .build();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_device_select_sheet, container, false);
    ListView listView = (ListView) view.findViewById(android.R.id.list);

    List<DeviceCandidate> deviceCandidates = JSON.decode(getArguments().getString(ARG_DEVICE_CANDIDATES),
        new TypeReference<List<DeviceCandidate>>() {
        });
    // The synthetic row must be added before the decoded devices. The click handler relies on
    // position 0 being that row and every later position being shifted by one.
    List<DeviceCandidate> deviceItems = new ArrayList<DeviceCandidate>();
    deviceItems.add(DeviceCandidate.createForNewDevice(getActivity().getString(
        R.string.login_device_select_new)));
    deviceItems.addAll(deviceCandidates);
    
    DeviceListAdapter adapter = new DeviceListAdapter(getActivity(), deviceItems);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
          notifyResult(RESULT_NEW_DEVICE, null);
        } else {
          // The position is shifted back by one so the index matches the list given to createArgs;
          // for example, tapping position 3 reports deviceIndex 2.
          notifyResult(RESULT_OK, new BundleBuilder()
              .putInt(KEY_DATA_DEVICE_INDEX, position - 1)
              .build());
        }
        dismiss();
      }
    });

    return view;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The dialog from the superclass gets a title here, on top of the content built in
    // onCreateView.
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    dialog.setTitle(R.string.login_device_select_title);

    return dialog;
  }
}
