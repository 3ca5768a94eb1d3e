// Stand-in for the engine's plug-in registry: adding a plug-in attaches it to the engine.
package io.flutter.embedding.engine.plugins;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // A duplicate is attached again, while Flutter skips a plug-in class that was already
        // added.
        plugin.onAttachedToEngine(binding);
    }
}
