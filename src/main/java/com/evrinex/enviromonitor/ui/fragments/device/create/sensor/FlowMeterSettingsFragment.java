/*
 * Collects the settings for a flow meter sensor: a unit chosen from a spinner and a numeric start
 * value. When the next button is pressed, the input is checked and, if valid, stored in the
 * process-wide SensorValueHolder singleton before the connect-to-device screen opens with the
 * device key, child key and connection type from the arguments. The nested holder keeps flow
 * meter, depth and Judd values with a state flag for each group, so the entries stay available
 * after this fragment is gone and entered values can be told apart from empty ones.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;

public class FlowMeterSettingsFragment extends TitledFragment {

    /**
     * Argument keys; nothing is read unless the device key is present.
     */
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_CHILD_KEY = "child_key";
    private static final String FRAGMENT_DATA_CONNECTION_TYPE = "connection_type";

    private EditText mStartValue;
    private Spinner mUnitPicker;
    /**
     * mChildKey is read only if its key is present; the factory always puts it.
     */
    private String mDeviceKey, mChildKey;
    private int mConnectionType;

    public static FlowMeterSettingsFragment newInstance(String deviceKey, String childKey, int connectionType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        args.putString(FRAGMENT_DATA_CHILD_KEY, childKey);
        args.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType);

        FlowMeterSettingsFragment fragment = new FlowMeterSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.em_flow_meter_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
            mConnectionType = getArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE);
            if (getArguments().containsKey(FRAGMENT_DATA_CHILD_KEY)) {
                mChildKey = getArguments().getString(FRAGMENT_DATA_CHILD_KEY);
            }
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        mStartValue = view.findViewById(R.id.flow_meter_start_value);
        mUnitPicker = view.findViewById(R.id.flow_meter_value_units);

        // The connect screen is added only after validateAndNext has saved the values in the
        // holder, so the holder already has them when that screen opens.
        view.findViewById(R.id.flow_meter_next).setOnClickListener(view1 -> {
            if (validateAndNext()) {
                addFragment(R.id.fragmentContainerSecondary,
                        ConnectToDeviceFragment.Companion.newInstance(mDeviceKey, mChildKey, Device.DeviceType.Sensor, mConnectionType, false, 51), true);
            }
        });

        // Enter or D-pad center on key down only hides the keyboard and consumes the event; key up
        // and every other key return false, so the field handles them as usual.
        mStartValue.setOnKeyListener((view1, KeyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (KeyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        getMainActivity().hideKeyboard();
                        return true;
                    default:
                        return false;
                }
            }
            return false;
        });
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // Spinner entries come from a string array resource; validateAndNext treats position 0 as
        // nothing selected.
        ArrayAdapter adapter = new ArrayAdapter<>(requireContext(),
                R.layout.list_spinner_item, getResources().getStringArray(R.array.em_flow_meter_units));
        mUnitPicker.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_flow_metter_settings;
    }

    /**
     * Checks in order: unit picked, value present, value parseable. The first failure shows its
     * message and returns false without touching the holder. For example, unit position 2 with
     * text 12.5 stores type 2 and value 12.5f, while text abc fails the parse and shows the
     * start-value message.
     */
    private boolean validateAndNext() {
        String startVal = mStartValue.getText().toString();
        int typeSelected = mUnitPicker.getSelectedItemPosition();
        //If item not selected
        if (typeSelected == 0) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_flow_meter_type_error));
            return false;
        }
        //If value is empty
        if (TextUtils.isEmpty(startVal)) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_flow_meter_start_value_error));
            return false;
        }

        //Save data in holder class
        float value;
        try {
            value = Float.parseFloat(startVal);
        } catch (NumberFormatException e) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_flow_meter_start_value_error));
            return false;
        }

        // Writes go to the shared singleton and replace any earlier flow meter entry.
        SensorValueHolder holder = SensorValueHolder.getInstance();
        holder.setFlowMeterType(typeSelected);
        holder.setFlowMeterValue(value);

        return true;
    }

    /**
     * Holds values entered for the flow meter, depth and Judd sensors
     */
    public static class SensorValueHolder {
        /**
         * Volatile, so a thread that sees a non-null reference also sees a fully built holder,
         * which the double-checked locking in getInstance relies on.
         */
        private static volatile SensorValueHolder instance;
        private int depthValue;

        private int flowMeterType;
        private float flowMeterValue;

        private double juddHeight;
        private String juddEnvironment;

        /**
         * Each group's flag starts EMPTY and becomes WITH_VALUE when one of its setters runs; the
         * has methods read these flags, not the values.
         */
        private State flowMeterState = State.EMPTY;
        private State juddState = State.EMPTY;
        private State depthState = State.EMPTY;
        private enum State {
            EMPTY, WITH_VALUE
        }

        /**
         * Double-checked locking: the unsynchronized read covers the usual case, the lock is taken
         * only while instance is null, and the second read inside it keeps two threads from each
         * creating a holder. The local copy saves a second volatile read on return.
         */
        public static SensorValueHolder getInstance() {
            SensorValueHolder localInstance = instance;
            if (localInstance == null) {
                synchronized (SensorValueHolder.class) {
                    localInstance = instance;
                    if (localInstance == null) {
                        instance = localInstance = new SensorValueHolder();
                    }
                }
            }
            return localInstance;
        }

        void setFlowMeterType(int flowMeterType) {
            this.flowMeterType = flowMeterType;
            flowMeterState = State.WITH_VALUE;
        }

        void setFlowMeterValue(float flowMeterValue) {
            this.flowMeterValue = flowMeterValue;
            flowMeterState = State.WITH_VALUE;
        }

        void setDepthValue(int depthValue) {
            this.depthValue = depthValue;
            depthState = State.WITH_VALUE;
        }

        /**
         * Unlike the other setters, this leaves juddState unchanged; only setJuddHeight marks Judd
         * data as present.
         */
        public void setJuddEnvironment(String juddEnvironment) {
            this.juddEnvironment = juddEnvironment;
        }

        void setJuddHeight(double juddHeight) {
            this.juddHeight = juddHeight;
            juddState = State.WITH_VALUE;
        }

        //region Getters
        public int getFlowMeterType() {
            return flowMeterType;
        }

        public float getFlowMeterValue() {
            return flowMeterValue;
        }

        public int getDepthValue() {
            return depthValue;
        }

        public String getJuddEnvironment() {
            return juddEnvironment;
        }

        public double getJuddHeight() {
            return juddHeight;
        }
        //endregion Getters

        public boolean hasFlowMeterData() {
            return flowMeterState != State.EMPTY;
        }

        public boolean hasDepthData() {
            return depthState != State.EMPTY;
        }

        public boolean hasJuddData() {
            return juddState != State.EMPTY;
        }

        /**
         * The setters mark the flow meter state as WITH_VALUE, so the reset to EMPTY has to come
         * last; afterwards the value is 0 and the type is -1.
         */
        public void erase() {
            setFlowMeterValue(0);
            setFlowMeterType(-1);
            flowMeterState = State.EMPTY;
        }

        /**
         * Only clears the flag, so hasJuddData returns false while the stored height and
         * environment stay readable through the getters; eraseDepth works the same way for depth.
         */
        public void eraseJudd() {
            juddState = State.EMPTY;
        }

        public void eraseDepth() {
            depthState = State.EMPTY;
        }
    }
}
