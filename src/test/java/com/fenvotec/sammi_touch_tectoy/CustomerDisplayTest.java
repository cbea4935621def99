/*
 * Drives the customer-facing secondary display through MainActivity's channel methods and checks
 * the text that Screens.describe() reports. launch() can attach a secondary display first, then
 * starts MainActivity and wraps it in Dart. call() puts its JSON under an "args" key and sends it
 * with a zero wait. Assertions look for substrings of the screen description, or for error-level
 * log entries under a tag.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.fenvotec.sammi_touch_tectoy.start.Dart;
import com.fenvotec.sammi_touch_tectoy.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {
    private static final String VIDEO = "/sdcard/Movies/video_02.mp4";
    private MainActivity activity;
    private Dart dart;

    @Before
    public void setUp() {
        // isVertical is static, so it is reset before each test to keep one test's orientation
        // from leaking into the next.
        MainActivity.isVertical = false;
    }

    private void launch(boolean secondaryDisplay) {
        // The display is attached before the activity is built, so it is already there when the
        // activity starts.
        if (secondaryDisplay) Screens.attachSecondaryDisplay();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        dart = new Dart(activity);
    }

    private Dart.Reply call(String method, String args) {
        try {
            // Checked exceptions from the call become assertion failures, so tests need no throws
            // clause.
            return dart.call(method, Dart.map("{\"args\":" + args + "}"), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void item(String method, String text, String price, String qtd) {
        // oldText is always Arroz and total is false, so an update or removal is sent with Arroz
        // as the old text.
        call(method, "{\"text\":\"" + text + "\",\"price\":\"" + price + "\",\"qtd\":\"" + qtd
                + "\",\"oldText\":\"Arroz\",\"total\":false}");
    }

    private static void shows(String... parts) {
        String screen = Screens.describe();
        // The whole description serves as the failure message, so a miss shows what was on screen.
        for (String part : parts) assertTrue(screen, screen.contains(part));
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only ERROR entries count; a matching message at a lower level is ignored.
            if (item.type == Log.ERROR && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void itemsAddedReplacedAndRemovedLeaveLinesCountAndTotal() {
        launch(true);
        // Prices and quantities accept either a comma or a dot as the decimal mark. 10,50 × 2
        // gives R$21.00 and 4.25 × 1,5 = 6.375 shows as R$6.38, so the total is 27.375, shown as
        // R$27.38.
        item("d2SecondScreenText", "Arroz", "10,50", "2");
        item("d2SecondScreenText", "Leite", "4.25", "1,5");
        shows("prodName1=\"Arroz\" prodPreco1=\"R$10.50\" prodQtd1=\"2\" prodTotal1=\"R$21.00\"",
                "prodName2=\"Leite\"", "prodTotal2=\"R$6.38\"", "tv_qtd=\"Itens: 2\" tv_total=\"Total: R$27.38\"");

        // Replacing Arroz with 3 × 5,00 = 15.00 brings the total to 15.00 + 6.375 = 21.375, shown
        // as R$21.38.
        item("d2SecondScreenTextUpdate", "Arroz 1kg", "5,00", "3");
        shows("prodName1=\"Arroz 1kg\" prodPreco1=\"R$5.00\" prodQtd1=\"3\" prodTotal1=\"R$15.00\"",
                "tv_total=\"Total: R$21.38\"");

        item("d2SecondScreenTextRm", "Leite", "4,25", "1.5");
        shows("prodName2=\"\"", "tv_qtd=\"Itens: 1\" tv_total=\"Total: R$15.00\"");
    }

    @Test
    public void endShowsChangeAndNote() {
        launch(true);
        // A troco of 3,5 is shown as R$3.50, and the note number is shown as given, leading zeros
        // included.
        call("d2SecondScreenEnd", "{\"troco\":\"3,5\",\"nota\":\"000123\"}");
        shows("tvTroco=\"Troco: R$3.50\" tvNFCeNumber=\"NFC-e n\u00ba 000123\" tvNFCeStatus=\"NFC-e emitida\"");
    }

    @Test
    public void qrCodeDecodesBackToTheCodeWithTheTotal() {
        launch(true);
        // A valor of 12,9 is shown as R$12.90, and the QR code is read back to the exact value
        // string sent.
        call("d2QRCode", "{\"value\":\"00020126BR.GOV.BCB.PIX6304ABCD\",\"valor\":\"12,9\"}");
        shows("ivQrCode=QR \"00020126BR.GOV.BCB.PIX6304ABCD\" tvQrCodeLabel=\"Total: R$12.90\"");
    }

    @Test
    public void videoPlaysInALoop() {
        // The video is registered before launch; the next test leaves this out and expects only an
        // error log that names the path.
        Screens.registerVideo(VIDEO);
        launch(true);
        assertNull(dart.call("d2SecondScreenVideo", null, 0).kind);
        shows("mPlayerView=playing, looping");
    }

    @Test
    public void aVideoThatCannotBeOpenedIsLoggedNotThrown() {
        launch(true);
        // No reply kind comes back for the call; the failure to open the video shows up only as an
        // ERROR log entry.
        assertNull(dart.call("d2SecondScreenVideo", null, 0).kind);
        assertTrue(logged("VideoDisplay", VIDEO));
    }

    @Test
    public void moreItemsThanThreeLinesShowTheLastThree() {
        launch(true);
        // Four items priced 1 to 4, one of each: the three lines show P2 to P4, and the total is
        // 1+2+3+4 = 10.
        for (int i = 1; i <= 4; i++) item("d2SecondScreenText", "P" + i, String.valueOf(i), "1");
        shows("prodName1=\"P2\"", "prodName3=\"P4\"", "tv_qtd=\"Itens: 4\" tv_total=\"Total: R$10.00\"");

        // P1 is no longer on a line but still in the sale; "P9" was never sold.
        item("d2SecondScreenTextRm", "P1", "1", "1");
        // Removing P1 drops the total from 10 to 9 and the count to 3 without moving the lines,
        // and removing P9 changes nothing.
        item("d2SecondScreenTextRm", "P9", "9", "1");
        shows("prodName1=\"P2\"", "prodName3=\"P4\"", "tv_qtd=\"Itens: 3\" tv_total=\"Total: R$9.00\"");
    }

    @Test
    public void withoutASecondaryDisplayNoPresentationIsBuiltAndQrCodeOnlyLogs() {
        launch(false);
        // With no secondary display, both presentation fields stay null.
        assertNull(activity.textDisplay);
        assertNull(activity.text2Display);

        Dart.Reply reply = call("d2QRCode", "{\"value\":\"abc\",\"valor\":\"1,00\"}");
        assertNull(reply.kind);
        // The description then holds only the "no presentation" line.
        assertEquals("no presentation\n", Screens.describe());
        assertTrue(logged("MainActivity", "QR Code"));
    }
}
