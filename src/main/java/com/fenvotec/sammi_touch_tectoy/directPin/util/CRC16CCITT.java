package com.fenvotec.sammi_touch_tectoy.directPin.util;

public class CRC16CCITT {

    private static final int POLYNOMIAL = 0x1021;

    // Calcular o CRC-16CCITT para o payload
    public static byte[] computeChecksum(byte[] payload) {
        // Starts from 0, so an empty payload yields {0x00, 0x00}; the result is high byte first.
        int crc = 0x0000;
        int i = 0;
        int len = payload.length;
        while (len > 0) {
            // Moves the byte into bits 15..8 so each data bit lines up with the CRC's top bit,
            // most significant bit first.
            char b = (char) ((payload[i++] & 0xff) << 8);
            for (int j = 0; j < 8; j++) {
                if (((crc ^ b) & 0x8000) > 0) {
                    crc = ((crc << 1) ^ POLYNOMIAL) & 0xffff;
                } else {
                    crc = (crc << 1) & 0xffff;
                }
                b = (char) ((b << 1) & 0xffff);
            }
            len--;
        }
        // Retorna os dois bytes do checksum
        return new byte[] { (byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF) };
    }

    // Método para calcular o CRC-16CCITT a partir de bytes brutos
    public static short calculate(byte[] data, int length) {
        short crc = 0;
        // Only the first length bytes are read.
        for (int index = 0; index < length; index++) {
            // Each byte goes into the high bits, most significant bit first, as in computeChecksum.
            crc = (short) ((crc ^ ((data[index] & 0xff) << 8)) & 0xffff);  // & 0xffff para garantir que fique dentro do limite de 16 bits
            for (int i = 0; i < 8; i++) {
                // Bit 15 must be read before the shift pushes it out.
                boolean mostSignificantBitSet = (0x8000 & crc) != 0;
                crc = (short) ((crc << 1) & 0xffff);  // Limita a 16 bits
                if (mostSignificantBitSet) {
                    crc = (short) ((crc ^ POLYNOMIAL) & 0xffff);  // Limita ao resultado
                }
            }
        }
        // short is signed, so a CRC with bit 15 set comes back negative; mask with 0xFFFF for the
        // unsigned value.
        return crc;
    }

}
