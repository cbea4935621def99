/*
 * Checks the USB permission flow that androidx startup begins. startApp runs
 * InitializationProvider, whose initializers scan the attached devices and ask permission only for
 * those whose vendor/product pair is in the app's table. A receiver then handles later attaches
 * and permission answers. ShadowUsbPermissionDialog records the requests and plays the user's
 * answer, and outcomes are read from the log.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.fenvotec.sammi_touch_tectoy.host.ShadowUsbPermissionDialog;
import com.fenvotec.sammi_touch_tectoy.start.Usb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbPermissionDialog.class)
public class SatStartTest {
    /**
     * The first pair is in the app's table; the second is not.
     */
    private final UsbDevice sat = Usb.device("/dev/bus/usb/001/002", 0x0525, 0xA4A6, "SAT", "SAT");
    private final UsbDevice other = Usb.device("/dev/bus/usb/001/003", 0x1234, 0x5678, "Other", "Other");

    @Before
    public void resetUsbAndStartup() {
        ShadowUsbPermissionDialog.reset();
        resetStartup();
    }

    private static void resetStartup() {
        // AppInitializer keeps a static singleton that remembers what it has already initialized,
        // so it is cleared before each start or the initializers would not run again.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
    }

    private static void startApp() {
        // The authority is the package name plus ".androidx-startup", under which androidx.startup
        // registers its provider.
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.fenvotec.sammi_touch_tectoy.androidx-startup");
    }

    private static List<UsbDevice> pending() {
        List<UsbDevice> devices = new ArrayList<>();
        ShadowUsbPermissionDialog.pending().forEach(devices::add);
        return devices;
    }

    private static boolean logged(String text) {
        // Idles the main looper first so that broadcasts and posted work have run and logged
        // before the log is searched.
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void appStartAsksPermissionForTheKnownDeviceOnlyAndAGrantPushesItsFd() throws Exception {
        Usb.attach(sat, false);
        Usb.attach(other, false);
        startApp();
        // Both devices are attached, but only the one in the table is asked about.
        assertEquals(List.of(sat), pending());

        assertTrue(ShadowUsbPermissionDialog.answer(Usb.manager(), sat, true));
        assertTrue(logged("Pushing fd"));
    }

    @Test
    public void everyTableEntryIsKnownAndADeviceAttachedLaterIsCheckedToo() {
        startApp();
        // The first six pairs are in the table. The last two pair a known vendor with an unknown
        // product, or two ids from different rows, and must be ignored, which shows the match is
        // on the whole pair and not on either id alone.
        int[][] table = {{0x2FE7, 0x0001}, {0x0525, 0xA4A6}, {0x0525, 0xA4A7}, {0x0B1B, 0x0110},
                {0x0B1B, 0x0109}, {0x0B1B, 0x0108}, {0x0525, 0x0001}, {0x2FE7, 0xA4A6}};
        for (int i = 0; i < table.length; i++) {
            // Each device gets its own path so the devices stay distinct; i stays below 10, so one
            // digit is enough.
            UsbDevice device = Usb.device("/dev/bus/usb/002/00" + i, table[i][0], table[i][1], "m", "p");
            Usb.attach(device, false);
            // The attach broadcast comes after startApp, so this exercises the receiver registered
            // at start, not the first scan.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            ShadowLooper.idleMainLooper();
            assertEquals("entry " + i, i < 6, pending().contains(device));
        }
    }

    @Test
    public void aDeniedGrantAndAGrantForADeviceThatCannotBeOpenedAreLogged() throws Exception {
        Usb.attach(sat, false);
        startApp();
        ShadowUsbPermissionDialog.answer(Usb.manager(), sat, false);
        // The log prints both ids in lowercase hex, four digits each with a 0x prefix.
        assertTrue(logged("Permission denied for device: 0x0525:0xa4a6"));

        startAgainAfterUnplug();
    }

    @Test
    public void aDeniedAnswerWithoutADeviceDoesNotCrashTheApp() {
        startApp();
        // This answer carries neither EXTRA_DEVICE nor a grant flag; the handler must log it and
        // carry on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("br.com.altania.Sat.USB_PERMISSION"));
        assertTrue(logged("Handling permission response: br.com.altania.Sat.USB_PERMISSION"));
    }

    private void startAgainAfterUnplug() throws Exception {
        // On a second start the device is detached before the grant arrives, so opening it fails
        // and that is logged.
        resetStartup();
        startApp();
        Usb.detach(sat);
        ShadowUsbPermissionDialog.answer(Usb.manager(), sat, true);
        assertTrue(logged("Unable to open connection to device: 0x0525:0xa4a6"));
    }
}
