/*
 * Tests the USB paths to two devices that Terminals describes: a PIN terminal reached through
 * UsbHandlerPin, and an ICOD printer. Transactions go out with sendTransaction and their answers
 * come back on a reader thread, so getResponse is polled for them. Printer calls are checked byte
 * for byte against Terminals.printedBytes(), along with the permission flow when the printer is
 * missing or not granted. The last two tests call TreatmentData directly: a frame is a 0x16 byte,
 * a Base64 JSON body, two CRC bytes and a 0x17 byte, cut out of a growing read buffer.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvotec.sammi_touch_tectoy.directPin.TreatmentData;
import com.fenvotec.sammi_touch_tectoy.directPin.UsbHandlerPin;
import com.fenvotec.sammi_touch_tectoy.directPin.util.CRC16CCITT;
import com.fenvotec.sammi_touch_tectoy.shadows.ShadowPinTerminal;
import com.fenvotec.sammi_touch_tectoy.start.Dart;
import com.fenvotec.sammi_touch_tectoy.start.Terminals;
import com.fenvotec.sammi_touch_tectoy.start.Usb;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPinTerminal.class)
public class UsbDevicesTest {
    private static final String SALE = "{\"acao\":\"venda\",\"valor\":\"25,90\",\"formaPagamento\":\"credito\","
            + "\"formaFinanciamento\":\"a_vista\",\"parcelas\":1,\"tef\":\"m_sitef\"}";
    private static final String ANSWER = "{\"status\":\"aprovada\",\"mensagem\":\"ok\"}";

    private Dart dart;

    @Before
    public void launch() {
        // UsbHandlerPin keeps its connection and last answer in statics that outlive a test.
        ReflectionHelpers.setStaticField(UsbHandlerPin.class, "isConnected", false);
        ReflectionHelpers.setStaticField(UsbHandlerPin.class, "usbConnection", null);
        ReflectionHelpers.setStaticField(UsbHandlerPin.class, "lastMessage", "Sem resposta");
        // Terminals.reset clears what the devices recorded; printedBytes is read again after a
        // second reset in the middle of the printer test.
        Terminals.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        dart = new Dart(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    /** Sends the transaction and polls getResponse until UsbHandlerPin's reader thread has the answer. */
    private JSONObject transaction(String json) throws Exception {
        // sendTransaction replies at once with null; the answer arrives later.
        assertEquals("success null", dart.call("sendTransaction", Dart.map(json)).toString());
        // Up to 100 polls 50 ms apart, about 5 s, before the test gives up.
        for (int i = 0; i < 100; i++) {
            Object response = dart.call("getResponse", null).value;
            if (!"sem resposta".equals(response)) return new JSONObject((String) response);
            Dart.sleep(50);
        }
        throw new AssertionError("no answer from the terminal");
    }

    @Test
    public void terminalAnswersEachTransaction() throws Exception {
        // The terminal is attached with permission already granted.
        Usb.attach(Terminals.pinTerminal(), true);
        assertEquals("success null", dart.call("initConnection", null).toString());

        // A card sale: the terminal sends the lone 0x15 (waiting for card) before its answer.
        JSONObject sale = transaction(SALE);
        assertEquals("aprovada", sale.getString("status"));
        assertEquals("25,90", sale.getJSONObject("transacao").getString("valor"));
        assertEquals("credito", sale.getJSONObject("transacao").getString("formaPagamento"));

        // Cancellation is refused, and the message names the operation.
        JSONObject cancel = transaction("{\"acao\":\"cancelamento\",\"valor\":\"25,90\",\"formaPagamento\":\"pix\"}");
        assertEquals("negada", cancel.getString("status"));
        assertEquals("Operacao nao suportada: cancelamento", cancel.getString("mensagem"));
    }

    @Test
    public void withoutTerminalTheResponseStaysSemResposta() throws Exception {
        dart.call("initConnection", null);
        // Without a terminal the transaction is still accepted, but nothing answers, so
        // lastMessage keeps its reset value.
        assertEquals("success null", dart.call("sendTransaction", Dart.map(SALE)).toString());
        assertEquals("success Sem resposta", dart.call("getResponse", null).toString());
    }

    @Test
    public void icodPrinterReceivesTextAndBytes() throws Exception {
        Usb.attach(Terminals.icodPrinter(), true);
        // 1300 Latin-1 bytes: chunks of 512, 512 and 276, more than Robolectric's pipe holds at once.
        String text = "Cupom fiscal ação\n".repeat(72) + "fim.";
        HashMap<String, Object> args = new HashMap<>();
        args.put("texto", text);
        // Each character is one Latin-1 byte, so the text is 18 bytes per line times 72 lines plus
        // 4, which is 1300. The 5000 ms wait gives time for all the chunks.
        assertEquals("success 0", dart.call("imprimirViaICOD", args, 5000).toString());
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The printed stream is a fixed prefix, the text in ISO-8859-1, then a fixed suffix.
        expected.write(new byte[] {0x1B, 0x40});
        expected.write(text.getBytes(StandardCharsets.ISO_8859_1));
        expected.write(new byte[] {0x1B, 0x64, 0x05, 0x1D, 0x56, 0x41, 0x05});
        assertArrayEquals(expected.toByteArray(), Terminals.printedBytes());

        Terminals.reset();
        // Raw bytes pass through unchanged, with no prefix or suffix added.
        byte[] raw = {0x1B, 0x40, 'A', (byte) 0xC7, 0x0A, 0x1D, 0x56, 0x00};
        args.clear();
        args.put("data", raw);
        assertEquals("success 0", dart.call("imprimirBytesViaICOD", args, 5000).toString());
        assertArrayEquals(raw, Terminals.printedBytes());
    }

    @Test
    public void icodPrinterMissingOrWithoutPermission() {
        HashMap<String, Object> text = new HashMap<>();
        text.put("texto", "x");
        HashMap<String, Object> bytes = new HashMap<>();
        bytes.put("data", new byte[] {'x'});
        // With no printer attached, both calls report NOT_FOUND.
        assertEquals("NOT_FOUND", dart.call("imprimirViaICOD", text, 5000).code);
        assertEquals("NOT_FOUND", dart.call("imprimirBytesViaICOD", bytes, 5000).code);

        Usb.attach(Terminals.icodPrinter(), false);
        // An attached printer without permission gives NO_PERMISSION and leaves a permission
        // request behind.
        assertEquals("NO_PERMISSION", dart.call("imprimirViaICOD", text, 5000).code);
        assertNotNull("the permission request names the app", permissionRequest());
        // The request is cancelled so that the second assertNotNull proves the byte call made a
        // new one.
        permissionRequest().cancel();
        assertEquals("NO_PERMISSION", dart.call("imprimirBytesViaICOD", bytes, 5000).code);
        assertNotNull("the permission request names the app", permissionRequest());
    }

    /** The app's pending USB permission request for the ICOD printer, if its intent names the app. */
    private static PendingIntent permissionRequest() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.fenvotec.sammi_touch_tectoy.USB_PERMISSION").setPackage(app.getPackageName());
        // FLAG_NO_CREATE only looks up: it returns the existing PendingIntent that matches the
        // action and package, or null if there is none.
        return PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    private static byte[] frame(String json) {
        // The checksum covers the Base64 bytes, not the JSON itself.
        byte[] body = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        byte[] crc = CRC16CCITT.computeChecksum(body);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x16);
        frame.write(body, 0, body.length);
        // The two CRC bytes are written in the order computeChecksum returns them.
        frame.write(crc[0]);
        frame.write(crc[1]);
        frame.write(0x17);
        return frame.toByteArray();
    }

    @Test
    public void framesAreCutFromTheReadBuffer() {
        byte[] frame = frame(ANSWER);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write('x');
        // A stray byte, then only the first 20 bytes of the frame.
        buffer.write(frame, 0, 20);
        // Half a frame: nothing yet, and the buffer keeps it for the next read.
        assertNull(TreatmentData.findAndProcessPacket(buffer));
        // 21 is the stray byte plus the 20 frame bytes.
        assertEquals(21, buffer.size());

        buffer.write(frame, 20, frame.length - 20);
        // The bytes after the end of the frame begin another one.
        buffer.write(0x16);
        buffer.write('A');
        // Gson writes the parsed object back out, and its text must equal ANSWER.
        assertEquals(ANSWER, new Gson().toJson(TreatmentData.findAndProcessPacket(buffer)));
        // The byte before SYN is dropped; those after ETX stay for the next frame.
        assertArrayEquals(new byte[] {0x16, 'A'}, buffer.toByteArray());
    }

    @Test
    public void frameWithBadCrcIsRefused() {
        // calculate is the same CRC-16/CCITT as computeChecksum (0x31C3 for "123456789").
        assertEquals(0x31C3, CRC16CCITT.calculate("123456789".getBytes(StandardCharsets.US_ASCII), 9) & 0xFFFF);
        byte[] frame = frame(ANSWER);
        // Flipping the low bit of the second CRC byte makes the checksum no longer match the body.
        frame[frame.length - 2] ^= 0x01;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(frame, 0, frame.length);
        assertNull(TreatmentData.findAndProcessPacket(buffer));
    }
}
