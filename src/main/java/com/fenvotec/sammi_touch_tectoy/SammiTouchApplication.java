/*
 * Routes receivers registered through the application context so that, from API 33 on, each
 * registration carries an explicit exported or not-exported flag chosen from the filter's actions.
 */
package com.fenvotec.sammi_touch_tectoy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class SammiTouchApplication extends Application {

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Below API 33 the overload that takes flags does not exist, so the call passes through
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, getReceiverExportFlag(filter));
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(
            BroadcastReceiver receiver,
            IntentFilter filter,
            String broadcastPermission,
            Handler scheduler
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(
                    receiver,
                    filter,
                    broadcastPermission,
                    scheduler,
                    getReceiverExportFlag(filter)
            );
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    /**
     * A filter whose actions all start with android. or androidx. is registered as not exported.
     * Any other filter is exported, such as one with this app's USB_PERMISSION action, so
     * broadcasts from outside the app reach it.
     */
    private int getReceiverExportFlag(IntentFilter filter) {
        return isSystemOnlyBroadcast(filter)
                ? Context.RECEIVER_NOT_EXPORTED
                : Context.RECEIVER_EXPORTED;
    }

    private boolean isSystemOnlyBroadcast(IntentFilter filter) {
        // A null filter, or one with no actions, does not count as system-only, so it ends up
        // exported. A single null action, or one from outside the platform, is enough to return
        // false.
        if (filter == null || filter.countActions() == 0) {
            return false;
        }

        for (int i = 0; i < filter.countActions(); i++) {
            String action = filter.getAction(i);
            if (action == null) {
                return false;
            }
            if (!action.startsWith("android.") && !action.startsWith("androidx.")) {
                return false;
            }
        }

        return true;
    }
}
