// Stand-in for Flutter's ShimPluginRegistry, the old-style registry over a new engine.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    /**
     * Ignores the engine, unlike Flutter's, which attaches a registrar aggregator plug-in to it.
     */
    public ShimPluginRegistry(FlutterEngine flutterEngine) {
    }
}
