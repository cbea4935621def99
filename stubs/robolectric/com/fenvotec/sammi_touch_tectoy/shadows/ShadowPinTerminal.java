// Stand-in for the direct-PIN USB terminal (vendor 0x2FB8, product 0x236E): a shadow of
// UsbDeviceConnection that, on the terminal's connection, reads each request frame written to the
// OUT endpoint (SYN, Base64 JSON, 2 CRC bytes, ETX), checks its CRC and answers on the IN endpoint
// with a frame computed from the request, after a lone 0x15 ("waiting for card") for a card
// payment. Connections to any other device behave as Robolectric's own (every transfer goes to
// getOutgoingDataStream()), except that releasing an interface first lets the host read what is left.
package com.fenvotec.sammi_touch_tectoy.shadows;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.fenvotec.sammi_touch_tectoy.directPin.util.CRC16CCITT;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

@Implements(UsbDeviceConnection.class)
public class ShadowPinTerminal extends ShadowUsbDeviceConnection {
    private static final byte SYN = 0x16;
    private static final byte ETX = 0x17;
    private static final byte WAITING_FOR_CARD = 0x15;
    private static final List<String> FORMS = Arrays.asList("credito", "debito", "todos", "pix");

    /** Every connection that claimed an interface, in order, so the host can drain what it was sent. */
    private static final List<ShadowPinTerminal> CLAIMED = new CopyOnWriteArrayList<>();
    private static volatile String lastAnswer;

    @RealObject private UsbDeviceConnection realConnection;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final LinkedBlockingDeque<byte[]> answers = new LinkedBlockingDeque<>();

    public UsbDevice device() {
        return ReflectionHelpers.getField(realConnection, "mDevice");
    }

    private boolean isTerminal() {
        return device().getVendorId() == 0x2FB8 && device().getProductId() == 0x236E;
    }

    public static List<ShadowPinTerminal> claimed() {
        return CLAIMED;
    }

    /** The JSON of the terminal's last answer, null before any. */
    public static String lastAnswer() {
        return lastAnswer;
    }

    public static void reset() {
        CLAIMED.clear();
        lastAnswer = null;
    }

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean claimed = super.claimInterface(intf, force);
        CLAIMED.add(this);
        return claimed;
    }

    /** Robolectric's release closes the pipe and drops what the host has not read: give it a second to. */
    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        try {
            InputStream outgoing = getOutgoingDataStream();
            for (int i = 0; i < 200 && outgoing.available() > 0; i++) {
                Thread.sleep(5);
            }
        } catch (IOException | InterruptedException e) {
            // released as it is
        }
        return super.releaseInterface(intf);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (!isTerminal()) {
            return super.bulkTransfer(endpoint, buffer, length, timeout);
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            receive(buffer, length);
            return length;
        }
        try {
            // Nothing to send within the timeout is a timed-out read, as on a real bus.
            byte[] answer = answers.pollFirst(timeout, TimeUnit.MILLISECONDS);
            if (answer == null) {
                return -1;
            }
            int count = Math.min(length, answer.length);
            System.arraycopy(answer, 0, buffer, 0, count);
            if (count < answer.length) {
                answers.addFirst(Arrays.copyOfRange(answer, count, answer.length));
            }
            return count;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Collects OUT bytes; a frame is complete when a transfer ends with ETX. */
    private synchronized void receive(byte[] data, int length) {
        request.write(data, 0, length);
        byte[] bytes = request.toByteArray();
        if (bytes.length == 0 || bytes[bytes.length - 1] != ETX) {
            return;
        }
        request.reset();
        int start = 0;
        while (start < bytes.length && bytes[start] != SYN) {
            start++;
        }
        if (bytes.length - start < 4) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(bytes, start + 1, bytes.length - 3);
        byte[] crc = CRC16CCITT.computeChecksum(payload);
        if (crc[0] != bytes[bytes.length - 3] || crc[1] != bytes[bytes.length - 2]) {
            return; // a frame with a bad CRC is dropped unanswered
        }
        JsonObject transaction = JsonParser.parseString(
                new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
        String refusal = refusal(transaction);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", refusal == null ? "aprovada" : "negada");
        answer.addProperty("mensagem", refusal == null ? "Transacao aprovada" : refusal);
        answer.add("transacao", transaction);
        lastAnswer = answer.toString();

        if (refusal == null && !"pix".equals(text(transaction, "formaPagamento"))) {
            answers.add(new byte[] {WAITING_FOR_CARD});
        }
        byte[] body = Base64.getEncoder().encode(lastAnswer.getBytes(StandardCharsets.UTF_8));
        byte[] sum = CRC16CCITT.computeChecksum(body);
        byte[] frame = new byte[body.length + 4];
        frame[0] = SYN;
        System.arraycopy(body, 0, frame, 1, body.length);
        frame[body.length + 1] = sum[0];
        frame[body.length + 2] = sum[1];
        frame[body.length + 3] = ETX;
        answers.add(frame);
    }

    /** Why the terminal can't run the transaction, or null when it runs it. It only sells. */
    private static String refusal(JsonObject transaction) {
        String acao = text(transaction, "acao");
        if (!"venda".equals(acao)) {
            return "Operacao nao suportada: " + acao;
        }
        String valor = text(transaction, "valor");
        try {
            if (new BigDecimal(valor.replace(',', '.')).signum() <= 0) {
                return "Valor invalido: " + valor;
            }
        } catch (RuntimeException e) {
            return "Valor invalido: " + valor;
        }
        String forma = text(transaction, "formaPagamento");
        if (!FORMS.contains(forma)) {
            return "Forma de pagamento nao suportada: " + forma;
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
