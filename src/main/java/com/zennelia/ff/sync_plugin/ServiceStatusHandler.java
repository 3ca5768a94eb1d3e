/*
 * Answers status queries behind the same not-initialized guard as the foreground handler; for an
 * IsServiceRunningQuery it replies with whatever SyncServiceConnector.INSTANCE.isServiceBound
 * reports.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

final class ServiceStatusHandler {
    public static final ServiceStatusHandler instance = new ServiceStatusHandler();

    private ServiceStatusHandler() {
    }

    public void handle(Context context, ServiceCommand.StatusQuery convertedCall, MethodChannel.Result result) {
        if (!CallbackHandleStore.instance.hasCallbackHandle(context)) {
            result.error("1", "Not initialized", null);
        } else {
            if (convertedCall instanceof ServiceCommand.StatusQuery.IsServiceRunningQuery) {
               result.success( SyncServiceConnector.INSTANCE.isServiceBound());
            }
        }
    }
}
