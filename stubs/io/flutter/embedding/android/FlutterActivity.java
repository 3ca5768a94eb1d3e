// Stand-in for Flutter's FlutterActivity (no registry serves Flutter's embedding): it creates the
// activity's engine and lets the subclass configure it. No Flutter view is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No Dart entrypoint is run, unlike Flutter's activity, which starts the app's main.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine whose Dart side runs the UI. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
