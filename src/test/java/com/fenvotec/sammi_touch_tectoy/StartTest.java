package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.methodChannel);

        Dart.Reply reply = new Dart(activity).call("noSuchMethod", null);
        assertEquals("notImplemented", reply.kind);
    }
}
