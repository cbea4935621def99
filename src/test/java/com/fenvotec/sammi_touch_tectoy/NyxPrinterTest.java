/*
 * Tests NyxPrinterHandler directly against a PrinterService that is bound through Robolectric's
 * bindService hook. Each call() builds the map the handler expects, passes a Dart.Reply as its
 * result, and runs the main looper until a reply comes or 8 s pass. Tests compare the reply's
 * string form, such as "success 0". The service logs every print and feed command as a line in
 * printed, so tests can check order, alignment codes, sizes and feeds.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fenvotec.sammi_touch_tectoy.start.Dart;

import net.nyx.printerservice.PrinterService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NyxPrinterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Field initialisers run for each test instance, so every test gets a fresh activity and
     * handler.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final NyxPrinterHandler nyx = new NyxPrinterHandler(activity);

    /** Hands the stand-in service's binder to bindService for the NYX intent, as Android would. */
    private static PrinterService bind() {
        PrinterService service = new PrinterService();
        // bindService returns this service only for an intent with exactly this package and
        // action.
        Intent intent = new Intent().setPackage("net.nyx.printerservice").setAction("net.nyx.printerservice.IPrinterService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("net.nyx.printerservice", PrinterService.class.getName()), service);
        return service;
    }

    /** Calls handle(map, result) and runs the main looper (where onServiceConnected and replies come) until it replies. */
    private String call(String type, Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("typePrinter", type);
        // Keys sit at even positions with their values right after; an odd count fails on the
        // missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Dart.Reply reply = new Dart.Reply();
        nyx.handle(map, reply);
        // If 8 s pass with no reply, the pending reply's string is returned and the assertion then
        // fails on it.
        long end = System.currentTimeMillis() + 8000;
        while (reply.kind == null && System.currentTimeMillis() < end) {
            Dart.idle();
            Dart.sleep(5);
        }
        return reply.toString();
    }

    @Test
    public void printsAJobOnTheBoundService() throws Exception {
        PrinterService service = bind();
        File png = tmp.newFile("logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // printerStop is called twice and both calls succeed, so stopping again is accepted.
        assertEquals("success 0", call("printerConnectInternal"));
        assertEquals("success 0", call("printerText", "text", "Olá", "align", "Centro", "isBold", true));
        assertEquals("success 0", call("printerBarCode", "text", "7891234567895", "height", 80, "align", "Direita"));
        assertEquals("success 0", call("printerQrCode", "text", "https://pix", "qrSize", 4));
        assertEquals("success 0", call("printerImage", "pathImage", png.getPath()));
        assertEquals("success 0", call("printerStatus"));
        assertEquals("success 0", call("jumpLine", "quant", 3));
        assertEquals("success 0", call("cutPaper"));
        assertEquals("success 0", call("printerStop"));
        assertEquals("success 0", call("printerStop"));
        assertEquals("success -1", call("abrirGaveta"));
        assertEquals("not implemented", call("imprimirCupom"));

        // Each print is followed by a 10-dot feed; jumpLine 3 gives feed 90 (30 per line) and
        // cutPaper gives feed 60. Centro maps to align 1, Direita to 2 and an absent align to 0;
        // isBold gives style 1, and the default text size is 36. Connect, status, stop,
        // abrirGaveta and imprimirCupom print nothing.
        assertEquals(Arrays.asList(
                "text align=1 style=1 size=36 \"Olá\"", "feed 10",
                "barcode 344x80 textPosition=2 align=2 \"7891234567895\"", "feed 10",
                "qr 160x160 align=0 \"https://pix\"", "feed 10",
                "bitmap 48x24 type=0 align=1", "feed 10",
                "feed 90", "feed 60"), service.printed);
    }

    @Test
    public void alignmentAndFontSizeMapping() {
        PrinterService service = bind();
        // fontSize 9 maps to 48, -1 to 20 and an absent size to 36; Esquerda and an absent align
        // both map to 0.
        call("printerText", "text", "a", "align", "Direita", "fontSize", 9);
        call("printerText", "text", "b", "align", "Esquerda", "fontSize", -1);
        call("printerText", "text", "d");

        assertEquals(Arrays.asList(
                "text align=2 style=0 size=48 \"a\"", "feed 10",
                "text align=0 style=0 size=20 \"b\"", "feed 10",
                "text align=0 style=0 size=36 \"d\"", "feed 10"), service.printed);
    }

    @Test
    public void qrSizeIsClampedTo120Through384() {
        PrinterService service = bind();
        // qrSize 4 gave 160 dots, which is 40 per step, so 2 would give 80 and is raised to 120,
        // while 10 would give 400 and is cut to 384. Index 2 is used because a feed line follows
        // each QR.
        call("printerQrCode", "text", "q", "qrSize", 2);
        call("printerQrCode", "text", "q", "qrSize", 10);

        assertEquals("qr 120x120 align=0 \"q\"", service.printed.get(0));
        assertEquals("qr 384x384 align=0 \"q\"", service.printed.get(2));
    }

    /** Native graphics, so decodeFile of a missing file gives null as on Android (legacy graphics fakes a bitmap). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void errorPaths() {
        // Before bind() no service is connected, so connecting reports -1.
        assertEquals("no service bound", "success -1", call("printerConnectInternal"));

        PrinterService service = bind();
        assertEquals("missing image", "success -1", call("printerImage", "pathImage", "/no/such/file.png"));
        // An int align where a label is expected gives an error reply, not a success code.
        assertTrue(call("printerText", "text", "x", "align", 1).startsWith("error NYX_ERROR"));

        // failNext makes the service fail its next command, which the handler reports as -1.
        service.failNext = true;
        assertEquals("success -1", call("printerText", "text", "x"));
    }
}
