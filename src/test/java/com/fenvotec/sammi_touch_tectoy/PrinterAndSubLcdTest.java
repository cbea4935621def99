/*
 * Drives the app's method channel through Dart against a Robolectric-launched MainActivity and
 * checks what reaches AP80PrintHelper and SubLcdHelper. Printer tests send a run of gs* calls and
 * compare AP80PrintHelper.job() with the expected lines. Sub-LCD tests read SubLcdHelper.screen()
 * back and count pixels of one colour. The SegundoDisplay tests advance the main looper by hand to
 * check its 2-second busy window: a screen sent within 2 s of the last send is held until the
 * window ends, and a failed send frees the display at once. Native graphics mode gives the bitmaps
 * real pixels for count() and sameAs() to compare.
 */
package com.fenvotec.sammi_touch_tectoy;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.sublcdlibrary.SubLcdHelper;
import com.elotouch.AP80.sdkhelper.AP80PrintHelper;
import com.fenvotec.sammi_touch_tectoy.gs300.SegundoDisplay;
import com.fenvotec.sammi_touch_tectoy.start.Dart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterAndSubLcdTest {
    private Dart dart;

    @Before
    public void reset() {
        // SubLcdHelper keeps its record in statics, so it is cleared before each test; each test's
        // sends() count then starts from zero.
        SubLcdHelper.reset();
        // Tests that never call launch(), such as the SegundoDisplay ones, still find the
        // application in MainActivity.mContext.
        MainActivity.mContext = RuntimeEnvironment.getApplication();
    }

    private void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through its full lifecycle with the launcher intent, as a
        // real start would, and Dart wraps it to make channel calls.
        dart = new Dart(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    /** These methods never reply, so the call waits for none. */
    private void send(String method, Object... keysAndValues) {
        HashMap<String, Object> args = new HashMap<>();
        // keysAndValues is read in pairs: the even index is the key, cast to String, and the odd
        // index is its value. An odd length throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        HashMap<String, Object> call = new HashMap<>();
        // The handlers take their fields from the map under "args", not from the top-level call
        // map.
        call.put("args", args);
        dart.call(method, call, 0);
    }

    /**
     * Counts exact ARGB matches only, so antialiased edges of a colour are not counted; the tests
     * therefore use thresholds such as "> 50" rather than exact counts.
     */
    private static int count(Bitmap screen, int color) {
        int n = 0;
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (screen.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void ap80PrintsTheJobThroughTheChannel() {
        launch();
        // This line is sent before gsImpInit, and the expected job starts with CUPOM, so text sent
        // before init must not reach the printer.
        send("gsImp", "text", "before init", "size", 1, "textType", 0, "under", false, "ali", 0, "lineSpace", 0);
        send("gsImpInit");
        send("gsImp", "text", "CUPOM", "size", 2, "textType", 1, "under", false, "ali", 1, "lineSpace", 30);
        send("gsImp", "text", "Arroz 7,00", "size", 1, "textType", 0, "under", true, "ali", 0, "lineSpace", 24);
        send("gsImpQr", "text", "https://sammi", "size", 6, "ali", 1);
        send("gsImpCut");

        // Each line echoes the fields as sent. width=80 appears on every text line although no
        // call sends it, so it comes from the handler. The job ends with the cut in mode 1.
        assertEquals(Arrays.asList(
                "text size=2 type=1 underline=false align=1 width=80 space=30 \"CUPOM\"",
                "text size=1 type=0 underline=true align=0 width=80 space=24 \"Arroz 7,00\"",
                "qr size=6 align=1 \"https://sammi\"",
                "cut mode=1"), AP80PrintHelper.job());
    }

    @Test
    public void gsScShowsTheItemThenTheTotalOnTheSubLcd() {
        launch();
        // total=false renders one item on a 420x750 screen, with the name in black and the price
        // in red.
        send("gsSc", "total", false, "text", "Arroz", "price", "R$ 7,00");
        Bitmap item = SubLcdHelper.screen();
        assertEquals(420, item.getWidth());
        assertEquals(750, item.getHeight());
        assertTrue("price in red", count(item, Color.RED) > 50);
        assertTrue("name in black", count(item, Color.BLACK) > 50);

        // Moves past the 2-second window opened by the first send, so the total goes out at once
        // and sends() reaches 2.
        ShadowLooper.idleMainLooper(2, SECONDS);
        send("gsSc", "total", true, "totalVal", "R$ 15,50", "qtdIten", "3");
        Bitmap total = SubLcdHelper.screen();
        assertEquals(2, SubLcdHelper.sends());
        assertEquals(750, total.getHeight());
        // The total screen has no red at all, which is what tells it apart from an item screen.
        assertEquals("no red price", 0, count(total, Color.RED));
        assertTrue(count(total, Color.BLACK) > 50);
    }

    @Test
    public void gsScLogoFillsTheSubLcdWithTheLogo() {
        launch();
        send("gsScLogo");
        Bitmap logo = SubLcdHelper.screen();
        assertEquals(420, logo.getWidth());
        assertEquals(750, logo.getHeight());
        // The corner pixel (5,5) must be the background colour. The centre (210,375), half of
        // 420x750, must be the logo's other colour.
        assertEquals(Color.rgb(20, 60, 160), logo.getPixel(5, 5));
        assertEquals(Color.rgb(255, 200, 0), logo.getPixel(210, 375));
    }

    /** True when the sub-LCD shows screen, rotated as the display sends it. */
    private static boolean shows(Bitmap screen) {
        // screen() holds the bitmap turned 90 degrees as sent, so the expected bitmap is rotated
        // the same way before sameAs compares the pixels.
        return SubLcdHelper.getInstance().doRotateBitmap(screen, 90).sameAs(SubLcdHelper.screen());
    }

    @Test
    public void initCyclesItsSampleProductsEvery2sThenShowsTheirTotal() {
        SegundoDisplay display = new SegundoDisplay();
        // Trace: by t=1 s the first product (Bergamota, 5.00) has been sent. The second goes out
        // by t=3 and the third (Arroz, 7.00) by t=5. The total of R$15.50 for 3 items is asked for
        // while the third send's window is still open, and it goes out by t=7.
        display.init();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(1, SubLcdHelper.sends());
        assertTrue(shows(display.textToBitmap("Bergamota", String.format("R$%.2f", 5.00), "20")));
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(2, SubLcdHelper.sends());
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(3, SubLcdHelper.sends());
        assertTrue(shows(display.textToBitmap("Arroz", String.format("R$%.2f", 7.00), "20")));
        // The total, asked for inside the busy window, comes when the window ends.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(4, SubLcdHelper.sends());
        assertTrue(shows(display.textToBitmapTotal(String.format("R$%.2f", 15.50), "3", "")));
    }

    @Test
    public void aScreenInsideTheBusyWindowIsHeldBackUntil2sAfterASend() {
        SegundoDisplay display = new SegundoDisplay();
        display.sendScreen(null, "A", "1", "");
        // At 1999 ms after A the window is still open, so B is held and the count stays at 1.
        ShadowLooper.idleMainLooper(1999, MILLISECONDS);
        display.sendScreen(null, "B", "2", "");
        assertEquals(1, SubLcdHelper.sends());

        // One more millisecond reaches exactly 2000 ms, where the window ends and the held B is
        // sent.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(2, SubLcdHelper.sends());
        assertTrue(shows(display.textToBitmap("B", "2", "")));
    }

    @Test
    public void aFailingSendFreesTheScreenAtOnce() {
        SegundoDisplay display = new SegundoDisplay();
        // A is not counted, and B, sent at the same instant, goes through without waiting; a
        // failed send therefore leaves no busy window.
        SubLcdHelper.failNextSend();
        display.sendScreen(null, "A", "1", "");
        assertEquals(0, SubLcdHelper.sends());
        display.sendScreen(null, "B", "2", "");
        assertEquals(1, SubLcdHelper.sends());
    }
}
