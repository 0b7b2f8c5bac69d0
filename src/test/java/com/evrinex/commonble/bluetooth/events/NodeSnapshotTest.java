/*
 * nodeSnapshot builds a 90-byte document. The test feeds it to BleEventResolver as a 20-byte part
 * and a 70-byte part, then resolves it. It then reads the pairs through PayloadResolver with data
 * structure id 3 and checks the formatted values and network statuses against the numbers written.
 */
package com.evrinex.commonble.bluetooth.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.evrinex.commonble.R;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A node's health snapshot, arriving in two notifications, resolves to an EventSensorSnapshot whose
 * health pairs and network status are read at the node layout's offsets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NodeSnapshotTest {

    /**
     * Data structure id written into the document and passed to PayloadResolver.
     */
    private static final short NODE_HEALTH = 3;

    @Test
    public void nodeSnapshotGivesHealthPairsAndNodeNetworkStatus() throws Exception {
        ContextAccessor.setContext(RuntimeEnvironment.getApplication());

        final byte[] document = nodeSnapshot();
        // The parts go in order, and resolve comes only after both.
        BleEventResolver.populateWithData(Arrays.copyOf(document, 20));
        BleEventResolver.populateWithData(Arrays.copyOfRange(document, 20, document.length));
        final AbstractBleEvent event = BleEventResolver.resolve();

        assertTrue(event instanceof EventSensorSnapshot);
        assertEquals(69, event.getOpCode());
        assertEquals(NODE_HEALTH, event.getAsShort(EventSensorSnapshot.EventSensorSnapshotOffset.DATA_STRUCTURE_ID.value()));

        final Map<Integer, String> pairs = new HashMap<>();
        final List<PayloadResolver.Pair> resolved = PayloadResolver.resolve(NODE_HEALTH, event);
        for (PayloadResolver.Pair pair : resolved) {
            pairs.put(pair.getTitle(), pair.getFormattedValue());
        }
        // 3712 written at 19+10 shows divided by 1000, as 3.712 V.
        assertEquals("3.712 V", pairs.get(R.string.health_data_gateway_d_cell_battery_voltage));
        assertEquals("-87 dBm", pairs.get(R.string.health_data_gateway_last_rx_rssi));
        // Rank and ETX are the values written at 19+45 (512) and 19+47 (256).
        assertEquals("512", pairs.get(R.string.health_data_gateway_rank));
        assertEquals("256", pairs.get(R.string.health_data_gateway_etx));
        // 93784 s is 1 day, 2 h, 3 min and 4 s; the seconds aren't shown.
        assertEquals("1 days 2 hours 3 min", pairs.get(R.string.health_data_gateway_uptime));

        // Last rx RSSI, ETX, rank: the node's fields, not the port energies at the HSPA offsets.
        assertArrayEquals(new short[] {-87, 256, 512}, PayloadResolver.getNetworkStatuses(NODE_HEALTH, event));
    }

    /** Header, snapshot time, port 0, data structure id 3 and the node health fields from byte 19. */
    private static byte[] nodeSnapshot() {
        // 19 header bytes (1+2+1+4+4+4+1+2) plus 71 node bytes make 90, so the length field holds
        // 87.
        final int total = 19 + 71;
        // Little-endian, so each short and int is written low byte first.
        final ByteBuffer buffer = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 3)
                .putShort((short) (total - 3))
                .put((byte) 69)
                .putInt(0x1A2B3C)
                .putInt(1700000000)
                .putInt(1700000000)
                .put((byte) 0)
                .putShort(NODE_HEALTH);
        // Absolute puts, each at 19 plus its field's offset, leave the buffer's position alone;
        // every byte not written stays zero.
        buffer.put(19, (byte) 1)
                .putInt(19 + 1, 1500000000)
                .putShort(19 + 10, (short) 3712)
                .putInt(19 + 21, 1111)
                .putInt(19 + 25, 2222)
                .putInt(19 + 29, 3333)
                .putShort(19 + 43, (short) -87)
                .putShort(19 + 45, (short) 512)
                .putShort(19 + 47, (short) 256)
                .putInt(19 + 67, 93784);
        return buffer.array();
    }
}
