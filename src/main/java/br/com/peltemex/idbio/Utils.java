/*
 * Static helpers: a CRC-32 checksum over a message's ASCII bytes with a check against an expected
 * value, and joining or splitting strings on the pipe character.
 */
package br.com.peltemex.idbio;

import java.nio.charset.StandardCharsets;

public class Utils {

    public static boolean validateChecksum(String message, long checkcode) {
        long checksum = Utils.calculateChecksum(message);
        return checksum == checkcode;
    }

    /**
     * Calculate CRC32 (polynomial 0x4C11DB7, MSB first, initial value 0).
     */
    public static int calculateChecksum_U(byte[] message, int length) {
        int crc = 0;
        for (int i = 0; Integer.compareUnsigned(i, length) < 0; ++i) {

            // The byte sits in the top eight bits so each step tests the highest bit of crc XOR
            // data, feeding the message MSB first.
            int c = Byte.toUnsignedInt(message[i]) << 24;
            for (int j = 0; j < 8; ++j) {
                if ((crc ^ c) < 0) // ((crc ^ c) & 0x80000000) != 0 -- equivalent
                    crc = (crc << 1) ^ 79764919; // 0x4C11DB7 = 79764919
                else
                    crc <<= 1;
                c <<= 1;
            }
        }
        return crc;
    }

    public static long calculateChecksum(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.US_ASCII);
        int crc = calculateChecksum_U(bytes, bytes.length);
        // The int widens with sign extension, so a CRC with its top bit set, such as 0x80000000,
        // becomes -2147483648L. validateChecksum needs checkcode in that signed form.
        return crc;
    }

    public static String pipeJoin(String[] array) {
        if(array == null || array.length == 0) return "";
        StringBuilder finalString = new StringBuilder(array[0]);
        for(int i = 1; i < array.length; ++i) {
            finalString.append("|").append(array[i]);
        }
        return finalString.toString();
    }

    public static String[] stringArray(String pipedString) {
        return pipedString.split("\\|");
    }
}
