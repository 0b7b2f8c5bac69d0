/*
 * Decodes a health log's stored sensor snapshot and shows it as a list of pairs, with the log's
 * last-viewed date as the title. initData takes the HealthLog from the arguments and loads its raw
 * health data into BleEventResolver. It resolves that data as an EventSensorSnapshot, then lets
 * PayloadResolver split the snapshot according to the data structure id it carries. initComponents
 * finds the list and title views. initComponentsWithData fills the title and builds the adapter
 * from the decoded pairs.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.commonble.bluetooth.BluetoothUtils;
import com.evrinex.commonble.bluetooth.events.BleEventResolver;
import com.evrinex.commonble.bluetooth.events.EventNotResolvedException;
import com.evrinex.commonble.bluetooth.events.EventSensorSnapshot;
import com.evrinex.commonble.bluetooth.events.PayloadResolver;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.ui.adapters.HealthPairAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.utils.DateUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;

public class DeviceHealthDetailsFragment extends TitledFragment {
  /**
   * newInstance writes these keys and initData reads them.
   */
  private static final String FRAGMENT_DATA_HEALTH_LOG = "health_log";
  private static final String FRAGMENT_DATA_DEVICE = "arg_device";
  private static final String TAG = DeviceHealthDetailsFragment.class.getSimpleName();
  private HealthLog mLog;

  /**
   * This stays null when resolving fails, and initAdapter then leaves the list empty.
   */
  private List<PayloadResolver.Pair> mLogData;

  private RecyclerView mHeathList;
  private HealthPairAdapter mAdapter;
  private TextView mTitle;

  private final CompositeDisposable mDisposable = new CompositeDisposable();

  public static DeviceHealthDetailsFragment newInstance(
      HealthLog log,
      Device device
  ) {
    final Bundle bundle = new Bundle();
    final DeviceHealthDetailsFragment fragment = new DeviceHealthDetailsFragment();

    bundle.putParcelable(FRAGMENT_DATA_HEALTH_LOG, log);
    bundle.putParcelable(FRAGMENT_DATA_DEVICE, device);

    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_health_log_details;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    if (getArguments() != null) {

      if (getArguments().containsKey(FRAGMENT_DATA_HEALTH_LOG)) {
        mLog = getArguments().getParcelable(FRAGMENT_DATA_HEALTH_LOG);
      }
    }
    if (mLog == null) {
      onBackPressed();
    }

    // resolve takes no argument, so it decodes whatever populateWithData just loaded, and these
    // two calls must keep this order.
    BleEventResolver.populateWithData(BluetoothUtils.toBlob(mLog.getHealthData()));
    EventSensorSnapshot eventSensorSnapshot = null;
    try {
      // A failed resolution is only printed, which leaves the snapshot null and mLogData unset.
      eventSensorSnapshot = (EventSensorSnapshot) BleEventResolver.resolve();
    } catch (EventNotResolvedException e) {
      e.printStackTrace();
    }
    if (eventSensorSnapshot != null) {
      // The short read at the DATA_STRUCTURE_ID offset selects the layout PayloadResolver uses to
      // turn the snapshot into pairs.
      mLogData =
          PayloadResolver.resolve(
              eventSensorSnapshot.getAsShort(
                  EventSensorSnapshot.EventSensorSnapshotOffset.DATA_STRUCTURE_ID.value()),
              eventSensorSnapshot
          );
    }
  }

  @Override
  protected void initComponents(View view) {
    super.initComponents(view);

    mHeathList = view.findViewById(R.id.health_log_details_list);
    mTitle = view.findViewById(R.id.health_log_details_title);
  }

  @Override
  protected void initComponentsWithData() {
    super.initComponentsWithData();

    // The last-viewed time is formatted by DateUtils and then lowercased in the default locale.
    mTitle.setText(DateUtils.getLogDataDateFormat().format(
        mLog.getLastViewed()).toLowerCase(Locale.getDefault()));
    initAdapter();
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.em_health_data);
  }

  private void initAdapter() {
    // Nothing is bound when decoding produced no pairs.
    if (mLogData != null) {
      if (mAdapter == null) {
        mAdapter = new HealthPairAdapter(getContext(), mLogData);
        mHeathList.setAdapter(mAdapter);
        // The divider is added only when the adapter is first created, so reattaching later does
        // not stack extra dividers.
        mHeathList.addItemDecoration(
            new DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ));
      } else {
        // A rebuilt RecyclerView has no adapter, so the kept adapter is attached again before the
        // refresh.
        if (mHeathList.getAdapter() == null) {
          mHeathList.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mDisposable.dispose();
  }
}
