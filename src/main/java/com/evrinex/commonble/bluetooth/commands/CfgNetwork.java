/*
 * Builds one command that carries two length-prefixed blobs, the network first, taken from
 * getWandNetworkBlob and getWandPashphraseBlob.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Sets up an IP gateway's network (opcode 0x82): the length and bytes of the network blob, then
 * of the passphrase blob. The device reports progress under the same opcode.
 */
public class CfgNetwork extends AbstractBleCommand {

    public CfgNetwork(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        final byte[] networkBlob = bytesOf(config.getWandNetworkBlob());
        final byte[] passphraseBlob = bytesOf(config.getWandPashphraseBlob());
        // Each blob has its own length short, so the device can tell where the network bytes end
        // and the passphrase bytes begin.
        return allocateBuffer()
                .putShort((short) networkBlob.length)
                .put(networkBlob)
                .putShort((short) passphraseBlob.length)
                .put(passphraseBlob)
                .array();
    }

    @Override
    public byte getOpCode() {
        // 0x82 is above the byte range, so the cast stores it as -126; the bits sent are the same.
        return (byte) 0x82;
    }

    @Override
    short getDocumentLength() {
        final byte[] networkBlob = bytesOf(config.getWandNetworkBlob());
        final byte[] passphraseBlob = bytesOf(config.getWandPashphraseBlob());
        // Two length shorts add 4: blobs of 10 and 8 bytes give 9 + 4 + 18 = 31, a 34-byte
        // document.
        return (short) (HEADER_DOCUMENT_LENGTH + 4 + networkBlob.length + passphraseBlob.length);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
