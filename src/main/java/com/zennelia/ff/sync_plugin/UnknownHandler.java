/*
 * Answers any method name the parser did not recognise with notImplemented, which the Dart side
 * receives as a MissingPluginException.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

final class UnknownHandler {
    public static final UnknownHandler instance = new UnknownHandler();

    private UnknownHandler() {
    }

    public void handle(Context context, ServiceCommand.UnknownCommand convertedCall, MethodChannel.Result result) {
        result.notImplemented();
    }
}
