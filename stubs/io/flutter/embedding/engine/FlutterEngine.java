// Stand-in for the Flutter engine (host program, not rebuilt): it only carries the DartExecutor
// whose messenger joins the Dart side to the app's channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Unlike Flutter's engine, this constructor loads no native code and ignores the context.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
