/*
 * Lets the user edit a gateway's elevation in the unit picked in the user's settings, feet or
 * metres. Each gateway emission from the data repository fills the title and the edit field, and
 * an inner text watcher keeps the unit suffix at the end of whatever is typed. Saving from the
 * toolbar parses the text back to metres and sends it to the API together with the gateway's other
 * configuration, then goes back when the request succeeds. A change in preferences redraws the
 * stored value in the newly chosen unit.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class GatewayElevationFragment extends TitledFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
  /**
   * Multiplier from the stored elevation to feet. obtainGatewayElevation multiplies by it and
   * formatElevation divides by it, so a stored 100 is shown as 328ft and saved back as 100.0.
   */
  private static final float FT_IN_M = 3.28F;

  private TextView mTitle;
  private EditText mElevation;

  private ElevationTextFormatter mElevationTextFormatter;

  private String mDeviceKey;

  private CompositeDisposable mDisposable;

  /**
   * Holds the text shown when the gateway loaded. Saving compares the trimmed field against it and
   * sends no request when the two match.
   */
  private String mStartElevation;

  /**
   * The key goes into the arguments so it is kept when the fragment is recreated. initData reads
   * it back, and if it is missing mDeviceKey stays null.
   */
  public static GatewayElevationFragment newInstance(String deviceKey) {
    Bundle args = new Bundle();
    args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);

    GatewayElevationFragment fragment = new GatewayElevationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private Device mDevice;

  @Inject Api api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the injected api field. This must happen before the first save, because saving calls
    // api.updateGateway.
    ThisApplication.getAppComponent(requireContext()).inject(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
      mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
    }
  }

  @Override
  protected void initComponents(View root) {
    super.initComponents(root);

    mTitle = root.findViewById(R.id.device_elevation_title);
    mElevation = root.findViewById(R.id.device_elevation_edit);

    mElevationTextFormatter = new ElevationTextFormatter();
    // The watcher is attached before initDetails writes the loaded value, so that value also goes
    // through the formatter.
    mElevation.addTextChangedListener(mElevationTextFormatter);

    mToolbar.setOnMenuItemClickListener(
        (item) -> {
          if (item.getItemId() == R.id.action_save) {
            updateGatewayInfo();
          }
          // Returning false leaves the click marked as not consumed.
          return false;
        });
  }

  @Override
  protected void initComponentsWithData() {
    super.initComponentsWithData();

    // Created here and disposed in onDestroyView. The save request in updateGatewayInfo is added
    // to this same container, so it is cancelled when the view is destroyed.
    mDisposable = new CompositeDisposable();

    mDisposable.add(
        ThisApplication.get()
            .getDataRepository()
            .getGateway(mDeviceKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::initDetails));

    mDisposable.add(
        ThisApplication.get()
            .getDataRepository()
            .getCallback()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onResponse));
  }

  @Override
  public void onDestroyView() {
    if (mDisposable != null) {
      mDisposable.dispose();
    }

    super.onDestroyView();
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.wl_preference_elevation);
  }

  /**
   * Runs on each gateway emission. It formats the stored elevation once for both the title and the
   * field, records that text as the unchanged baseline, keeps the device for saving, and registers
   * this fragment for preference changes.
   */
  private void initDetails(Device device) {
    String maskedElevation = obtainGatewayElevation(device);
    String title = getString(R.string.em_elevation_hint, maskedElevation);
    mTitle.setText(title);

    mStartElevation = maskedElevation;
    mElevation.setText(maskedElevation);
    mDevice = device;

    AuthManager.setOnPreferencesChangeListener(this);
  }

  /**
   * The formatter's unit is refreshed first, so the rewritten field gets the new suffix.
   * mStartElevation is not updated here, so saving still compares against the text from
   * initDetails. Any exception is ignored, for example when mDevice is still null before the first
   * gateway emission, and the views then keep their text.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
    try {
      mElevationTextFormatter.updateUnits();
      String maskedElevation = obtainGatewayElevation(mDevice);
      mElevation.setText(maskedElevation);
      String title = getString(R.string.em_elevation_hint, maskedElevation);
      mTitle.setText(title);
    } catch (Exception ignored) {
    }
  }

  private void onResponse(DataRepository.RepositoryCallback RepositoryCallback) {
    if (getActivity() != null && !isDetached()) {
      if (RepositoryCallback.hasError()) {
        showErrorMessage(
            getString(R.string.common_error), RepositoryCallback.getE().getMessage());
      } else {
        getActivity().onBackPressed();
      }
    }
  }

  /**
   * Needs mDevice from initDetails and mDisposable from initComponentsWithData. Unchanged text
   * goes back without a request, and unparsable text shows a toast and stays on the screen.
   * Otherwise the name, note, latitude and longitude are sent again from mDevice along with the
   * new elevation.
   */
  private void updateGatewayInfo() {
    if (TextUtils.equals(mStartElevation, mElevation.getText().toString().trim())) {
      getActivity().onBackPressed();
    } else {
      double elevation = formatElevation();
      // Double.MIN_VALUE is the marker formatElevation returns when parsing fails, not a real
      // elevation.
      if (elevation == Double.MIN_VALUE) {
        Toast.makeText(getActivity(), R.string.em_fill_in_correct_format, Toast.LENGTH_SHORT).show();
        return;
      }
      if (mDevice == null) {
        return;
      }
      mDisposable.add(
          api.updateGateway(
                  mDevice.getDeviceDid(),
                  mDevice.getConfiguration().getName(),
                  null,
                  mDevice.getNote(),
                  mDevice.getConfiguration().getLatitude(),
                  mDevice.getConfiguration().getLongitude(),
                  elevation)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  (response, throwable) -> {
                    // The fragment may already be gone when the response arrives, so the activity
                    // is only used while it is still attached.
                    if (getActivity() != null && !isDetached()) {
                      if (throwable != null) {
                        showErrorMessage(getString(R.string.common_error), throwable.getMessage());
                      } else {
                        getActivity().onBackPressed();
                      }
                    }
                  }));
    }
  }

  // elevation setting: 1 = feet, 2 = meters
  private String obtainGatewayElevation(Device device) {
    // A unit setting other than feet or metres leaves the result empty. In feet, a stored 100
    // gives Math.round(328.0) = 328 and the text 328ft.
    String elevation = "";
    switch (AuthManager.getUserElevSettings()) {
      case AuthManager.ELEV_SETTINGS_FT:
        elevation = Math.round(device.getConfiguration().getElevation() * FT_IN_M) + "ft";
        break;
      case AuthManager.ELEV_SETTINGS_M:
        elevation = Math.round(device.getConfiguration().getElevation()) + "m";
    }
    return elevation;
  }

  /**
   * Removes the current unit suffix, accepts a comma as the decimal separator, and converts feet
   * back to metres. For example, "12,5m" gives 12.5 and "328ft" gives 100.0.
   */
  private double formatElevation() {
    String unit = AuthManager.getUserElevSettings() == AuthManager.ELEV_SETTINGS_FT ? "ft" : "m";
    double returnValue;
    try {
      returnValue =
          Double.parseDouble(mElevation.getText().toString().replace(unit, "").replace(",", "."));
    } catch (NumberFormatException e) {
      return Double.MIN_VALUE;
    }
    if (AuthManager.getUserElevSettings() == AuthManager.ELEV_SETTINGS_FT) {
      returnValue /= FT_IN_M;
    }

    return returnValue;
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_gateway_elevation_fix;
  }

  /**
   * Keeps the field as a number followed by a single unit suffix at the end. Calling setText from
   * afterTextChanged runs the watcher again, so each rewrite must produce text that matches
   * neither branch, which stops the repeat.
   */
  private class ElevationTextFormatter implements TextWatcher {

    private String mUnits;

    ElevationTextFormatter() {
      updateUnits();
    }

    /**
     * Also called from onSharedPreferenceChanged. A setting that is neither feet nor metres leaves
     * mUnits as it was.
     */
    private void updateUnits() {
      switch (AuthManager.getUserElevSettings()) {
        case AuthManager.ELEV_SETTINGS_FT:
          mUnits = "ft";
          break;
        case AuthManager.ELEV_SETTINGS_M:
          mUnits = "m";
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      String stringToFormat = s.toString();
      // This branch handles a suffix that is present but not at the end, for example "12ft3".
      // indexOf gives 2 while the length minus 2 is 3, so the suffix is removed and added back at
      // the end, giving "123ft".
      if (stringToFormat.contains(mUnits)
          && stringToFormat.indexOf(mUnits) != stringToFormat.length() - mUnits.length()) {
        stringToFormat = stringToFormat.replace(mUnits, "");
        stringToFormat += mUnits;
        mElevation.setText(stringToFormat);
        mElevation.setSelection(stringToFormat.length());
      } else if (!stringToFormat.contains(mUnits)) {
        StringBuilder formatString = new StringBuilder();
        for (char digit : stringToFormat.toCharArray()) {
          if (Character.isDigit(digit)) {
            formatString.append(digit);
          }
        }
        if (formatString.length() == 0) {
          formatString.append(0);
        }
        formatString.append(mUnits);
        mElevation.setText(formatString);
        mElevation.setSelection(formatString.length());
      }
    }
  }
}
