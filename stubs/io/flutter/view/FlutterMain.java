// Stand-in for Flutter's FlutterMain: there is no native runtime to load or app bundle to find.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    /**
     * Does nothing here, while Flutter's waits for its native library and settings to load.
     */
    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
    }

    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
