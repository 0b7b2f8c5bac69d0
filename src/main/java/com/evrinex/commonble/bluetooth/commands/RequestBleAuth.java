/*
 * Builds a BLE command whose payload is the current Unix time in whole seconds, written as 4
 * little-endian bytes into the buffer from allocateBuffer. It reports opcode 114, document length
 * 37 and document type 2.
 */
package com.evrinex.commonble.bluetooth.commands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

class RequestBleAuth extends AbstractBleCommand{

    protected RequestBleAuth(CommandConfig indexer) {
        super(indexer);
    }

    @Override
    public byte[] getCommand() {

        // The milliseconds are divided by 1000 and then cast to int, so only seconds are kept.
        byte[] command = allocateBuffer()
                .put(ByteBuffer
                        .allocate(4)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .putInt((int)(new Date().getTime() / 1000))
                        .array())
                .array();

        return command;
    }

    @Override
    public byte getOpCode() {
        return 114;
    }

    @Override
    short getDocumentLength() {
        return 37;
    }

    @Override
    byte getDocumentType() {
        return 2;
    }
}
