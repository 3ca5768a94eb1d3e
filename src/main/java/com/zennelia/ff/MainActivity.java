/*
 * Sets up the app's Flutter engine: the generated registrant attaches the pubspec plugins, then
 * SyncPlugin is added by hand so its sync method channel exists.
 */
package com.zennelia.ff;

import com.zennelia.ff.sync_plugin.SyncPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().add(new SyncPlugin());
    }
}
