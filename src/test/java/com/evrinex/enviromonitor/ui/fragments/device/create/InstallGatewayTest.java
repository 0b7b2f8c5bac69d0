package com.evrinex.enviromonitor.ui.fragments.device.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.common.AgreementDetailsFragment;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.gateway.CreateGatewayDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentPageFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentUpgradeStationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** Installing a gateway from the dashboard's add button, by the screens the program opens. */
@RunWith(RobolectricTestRunner.class)
public class InstallGatewayTest {
    private static final String DID = "001D0A1A2B3C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aPaidGatewayIsActivatedOverBluetoothAndShowsOnTheDashboard() {
        MainActivity main = steps.logIn(40.0, -100.0);
        BleDevice.gateway(DID, 5, 1500000000).advertise(program.context);

        main.findViewById(R.id.dashboard_add_gateway).performClick();
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        ((EditText) steps.top(CreateGatewayDetailsFragment.class).requireView().findViewById(R.id.create_gateway_name)).setText("North field");
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
        steps.tap(AgreementDetailsFragment.class, R.id.legal_details_accept);
        WebView vendorPage = steps.top(PaymentPageFragment.class).requireView().findViewById(R.id.card_details_web_view);
        program.backend.markCartPaid(DID);
        shadowOf(vendorPage).getWebViewClient().shouldOverrideUrlLoading(vendorPage, "https://pay.example/" + DID + "/completed");

        steps.top(PaymentUpgradeStationFragment.class);
        steps.menu(R.id.exit_toolbar, R.id.action_exit);
        steps.tap(ActivateDeviceFragment.class, R.id.device_activate_next);
        steps.top(DeviceTakePhotoFragment.class);
        steps.menu(R.id.toolbar, R.id.action_skip);
        steps.top(DeviceDetailsFragment.class);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        Device gateway = (Device) InstallSteps.items(dashboard).get(0);
        assertEquals(DID, gateway.getDeviceDid());
        assertEquals("North field", gateway.getConfiguration().getName());
    }
}
