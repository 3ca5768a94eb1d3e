// Stand-in for Flutter's FlutterCallbackInformation. Dart's PluginUtilities.getCallbackHandle is
// getCallbackHandle here: it keeps a Dart function under a new handle, for lookup by that handle.
package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> callbacks = new HashMap<>();

    /**
     * Holds the function itself, while Flutter's class gives callbackName, callbackClassName and
     * callbackLibraryPath instead.
     */
    public final DartFunction callback;

    private FlutterCallbackInformation(DartFunction callback) {
        this.callback = callback;
    }

    public static synchronized long getCallbackHandle(DartFunction callback) {
        long handle = callbacks.size() + 1;
        callbacks.put(handle, new FlutterCallbackInformation(callback));
        return handle;
    }

    /** Null for a handle that no Dart function was given. */
    public static synchronized FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return callbacks.get(handle);
    }

    /** A Dart top-level function, run in an engine's isolate with that engine's Dart messenger. */
    public interface DartFunction {
        void call(BinaryMessenger dartMessenger);
    }
}
