/*
 * Exercises the app's fingerprint channel methods against the IDBio and NBioBSPJNI reader classes,
 * where placeFinger sets what a reader gives to the next enrol or capture. Each test resets the
 * readers, attaches none, one or both reader devices, launches MainActivity through a Dart wrapper
 * and calls methods by name. capture() returns the matched id, or "-1" when nothing matches.
 * getDispositivoBio names the reader in use: controlid, mivovex or nenhum.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import br.com.peltemex.idbio.IDBio;

import com.fenvotec.sammi_touch_tectoy.start.Dart;
import com.fenvotec.sammi_touch_tectoy.start.Readers;
import com.fenvotec.sammi_touch_tectoy.start.Usb;
import com.mivovex.SDK.AndroidBSP.NBioBSPJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private ActivityController<MainActivity> controller;
    private Dart dart;

    @Before
    public void freshReaders() {
        // Reader state lives outside the activity, so it is cleared before every test.
        Readers.reset();
    }

    private void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        dart = new Dart(controller.get());
    }

    /**
     * keysAndValues alternate key and value, and only the reply's value is returned.
     */
    private Object call(String method, Object... keysAndValues) {
        return dart.callArgs(method, keysAndValues).value;
    }

    private void enrol(String id, boolean success, String template) {
        // An enrol reply must be a map holding exactly success and template.
        assertEquals(Map.of("success", success, "template", template), call("biometriaEnroll", "id", id));
    }

    private String capture() {
        // The id is read from the capture map and compared as a string.
        return ((Map<?, ?>) call("biometriaCapture")).get("id").toString();
    }

    @Test
    public void controlIdEnrolsTwoUsersAndIdentifiesEach() {
        Usb.attach(Readers.controlId(), true);
        launch();
        IDBio.placeFinger("ANA");
        // Each enrol stores whatever finger is on the reader at that moment, and the template
        // comes back as the text that was placed.
        enrol("1", true, "ANA");
        IDBio.placeFinger("BIA");
        enrol("2", true, "BIA");
        // BIA is still on the reader from the second enrol, so capture finds 2; CAIO was never
        // enrolled, so it finds -1.
        assertEquals("2", capture());
        IDBio.placeFinger("ANA");
        assertEquals("1", capture());
        IDBio.placeFinger("CAIO");
        assertEquals("-1", capture());
    }

    @Test
    public void insertBioStoresOnTheNamedReaderOnly() {
        Usb.attach(Readers.controlId(), true);
        Usb.attach(Readers.nitgen(), true);
        launch();
        call("biometriaInit");
        // Each insert names its reader, and nenhum stores nowhere. 4294967297 is 2^32 + 1, so as
        // an int it wraps to 1, which is what the DUDA capture expects.
        call("biometriaInsertBio", "id", "5", "digital", "ANA", "device", "controlid");
        call("biometriaInsertBio", "id", "6", "digital", "BIA", "device", "mivovex");
        call("biometriaInsertBio", "id", "7", "digital", "CAIO", "device", "nenhum");
        call("biometriaInsertBio", "id", "4294967297", "digital", "DUDA", "device", "mivovex");
        IDBio.placeFinger("ANA");
        assertEquals("5", capture());
        IDBio.placeFinger("CAIO");
        assertEquals("-1", capture());
        // Once the controlid reader is detached, captures go through mivovex, which holds 6 and 1.
        Usb.detach(Readers.controlId());
        NBioBSPJNI.placeFinger("BIA");
        assertEquals("6", capture());
        NBioBSPJNI.placeFinger("CAIO");
        assertEquals("-1", capture());
        NBioBSPJNI.placeFinger("DUDA");
        assertEquals("id past the int range wraps", "1", capture());
    }

    @Test
    public void withOnlyTheNitgenReaderEverythingGoesThroughMivovex() {
        Usb.attach(Readers.nitgen(), true);
        launch();
        // Before biometriaInit no reader is chosen, even though one is attached.
        assertEquals("nenhum", call("getDispositivoBio"));
        call("biometriaInit");
        assertEquals("mivovex", call("getDispositivoBio"));
        NBioBSPJNI.placeFinger("ANA");
        // An enrol through mivovex succeeds but returns an empty template.
        enrol("8", true, "");
        assertEquals("8", capture());
        NBioBSPJNI.placeFinger("BIA");
        assertEquals("-1", capture());
    }

    private static Object await(Dart.Reply reply) {
        // Polls up to 300 times, idling and sleeping 10 ms each (about 3 s), then returns whatever
        // value the reply holds, which is possibly null.
        for (int i = 0; i < 300 && reply.kind == null; i++) {
            Dart.idle();
            Dart.sleep(10);
        }
        return reply.value;
    }

    @Test
    public void enrolAndCaptureWaitForTheFingerWithoutHoldingTheApp() throws Exception {
        Usb.attach(Readers.nitgen(), true);
        launch();
        call("biometriaInit");
        // Sent without waiting: each reply comes once the reader has a finger.
        Dart.Reply enrol = dart.call("biometriaEnroll", Dart.map("{\"args\":{\"id\":\"8\"}}"), 0);
        // This synchronous call is answered while the enrol still waits for a finger, which shows
        // the app is not blocked.
        assertEquals("mivovex", call("getDispositivoBio"));
        NBioBSPJNI.placeFinger("ANA");
        assertEquals(Map.of("success", true, "template", ""), await(enrol));

        // The finger is lifted first, so the capture has to wait until ANA is placed again.
        NBioBSPJNI.placeFinger(null);
        Dart.Reply capture = dart.call("biometriaCapture", null, 0);
        assertEquals("mivovex", call("getDispositivoBio"));
        NBioBSPJNI.placeFinger("ANA");
        assertEquals("8", ((Map<?, ?>) await(capture)).get("id"));
    }

    @Test
    public void aReaderAttachedAfterStartConnectsOnOnCreateAndOnTheUsbIntent() {
        launch();
        Usb.attach(Readers.controlId(), true);
        // A reader attached after launch is not seen until onCreate runs or the USB intent
        // arrives.
        assertEquals(false, call("getDeviceInfoIDBio"));
        call("onCreate");
        assertEquals(true, call("getDeviceInfoIDBio"));
        // A detach is seen at once, but a re-attach again needs the USB-attached intent.
        Usb.detach(Readers.controlId());
        assertEquals(false, call("getDeviceInfoIDBio"));
        Usb.attach(Readers.controlId(), true);
        assertEquals(false, call("getDeviceInfoIDBio"));
        controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertEquals(true, call("getDeviceInfoIDBio"));
    }

    @Test
    public void destroyingTheActivityClearsMivovex() {
        Usb.attach(Readers.nitgen(), true);
        launch();
        call("biometriaInit");
        call("biometriaInsertBio", "id", "9", "digital", "ANA", "device", "mivovex");
        // Destroying the activity clears what mivovex stored, so the new activity cannot find id
        // 9.
        controller.pause().stop().destroy();
        launch();
        call("biometriaInit");
        NBioBSPJNI.placeFinger("ANA");
        assertEquals("-1", capture());
    }

    @Test
    public void controlIdComesBeforeMivovex() {
        Usb.attach(Readers.controlId(), true);
        Usb.attach(Readers.nitgen(), true);
        launch();
        call("biometriaInit");
        assertEquals("controlid", call("getDispositivoBio"));
        IDBio.placeFinger("ANA");
        // Both readers have a finger on them; with controlid chosen, the enrol takes ANA, so
        // capture finds 3 rather than the mivovex insert 4.
        NBioBSPJNI.placeFinger("BIA");
        enrol("3", true, "ANA");
        call("biometriaInsertBio", "id", "4", "digital", "BIA", "device", "mivovex");
        assertEquals("3", capture());
    }

    @Test
    public void withNoReaderReadyNothingIsStoredOrFound() {
        // Both readers are attached without permission, so neither is usable: the enrol fails with
        // an empty template and the insert stores nothing.
        Usb.attach(Readers.controlId(), false);
        Usb.attach(Readers.nitgen(), false);
        launch();
        call("biometriaInit");
        assertEquals("nenhum", call("getDispositivoBio"));
        assertEquals(false, call("getDeviceInfoIDBio"));
        IDBio.placeFinger("ANA");
        NBioBSPJNI.placeFinger("ANA");
        enrol("1", false, "");
        call("biometriaInsertBio", "id", "1", "digital", "ANA", "device", "mivovex");
        assertEquals("-1", capture());
    }
}
