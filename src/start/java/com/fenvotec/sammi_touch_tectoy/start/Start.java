/*
 * Runs the app end to end under Robolectric from a script of lines. run() builds a table of named
 * USB devices, attaches most of them, adds a secondary display and a video, starts the androidx
 * startup provider and MainActivity, and then reads the calls file one line at a time. Plain lines
 * become channel calls through Dart, with a one-second wait. Lines that start with "!" go to
 * host(), which changes devices, intents, readers, serial lines or the activity's life and then
 * idles the app. Calls with no reply in time stay in late and are rechecked after every line, and
 * the socat processes started along the way are destroyed after the last line.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.android.sublcdlibrary.SubLcdHelper;
import com.elotouch.AP80.sdkhelper.AP80PrintHelper;
import com.fenvotec.sammi_touch_tectoy.MainActivity;
import com.fenvotec.sammi_touch_tectoy.host.ShadowUsbPermissionDialog;
import com.fenvotec.sammi_touch_tectoy.shadows.ShadowPinTerminal;
import com.mivovex.SDK.AndroidBSP.NBioBSPJNI;

import br.com.peltemex.idbio.IDBio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: a till under Robolectric. It attaches the stand-in hardware a real till has, starts
 * the app as Android does (its providers, then MainActivity from the launcher intent), then plays
 * the Dart side from the calls file named by -Dcalls, printing each reply as it comes (one that
 * comes after its call's second is printed after the line during which it came).
 *
 * A line is a channel call, "method {json arguments}", or a host action:
 * !wait MS, !attach DEVICE [noperm], !detach DEVICE, !grant DEVICE, !deny DEVICE,
 * !intent usb-attached [DEVICE], !finger READER [TEMPLATE] (none lifts it), !serial-echo PATH,
 * !destroy, !show THING.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUsbPermissionDialog.class, ShadowPinTerminal.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    // Maps the device words a script may use to built devices; device() refuses any name that
    // run() did not put here.
    private final Map<String, UsbDevice> devices = new HashMap<>();
    // socat processes started by !serial-echo, kept so run() can destroy them after the last line.
    private final List<Process> serialLines = new ArrayList<>();
    /** Calls that had no reply within their second, with the method each was. */
    private final List<Map.Entry<String, Dart.Reply>> late = new ArrayList<>();
    // Kept so that !intent and !destroy reach the same activity instance that run() started.
    private ActivityController<MainActivity> controller;
    private Dart dart;

    @Test
    public void run() throws Exception {
        // Falls back to examples/calls.txt, relative to the working directory, when -Dcalls is not
        // set.
        Path calls = Path.of(System.getProperty("calls", "examples/calls.txt"));
        // Sends Android log output to stdout, so the app's logs interleave with the echoed "> "
        // and "< " lines.
        ShadowLog.stream = System.out;

        // Each device gets its own bus path as its name; "nitgen" is built here but not attached,
        // so a script must !attach it before the app can see it.
        devices.put("sat", Usb.device("/dev/bus/usb/001/010", 0x0525, 0xA4A6, "SAT", "SAT"));
        devices.put("other", Usb.device("/dev/bus/usb/001/011", 0x1234, 0x5678, "Other", "Keyboard"));
        devices.put("controlid", Readers.controlId());
        devices.put("nitgen", Readers.nitgen());
        devices.put("pinterminal", Terminals.pinTerminal());
        devices.put("icod", Terminals.icodPrinter());
        // sat and other start without permission, so the app has to ask for it; controlid,
        // pinterminal and icod start with permission already granted.
        Usb.attach(device("sat"), false);
        Usb.attach(device("other"), false);
        Usb.attach(device("controlid"), true);
        Usb.attach(device("pinterminal"), true);
        Usb.attach(device("icod"), true);
        Screens.attachSecondaryDisplay();
        Screens.registerVideo("/sdcard/Movies/video_02.mp4");

        // Runs the androidx startup initializers before any activity exists, so whatever they set
        // up is ready when MainActivity is created.
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.fenvotec.sammi_touch_tectoy.androidx-startup");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so it can take
        // channel calls as soon as dart wraps it.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        dart = new Dart(controller.get());
        System.out.println("== started " + controller.get().getClass().getName() + " from " + calls);

        for (String line : Files.readAllLines(calls)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped before the echo, so they never
            // appear in the output.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.startsWith("!")) {
                // The split keeps at most three words, so the third keeps any spaces in the rest;
                // "!finger controlid ANA" gives {finger, controlid, ANA}.
                host(line.substring(1).split("\\s+", 3));
            } else {
                // The method is everything before the first space, and the rest must be one JSON
                // value. For example, 'foo {"id":"1"}' calls foo with the converted map, and a
                // bare 'foo' calls it with null arguments.
                int space = line.indexOf(' ');
                String method = space < 0 ? line : line.substring(0, space);
                Object arguments = space < 0 ? null : Dart.fromJson(new org.json.JSONTokener(line.substring(space + 1)).nextValue());
                // A reply whose kind is still null after the 1000 ms wait has not arrived; it is
                // printed as it stands now and queued in late.
                Dart.Reply reply = dart.call(method, arguments, 1000);
                System.out.println("< " + reply);
                if (reply.kind == null) late.add(Map.entry(method, reply));
            }
            // Rechecks every pending reply after each line, because a host action or a later call
            // may have let the app answer. Removing through the iterator keeps the loop valid
            // while dropping replies once they are printed.
            for (Iterator<Map.Entry<String, Dart.Reply>> it = late.iterator(); it.hasNext(); ) {
                Map.Entry<String, Dart.Reply> call = it.next();
                if (call.getValue().kind == null) continue;
                System.out.println("< late reply to " + call.getKey() + ": " + call.getValue());
                it.remove();
            }
        }
        System.out.println("== end of " + calls);
        // Ends the socat processes so they do not outlive the run.
        for (Process serial : serialLines) serial.destroy();
    }

    // words[0] is the action; an action name not listed throws IllegalArgumentException, which
    // ends run().
    private void host(String[] words) throws Exception {
        switch (words[0]) {
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            case "attach":
                // Permission is granted unless the third word is exactly noperm. The broadcast
                // then goes out through the application, whereas !intent hands its intent straight
                // to the activity through the controller.
                Usb.attach(device(words[1]), !(words.length > 2 && words[2].equals("noperm")));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                        .putExtra(UsbManager.EXTRA_DEVICE, device(words[1])));
                break;
            case "detach":
                Usb.detach(device(words[1]));
                break;
            case "grant":
            case "deny":
                // Answers the pending permission dialog for that device, granting on "grant" and
                // refusing on "deny", and prints whatever answer() returns.
                System.out.println("  answered: " + ShadowUsbPermissionDialog.answer(Usb.manager(), device(words[1]), words[0].equals("grant")));
                break;
            case "intent":
                Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                // Without a device word, the intent carries no EXTRA_DEVICE at all.
                if (words.length > 2) attached.putExtra(UsbManager.EXTRA_DEVICE, device(words[2]));
                controller.newIntent(attached);
                break;
            case "finger":
                // Only the names controlid and nitgen are accepted as readers; a missing template
                // word passes null to placeFinger.
                String template = words.length > 2 ? words[2] : null;
                if (words[1].equals("controlid")) IDBio.placeFinger(template);
                else if (words[1].equals("nitgen")) NBioBSPJNI.placeFinger(template);
                else throw new IllegalArgumentException("no reader named " + words[1]);
                break;
            case "serial-echo":
                serialEcho(words[1]);
                break;
            case "destroy":
                // Follows the order Android uses before destroying an activity, so onPause and
                // onStop run first.
                controller.pause().stop().destroy();
                break;
            case "show":
                System.out.println(show(words[1], words.length > 2 ? words[2] : null));
                break;
            default:
                throw new IllegalArgumentException("unknown host action: " + words[0]);
        }
        // Called after every action, so whatever the action queued is handled before the next line
        // is read.
        Dart.idle();
    }

    // Fails on a mistyped name instead of passing null on to the USB shadow.
    private UsbDevice device(String name) {
        UsbDevice device = devices.get(name);
        if (device == null) throw new IllegalArgumentException("unknown device: " + name);
        return device;
    }

    // file matters only for sublcd. When it is given and a screen bitmap exists, the bitmap is
    // written there as a PNG and the message says so; otherwise only the description is returned.
    private String show(String thing, String file) throws Exception {
        switch (thing) {
            case "readers":
                return Readers.describe();
            case "d2":
                return Screens.describe();
            case "icod":
                return Terminals.printed();
            case "terminal":
                return Terminals.terminalAnswer();
            case "ap80":
                return AP80PrintHelper.printed();
            case "sublcd":
                if (file != null && SubLcdHelper.screen() != null) {
                    try (java.io.OutputStream out = Files.newOutputStream(Path.of(file))) {
                        SubLcdHelper.screen().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    }
                    return SubLcdHelper.shown() + ", written to " + file;
                }
                return SubLcdHelper.shown();
            default:
                throw new IllegalArgumentException("nothing to show named " + thing);
        }
    }

    /** Plugs a serial line in at path (a pseudo-terminal made by socat) whose far end echoes what it gets. */
    private void serialEcho(String path) throws Exception {
        // raw,echo=0 stops the terminal itself from altering or echoing bytes, so only what cat
        // sends back comes through.
        serialLines.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "exec:cat")
                .redirectErrorStream(true).start());
        // Polls every 10 ms for at most 200 tries (about 2 s) until socat has made the link, then
        // returns whether or not the link exists.
        for (int i = 0; i < 200 && !Files.exists(Path.of(path)); i++) Dart.sleep(10);
    }

    /** Lets MS pass for the app's threads and for its main looper's clock alike. */
    private static void waitFor(long ms) {
        // Steps in 10 ms slices, so !wait 25 runs three slices (t = 0, 10, 20), which is 30 ms; a
        // wait of 0 or less does nothing.
        for (long t = 0; t < ms; t += 10) {
            Dart.sleep(10);
            // The main looper's clock is advanced by the same 10 ms only when the caller is on the
            // main looper's thread, which keeps posted delays in step with the real sleep.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }
}
