// Stand-in for Flutter's BinaryMessenger: it routes channel calls between the Dart side and the
// handlers the app registers. The Dart side (a test, or the start's runner) sends with send().
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /**
     * Flutter's BinaryMessenger is an interface carrying encoded bytes; here handlers receive
     * MethodCall objects directly, with no codec.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * The Dart side's call: delivered to the channel's handler on the main thread, as Flutter does.
     * A call on a channel with no handler answers not-implemented; an exception thrown by the
     * handler comes back as an error reply.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                reply.error("error", e.getMessage(), e.toString());
            }
        });
    }
}
