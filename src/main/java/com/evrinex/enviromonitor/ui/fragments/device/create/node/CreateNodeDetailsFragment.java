/*
 * Shows the details step of installing a node under a parent device: the serial number and today's
 * activation date are displayed, and the user enters a name before moving on to the position
 * screen. The node object and the parent key come from the arguments, and the node is updated in
 * place with the name and serial when the toolbar's next action is pressed. In the replace flow,
 * the replaced device's key is kept, its current name is loaded from the data repository to
 * prefill the field, and the key is passed on together with the parent key and node.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.node;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateDevicePositionFragment;
import com.evrinex.enviromonitor.utils.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class CreateNodeDetailsFragment extends TitledFragment {

    /**
     * Argument keys; the presence of the replace key is what turns on the replace flow.
     */
    private static final String FRAGMENT_DATA_PARENT_KEY = "parent_key";
    private static final String FRAGMENT_DATA_NODE = "node";
    private static final String FRAGMENT_DATA_REPLACE_WITH = "replace_with";

    private EditText mNodeName;
    private TextView mSerialNumber;
    private TextView mActivateDate;
    private WLNode mNode;
    private String mParentKey;
    private String mDeviceKey;
    private Disposable mDisposable;
    /**
     * Set only in initData when the replace key is present; it chooses the name prefill source and
     * the position-screen factory.
     */
    private boolean isReplaceFlow = false;

    public static CreateNodeDetailsFragment newInstance(String parentDeviceKey, WLNode node) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_PARENT_KEY, parentDeviceKey);
        args.putParcelable(FRAGMENT_DATA_NODE, node);

        CreateNodeDetailsFragment fragment = new CreateNodeDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CreateNodeDetailsFragment newInstance(String parentDeviceKey, WLNode replaceWith, String originalDevice) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_PARENT_KEY, parentDeviceKey);
        args.putParcelable(FRAGMENT_DATA_NODE, replaceWith);
        args.putString(FRAGMENT_DATA_REPLACE_WITH, originalDevice);

        CreateNodeDetailsFragment fragment = new CreateNodeDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Arguments are read only if the node key is present; both factories always put it.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_NODE)) {
            mParentKey = getArguments().getString(FRAGMENT_DATA_PARENT_KEY);
            mNode = getArguments().getParcelable(FRAGMENT_DATA_NODE);
            if (getArguments().containsKey(FRAGMENT_DATA_REPLACE_WITH)) {
                mDeviceKey = getArguments().getString(FRAGMENT_DATA_REPLACE_WITH);
                isReplaceFlow = true;
            }
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        // Next copies the form into mNode before validating, because validateNodeInfo reads the
        // name from mNode, not from the field; true marks the item as handled.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_next) {
                getNodeInfo();
                validateNodeInfo();

                return true;
            }

            return false;
        });
        mNodeName = view.findViewById(R.id.create_node_name);
        mSerialNumber = view.findViewById(R.id.create_node_serial);
        mActivateDate = view.findViewById(R.id.create_node_activate_date);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // The serial view is filled from getdId here and read back by getNodeInfo, so the id
        // passes through the screen unchanged.
        mSerialNumber.setText(mNode.getdId());
        mActivateDate.setText(getString(R.string.wl_ww_details_activation_date_placeholder, DateUtils.getFormattedData(new Date())));

        if (isReplaceFlow) {
            // Replace flow: the replaced node's configured name arrives asynchronously and fills
            // the field; the keyboard is shown only in the create branch.
            mDisposable = ThisApplication.get().getDataRepository().getNode(mDeviceKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(device -> setNewDeviceName(device.getConfiguration().getName()));
        } else {
            setNewDeviceName(mNode.getName());
            showKeyboard(mNodeName);
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.em_installing_node);
    }

    @Override
    public void onDestroyView() {
        // Null unless the replace flow subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        hideKeyboard(mNodeName);
        super.onDestroyView();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_create_node_details_fix;
    }

    /**
     * An empty field falls back to the id: with getdId N-01 and no typed text, the name becomes
     * N-01.
     */
    private void getNodeInfo() {
        if (mNodeName.getText().toString().isEmpty()) {
            mNode.setName(mNode.getdId());
        } else {
            mNode.setName(mNodeName.getText().toString());
        }
        mNode.setdId(mSerialNumber.getText().toString());
    }

    private void validateNodeInfo() {
        // Empty only when both the field and the id are empty, given the fallback in getNodeInfo.
        if (TextUtils.isEmpty(mNode.getName())) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_node_error_empty_name));
        } else {
            hideKeyboard();
            openDevicePositionScreen();
        }
    }

    private void openDevicePositionScreen() {
        if (isReplaceFlow) {
            // The parent key is passed along so the next screen still has the device the node
            // belongs to; the replace variant also carries the replaced device's key.
            addFragment(R.id.fragmentContainerSecondary, CreateDevicePositionFragment.newInstance(mParentKey, mNode, mDeviceKey), true);
        } else {
            addFragment(R.id.fragmentContainerSecondary, CreateDevicePositionFragment.newInstance(mParentKey, mNode), true);
        }
    }

    /**
     * Moves the cursor to the end of the new name; skipped for a null or empty name, which also
     * avoids calling length on null.
     */
    private void setNewDeviceName(String newName) {
        mNodeName.setText(newName);

        if (!TextUtils.isEmpty(newName)) {
            mNodeName.setSelection(newName.length());
        }
    }
}
