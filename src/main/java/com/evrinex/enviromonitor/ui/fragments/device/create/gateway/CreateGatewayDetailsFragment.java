/*
 * Shows the details step of installing a gateway: the serial number and today's activation date
 * are displayed, and the user enters a name before moving on to the position screen. The gateway
 * object comes from the arguments and is updated in place with the name and serial when the
 * toolbar's next action is pressed. In the replace flow, the key of the device being replaced is
 * kept, its current name is loaded from the data repository to prefill the field, and the key is
 * passed on to the position screen. The IP-gateway flag changes the title and is forwarded to the
 * next screen.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.gateway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateDevicePositionFragment;
import com.evrinex.enviromonitor.utils.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class CreateGatewayDetailsFragment extends TitledFragment {

    /**
     * Argument keys; the presence of the replace key, not its value, is what switches the fragment
     * into the replace flow.
     */
    private static final String ARG_IS_IP_GATEWAY = "is_ip_gateway";
    private static final String FRAGMENT_DATA_GATEWAY = "gateway";
    private static final String FRAGMENT_DATA_REPLACE_WITH = "replace_with";

    private EditText mGatewayName;
    private TextView mSerialNumber;
    private TextView mActivateDate;
    private WLGateway mGateway;
    private String mDeviceKey;
    private Disposable mDisposable;
    /**
     * Set only in initData when the replace key is present; it decides where the name prefill
     * comes from and which position-screen factory is used.
     */
    private boolean isReplaceFlow = false;
    private boolean isIPGateway = false;

    /**
     * Create flow: no replace key is stored, so isReplaceFlow stays false.
     */
    public static CreateGatewayDetailsFragment newInstance(WLGateway gateway, boolean isIPGateway) {
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_DATA_GATEWAY, gateway);
        args.putBoolean(ARG_IS_IP_GATEWAY, isIPGateway);

        CreateGatewayDetailsFragment fragment = new CreateGatewayDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replace flow: originalDevice is the key of the gateway being replaced and is stored under
     * the replace key.
     */
    public static CreateGatewayDetailsFragment newInstance(WLGateway replaceWith, String originalDevice, boolean isIPGateway) {
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_DATA_GATEWAY, replaceWith);
        args.putString(FRAGMENT_DATA_REPLACE_WITH, originalDevice);
        args.putBoolean(ARG_IS_IP_GATEWAY, isIPGateway);

        CreateGatewayDetailsFragment fragment = new CreateGatewayDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getArguments() != null) {
            mGateway = getArguments().getParcelable(FRAGMENT_DATA_GATEWAY);
            isIPGateway = getArguments().getBoolean(ARG_IS_IP_GATEWAY);
            if (getArguments().containsKey(FRAGMENT_DATA_REPLACE_WITH)) {
                mDeviceKey = getArguments().getString(FRAGMENT_DATA_REPLACE_WITH);
                isReplaceFlow = true;
            }
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        // Next first copies the form into mGateway and only then validates, because validation
        // reads the name from mGateway rather than from the field; returning true marks the item
        // as handled.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_next) {
                getGatewayInfo();
                validateGatewayInfo();

                return true;
            }

            return false;
        });
        mGatewayName = view.findViewById(R.id.create_gateway_name);
        mSerialNumber = view.findViewById(R.id.create_gateway_serial);
        mActivateDate = view.findViewById(R.id.create_gateway_activate_date);
        // Focus is requested through post, so it runs later on the UI thread rather than during
        // this call.
        mGatewayName.post(() -> mGatewayName.requestFocus());
    }

    /**
     * TODO NEED TO VALIDATE MAX AMOUNT OF SYMBOLS NAME IN!!!
     */
    private void validateGatewayInfo() {
        // Fails only when both the typed name and the serial are empty, since getGatewayInfo falls
        // back to the serial: an empty field with serial ABC123 stores ABC123 as the name and
        // passes.
        if (TextUtils.isEmpty(mGateway.getsName())) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_gateway_error_empty_name));
        } else {
            hideKeyboard();
            openDevicePositionScreen();
        }
    }

    /**
     * Uses the views found in initComponents, so it needs that method to have run first.
     */
    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        mSerialNumber.setText(mGateway.getsDid());
        mActivateDate.setText(getString(R.string.wl_ww_details_activation_date_placeholder, DateUtils.getFormattedData(new Date())));
        if (isReplaceFlow) {
            // Replace flow: the name field is filled asynchronously with the replaced gateway's
            // configured name; the subscription is kept so onDestroyView can dispose it. The
            // keyboard is shown only in the create branch.
            mDisposable = ThisApplication.get().getDataRepository().getGateway(mDeviceKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(device -> setNewDeviceName(device.getConfiguration().getName()));
        } else {
            setNewDeviceName(mGateway.getsName());
            showKeyboard(mGatewayName);
        }
    }

    /**
     * Puts the name in the field and moves the cursor to its end; a null or empty name leaves the
     * cursor alone, which also avoids calling length on null.
     */
    private void setNewDeviceName(String newName) {
        mGatewayName.setText(newName);

        if (!TextUtils.isEmpty(newName)) {
            mGatewayName.setSelection(newName.length());
        }
    }

    @Override
    protected String getScreenTitle() {
        if (isIPGateway) {
            return getString(R.string.em_installing_ip_gateway);
        }
        return getString(R.string.em_installing_gateway);
    }

    @Override
    public void onDestroyView() {
        // Null unless the replace flow ran, since only that branch subscribes.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        hideKeyboard(mGatewayName);
        super.onDestroyView();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_create_gateway_details_fix;
    }

    /**
     * The name fallback reads getsDid before setsDid overwrites it from the serial view; both hold
     * the same value, because that view was filled from getsDid.
     */
    private void getGatewayInfo() {
        if (mGatewayName.getText().toString().isEmpty()) {
            mGateway.setsName(mGateway.getsDid());
        } else {
            mGateway.setsName(mGatewayName.getText().toString());
        }
        mGateway.setsDid(mSerialNumber.getText().toString());
    }

    private void openDevicePositionScreen() {
        if (isReplaceFlow) {
            addFragment(R.id.fragmentContainerSecondary, CreateDevicePositionFragment.newInstance(mGateway, mDeviceKey, isIPGateway), true);
        } else {
            addFragment(R.id.fragmentContainerSecondary, CreateDevicePositionFragment.newInstance(mGateway, isIPGateway), true);
        }
    }
}
