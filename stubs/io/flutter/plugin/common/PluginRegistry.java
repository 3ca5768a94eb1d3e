// Stand-in for Flutter's old-style PluginRegistry and its registrant callback.
package io.flutter.plugin.common;

/**
 * Declares none of Flutter's registrar methods.
 */
public interface PluginRegistry {
    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }
}
