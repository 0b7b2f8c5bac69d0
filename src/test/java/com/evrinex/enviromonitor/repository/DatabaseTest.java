/*
 * The Database is built with one callback keyed by operation code. Two codes are recorded as text
 * events, and one replaces the gateway list from the cursor it brings. The test saves one parsed
 * record twice under the same key, lists gateways, checks the mapped fields, then deletes and
 * lists again. Every check right after a call relies on the callback having run by the time the
 * call returns.
 */
package com.evrinex.enviromonitor.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.enviromonitor.domain.EntityFactory;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceWithId;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway record from Firebase, saved the way the repository saves it, is listed by the gateway
 * query with its fields; once deleted it is gone from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final List<Device> gateways = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private Database database;

    @Before
    public void setUp() {
        database = new Database((operation, cursor, data) -> {
            // Codes with no case are ignored.
            switch (operation) {
                case 2001: events.add("saved update=" + data[0]); break;
                case 2003: events.add("deleted " + data[0]); break;
                case 2004:
                    // Cleared first, so each listing replaces the list rather than adding to it.
                    gateways.clear();
                    gateways.addAll(EntityFactory.DEVICE_MAPPER.map(cursor));
                    break;
            }
        });
    }

    @Test
    public void savedGatewayIsListedUntilDeleted() {
        // Short JSON keys, which Gson maps onto DeviceWithId.
        DeviceWithId record = new Gson().fromJson("{\"t\":\"Gateway\",\"id\":{\"did\":\"1001\",\"d\":1500000000},"
            + "\"s\":42,\"us\":{\"name\":\"Office\",\"dLat\":1.5,\"dLng\":2.5,\"m\":120.0,\"tx\":15,\"mant\":\"internal\"}}",
            DeviceWithId.class);

        database.saveDevice(record, "owner", "g1001");
        // The second save of the same key reports update=true, so the record is updated rather
        // than added twice, and one gateway is listed.
        database.saveDevice(record, "owner", "g1001");
        database.getGateways(null);

        assertEquals(List.of("saved update=false", "saved update=true"), events);
        assertEquals(1, gateways.size());
        Device gateway = gateways.get(0);
        assertEquals("g1001", gateway.getKey());
        assertEquals("1001", gateway.getDeviceDid());
        assertEquals(Device.DeviceType.Gateway, gateway.getDeviceType());
        assertEquals(Device.Permission.owner, gateway.getPermission());
        assertEquals(42, gateway.getSystemId());
        assertEquals(1500000000L, gateway.getInstallDate());
        // The record's d of 1500000000 s appears here as 1500000000000 ms, while the install date
        // keeps seconds.
        assertEquals(1500000000000L, gateway.getLastViewed());
        assertEquals("Office", gateway.getConfiguration().getName());
        assertEquals(1.5, gateway.getConfiguration().getLatitude(), 0);
        assertEquals(120.0, gateway.getConfiguration().getElevation(), 0);
        assertEquals(15, gateway.getConfiguration().getTxInterval());
        assertEquals("internal", gateway.getConfiguration().getAntennaType());
        // The record carries no health, so none is mapped.
        assertNull(gateway.getHealth());
        assertFalse(gateway.hasNodeHealthFlag());

        database.deleteDevice("g1001");
        database.getGateways(null);

        assertTrue(events.contains("deleted g1001"));
        // After the delete the same query brings an empty cursor, so the cleared list stays empty.
        assertTrue(gateways.isEmpty());
    }
}
