/*
 * Two static hex helpers that share no state: toBlob parses each pair of digits into one byte, and
 * toString prints each byte back as two upper-case digits.
 */
package com.evrinex.commonble.bluetooth;

import java.util.Locale;

/**
 * Converts between raw BLE bytes and their text form: a hex string, as the configuration blobs
 * come from the server and as health snapshots are stored.
 */
public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    /**
     * "0A1b" gives {0x0A, 0x1B}; two hex digits make one byte.
     */
    public static byte[] toBlob(String hex) {
        // An odd length drops the last digit ("0A1" gives {0x0A}); a pair that is not hex makes
        // parseInt throw NumberFormatException.
        byte[] blob = new byte[hex.length() / 2];
        for (int i = 0; i < blob.length; i++) {
            blob[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return blob;
    }

    /**
     * The reverse of toBlob, in upper case: {0x0A, 0x1B} gives "0A1B".
     */
    public static String toString(byte[] blob) {
        StringBuilder hex = new StringBuilder(blob.length * 2);
        for (byte b : blob) {
            // Masking with 0xFF prints a negative byte such as -1 as "FF" rather than as a
            // sign-extended value.
            hex.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
