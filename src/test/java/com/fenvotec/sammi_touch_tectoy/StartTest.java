/*
 * Starts MainActivity with the launcher intent and checks that the method channel answers:
 * getDeviceInfoIDBio replies false, and an unknown method gets notImplemented rather than an error
 * or no reply at all.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvotec.sammi_touch_tectoy.start.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentStartsTheAppAndTheChannelAnswers() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class, launch).setup().get());

        assertEquals(false, dart.call("getDeviceInfoIDBio", null).value);
        assertEquals("notImplemented", dart.call("noSuchMethod", null).kind);
    }
}
