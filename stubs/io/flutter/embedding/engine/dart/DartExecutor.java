// Stand-in for Flutter's DartExecutor: it carries method calls between the engine's platform side
// (this messenger) and its Dart side (getDartMessenger()), replying not implemented where the other
// side has no handler, and runs a Dart callback after the current call returns.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    private final BinaryMessenger dartMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            deliver(platformHandlers.get(channel), call, reply);
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            dartHandlers.put(channel, handler);
        }
    };

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(dartHandlers.get(channel), call, reply);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        platformHandlers.put(channel, handler);
    }

    /** The Dart isolate's end of this engine's channels. */
    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    public void onDetachedFromJNI() {
        platformHandlers.clear();
        dartHandlers.clear();
    }

    public void executeDartCallback(DartCallback dartCallback) {
        // Unlike Flutter, this ignores pathToBundle and the asset manager and posts the function
        // to the main looper. It also has no check for an executor that is already running, which
        // Flutter's executor refuses to run again.
        new Handler(Looper.getMainLooper())
                .post(() -> dartCallback.callbackHandle.callback.call(dartMessenger));
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result reply) {
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }
}
