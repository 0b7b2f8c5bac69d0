/*
 * Shows the result of restoring a username or password. newInstance packs the kind and a message
 * into the fragment arguments, initData reads them back, and initComponents finds the title,
 * description and continue button. initComponentsWithData then fills those views, so it relies on
 * both earlier steps having set the fields. Continue simply goes back, as the back key would.
 */
package com.evrinex.enviromonitor.ui.fragments.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.fragments.BaseFragment;

public class RestoreUserNamePasswordFragment extends BaseFragment {
    /**
     * Only TYPE_USERNAME is tested, so any other value shows the password title.
     */
    public static final int TYPE_USERNAME = 0x01;
    public static final int TYPE_PASSWORD = 0x02;

    private static final String FRAGMENT_DATA_TYPE = "fragment_data_type";
    private static final String FRAGMENT_DATA_MESSAGE = "fragment_data_message";

    private String mMessage;
    private int mType;
    private TextView mTitle;
    private TextView mDescription;
    private Button mContinue;

    public static RestoreUserNamePasswordFragment newInstance(int type, String message) {
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_DATA_TYPE, type);
        args.putString(FRAGMENT_DATA_MESSAGE, message);

        RestoreUserNamePasswordFragment fragment = new RestoreUserNamePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RestoreUserNamePasswordFragment() {
        // Required empty public constructor
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The type is read only when the message key exists. Otherwise mMessage stays null and
        // mType stays 0, which gives the password title and an empty description.
        if (null != getArguments() && getArguments().containsKey(FRAGMENT_DATA_MESSAGE)) {
            mMessage = getArguments().getString(FRAGMENT_DATA_MESSAGE);
            mType = getArguments().getInt(FRAGMENT_DATA_TYPE);
        }
    }

    @Override
    protected void initComponents(View mainView) {
        mTitle = (TextView) mainView.findViewById(R.id.login_restore_username_title);
        mDescription = (TextView) mainView.findViewById(R.id.login_restore_username_description);
        mContinue = (Button) mainView.findViewById(R.id.login_restore_username_continue);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_restore_user_name_fix;
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // For example, type 0x01 shows lgn_restore_username, while 0x02, 0 or any other value
        // shows lgn_restore_password.
        mTitle.setText(mType ==TYPE_USERNAME?R.string.lgn_restore_username:R.string.lgn_restore_password);
        mDescription.setText(mMessage);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
}
