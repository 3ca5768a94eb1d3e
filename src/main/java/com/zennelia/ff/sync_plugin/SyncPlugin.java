/*
 * Connects the Flutter side to the sync handlers. When attached to an engine it builds a method
 * channel named "com.zennelia.ff/sync_service_foreground" on that engine's messenger and installs
 * a newly created SyncPlugin, given a SyncCallHandler over the application context, as the
 * channel's handler. onMethodCall then forwards every call to that SyncCallHandler. The static
 * registrant callback is read by SyncService when it sets up its background engine.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class SyncPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    public final static Companion Companion = new Companion();
    /**
     * Assigned only through setSyncCallHandler; onMethodCall relies on it being set before the
     * channel delivers calls.
     */
    private SyncCallHandler syncCallHandler;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Context applicationContext = flutterPluginBinding.getApplicationContext();
        Companion.register(SyncPlugin.Companion, binaryMessenger, applicationContext);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        this.syncCallHandler.handleCall(call, result);
    }

    /**
     * A [PluginRegistry.PluginRegistrantCallback] called on instantiation of the background FlutterEngine to setup plugins.
     */
    private static PluginRegistry.PluginRegistrantCallback pluginRegistrantCallback;


    public static final void setSyncCallHandler(SyncPlugin plugin, SyncCallHandler handler) {
        plugin.syncCallHandler = handler;
    }

    public static final class Companion {
        private Companion() { }

        /**
         * SyncService registers plugins on its background engine only when this returns non-null.
         */
        public final PluginRegistry.PluginRegistrantCallback getPluginRegistrantCallback() {
            return SyncPlugin.pluginRegistrantCallback;
        }


        public static final void register(Companion companion, BinaryMessenger binaryMessenger, Context applicationContext) {
            companion.setUpChannel( binaryMessenger,  applicationContext);
        }

        private final void setUpChannel(BinaryMessenger binaryMessenger, Context applicationContext) {
            // The Dart side must open a channel with exactly this name for its calls to arrive
            // here.
            MethodChannel channel = new MethodChannel(binaryMessenger, "com.zennelia.ff/sync_service_foreground");
            SyncPlugin syncPlugin = new SyncPlugin();
            // The handler must be set before the plugin is installed on the channel, because any
            // call arriving afterwards goes straight to onMethodCall.
            SyncPlugin.setSyncCallHandler(syncPlugin, new SyncCallHandler(applicationContext));
            channel.setMethodCallHandler(syncPlugin);
        }
    }
}
