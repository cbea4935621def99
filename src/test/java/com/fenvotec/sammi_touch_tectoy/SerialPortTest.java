/*
 * Runs the app's serial-port channel methods against a real pseudo-terminal pair made by an
 * external socat process, so the host needs socat, stty and a writable /dev. setUp waits for both
 * links and then launches MainActivity. Each test opens the app's end by path through Dart and
 * plays the other side by reading or writing the peer file directly. tearDown stops socat and
 * removes the links. Replies are checked through Dart.Reply.toString(), which gives the kind and
 * then the value or message.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvotec.sammi_touch_tectoy.start.Dart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    /**
     * The process id makes the link names unique per JVM, so parallel runs don't collide.
     */
    private static final long PID = ProcessHandle.current().pid();
    // A pseudo-terminal pair made by socat: the app's end linked under /dev with a tty name, the
    // other end played by the test.
    private final String port = "/dev/ttySAMMI" + PID;
    private final String peer = System.getProperty("java.io.tmpdir") + "/sammi-peer-" + PID;
    private Process socat;
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        // The peer end is raw without echo, so bytes pass unchanged; the app's end gets no such
        // options, so the app's own open must set speed and raw mode. socat's output is discarded
        // so a full pipe never blocks it.
        socat = new ProcessBuilder("socat", "pty,link=" + port, "pty,raw,echo=0,link=" + peer)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 250 times at 20 ms, about 5 s, for socat to create both links. If they never
        // appear, the test goes on and fails at open.
        for (int i = 0; i < 250 && !(new File(port).exists() && new File(peer).exists()); i++) Dart.sleep(20);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        dart = new Dart(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        socat.destroy();
        socat.waitFor();
        Files.deleteIfExists(Path.of(port));
        // deleteIfExists is used so that a link already gone doesn't fail the teardown.
        Files.deleteIfExists(Path.of(peer));
    }

    private Dart.Reply open(String path, int baudRate) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("port", path);
        args.put("baudRate", baudRate);
        return dart.call("openSerialPort", args);
    }

    private Dart.Reply write(String data) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("data", data);
        return dart.call("writeData", args);
    }

    private String stty() throws Exception {
        // stty -F on the same path reads the settings the app's open left on the line. Its exit
        // code must be 0, and its output goes into the failure message.
        Process stty = new ProcessBuilder("stty", "-F", port, "-a").redirectErrorStream(true).start();
        String settings = new String(stty.getInputStream().readAllBytes());
        assertEquals(settings, 0, stty.waitFor());
        return settings;
    }

    @Test
    public void listAvailablePortsListsThePty() {
        Dart.Reply reply = dart.call("listAvailablePorts", null);
        assertTrue(reply.toString(), ((List<?>) reply.value).contains(port));
    }

    @Test
    public void openSetsTheSpeedRawWithoutEcho() throws Exception {
        // In stty -a output a leading minus means a flag is off, so " -icanon " and " -echo " show
        // noncanonical mode without echo.
        assertEquals("success Serial port opened successfully", open(port, 9600).toString());
        String settings = stty();
        assertTrue(settings, settings.startsWith("speed 9600 baud;"));
        assertTrue(settings, settings.contains(" -icanon ") && settings.contains(" -echo "));
        // Closing and reopening at 115200 shows the speed is set on every open rather than kept
        // from the first.
        dart.call("closeSerialPort", null);

        assertEquals("success Serial port opened successfully", open(port, 115200).toString());
        assertTrue(stty().startsWith("speed 115200 baud;"));
    }

    @Test
    public void writeDataReachesTheOtherEnd() throws Exception {
        open(port, 9600);
        try (FileInputStream other = new FileInputStream(peer)) {
            assertEquals("success Data written successfully", write("PING 1").toString());
            byte[] got = new byte[6];
            // Reads until all 6 bytes arrive, or for 100 rounds of 20 ms, about 2 s. Checking
            // available() first keeps the loop from blocking forever on the pty if nothing comes.
            for (int n = 0, i = 0; n < got.length && i < 100; i++) {
                if (other.available() > 0) n += other.read(got, n, got.length - n);
                else Dart.sleep(20);
            }
            assertEquals("PING 1", new String(got));
        }
    }

    @Test
    public void readDataReturnsWhatTheOtherEndSent() throws Exception {
        open(port, 9600);
        // Nothing has been sent yet, so readData returns an empty value instead of blocking.
        assertEquals("success ", dart.call("readData", null).toString());
        try (FileOutputStream other = new FileOutputStream(peer)) {
            other.write("PONG".getBytes());
        }
        String read = "";
        // The bytes may arrive in pieces, so reads are appended until 4 characters have come or
        // about 2 s have passed.
        for (int i = 0; i < 100 && read.length() < 4; i++) {
            Dart.sleep(20);
            read += dart.call("readData", null).value;
        }
        assertEquals("PONG", read);
    }

    @Test
    public void closedPortRefusesWrites() {
        open(port, 9600);
        assertEquals("success Serial port closed successfully", dart.call("closeSerialPort", null).toString());
        // After close, the write hits a closed stream, and that exception's message is passed back
        // in the error.
        assertEquals("error ERROR: Failed to write data: Stream Closed", write("late").toString());
    }

    @Test
    public void openRefusesWhatIsNoSerialLine() throws Exception {
        Dart.Reply missing = open("/dev/ttySAMMI-missing", 9600);
        // A path that doesn't exist is refused with a SecurityException. A regular file is refused
        // by stty, and its error comes back prefixed with IOException.
        assertTrue(missing.toString(), missing.message.startsWith("SecurityException: "));

        File plain = File.createTempFile("sammi", ".txt");
        plain.deleteOnExit();
        Dart.Reply file = open(plain.getPath(), 9600);
        assertTrue(file.toString(), file.message.startsWith("IOException: stty: "));
    }

    @Test
    public void readAndCloseWithNothingOpenGiveErrors() {
        // readData meets a null stream: the handler's NullPointerException comes back as an error.
        assertEquals("error", dart.call("readData", null).kind);
        // Closing with nothing open gives a fixed error message rather than an exception's text.
        assertEquals("error ERROR: Serial port not open", dart.call("closeSerialPort", null).toString());
    }
}
