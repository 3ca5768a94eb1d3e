// Stand-in for the file that Flutter's tool generates: this app's pubspec brings no plug-ins to
// register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
