/*
 * Saves the callback handle from an initialize call, replacing any earlier one, and replies true;
 * the other handlers refuse to act until a handle is saved.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

final class InitializeHandler {
    public static final InitializeHandler instance = new InitializeHandler();

    private InitializeHandler() {
    }

    public void handle(Context context, ServiceCommand.InitializeCommand convertedCall, MethodChannel.Result result) {
        CallbackHandleStore.instance.saveCallbackHandle(context, convertedCall.getCallbackHandle());
        ResultHelper.success(result);
    }
}
