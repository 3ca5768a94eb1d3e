// Stand-in for Flutter's FlutterEngine: one Dart executor, whose channels join this engine's
// platform side to its Dart side, and the plug-ins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Ends the Dart isolate: the engine's channels no longer carry calls either way. */
    public void destroy() {
        // Plug-ins are not detached here, unlike Flutter, whose destroy calls each plug-in's
        // onDetachedFromEngine.
        dartExecutor.onDetachedFromJNI();
    }
}
