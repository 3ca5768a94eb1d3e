// Stand-in for Flutter's BinaryMessenger: one side of an engine's channels. Calls travel as
// MethodCall objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Hands the call to the other side's handler on this channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
