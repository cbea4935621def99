/*
 * Frames and unframes the DirectPin messages exchanged over USB. On the way out, an object becomes
 * Gson JSON and then Base64 bytes, followed by two CRC bytes, all wrapped between a 0x16 start
 * byte and a 0x17 end byte. On the way in, findAndProcessPacket pulls the first framed payload out
 * of a shared, growing buffer. parsePayload then checks the CRC over the payload plus its trailing
 * two bytes, strips them, and decodes Base64 and JSON. receiveTransactionInfo does the same work
 * from a single raw read array, and most parsing failures come back as null.
 */
package com.fenvotec.sammi_touch_tectoy.directPin;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvotec.sammi_touch_tectoy.directPin.model.TransactionRequest;
import com.fenvotec.sammi_touch_tectoy.directPin.model.TransactionResponse;
import com.fenvotec.sammi_touch_tectoy.directPin.util.CRC16CCITT;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TreatmentData {
    /**
     * Returns 1 + N + 2 + 1 bytes for N Base64 bytes, so 100 data bytes give a 104-byte frame; the
     * CRC covers only the Base64 text, not the delimiters.
     */
    public static byte[] sendMsgDirectPin(TransactionRequest transactionRequest) {
        // Converter para base64
        byte[] data = convertToBase64(transactionRequest);
        // Decodes the freshly built Base64 back into a request purely for the debug log; it has no
        // effect on the bytes returned.
        TransactionRequest test = convertFromBase64(new String(data), TransactionRequest.class);
        Log.d("teste", "sendMsgDirectPin: " + test.toString());
        // Calcular o checksum
        byte[] crc = CRC16CCITT.computeChecksum(data);

        // Montar a mensagem com os delimitadores SYN e ETX
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 4); // SYN + data + CRC + ETX
        buffer.put((byte) 0x16);  // SYN
        buffer.put(data);         // Dados
        buffer.put(crc[0]);       // CRC Byte 1
        buffer.put(crc[1]);       // CRC Byte 2
        buffer.put((byte) 0x17);  // ETX

        return buffer.array();
    }

    /**
     * Takes the first 0x16 and the first 0x17 after it as one frame. With no start byte, or with a
     * start but no end yet, it returns null and leaves the buffer untouched so later reads can
     * complete the frame. For example, a buffer of 01 16 a b c d 17 16 gives start 1, end 6 and a
     * 4-byte payload, and the buffer keeps only the trailing 16.
     */
    public static TransactionResponse findAndProcessPacket(ByteArrayOutputStream buffer) {
        byte[] bufferArr = buffer.toByteArray();

        int startIdx = -1;
        for (int i = 0; i < bufferArr.length; i++) {
            if (bufferArr[i] == 0x16) { // Byte de início SYN
                startIdx = i;
                break;
            }
        }

        if (startIdx == -1) {
            return null;
        }

        int contentStartIdx = startIdx + 1;

        int endIdx = -1;
        for (int i = contentStartIdx; i < bufferArr.length; i++) {
            if (bufferArr[i] == 0x17) { // Byte de fim ETX
                endIdx = i;
                break;
            }
        }

        if (endIdx == -1) {
            return null;
        }

        // Zero when 0x17 directly follows 0x16; that empty payload then fails the length check in
        // parsePayload.
        int payloadLength = endIdx - contentStartIdx;
        byte[] payloadBytes;

        if (payloadLength > 0) {
            payloadBytes = new byte[payloadLength];
            System.arraycopy(bufferArr, contentStartIdx, payloadBytes, 0, payloadLength);
        } else {
            payloadBytes = new byte[0];
        }

        // Limpa a parte consumida do buffer original
        buffer.reset();
        if (endIdx + 1 < bufferArr.length) {
            buffer.write(bufferArr, endIdx + 1, bufferArr.length - (endIdx + 1));
        }

        return parsePayload(payloadBytes);
    }

    /**
     * Expects Base64 text followed by two CRC bytes. The CRC computed over the whole payload,
     * trailer included, must come out as 0 for the frame to count as intact. Short input, a CRC
     * mismatch, or a Base64 or JSON error is logged and returns null.
     */
    public static TransactionResponse parsePayload(byte[] receivedData) {
        if (receivedData == null || receivedData.length < 2) {
            Log.e("USB", "Payload inválido: muito curto para conter CRC.");
            return null;
        }

        short receivedCalculatedCrc = CRC16CCITT.calculate(receivedData, receivedData.length);

        if (receivedCalculatedCrc != 0) {
            Log.e("USB", "Falha no Checksum (CRC). Valor: " + receivedCalculatedCrc);
            return null;
        }

        byte[] jsonBase64Bytes = removeLastTwoBytes(receivedData);
        if (jsonBase64Bytes == null) {
            Log.e("USB", "Falha ao remover bytes do CRC (payload muito curto).");
            return null;
        }
        try {
            String base64String = new String(jsonBase64Bytes);
            // Decodifica o Base64 e converte para o objeto TransactionResponse
            return convertFromBase64(base64String, TransactionResponse.class);
        } catch (Exception e) {
            Log.e("USB", "Falha ao decodificar Base64 ou desserializar JSON: " + e.getMessage());
            return null;
        }

    }

    /**
     * Parses one raw read. It copies the first bytesRead bytes, which must not exceed
     * bufferArr.length or arraycopy throws. It then finds the first 0x16 and collects bytes up to
     * the next 0x17, or up to the end of the read.
     */
    public static TransactionResponse receiveTransactionInfo(byte[] bufferArr, int bytesRead) {
        System.out.println("buffer" + bufferArr);

        System.out.println("Bytes lidos: " + bytesRead);
        byte msg[] = new byte[bytesRead];
        System.arraycopy(bufferArr, 0, msg, 0, bytesRead);
        byte data[] = null;

        // Stops at the first start byte: once data is set the outer loop breaks, so any later
        // frame in the same read is ignored.
        for (int i = 0; i < bytesRead; i++) {
            if (msg[i] == 0x16) {
                data = new byte[bytesRead];
                System.out.println(Arrays.toString(data));
                int c = 0;
                // The payload starts right after the start byte and ends before ETX.
                for (int j = i + 1; j < bytesRead; j++) {
                    if (msg[j] == 0x17) {
                        break;
                    }
                    System.out.println(msg[j]);
                    data[c] = msg[j];
                    c++;
                }
                // Shrinks data to the c bytes actually collected, so a 6-byte read of 16 a b c d
                // 17 leaves 4 bytes.
                data = Arrays.copyOf(data, c);
            }
            if (data != null) {
                break;
            }
        }

        // Calculos do CRC16 e verificação
        // No start byte, or too short to hold the CRC, as parsePayload checks.
        if (data == null || data.length < 2) {
            return null;
        }
        short ret = CRC16CCITT.calculate(data, data.length);
        if (ret != 0) {
            return null;
        }
        // Unlike parsePayload, a Base64 or JSON failure here is not caught and propagates to the
        // caller.
        return convertFromBase64(new String(removeLastTwoBytes(data)), TransactionResponse.class);
    }

    /**
     * Returns a copy without the two trailing CRC bytes, or null when there are fewer than two
     * bytes; exactly two bytes give an empty array.
     */
    private static byte[] removeLastTwoBytes(byte[] data) {
        if (data == null || data.length < 2) {
            return null;
        }

        byte[] trimmed = new byte[data.length - 2];
        System.arraycopy(data, 0, trimmed, 0, data.length - 2);
        return trimmed;
    }

    /**
     * Formats the first length bytes as space-separated uppercase hex, e.g. {0x0A, 0xFF} gives "0A
     * FF"; a length beyond bytes.length throws.
     */
    private static String bytesToHexString(byte[] bytes, int length) {
        if (bytes == null || length == 0) {
            return "";
        }

        StringBuilder hexString = new StringBuilder(length * 3);

        for (int i = 0; i < length; i++) {
            // Masking with 0xFF maps each signed byte to 0..255, so -1 prints as FF rather than as
            // a negative value.
            hexString.append(String.format("%02X ", bytes[i] & 0xFF));
        }

        return hexString.toString().trim();
    }

    /**
     * Serializes with Gson, takes the JSON's default-charset bytes and Base64-encodes them without
     * line breaks; for example, the JSON "{}" becomes "e30=". It returns the bytes of that text,
     * which are what get framed and checksummed.
     */
    public static byte[] convertToBase64(Object object) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(object);
        String base64String = Base64.encodeToString(jsonString.getBytes(), Base64.NO_WRAP);
        return base64String.getBytes();
    }

    /**
     * Inverse of convertToBase64: decodes with NO_WRAP, then parses into clazz with Gson.
     * Malformed Base64 throws IllegalArgumentException, and Gson throws on malformed JSON.
     */
    public static <T> T convertFromBase64(String base64String, Class<T> clazz) {
        byte[] decodedBytes = Base64.decode(base64String, Base64.NO_WRAP);
        String data = new String(decodedBytes);
        Gson gson = new Gson();
        return gson.fromJson(data, clazz);
    }
}
