/*
 * The constructor takes the running engine's messenger; call sends a MethodCall with a Reply as
 * the result and then polls it, idling the main looper between 10 ms sleeps; callArgs wraps
 * key-value pairs the way the handlers expect; fromJson and map turn JSON text into the Java
 * values the codec would deliver. The looper is idled only on the main thread, so from any other
 * thread call just sleeps until the reply comes or the wait ends.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays the Dart side of the app's one MethodChannel: sends a call as Flutter's standard codec
 * delivers it and waits for the reply, running the main looper meanwhile.
 */
public final class Dart {
    public static final String CHANNEL = "samples.flutter.sammi/Printer";

    private final BinaryMessenger messenger;

    public Dart(FlutterActivity activity) {
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** One call's reply as the Dart side sees it; kind stays null while none has come. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * The fields are volatile for a reply set on another thread than the polling one; each
         * method writes kind last, so once kind is non-null the other fields are already set.
         */
        public volatile String kind;
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        @Override
        public void success(Object result) {
            value = result;
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            if (kind == null) return "no reply";
            switch (kind) {
                case "success": return "success " + value;
                case "error": return "error " + code + ": " + message;
                default: return "not implemented";
            }
        }
    }

    /** Sends the call, then runs the main looper until a reply comes or waitMs have passed. */
    public Reply call(String method, Object arguments, long waitMs) {
        Reply reply = new Reply();
        messenger.send(CHANNEL, new MethodCall(method, arguments), reply);
        long end = System.currentTimeMillis() + waitMs;
        // The do-while idles at least once, so even waitMs 0 delivers a reply the looper already
        // holds; with 500 ms it makes at most about 50 rounds of 10 ms.
        do {
            idle();
            if (reply.kind != null) break;
            sleep(10);
        } while (System.currentTimeMillis() < end);
        return reply;
    }

    public Reply call(String method, Object arguments) {
        return call(method, arguments, 500);
    }

    /** A call whose arguments are the map {"args": {key, value, ...}}, as most methods take. */
    public Reply callArgs(String method, Object... keysAndValues) {
        HashMap<String, Object> args = new HashMap<>();
        // Arguments go in key, value pairs: callArgs("print", "text", "hi") sends {"args":
        // {"text": "hi"}}; an odd count throws ArrayIndexOutOfBoundsException, a non-String key
        // throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        HashMap<String, Object> call = new HashMap<>();
        call.put("args", args);
        return call(method, call);
    }

    public static void idle() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * JSON as Flutter's standard codec delivers it: objects as HashMap, arrays as ArrayList, whole
     * numbers as Integer (Long past 32 bits), and {"$bytes": "base64"} as byte[].
     */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // Only an object whose one key is "$bytes" becomes bytes; with any other key beside
            // it, the object stays a map.
            if (object.length() == 1 && object.has("$bytes")) {
                return Base64.getDecoder().decode(object.optString("$bytes"));
            }
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.opt(i)));
            return list;
        }
        // A Long that fits in 32 bits becomes Integer, e.g. 42L gives 42 while 5000000000L stays
        // Long; decimals pass through unchanged.
        if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        // JSONObject.NULL stands for JSON null and becomes Java null.
        if (json == JSONObject.NULL) return null;
        return json;
    }

    public static Map<String, Object> map(String json) throws Exception {
        // The cast holds for any JSON object except one whose sole key is "$bytes", which comes
        // back as byte[] and fails with ClassCastException.
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) fromJson(new JSONObject(json));
        return map;
    }
}
